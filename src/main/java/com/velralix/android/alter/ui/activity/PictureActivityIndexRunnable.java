/*
 * Carries one index and, when run, passes it to PictureActivity.onChanged on whichever thread
 * executes the Runnable.
 */
package com.velralix.android.alter.ui.activity;

final class PictureActivityIndexRunnable implements Runnable {
  private final PictureActivity activity;

  private final int index;

  private PictureActivityIndexRunnable(PictureActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void run() {
    activity.onChanged(index);
  }

  public static Runnable create(PictureActivity activity, int index) {
    return new PictureActivityIndexRunnable(activity, index);
  }
}
