/*
 * Adds nothing to the base presenter; its view type is left as Object.
 */
package com.velralix.android.alter.ui.presenter;

public class AboutPresenter extends BasePresenter<Object> {

  public AboutPresenter() { }
}
