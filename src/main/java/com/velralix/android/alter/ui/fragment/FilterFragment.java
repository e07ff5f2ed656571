/*
 * Wires a one-row filter list to the picture activity. onViewCreated builds a FilterAdapter from
 * ImageStore's list and the attached PictureActivity. onStart gives a fresh subscription container
 * to loadFilters. ProgressListener callbacks and addStyle/removeStyle pass temporary or removed
 * models to the adapter. Every panel and next-button helper posts its work through
 * pictureActivity.runOnUiThread, so these helpers need the fragment to be attached. The next click
 * pushes the Instagram step onto the back stack and saves the bitmap with upload false.
 */
package com.velralix.android.alter.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.api.ProgressListener;
import com.velralix.android.alter.model.json_models.Styles.FilterModel;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.adapter.FilterAdapter;
import com.velralix.android.alter.util.AppEventBus;
import com.velralix.android.alter.util.CrashLogger;
import com.velralix.android.alter.util.ImageStore;
import com.velralix.android.alter.util.custom.RobotoTextView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Filter step: lists filters from ImageStore, shows loading, error or content panels, and
 * refreshes on styles-stream events.
 */
public class FilterFragment extends SafeUiFragment implements ProgressListener{
    private Unbinder unbinder;
    /**
     * loadFilters adds to this container without a null check, so it depends on onStart having
     * created it first.
     */
    private CompositeSubscription subscriptions;
    /**
     * Read once in onViewCreated. Later stream events give the adapter a fresh list from
     * ImageStore and leave this field unchanged.
     */
    private ArrayList<FilterModel> filterModels;

    View rootView;
    RecyclerView recyclerView;
    PictureActivity pictureActivity;
    FilterAdapter adapter;
    @BindView(R.id.content_layout) LinearLayout contentLayout;
    @BindView(R.id.fragment_filter_next_layout) LinearLayout nextLayout;
    @BindView(R.id.load_styles_layout) FrameLayout loadStylesLayout;
    @BindView(R.id.apply_load_styles_error) LinearLayout loadStylesErrorLayout;
    @BindView(R.id.fragment_filter_next_text) RobotoTextView nextLayoutText;
    @BindView(R.id.error_message) RobotoTextView loadStylesErrorMessage;
    @BindView(R.id.load_progress) ProgressBar loadProgress;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated only once. When the view is recreated, for example on return from the back
        // stack, the same root view is returned and bound again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        Log.d("FragLog", "super on view created");


        filterModels = ImageStore.getFilterModels();
        Log.d("FragLog", "pager adapter added");
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        adapter = new FilterAdapter(getActivity(), filterModels, pictureActivity);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Multiplying the spinner by black gives it a dark tint.
        loadProgress.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        // The loading panel always shows first. Content replaces it only when there is more than
        // one model, so a list of size 1 or 0 keeps the loading panel until showContent is called.
        // Both calls run on the main thread in this order, so content wins when both run.
        showLoading();
        if(filterModels.size() > 1){
            showContent();
        }

        // The title is set only while attached; onDetach clears pictureActivity.
        if(pictureActivity != null)
            pictureActivity.setTitleText(getString(R.string.filter_fragment_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FragLog", "on resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FragLog", "on pause");
        // Stops any fling still running when the fragment pauses.
        recyclerView.stopScroll();
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            pictureActivity = (PictureActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases every subscription added in loadFilters so the styles stream stops calling into
        // a detached fragment.
        if(subscriptions != null)
            subscriptions.clear();

        // Cleared on detach and set again by onAttach on the next attach.
        pictureActivity = null;
    }

    /**
     * Unlike the crop step, this transaction is added to the back stack, so back returns to the
     * filter list. saveBitmap(false) saves the bitmap without the upload that CropFragment
     * requests.
     */
    @OnClick void setNextLayout(){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        InstagramFragment instagramFragment = new InstagramFragment();
        transaction.replace(R.id.layout_in_picture_activity, instagramFragment);
        transaction.show(instagramFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        pictureActivity.saveBitmap(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart");
        // A fresh container each start, after the previous start's subscription is released so only
        // one stays; loadFilters needs it non-null.
        if(subscriptions != null)
            subscriptions.clear();
        subscriptions = new CompositeSubscription();
        loadFilters();
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop");
    }

    public void showLoading() {
        // runOnUiThread lets callers off the main thread use this helper; on the main thread it
        // runs the Runnable at once.
        pictureActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.GONE);
                loadStylesErrorLayout.setVisibility(View.GONE);

                loadStylesLayout.setVisibility(View.VISIBLE);
                // bringToFront lifts the panel above its siblings, so it shows even where views
                // overlap.
                loadStylesLayout.bringToFront();
            }
        });
    }

