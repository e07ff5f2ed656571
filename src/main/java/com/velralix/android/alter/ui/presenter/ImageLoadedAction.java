package com.velralix.android.alter.ui.presenter;

import com.velralix.android.alter.ui.callback.BitmapListener;

/**
 * Forwards a loaded bitmap to the captured view on the main thread.
 */
final class ImageLoadedAction implements rx.b.b_2 {
  private final BitmapListener view;

  private ImageLoadedAction(BitmapListener view) {
    this.view = view;
  }

  public static rx.b.b_2 create(BitmapListener view) {
    return new ImageLoadedAction(view);
  }

  @Override
  public void a(Object o) {
    PicturePresenter.onImageLoaded(view, o);
  }
}
