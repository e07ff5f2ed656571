/*
 * Shows one gallery image in a crop view and turns the chosen region into a saved file that the
 * gallery then opens. The factory packs section, title and URL into the arguments, and the
 * overridden setArguments copies them into fields. The view gets fixed crop styling before Glide
 * fills it.
 */
package com.velralix.android.alter.ui.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.fragment.GalleryFragment;
import com.velralix.android.alter.ui.fragment.SafeUiFragment;
import com.velralix.android.alter.util.ImageSaver;
import com.isseiaoki.simplecropview.CropImageView;

public class GalleryDetailFragment extends SafeUiFragment {
	/**
	 * Section for which onDestroyView skips clearing the Glide load; all other sections clear it.
	 */
	public static int defaultSection = 0;
	int sectionNumber;
	String imageTitle;
	String imageUrl;
	CropImageView cropImageView;
	private GalleryFragment galleryFragment;

	public GalleryDetailFragment() {
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

		sectionNumber = args.getInt("section_number");
		imageTitle = args.getString("image_title");
		imageUrl = args.getString("image_url");
	}

	public static GalleryDetailFragment newInstance(GalleryFragment galleryFragment, int sectionNumber,
																									String imageTitle, String imageUrl) {
		GalleryDetailFragment fragment = new GalleryDetailFragment();

		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		args.putString("image_title", imageTitle);
		args.putString("image_url", imageUrl);

		fragment.setArguments(args);
		// Held only as a field, outside the arguments bundle.
		fragment.galleryFragment = galleryFragment;
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery_detail, container, false);
		cropImageView = (CropImageView) rootView.findViewById(R.id.detail_image);

		configureCropView();

		// Loads the URL as a bitmap fitted into the view, showing a tenth-size thumbnail first and
		// caching on disk.
		Glide.with(getActivity())
				 .load(imageUrl)
				 .asBitmap()
				 .fitCenter()
				 .thumbnail(0.1f)
				 .diskCacheStrategy(DiskCacheStrategy.ALL)
				 .into(cropImageView);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops the crop view from saving or restoring its own state along with the fragment's
		// views.
		cropImageView.setSaveEnabled(false);
		cropImageView.setSaveFromParentEnabled(false);
		if (sectionNumber != defaultSection) {
			Glide.clear(cropImageView);
		}
	}


	public void openCroppedPicture() {
		// Reads the region inside the current crop frame as a new bitmap.
		Bitmap bitmapToSave = cropImageView.getCroppedBitmap();
		// After the system recreates this page, the gallery is found again as its parent fragment.
		if (galleryFragment == null)
			galleryFragment = (GalleryFragment) getParentFragment();
		String savedPath = ImageSaver.saveImageToPath(bitmapToSave, galleryFragment.getActivity(), true);

		// A failed save gives no path, and there is no picture to open.
		if (savedPath != null)
			galleryFragment.openPicture(savedPath);
	}


	/**
	 * Keeps handles always visible and shows guides only while touching. Frame, guides and handles
	 * are drawn white, and the 8 dp handles get a 20 dp touch margin.
	 */
	private void configureCropView() {
		cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
		cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
		cropImageView.setGuideColor(Color.WHITE);
		cropImageView.setHandleColor(Color.WHITE);
		cropImageView.setFrameColor(Color.WHITE);
		cropImageView.setHandleSizeInDp(8);
		cropImageView.setTouchPaddingInDp(20);
	}
}
