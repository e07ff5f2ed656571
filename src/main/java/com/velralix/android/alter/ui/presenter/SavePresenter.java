package com.velralix.android.alter.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.velralix.android.alter.ui.callback.PhotoListener;
import com.velralix.android.alter.util.AppEventBus;
import com.velralix.android.alter.util.ImageSaver;

import java.io.File;

import rx.schedulers.Schedulers;

/**
 * Listens for shutter events and saves images on a background thread.
 */
public class SavePresenter extends BasePresenter<PhotoListener> {
	File savedFile;
	/**
	 * Kept apart from the base subscriptions, so detachView does not end it; call unsubscribe.
	 */
	private rx.g.b_2 subscriptions2 = new rx.g.b_2();

	public SavePresenter() {
	}

	public void subscribe() {
		subscriptions2.a(
				AppEventBus.getInstance().getIdStream().a(new rx.b.b_2<Integer>() {
					@Override
					public void a(Integer id) {
						e.a.a_2.a("listen event = " + id);
						// event 4: shutter pressed
						if (id == 4) {
							PhotoListener listener = getView();
							// Events arriving while no view is attached are dropped.
							if (listener != null) {
								listener.onShutterPressed();
							}
						}
					}
				})
													 );
	}

	public void unsubscribe() {
		subscriptions2.a();
	}


	public void saveImage(final String fileName, final Bitmap bitmap, final Context context) {
		// Saving runs on the io scheduler; the result is delivered on the main thread.
		rx.c_2.a(new rx.d_2<Bitmap>() {
			@Override
			public void a(rx.j<? super Bitmap> subscriber) {
				subscriber.a(bitmap);
				subscriber.k_();
			}
		})
				 .a(new rx.b.f<Bitmap, Object>() {
					 @Override
					 public Bitmap a(Bitmap bitmap) {
						 return ImageSaver.saveImage(bitmap, context, false);
					 }
				 })
				 .b(Schedulers.io())
				 .a(rx.a.b.a_2.a())
				 .a(SaveImageAction.create(this));
	}


	/**
	 * The saved file is only recorded when a view is attached.
	 */
	final void onImageSaved(final Object nothing) {
		PhotoListener listener = getView();
		if (listener != null) {
			// Reads a static that ImageSaver sets while saving.
			savedFile = ImageSaver.lastImageFile;
			listener.onProgressFinished();
		}
	}


	public File getSavedFile() {
		return savedFile;
	}
}
