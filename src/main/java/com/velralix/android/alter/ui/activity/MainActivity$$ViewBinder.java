/*
 * ButterKnife's entry point for MainActivity: bind passes the target, finder and source to
 * MainActivityUnbinder, whose constructor does the binding.
 */
package com.velralix.android.alter.ui.activity;

import butterknife.Unbinder;

public class MainActivity$$ViewBinder<T extends MainActivity> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    return new MainActivityUnbinder<>(target, finder, source);
  }
}
