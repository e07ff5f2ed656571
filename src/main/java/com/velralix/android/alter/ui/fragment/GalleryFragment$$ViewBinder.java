/*
 * Gives ButterKnife the binder for GalleryFragment: bind wraps the target, finder and source in a
 * new GalleryFragmentBinder.
 */
package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class GalleryFragment$$ViewBinder<T extends GalleryFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new GalleryFragmentBinder<>(target, finder, source);
    }
}
