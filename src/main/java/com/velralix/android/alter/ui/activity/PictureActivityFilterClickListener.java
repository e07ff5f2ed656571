/*
 * Captures a filter, its index and a Dialog, and on each click passes them with the clicked view
 * to PictureActivity.filterClickListener.
 */
package com.velralix.android.alter.ui.activity;

import android.app.Dialog;
import android.view.View;

import com.velralix.android.alter.model.json_models.Styles.FilterModel;

final class PictureActivityFilterClickListener implements View.OnClickListener {
  private final PictureActivity activity;

  private final FilterModel filterModel;

  private final int index;

  private final Dialog dialog;

  /**
   * Private constructor; callers use create, which returns only the View.OnClickListener type. The
   * captured values stay fixed, so every click passes the same filter, index and dialog.
   */
  private PictureActivityFilterClickListener(PictureActivity activity, FilterModel filterModel, int index, Dialog dialog) {
    this.activity = activity;
    this.filterModel = filterModel;
    this.index = index;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    activity.filterClickListener(filterModel,index,dialog,view);
  }

  public static View.OnClickListener create(PictureActivity activity, FilterModel filterModel, int index, Dialog dialog) {
    return new PictureActivityFilterClickListener(activity, filterModel, index, dialog);
  }
}
