/*
 * Binds a GalleryExtFragment by passing the target, finder and source to a new
 * GalleryExtFragmentBinder, whose Unbinder is returned.
 */
package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class GalleryExtFragment$$ViewBinder<T extends GalleryExtFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new GalleryExtFragmentBinder<>(target, finder, source);
  }
}
