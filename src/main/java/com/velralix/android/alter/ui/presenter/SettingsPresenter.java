package com.velralix.android.alter.ui.presenter;

/**
 * Adds nothing to the base presenter; its view type is Object.
 */
public class SettingsPresenter extends BasePresenter<Object> {

  public SettingsPresenter() { }
}
