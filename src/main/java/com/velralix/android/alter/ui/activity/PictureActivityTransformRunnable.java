/*
 * Defers PictureActivity.transform with a TransformModel and text captured at creation.
 */
package com.velralix.android.alter.ui.activity;

import com.velralix.android.alter.model.json_models.TransformModel;

final class PictureActivityTransformRunnable implements Runnable {
  private final PictureActivity activity;

  private final TransformModel transformModel;

  private final String text;

  /**
   * Only create calls this constructor. The values are final, so each run repeats the same
   * transform call with the same model and text.
   */
  private PictureActivityTransformRunnable(PictureActivity activity, TransformModel transformModel, String text) {
    this.activity = activity;
    this.transformModel = transformModel;
    this.text = text;
  }

  @Override
  public void run() {
    activity.transform(transformModel,text);
  }

  public static Runnable create(PictureActivity activity, TransformModel transformModel, String text) {
    return new PictureActivityTransformRunnable(activity, transformModel, text);
  }
}
