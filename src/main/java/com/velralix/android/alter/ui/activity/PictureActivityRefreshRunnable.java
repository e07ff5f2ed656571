/*
 * Each time it runs, calls refreshCount on the PictureActivity it was created with.
 */
package com.velralix.android.alter.ui.activity;

final class PictureActivityRefreshRunnable implements Runnable {
  private final PictureActivity activity;

  private PictureActivityRefreshRunnable(PictureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.refreshCount();
  }

  public static Runnable create(PictureActivity activity) {
    return new PictureActivityRefreshRunnable(activity);
  }
}