    public void showContent() {
        pictureActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure while hiding the loading and error panels is reported to CrashLogger
                // and does not stop the content panel from showing.
                try {
                    loadStylesLayout.setVisibility(View.GONE);
                    loadStylesErrorLayout.setVisibility(View.GONE);
                } catch (Exception e){
                    CrashLogger.reportAssertion("show content in filter fragment = " +e.toString());
                }

                // A null content layout, for example after unbind, is reported instead of shown.
                if(contentLayout != null){
                    contentLayout.setVisibility(View.VISIBLE);
                    contentLayout.bringToFront();
                } else {
                    CrashLogger.reportAssertion("content layout null in filter fragment");
                }
            }
        });

    }
    public void showError(final String errorMessage) {
        pictureActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadStylesLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);

                loadStylesErrorLayout.setVisibility(View.VISIBLE);
                loadStylesErrorLayout.bringToFront();
                // The error text is the localized prefix, a newline, then the caller's message.
                loadStylesErrorMessage.setText(getString(R.string.content_loading_error_text) + "\n" +errorMessage);
            }
        });
    }
    /**
     * The button and its label are both disabled, and the label switches to the transform prompt
     * in white_with_alpha; enableNextButton restores the text and plain white.
     */
    public void disableNextButton(){
        pictureActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nextLayoutText.setText(getString(R.string.transform_image_text));
                nextLayoutText.setTextColor(ContextCompat.getColor(pictureActivity, R.color.white_with_alpha));
                nextLayout.setEnabled(false);
                nextLayoutText.setEnabled(false);
            }
        });
    }

    public void enableNextButton(){
        pictureActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This null check skips the update when the views are not bound.
                if(nextLayout != null){
                    nextLayout.setEnabled(true);
                    nextLayoutText.setEnabled(true);
                    nextLayoutText.setText(getString(R.string.next_button_in_fragment_filter));
                    nextLayoutText.setTextColor(ContextCompat.getColor(pictureActivity, R.color.white));
                }
            }
        });
    }

    /**
     * A click on the error panel switches back to loading and asks the activity to fetch styles
     * again.
     */
    @OnClick void setOnErrorMessage(){
        showLoading();
        pictureActivity.fetchStyles();
    }

    public void loadFilters(){
        // Each styles-stream event reloads the whole filter list from ImageStore, delivered on the
        // main thread.
        subscriptions.add(AppEventBus.getInstance().getStylesStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override public void call(String event) {
                        Timber.d("event in addPictureListener = " + event);
                        // Exceptions during a swap are logged and dropped, so the subscription
                        // keeps receiving later events and the previous list stays on screen.
                        try{
                            Timber.d("getFilters.size = " + ImageStore.getFilterModels().size());
                            adapter.swapFilters(ImageStore.getFilterModels());
                            adapter.notifyDataSetChanged();

                            recyclerView.invalidate();
                        } catch (Exception ex){
                            Timber.d("Exception = " + ex);
                        }

                    }
                }));
    }

    @Override
    public void onProgress(int progress, FilterModel filterModel) {
        // Reports progress for one model to the adapter, which updates the matching item.
        adapter.changeItem(progress, filterModel);
    }

    @Override
    public void onFailure(FilterModel filterModel) {
        // Both failure and finish remove the temporary model that addStyle inserted.
        adapter.deleteTempModel(filterModel);
    }

    @Override
    public void onFinished(FilterModel filterModel) {
        adapter.deleteTempModel(filterModel);
    }

    public void addStyle(FilterModel filterModel){
        adapter.addTempModel(filterModel);
    }

    public void removeStyle(FilterModel filterModel, int position) {
        // notifyItemRemoved runs only when removeFilter returns true. The position is the caller's
        // adapter position.
        if(adapter.removeFilter(filterModel))
            adapter.notifyItemRemoved(position);
    }
}
