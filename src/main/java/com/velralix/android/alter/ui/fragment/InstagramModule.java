/*
 * Supplies the Instagram screen's presenter, building a new AboutPresenter on every call.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.ui.presenter.AboutPresenter;

public class InstagramModule {
    public AboutPresenter provideInstagramPresenter(){
        return new AboutPresenter();
    }
}
