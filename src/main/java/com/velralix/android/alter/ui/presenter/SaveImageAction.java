/*
 * Routes the result of a save stream back to the save presenter that started it, as an untyped
 * value.
 */
package com.velralix.android.alter.ui.presenter;

import rx.functions.Action1;

final class SaveImageAction implements Action1 {
  private final SavePresenter presenter;

  private SaveImageAction(SavePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(SavePresenter presenter) {
    return new SaveImageAction(presenter);
  }

  @Override
  public void call(Object savedImage) {
    presenter.onImageSaved(savedImage);
  }
}
