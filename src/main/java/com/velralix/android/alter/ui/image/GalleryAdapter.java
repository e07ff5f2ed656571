/*
 * Binds a list of gallery items to a recycler grid. Each cell inflates the gallery item layout
 * into a holder, and Glide loads its image from the item's URL as a small, center-cropped,
 * low-priority picture cached on disk.
 */
package com.velralix.android.alter.ui.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velralix.android.alter.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public ArrayList<GalleryItem> items = new ArrayList<>();
	Context context;
	/**
	 * Set from the list size only at construction, while the count reported to the list is read
	 * from the list itself.
	 */
	private int itemCount = 0;

	public GalleryAdapter(Context context, ArrayList<GalleryItem> items) {
		this.context = context;
		this.items = items;
		if (items != null)
			itemCount = items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
																	.inflate(R.layout.fragment_gallery_li_item, parent, false);

		return new GalleryViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Requests 200 by 200 pixels and shows a half-size thumbnail first so cells fill quickly.
		// The holder is cast, so only holders made by onCreateViewHolder may arrive here.
		Glide.with(context)
				 .load(items.get(position).getUrl())
				 .thumbnail(0.5f)
				 .override(200, 200)
				 .priority(Priority.LOW)
				 .centerCrop()
				 .diskCacheStrategy(DiskCacheStrategy.ALL)
				 .into(((GalleryViewHolder) holder).imageView);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
