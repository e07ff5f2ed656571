/*
 * Binds a GalleryExtFragment's crop image view to mCropImageView and makes the next layout call
 * onTextClick when tapped. unbind clears the field, removes the click listener and drops the
 * target. A second unbind throws.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;
import com.isseiaoki.simplecropview.CropImageView;

@SuppressWarnings("unchecked")
public class GalleryExtFragmentBinder<T extends GalleryExtFragment> implements Unbinder {
  protected T target;

  /**
   * The only reference to the next layout. Nothing stores it on the fragment, so unbind needs it
   * here to remove the listener.
   */
  private View nextLayoutView;

  protected GalleryExtFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mCropImageView = finder.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
    // This id is used only as a click target here and is never cast into a fragment field.
    View view = finder.findRequiredView(source, R.id.gallery_fragment_next_layout, "method 'onTextClick'");
    nextLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCropImageView = null;

    // The listener holds the fragment, so it is removed before the binder forgets the view.
    nextLayoutView.setOnClickListener(null);
    nextLayoutView = null;

    this.target = null;
  }
}
