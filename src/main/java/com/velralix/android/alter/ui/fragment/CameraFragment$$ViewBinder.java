/*
 * Binding entry for CameraFragment and its subclasses: each bind call returns a new
 * CameraFragmentBinder built from target, finder and source as the Unbinder.
 */
package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CameraFragment$$ViewBinder<T extends CameraFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new CameraFragmentBinder<>(target, finder, source);
    }
}
