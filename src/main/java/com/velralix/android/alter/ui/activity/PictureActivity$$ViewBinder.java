package com.velralix.android.alter.ui.activity;

import butterknife.Unbinder;

/**
 * Butter Knife binder for PictureActivity; it hands each bind call to PictureActivityViewBinding
 * with the same target, finder and source.
 */
public class PictureActivity$$ViewBinder<T extends PictureActivity> implements butterknife.a.c_2<T> {
	@Override
	public Unbinder a(butterknife.a.b_2 finder, T target, Object source) {
		return new PictureActivityViewBinding<>(target, finder, source);
	}
}
