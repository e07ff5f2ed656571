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

/**
 * Crop step of the picture flow; tapping the crop layout swaps this fragment for the filter step.
 */
public class CropFragment extends SafeUiFragment {
    private Unbinder unbinder;
    PictureActivity pictureActivity;
    @BindView LinearLayout cropLayout;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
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
            // Any other Activity type throws ClassCastException here; the click handler relies on
            // this field being set.
            pictureActivity = (PictureActivity) context;
        }
    }

    /**
     * A ClassCastException raised while opening the filter step is swallowed, so the tap then does
     * nothing.
     */
    @OnClick void setCropLayout(){
        try {
            onShutterPressed();
        } catch (ClassCastException ignored){}
    }
    private void onShutterPressed() {
        // The filter step replaces this fragment without joining the back stack, so back does not
        // return to crop.
        FragmentTransaction transaction = h().f().a();
        FilterFragment filterFragment = new FilterFragment();
        transaction.b(R.id.layout_in_picture_activity, filterFragment);
        transaction.b(filterFragment);
        transaction.a();

        // Runs after the commit is queued, so the activity marks the filter step active right
        // away.
        pictureActivity.setFilterStepActive(true);
    }

    @Override
    public void e() {
        e.a.a_2.a("onDestroyView");
        // Unbinding clears the ButterKnife view references; it must run before super so no bound
        // view outlives the view.
        unbinder.unbind();
        super.e();
    }

    @Override
    public void r() {
        e.a.a_2.a("onResume");
        super.r();
    }

    @Override
    public void s() {
        e.a.a_2.a("onPause");
        super.s();
    }
}
