/*
 * Callback that receives a clicked gallery item view and its adapter position.
 */
package com.velralix.android.alter.ui.image;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View view, int pos);
}
