package com.velralix.android.alter.ui.presenter;

/**
 * Forwards the save result to SavePresenter on the main thread.
 */
final class SaveImageAction implements rx.b.b_2 {
  private final SavePresenter presenter;

  private SaveImageAction(SavePresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.b.b_2 create(SavePresenter presenter) {
    return new SaveImageAction(presenter);
  }

  @Override
  public void a(Object o) {
    presenter.onImageSaved(o);
  }
}
