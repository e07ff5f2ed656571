/*
 * Shows the crop screen and, on a click, replaces it with the filter step in the picture
 * activity's container, then asks that activity to save and upload the shown picture. The host
 * activity reference is taken in onAttach and used by openFilterStep, so a click only works after
 * attach. Views are bound in onViewCreated and released in onDestroyView. The resume and pause
 * overrides only log.
 */
package com.velralix.android.alter.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.activity.PictureActivity;

import timber.log.Timber;

public class CropFragment extends SafeUiFragment {
    /**
     * Set in onViewCreated; onDestroyView calls unbind on it, so the view must have been created
     * before it is destroyed.
     */
    private Unbinder unbinder;
    PictureActivity pictureActivity;
    @BindView(R.id.root_layout_of_crop_fragment) LinearLayout cropLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Set only when the host is an Activity; openFilterStep calls saveBitmap through this
            // reference.
            pictureActivity = (PictureActivity) context;
        }
    }

    @OnClick void setCropLayout(){
        // A ClassCastException raised while opening the filter step is dropped, and the click ends
        // there.
        try {
            openFilterStep();
        } catch (ClassCastException ignored){}
    }
    private void openFilterStep() {
        // There is no addToBackStack here, so pressing back does not bring the crop screen back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        FilterFragment filterFragment = new FilterFragment();
        transaction.replace(R.id.layout_in_picture_activity, filterFragment);
        transaction.show(filterFragment);
        transaction.commit();

        // Saves the picture the screen shows and uploads it (onBitmapReady with upload true).
        pictureActivity.saveBitmap(true);
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Timber.d("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Timber.d("onPause");
        super.onPause();
    }
}
