/*
 * Binds a list of transform rows to RecyclerView items. Glide loads each row's image URL into the
 * item's image view, and the item's save, share and Instagram views pass that row to the one
 * TransformActionListener given at construction. The list starts empty, and setTransforms replaces
 * the whole list and redraws every item.
 */
package com.velralix.android.alter.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velralix.android.alter.R;
import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's transformations: each row shows the result image with save, share and Instagram
 * actions.
 */
public class TransformAdapter extends RecyclerView.Adapter<TransformAdapter.TransformHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final TransformActionListener listener;
    /**
     * An empty list to start gives getItemCount 0 before the first setTransforms. The list passed
     * in later is kept by reference, and a null one would make getItemCount throw.
     */
    private List<TransformInfoRowModel> transforms = new ArrayList<>();

    public TransformAdapter(Context context, LayoutInflater inflater, TransformActionListener listener) {
        this.context = context;
        this.inflater = inflater;
        this.listener = listener;
    }

    public void setTransforms(List<TransformInfoRowModel> transforms) {
        this.transforms = transforms;
        // Every item is rebound because the new list may differ in size and order from the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public TransformHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransformHolder(inflater.inflate(R.layout.transformation_li_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TransformHolder holder, int position) {
        // Holders are recycled, so the click lambdas are set again on each bind. They capture this
        // row, and a later bind of the same holder replaces them with lambdas for its new row.
        final TransformInfoRowModel row = transforms.get(position);
        Glide.with(context).load(row.getUrl()).into(holder.image);
        holder.save.setOnClickListener(v -> listener.onSave(row));
        holder.share.setOnClickListener(v -> listener.onShareClick(row));
        holder.instagram.setOnClickListener(v -> listener.onInstagramClick(row));
    }

    @Override
    public int getItemCount() {
        return transforms.size();
    }

    static class TransformHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View save;
        final View share;
        final View instagram;

        TransformHolder(View view) {
            super(view);
            // The child views are found once per holder here, not on every bind.
            image = (ImageView) view.findViewById(R.id.transform_item_image);
            save = view.findViewById(R.id.transform_item_save);
            share = view.findViewById(R.id.transform_item_share);
            instagram = view.findViewById(R.id.transform_item_instagram);
        }
    }
}
