/*
 * Provides picture presenters tied to the picture activity passed in, creating a fresh presenter
 * each time it is asked.
 */
package com.velralix.android.alter.ui.module;

import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.presenter.PicturePresenter;

public class PicturePresenterModule {
    private PictureActivity activity;

    public PicturePresenterModule(PictureActivity activity) {
        this.activity = activity;
    }

    PicturePresenter providePicturePresenter() {
        return new PicturePresenter(activity);
    }
}
