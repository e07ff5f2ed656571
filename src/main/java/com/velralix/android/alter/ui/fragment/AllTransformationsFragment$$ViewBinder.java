/*
 * Binding entry for AllTransformationsFragment and its subclasses: each bind call returns a new
 * AllTransformationsBinder built from target, finder and source as the Unbinder.
 */
package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AllTransformationsFragment$$ViewBinder<T extends AllTransformationsFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new AllTransformationsBinder<>(target, finder, source);
    }
}
