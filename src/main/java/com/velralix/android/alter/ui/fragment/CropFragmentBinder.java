/*
 * Binds the crop screen's root layout to CropFragment.cropLayout and sends clicks on it to
 * setCropLayout. unbind reverses both steps and throws if called a second time.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;

@SuppressWarnings("unchecked")
public class CropFragmentBinder<T extends CropFragment> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can detach the listener after it has already nulled the fragment's
   * cropLayout field.
   */
  private View cropLayoutView;

  protected CropFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view = finder.findRequiredView(source, R.id.root_layout_of_crop_fragment, "field 'cropLayout' and method 'setCropLayout'");
    target.cropLayout = finder.castView(view, R.id.root_layout_of_crop_fragment, "field 'cropLayout'");
    cropLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler calls the fragment captured from the constructor parameter, so only removing
        // the listener stops it.
        target.setCropLayout();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cropLayout = null;

    // The listener holds the fragment, so detaching it stops the root view from keeping the
    // fragment reachable.
    cropLayoutView.setOnClickListener(null);
    cropLayoutView = null;

    this.target = null;
  }
}
