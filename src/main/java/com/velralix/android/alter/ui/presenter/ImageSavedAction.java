/*
 * Delivers a saved bitmap to the picture presenter's static handler, together with the view and
 * the cropped flag fixed when the save started.
 */
package com.velralix.android.alter.ui.presenter;

import com.velralix.android.alter.ui.callback.BitmapListener;

import rx.functions.Action1;

final class ImageSavedAction implements Action1 {
  private final BitmapListener view;
  private final boolean cropped;

  private ImageSavedAction(BitmapListener view, boolean cropped) {
    this.view = view;
    this.cropped = cropped;
  }

  public static Action1 create(BitmapListener view, boolean cropped) {
    return new ImageSavedAction(view, cropped);
  }

  @Override
  public void call(Object bitmap) {
    PicturePresenter.onImageSaved(view, cropped, bitmap);
  }
}
