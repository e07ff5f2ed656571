package com.velralix.android.alter.ui.image;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer of the gallery pager: the pages beside the current one are shrunk and faded a
 * little, and pages further away are hidden.
 */
public class PageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		// position is 0 for the current page, -1 and 1 for the pages fully to its left and right.
		if (position < -1 || position > 1) {
			page.setAlpha(0f);
		} else {
			// Scale falls linearly with distance but never below 0.85. For example, position 0.1
			// gives 0.9.
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			page.setScaleX(scale);
			page.setScaleY(scale);
			// Maps scale 0.85..1 onto alpha 0.5..1. For example, scale 0.9 gives 0.5 + 0.333 * 0.5
			// ≈ 0.67.
			page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}
