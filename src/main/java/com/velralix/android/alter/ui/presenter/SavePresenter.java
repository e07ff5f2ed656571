/*
 * Saves bitmaps in the background and tells the attached photo listener about shutter events from
 * the app event bus and about finished saves. The bus subscription lives in this presenter's own
 * group, not the base one cleared on detach, so subscribe must be paired with unsubscribe.
 */
package com.velralix.android.alter.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.velralix.android.alter.ui.callback.PhotoListener;
import com.velralix.android.alter.util.AppEventBus;
import com.velralix.android.alter.util.ImageSaver;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

public class SavePresenter extends BasePresenter<PhotoListener> {
	/**
	 * Null until the first recorded save.
	 */
	File savedFile;
	private CompositeSubscription eventSubscriptions = new CompositeSubscription();

	public SavePresenter() {
	}

	public void subscribe() {
		// Each call adds another bus listener, so calling twice without unsubscribe delivers every
		// event twice.
		eventSubscriptions.add(
				AppEventBus.getInstance().getIdStream().subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer id) {
						Timber.d("listen event = " + id);
						// event 4: shutter pressed
						if (id == 4) {
							PhotoListener listener = getView();
							if (listener != null) {
								listener.onShutterPressed();
							}
						}
					}
				})
													 );
	}

	public void unsubscribe() {
		eventSubscriptions.clear();
	}


	public void saveImage(final String fileName, final Bitmap bitmap, final Context context) {
		Observable.create(new Observable.OnSubscribe<Bitmap>() {
			@Override
			public void call(Subscriber<? super Bitmap> subscriber) {
				subscriber.onNext(bitmap);
				subscriber.onCompleted();
			}
		})
				 .map(new Func1<Bitmap, Object>() {
					 @Override
					 public Bitmap call(Bitmap bitmap) {
						 // Runs on an io thread, and its result is what onImageSaved receives on
						 // the main thread.
						 return ImageSaver.saveImage(bitmap, context, false);
					 }
				 })
				 .subscribeOn(Schedulers.io())
				 .observeOn(AndroidSchedulers.mainThread())
				 .subscribe(SaveImageAction.create(this));
	}


	/**
	 * The saved file is only recorded when a view is attached, and only when the save succeeded.
	 */
	final void onImageSaved(final Object savedImage) {
		// ImageSaver gives null when saving failed, so no file is recorded and no progress ends.
		if (savedImage == null) return;
		PhotoListener listener = getView();
		if (listener != null) {
			// Taken from ImageSaver's static field rather than from the result, so it holds
			// whatever ImageSaver last stored there.
			savedFile = ImageSaver.lastImageFile;
			listener.onProgressFinished();
		}
	}


	public File getSavedFile() {
		return savedFile;
	}
}
