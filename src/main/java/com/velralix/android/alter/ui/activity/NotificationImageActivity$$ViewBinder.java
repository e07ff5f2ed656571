/*
 * ButterKnife's entry point for NotificationImageActivity: bind returns a
 * NotificationImageActivityViewBinding, built from the target, finder and source, as its Unbinder.
 */
package com.velralix.android.alter.ui.activity;

import butterknife.Unbinder;

public class NotificationImageActivity$$ViewBinder<T extends NotificationImageActivity> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    return new NotificationImageActivityViewBinding<>(target, finder, source);
  }
}
