/*
 * Feeds a RecyclerView strip of filter tiles and tracks which one is selected. Row 0 always shows
 * a fixed "add own" drawable; every other row loads its model's image through Glide and may show a
 * progress bar. Clicks go to PictureActivity.applyFilter, and only a true result moves the
 * underline. Models added with addTempModel are also kept in mTempModels, so swapFilters can
 * splice them back in after row 0 whenever a new list from the server replaces mData. changeItem
 * updates progress in both lists.
 */
package com.velralix.android.alter.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velralix.android.alter.R;
import com.velralix.android.alter.model.json_models.Styles.FilterModel;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.util.custom.RobotoTextView;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Starts at 0, the add tile, which never shows an underline, so nothing looks selected at
     * first.
     */
    int selected_position = 0;

    public ArrayList<FilterModel> mData = new ArrayList<>();
    /**
     * Holds the same objects that addTempModel put into mData, newest first.
     */
    private ArrayList<FilterModel> mTempModels = new ArrayList<>();
    PictureActivity pictureActivity;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public FilterAdapter(Context context, ArrayList<FilterModel> a_models, PictureActivity a_pictureActivity) {
        this.context = context;
        // The caller's list is kept by reference, so later inserts here change it too.
        this.mData = a_models;
        this.pictureActivity = a_pictureActivity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The underline shows only on the selected row and never on row 0.
        if(selected_position == position && position!=0) {
            ((FilterItemHolder) holder).mUnderline.setVisibility(View.VISIBLE);
        } else {
            ((FilterItemHolder) holder).mUnderline.setVisibility(View.INVISIBLE);
        }
        // The click listener reads the row's laid-out position when clicked, so inserts before it
        // without a rebind do not make it stale.
        final FilterModel model = mData.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On true, both the old and the new selected rows are rebound so the underline
                // moves; on false, only the clicked row is rebound.
                if (pictureActivity.applyFilter(model)) {
                    notifyItemChanged(selected_position);
                    selected_position = holder.getLayoutPosition();
                    notifyItemChanged(selected_position);
                } else {
                    notifyItemChanged(holder.getLayoutPosition());
                }
            }
        });
        // Whatever model sits at index 0 is drawn as the add tile, although its name still comes
        // from that model.
        if (position == 0) {

                /*if filter is custom filter*/
            Glide.with(context).load(R.drawable.add_own).placeholder(R.drawable.add_own).fitCenter().priority(Priority.LOW).into(((FilterItemHolder) holder).mImg);
            ((FilterItemHolder) holder).mTextView.setText(model.getFilterName());
            ((FilterItemHolder) holder).mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            ((FilterItemHolder) holder).mTextView.setText(model.getFilterName());
            // The bar shows only for a negative id below 100: id -3 at 40 shows a bar at 40, while
            // id 7 at 40 hides it.
            if (model.getProgress() < 100 && model.getFilterId() < 0) {
                ((FilterItemHolder) holder).mProgressBar.setProgress(model.getProgress());
                ((FilterItemHolder) holder).mProgressBar.setVisibility(View.VISIBLE);
            } else {
                ((FilterItemHolder) holder).mProgressBar.setProgress(model.getProgress());
                ((FilterItemHolder) holder).mProgressBar.setVisibility(View.INVISIBLE);
            }
            // Loads at 200x200 with a 10% thumbnail first, falls back to the launcher icon on
            // error, and caches both source and result on disk.
            Glide.with(context).load(mData.get(position).getImgPath()).override(200, 200).thumbnail(0.1f).centerCrop().priority(Priority.LOW).error(R.mipmap.ic_launcher).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(((FilterItemHolder) holder).mImg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_filter_li_item, parent, false);
        return new FilterItemHolder(v);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Sets progress on every model with this id in both lists and notifies only the mData rows;
     * returns true if any id matched. A model held in both lists is simply set twice to the same
     * value.
     */
    public boolean changeItem(int a_progress, int a_mStyleId){
        boolean returnFlag = false;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getFilterId() == a_mStyleId) {
                mData.get(i).setProgress(a_progress);
                notifyItemChanged(i);
                returnFlag = true;
            }
        }
        for (int i = 0; i < mTempModels.size(); i++) {
            if (mTempModels.get(i).getFilterId() == a_mStyleId) {
                mTempModels.get(i).setProgress(a_progress);
                returnFlag = true;
            }
        }
        return returnFlag;
    }

    /**
     * Same as the id version, keyed by the given model's id; null returns false and changes
     * nothing.
     */
    public boolean changeItem(int a_progress, FilterModel a_filterModel) {
        boolean returnFlag = false;
        if (a_filterModel != null) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getFilterId() == a_filterModel.getFilterId()) {

                    mData.get(i).setProgress(a_progress);
                    notifyItemChanged(i);
                    returnFlag = true;
                }
            }
            for (int i = 0; i < mTempModels.size(); i++) {
                if (mTempModels.get(i).getFilterId() == a_filterModel.getFilterId()) {
                    mTempModels.get(i).setProgress(a_progress);
                    returnFlag = true;
                }
            }
        }
        return returnFlag;
    }

    public boolean addTempModel(FilterModel a_filterModel) {
        boolean returnFlag = false;
        if(a_filterModel!=null) {
            // Index 1 places the new tile right after the add tile; this throws if mData is empty.
            mData.add(1, a_filterModel);
            // The selected filter, if any, is now one index further on.
            if (selected_position >= 1)
                selected_position++;

            notifyItemInserted(1);
            mTempModels.add(0, a_filterModel);
            returnFlag = true;
        }
        return returnFlag;
    }

    /**
     * With null, mData becomes a copy of the temp list, so the two lists change separately.
     * Otherwise temp models are spliced in at index 1 of the caller's list, which is modified in
     * place.
     */
    public int swapFilters(ArrayList<FilterModel> a_filters) {

        if(a_filters == null){
            mData = new ArrayList<>(mTempModels);
        } else {
            mData = a_filters;
            // The list must hold at least one element (the add tile), or addAll at index 1 throws
            // IndexOutOfBoundsException.
            mData.addAll(1, mTempModels);
            if (selected_position >= 0 && selected_position < a_filters.size()) {
            }
        }
        // The whole list has been replaced, so every row is rebound; the new size is returned.
        notifyDataSetChanged();
        return mData.size();
    }

    /**
     * Drops matching ids from the temp list only; the tile stays in mData until removeFilter or
     * the next swapFilters. Returns Integer.MIN_VALUE for null and -1 otherwise.
     */
    public int deleteTempModel(FilterModel a_filterModel) {

        if(a_filterModel == null){
            return Integer.MIN_VALUE;
        } else {
            // Counts down, so a removal never shifts an element that is still to be checked.
            for (int i = mTempModels.size() - 1; i >= 0; i--) {
                if (mTempModels.get(i).getFilterId() == a_filterModel.getFilterId()) {
                    mTempModels.remove(i);
                }
            }

            return -1;
        }
    }

    /**
     * Removes the style's tile from the strip; true when one was there.
     */
    public boolean removeFilter(FilterModel a_filterModel) {
        // FilterModel has no equals, so this matches by identity, removes only the first
        // occurrence, and sends no change notification itself.
        return mData.remove(a_filterModel);
    }

    public FilterModel getSelectedItem() {
        // When nothing has been chosen, this returns the add tile's model at index 0.
        return mData.get(selected_position);
    }

    /**
     * Caches the four child views of an inflated row so binding does not look them up again.
     */
    public static class FilterItemHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        RobotoTextView mTextView;
        View mUnderline;
        ProgressBar mProgressBar;

        public FilterItemHolder(View a_mView) {
            super(a_mView);

            mImg = (ImageView) a_mView.findViewById(R.id.item_img);
            mTextView = (RobotoTextView) a_mView.findViewById(R.id.item_filter_name);
            mUnderline = a_mView.findViewById(R.id.item_underline);
            // itemView is the same view as a_mView once super has run.
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
