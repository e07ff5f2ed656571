/*
 * Loads and saves bitmaps off the main thread and reports them to the attached bitmap listener.
 * Each operation clears the shown bitmap and does its work on the io scheduler. It then returns on
 * the main thread through an action holding the listener read at the start. Loading prefers a copy
 * in the app's image cache and falls back to the given path.
 */
package com.velralix.android.alter.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.callback.BitmapListener;
import com.velralix.android.alter.util.ImageSaver;

import java.io.File;
import java.io.FileInputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PicturePresenter extends BasePresenter<BitmapListener> {
	/**
	 * Written on an io thread by each save, and null after a failed one.
	 */
	public File savedFile;
	PictureActivity activity;

	public PicturePresenter(PictureActivity activity) {
		this.activity = activity;
	}


	public void loadImage(final String path) {
		// The view is read once here, so the result goes to this view even if another is attached
		// before the work ends.
		BitmapListener view = getView();
		if (view != null) {
			view.onBitmapCleared();
		}

		Observable.create(new Observable.OnSubscribe<Bitmap>() {
			@Override
			public void call(Subscriber<? super Bitmap> subscriber) {
				// Emits a single null only to start the chain; the map ignores it and does the
				// real load on the io thread.
				subscriber.onNext(null);
				subscriber.onCompleted();
			}
		})
				 .map(new Func1<Bitmap, Object>() {
					 @Override
					 public Bitmap call(Bitmap bitmap) {
						 return loadCachedBitmap(path);
					 }
				 })
				 .subscribeOn(Schedulers.io())
				 .observeOn(AndroidSchedulers.mainThread())
				 .subscribe(ImageLoadedAction.create(view));
	}

	static void onImageLoaded(BitmapListener view, final Object bitmap) {
		if (view != null) {
			view.onBitmapReady((Bitmap) bitmap);
		}
	}

	private Bitmap loadCachedBitmap(String path) {
		Bitmap myBitmap;
		try {
			File imgFile = new File(path);
			// The cache copy is found by file name alone in the images folder of the app cache, so
			// a path /a/b/p.jpg checks cache/images/p.jpg.
			File cacheDir = new File(activity.getCacheDir(), "images");
			File cacheImgFile = new File(cacheDir, imgFile.getName());
			FileInputStream fileInputStream = new FileInputStream(cacheImgFile);
			myBitmap = BitmapFactory.decodeStream(fileInputStream);
			fileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			myBitmap = loadBitmapFromFile(path);
		}

		return myBitmap;
	}

	private Bitmap loadBitmapFromFile(String path) {
		// Stays null when the file cannot be opened or decoded, so the view may receive a null
		// bitmap.
		Bitmap myBitmap = null;
		try {
			File imgFile = new File(path);
			FileInputStream fileInputStream = new FileInputStream(imgFile);
			myBitmap = BitmapFactory.decodeStream(fileInputStream);
			fileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myBitmap;
	}

	public void saveBitmap(final Bitmap bitmap, final Context context, final boolean cropped) {
		BitmapListener view = getView();
		if (view != null) {
			view.onBitmapCleared();
		}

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
						 String savedPath = ImageSaver.saveImageToPath(bitmap, context, true);
						 // Null when saving failed; the screen then keeps the picture it had.
						 savedFile = savedPath != null ? new File(savedPath) : null;
						 return bitmap;
					 }
				 })
				 .subscribeOn(Schedulers.io())
				 .observeOn(AndroidSchedulers.mainThread())
				 .subscribe(ImageSavedAction.create(view, cropped));
	}

	static void onImageSaved(BitmapListener view, boolean cropped, final Object bitmap) {
		if (view != null) {
			view.onBitmapReady((Bitmap) bitmap, cropped);
		}
	}
}
