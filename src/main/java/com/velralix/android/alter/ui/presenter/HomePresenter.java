/*
 * Adds nothing to the base presenter; its view type stays Object.
 */
package com.velralix.android.alter.ui.presenter;

public class HomePresenter extends BasePresenter<Object> {

  public HomePresenter() {
  }
}
