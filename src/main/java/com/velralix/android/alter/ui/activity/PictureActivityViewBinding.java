/*
 * Binds PictureActivity's layout views to its fields by id through ButterKnife's Finder, and makes
 * the error-message view retry loading through tryReload. Every lookup is required, so a missing
 * or mistyped view fails construction with the description string in the error. Only one listener
 * is installed. unbind clears the fifteen view fields, removes that listener and then nulls
 * target, which makes a second unbind throw.
 */
package com.velralix.android.alter.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.custom.RobotoTextView;

public class PictureActivityViewBinding<T extends PictureActivity> implements Unbinder {
  protected T target;

  /**
   * The error view is kept apart from the target fields so its listener can still be removed after
   * connectErrorText is cleared.
   */
  private View viewErrorMessage;

  protected PictureActivityViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup casts to the stated type, so a view of another type fails here and names the
    // field in the error.
    target.photoImageView = finder.findRequiredViewAsType(source, R.id.photo_image_view, "field 'photoImageView'", ImageView.class);
    target.fragmentInActivity = finder.findRequiredViewAsType(source, R.id.layout_in_picture_activity, "field 'fragmentInActivity'", FrameLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar_in_picture_activity, "field 'toolbar'", Toolbar.class);
    target.uploadProgressLayout = finder.findRequiredViewAsType(source, R.id.apply_upload_progress, "field 'uploadProgressLayout'", LinearLayout.class);
    target.uploadProgress = finder.findRequiredViewAsType(source, R.id.progressUpload, "field 'uploadProgress'", ProgressBar.class);
    target.loadProgressLayout = finder.findRequiredViewAsType(source, R.id.apply_load_progress, "field 'loadProgressLayout'", LinearLayout.class);
    target.loadProgress = finder.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", ProgressBar.class);
    target.applyFilterError = finder.findRequiredViewAsType(source, R.id.apply_filter_connect_error, "field 'applyFilterError'", LinearLayout.class);
    // The error text view is found once and used both as connectErrorText and as the tryReload
    // click target.
    view = finder.findRequiredView(source, R.id.error_message, "field 'connectErrorText' and method 'tryReload'");
    target.connectErrorText = finder.castView(view, R.id.error_message, "field 'connectErrorText'");
    viewErrorMessage = view;
    // The debouncing listener ignores repeat taps in quick succession, so rapid taps trigger a
    // single tryReload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.tryReload();
      }
    });
    // The bindings after the click setup are plain fields; the first missing id stops every lookup
    // after it.
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", RobotoTextView.class);
    target.alterProgressLayout = finder.findRequiredViewAsType(source, R.id.apply_alter_progress, "field 'alterProgressLayout'", LinearLayout.class);
    target.alterProgressDescription = finder.findRequiredViewAsType(source, R.id.progress_description, "field 'alterProgressDescription'", RobotoTextView.class);
    target.progressBar0 = finder.findRequiredViewAsType(source, R.id.progressBar0, "field 'progressBar0'", ProgressBar.class);
    target.progressBar1 = finder.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    target.progressBar2 = finder.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoImageView = null;
    target.fragmentInActivity = null;
    target.toolbar = null;
    target.uploadProgressLayout = null;
    target.uploadProgress = null;
    target.loadProgressLayout = null;
    target.loadProgress = null;
    target.applyFilterError = null;
    target.connectErrorText = null;
    target.toolbarTitle = null;
    target.alterProgressLayout = null;
    target.alterProgressDescription = null;
    target.progressBar0 = null;
    target.progressBar1 = null;
    target.progressBar2 = null;

    // Removing the listener releases the anonymous handler, which holds the final target
    // reference.
    viewErrorMessage.setOnClickListener(null);
    viewErrorMessage = null;

    // Nulling target last marks the binding as cleared for the check at the top of unbind.
    this.target = null;
  }
}
