/*
 * Implements ButterKnife's binder entry point: bind returns a new PictureActivityViewBinding built
 * from the target activity, the finder and the source, and that binding is the Unbinder handed
 * back.
 */
package com.velralix.android.alter.ui.activity;

import butterknife.Unbinder;

public class PictureActivity$$ViewBinder<T extends PictureActivity> implements butterknife.internal.ViewBinder<T> {
	@Override
	public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
		return new PictureActivityViewBinding<>(target, finder, source);
	}
}
