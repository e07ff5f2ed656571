package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class CropFragment$$ViewBinder<T extends CropFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Hands view binding for the crop fragment to its binder; the returned Unbinder is what the
    // fragment releases.
    return new CropFragmentBinder<>(target, finder, source);
  }
}
