/*
 * Holds the one image view of a gallery cell so binding does not search the layout again.
 */
package com.velralix.android.alter.ui.image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velralix.android.alter.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
	ImageView imageView;

	public GalleryViewHolder(View view) {
		super(view);
		imageView = (ImageView) view.findViewById(R.id.item_img);
	}
}
