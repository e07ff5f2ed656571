/*
 * Source of SettingsPresenter objects. Each createPresenter call builds a new instance, which
 * TransformPresenterProvider hands out.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.ui.presenter.SettingsPresenter;

public class FragmentModule {
    public FragmentModule(){
    }

    public SettingsPresenter createPresenter() {
        return new SettingsPresenter();
    }
}
