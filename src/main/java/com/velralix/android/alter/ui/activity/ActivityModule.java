/*
 * Supplies a new HomePresenter each time its provide method is called.
 */
package com.velralix.android.alter.ui.activity;

import com.velralix.android.alter.ui.presenter.HomePresenter;

public class ActivityModule {

    public HomePresenter provideNotificationImagePresenter() {
        return new HomePresenter();
    }

}
