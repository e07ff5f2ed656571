package com.velralix.android.alter.ui.fragment;

import butterknife.Unbinder;

/**
 * Binder factory that hands view binding for an InstagramFragment to InstagramFragmentBinder.
 */
public class InstagramFragment$$ViewBinder<T extends InstagramFragment> implements butterknife.a.c_2<T> {
    @Override
    public Unbinder a(butterknife.a.b_2 finder, T target, Object source) {
        return new InstagramFragmentBinder<>(target, finder, source);
    }
}
