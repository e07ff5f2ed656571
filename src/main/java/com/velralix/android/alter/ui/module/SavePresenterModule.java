/*
 * Provides a new save presenter, which takes no arguments, on each call.
 */
package com.velralix.android.alter.ui.module;

import com.velralix.android.alter.ui.presenter.SavePresenter;

public class SavePresenterModule {
    SavePresenter provideSavePresenter() {
        return new SavePresenter();
    }
}
