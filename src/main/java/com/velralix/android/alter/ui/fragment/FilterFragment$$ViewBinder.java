package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class FilterFragment$$ViewBinder<T extends FilterFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Hands view binding for the filter fragment to its binder; the returned Unbinder is released
    // when the view is destroyed.
    return new FilterFragmentBinder<>(target, finder, source);
  }
}
