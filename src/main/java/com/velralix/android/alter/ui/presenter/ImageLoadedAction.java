/*
 * Carries a load result from the picture presenter's stream to its static handler, with the view
 * captured when the load began.
 */
package com.velralix.android.alter.ui.presenter;

import com.velralix.android.alter.ui.callback.BitmapListener;

import rx.functions.Action1;

final class ImageLoadedAction implements Action1 {
  private final BitmapListener view;

  private ImageLoadedAction(BitmapListener view) {
    this.view = view;
  }

  public static Action1 create(BitmapListener view) {
    return new ImageLoadedAction(view);
  }

  @Override
  public void call(Object bitmap) {
    PicturePresenter.onImageLoaded(view, bitmap);
  }
}
