/*
 * Defers a call to PictureActivity.onItemSelected with a position, a boolean flag and a message,
 * all captured when create is called.
 */
package com.velralix.android.alter.ui.activity;

final class PictureActivityPositionRunnable implements Runnable {
  private final PictureActivity activity;

  private final int position;

  private final boolean flag;

  private final String message;

  private PictureActivityPositionRunnable(PictureActivity activity, int position, boolean flag, String message) {
    this.activity = activity;
    this.position = position;
    this.flag = flag;
    this.message = message;
  }

  @Override
  public void run() {
    // The arguments are passed in the same order given to create. Running the Runnable twice
    // repeats the identical call.
    activity.onItemSelected(position,flag,message);
  }

  public static Runnable create(PictureActivity activity, int position, boolean flag, String message) {
    return new PictureActivityPositionRunnable(activity, position, flag, message);
  }
}
