/*
 * Provides camera presenters bound to the main activity given at construction, building a new one
 * on every call.
 */
package com.velralix.android.alter.ui.module;

import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.presenter.CameraPresenter;

public class CameraPresenterModule {
    private MainActivity activity;

    public CameraPresenterModule(MainActivity activity) {
        this.activity = activity;
    }

    CameraPresenter provideCameraPresenter() {
        return new CameraPresenter(activity);
    }
}
