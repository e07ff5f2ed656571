/*
 * Plain data holder for one gallery image, readable by Jackson; unknown JSON fields are ignored
 * instead of failing the read.
 */
package com.velralix.android.alter.ui.image;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class GalleryItem {
	String title;
	String url;
	boolean selected;

	public GalleryItem() {
	}

	public GalleryItem(String url) {
		this.url = url;
		title = "";
		selected = false;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
