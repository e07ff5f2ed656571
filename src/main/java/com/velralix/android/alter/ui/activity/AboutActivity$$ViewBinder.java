/*
 * ButterKnife's entry point for AboutActivity: bind passes the target, finder and source to
 * AboutActivityUnbinder, whose constructor does the binding.
 */
package com.velralix.android.alter.ui.activity;

import butterknife.Unbinder;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    return new AboutActivityUnbinder<>(target, finder, source);
  }
}
