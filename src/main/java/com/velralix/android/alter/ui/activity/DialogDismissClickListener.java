/*
 * Holds one Dialog and, on each click, passes that dialog and the clicked view to
 * PictureActivity.dismissDialog.
 */
package com.velralix.android.alter.ui.activity;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
  private final Dialog dialog;

  private DialogDismissClickListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    PictureActivity.dismissDialog(dialog,view);}

  /**
   * The constructor is private, so instances come only from here.
   */
  public static View.OnClickListener create(Dialog dialog) {
    return new DialogDismissClickListener(dialog);
  }
}
