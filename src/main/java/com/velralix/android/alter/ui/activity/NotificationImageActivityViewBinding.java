/*
 * Binds the NotificationImageActivity layout's views to the activity's fields and wires three
 * click targets to its methods, looking views up through ButterKnife's Finder on the given source.
 * Each lookup is required, so a missing id fails construction instead of leaving a null field. The
 * cancel, Instagram and share views get debounced handlers that call setCancelLayout,
 * setPostOnInstagram and setShareLayout. unbind reverses this by clearing the fields and
 * listeners, and succeeds only once.
 */
package com.velralix.android.alter.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;

public class NotificationImageActivityViewBinding<T extends NotificationImageActivity> implements Unbinder {
  protected T target;

  /**
   * Clicked views are kept here so unbind can remove their listeners; only the cancel view is also
   * stored on the target.
   */
  private View viewCancelLayout;

  private View viewPostOnInstagram;

  private View viewShareLayout;

  protected NotificationImageActivityViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.loadProgressLayout = finder.findRequiredViewAsType(source, R.id.apply_load_progress, "field 'loadProgressLayout'", LinearLayout.class);
    target.loadProgress = finder.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", ProgressBar.class);
    target.photoImageView = finder.findRequiredViewAsType(source, R.id.photo_image_view, "field 'photoImageView'", ImageView.class);
    // One lookup serves both the cancelLayout field and its click handler, so the description
    // names both uses for the error message.
    view = finder.findRequiredView(source, R.id.cancel_layout, "field 'cancelLayout' and method 'setCancelLayout'");
    target.cancelLayout = finder.castView(view, R.id.cancel_layout, "field 'cancelLayout'");
    viewCancelLayout = view;
    // The debouncing listener ignores repeat taps in quick succession, so a double tap runs
    // setCancelLayout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setCancelLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.post_on_instagram_layout, "method 'setPostOnInstagram'");
    viewPostOnInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setPostOnInstagram();
      }
    });
    view = finder.findRequiredView(source, R.id.share_layout, "method 'setShareLayout'");
    viewShareLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setShareLayout();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind, target is null, so a second call throws instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadProgressLayout = null;
    target.loadProgress = null;
    target.photoImageView = null;
    target.cancelLayout = null;

    // Removing the listeners drops the anonymous handlers, each of which holds the final target
    // reference.
    viewCancelLayout.setOnClickListener(null);
    viewCancelLayout = null;
    viewPostOnInstagram.setOnClickListener(null);
    viewPostOnInstagram = null;
    viewShareLayout.setOnClickListener(null);
    viewShareLayout = null;

    // Nulling target last is what marks the binding as cleared for the check above.
    this.target = null;
  }
}
