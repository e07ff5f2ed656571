/*
 * Binds GalleryFragment.nextLayout and sends its clicks to onTextClick. unbind reverses both and
 * throws if called a second time.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;

@SuppressWarnings("unchecked")
public class GalleryFragmentBinder<T extends GalleryFragment> implements Unbinder {
  protected T target;

  private View nextLayoutView;

  protected GalleryFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // GalleryExtFragmentBinder uses this same id only for clicks. Here it is also cast into the
    // fragment's nextLayout field.
    View view = finder.findRequiredView(source, R.id.gallery_fragment_next_layout, "field 'nextLayout' and method 'onTextClick'");
    target.nextLayout = finder.castView(view, R.id.gallery_fragment_next_layout, "field 'nextLayout'");
    nextLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler reaches the fragment through the captured constructor parameter, which stays
        // set even after unbind nulls the field.
        target.onTextClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nextLayout = null;

    // The listener is removed after the field is nulled, which is why nextLayoutView is kept
    // separately.
    nextLayoutView.setOnClickListener(null);
    nextLayoutView = null;

    this.target = null;
  }
}
