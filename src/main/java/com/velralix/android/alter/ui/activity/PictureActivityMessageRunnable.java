/*
 * Holds a message and, when run, shows it through PictureActivity.showMessage. Both values are
 * final, so the call can run later with the message fixed at creation.
 */
package com.velralix.android.alter.ui.activity;

final class PictureActivityMessageRunnable implements Runnable {
  private final PictureActivity activity;

  private final String message;

  private PictureActivityMessageRunnable(PictureActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void run() {
    activity.showMessage(message);
  }

  public static Runnable create(PictureActivity activity, String message) {
    return new PictureActivityMessageRunnable(activity, message);
  }
}
