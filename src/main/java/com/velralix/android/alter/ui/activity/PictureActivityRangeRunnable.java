/*
 * Defers a call to PictureActivity.onRangeRefresh with a from index, a to index and a message, all
 * fixed at creation.
 */
package com.velralix.android.alter.ui.activity;

final class PictureActivityRangeRunnable implements Runnable {
  private final PictureActivity activity;

  private final int fromIndex;

  private final int toIndex;

  private final String message;

  private PictureActivityRangeRunnable(PictureActivity activity, int fromIndex, int toIndex, String message) {
    this.activity = activity;
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;
    this.message = message;
  }

  @Override
  public void run() {
    // Nothing checks that fromIndex is at most toIndex; for example, create(a, 5, 2, m) passes 5
    // and 2 exactly as given.
    activity.onRangeRefresh(fromIndex,toIndex,message);
  }

  public static Runnable create(PictureActivity activity, int fromIndex, int toIndex, String message) {
    return new PictureActivityRangeRunnable(activity, fromIndex, toIndex, message);
  }
}
