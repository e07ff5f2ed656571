/*
 * Binds MainActivity's views and bottom-bar clicks, and later undoes that binding. The constructor
 * fills the target's loading, error, content and bottom-layout fields without listeners. For each
 * of the camera, gallery and my-art text views, it stores the field, keeps its own reference and
 * attaches a debouncing listener that calls showCameraView, showGallery or showUserArt. unbind
 * nulls every field set here, removes the three listeners and drops the target; a second call
 * throws.
 */
package com.velralix.android.alter.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;

public class MainActivityUnbinder<T extends MainActivity> implements Unbinder {
  protected T target;

  private View cameraTextView;

  private View galleryTextView;

  private View myArtTextView;

  protected MainActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Plain View fields need no cast; findRequiredViewAsType checks the type for the two fields
    // below.
    target.loadingUiView = finder.findRequiredView(source, R.id.content_loading_ui, "field 'loadingUiView'");
    target.errorUiView = finder.findRequiredView(source, R.id.content_loading_error_ui, "field 'errorUiView'");
    target.mainContentLayout = finder.findRequiredViewAsType(source, R.id.main_content_view, "field 'mainContentLayout'", FrameLayout.class);
    target.bottomLayout = finder.findRequiredViewAsType(source, R.id.bottom_layout_in_main_view, "field 'bottomLayout'", LinearLayout.class);
    // Found once and used for both the field and the click listener.
    view = finder.findRequiredView(source, R.id.camera_text_view, "field 'cameraTextView' and method 'showCameraView'");
    target.cameraTextView = finder.castView(view, R.id.camera_text_view, "field 'cameraTextView'");
    // Kept so unbind can still remove the listener after the target's field is cleared.
    cameraTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showCameraView();
      }
    });
    view = finder.findRequiredView(source, R.id.gallery_text_view, "field 'galleryTextView' and method 'showGallery'");
    target.galleryTextView = finder.castView(view, R.id.gallery_text_view, "field 'galleryTextView'");
    galleryTextView = view;
    // Ignores clicks in quick succession, so a double tap does not call showGallery twice before
    // the first fragment becomes visible.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showGallery();
      }
    });
    view = finder.findRequiredView(source, R.id.my_art_text_view, "field 'usersTransformationView' and method 'showUserArt'");
    target.usersTransformationView = finder.castView(view, R.id.my_art_text_view, "field 'usersTransformationView'");
    myArtTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showUserArt();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // this.target is null only after an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingUiView = null;
    target.errorUiView = null;
    target.mainContentLayout = null;
    target.bottomLayout = null;
    target.cameraTextView = null;
    target.galleryTextView = null;
    target.usersTransformationView = null;

    // The listeners reference the target, so they are removed to release the activity.
    cameraTextView.setOnClickListener(null);
    cameraTextView = null;
    galleryTextView.setOnClickListener(null);
    galleryTextView = null;
    myArtTextView.setOnClickListener(null);
    myArtTextView = null;

    this.target = null;
  }
}
