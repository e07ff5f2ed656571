package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;

/**
 * Binder factory that hands view binding for a GalleryFragment to GalleryFragmentBinder.
 */
public class GalleryFragment$$ViewBinder<T extends GalleryFragment> implements butterknife.a.c_2<T> {
    @Override
    public Unbinder a(butterknife.a.b_2 finder, T target, Object source) {
        return new GalleryFragmentBinder<>(target, finder, source);
    }
}
