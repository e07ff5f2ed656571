/*
 * Gives ButterKnife the binder for InstagramFragment: bind creates an InstagramFragmentBinder over
 * the target, finder and source.
 */
package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;

public class InstagramFragment$$ViewBinder<T extends InstagramFragment> implements butterknife.internal.ViewBinder<T> {
    @Override
    public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
        return new InstagramFragmentBinder<>(target, finder, source);
    }
}
