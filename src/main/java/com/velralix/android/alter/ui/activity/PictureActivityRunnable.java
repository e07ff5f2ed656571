/*
 * Calls refreshData on its captured PictureActivity every time it is run.
 */
package com.velralix.android.alter.ui.activity;

final class PictureActivityRunnable implements Runnable {
  private final PictureActivity activity;

  private PictureActivityRunnable(PictureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.refreshData();
  }

  public static Runnable create(PictureActivity activity) {
    return new PictureActivityRunnable(activity);
  }
}
