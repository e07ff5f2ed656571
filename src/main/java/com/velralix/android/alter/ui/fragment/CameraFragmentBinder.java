/*
 * Binds the camera screen's layout views to the fields of a CameraFragment and wires six clickable
 * layouts to its handler methods. unbind later undoes all of this. The constructor looks up each
 * view by resource id through the Finder, and each required lookup throws if its id is absent. The
 * clickable views are also stored in this binder's own fields, so unbind can remove their
 * listeners. unbind may run once after construction: it clears the fragment's view fields,
 * detaches the listeners and drops the target, and a second call throws.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.custom.SquareLayout;

@SuppressWarnings("unchecked")
public class CameraFragmentBinder<T extends CameraFragment> implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, and that null marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * unbind nulls the matching fields on the fragment before it removes listeners, so these six
   * references are the only way it can still reach the clickable views.
   */
  private View flashControllerView;
  private View revertCameraView;
  private View photoPreviewNextView;
  private View closePreviewView;
  private View takePictureView;
  private View aboutView;

  /**
   * Views are bound one after another. If a lookup throws partway through, the fragment fields
   * assigned before it stay set.
   */
  protected CameraFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType looks up the view and casts it to the given class in one step. The
    // quoted text only names the field in the error raised when the view is missing or has the
    // wrong type.
    target.containerView = finder.findRequiredViewAsType(source, R.id.camera_host_view, "field 'containerView'", RelativeLayout.class);
    target.cameraView = finder.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", FrameLayout.class);
    target.flashController = finder.findRequiredViewAsType(source, R.id.flash_controller, "field 'flashController'", ImageView.class);
    target.tabsRelativeContainer = finder.findRequiredViewAsType(source, R.id.tabs_relative_container, "field 'tabsRelativeContainer'", RelativeLayout.class);
    // A view that is both a field and a click target is fetched once as a plain View, then cast
    // for the field and reused for the listener.
    View view = finder.findRequiredView(source, R.id.flash_controller_layout, "field 'flashControllerLayout' and method 'setFlashController'");
    target.flashControllerLayout = finder.castView(view, R.id.flash_controller_layout, "field 'flashControllerLayout'");
    flashControllerView = view;
    // DebouncingOnClickListener filters out quick repeat clicks, so a rapid double tap runs
    // setFlashController only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Inside the listener, target means the constructor's final parameter, not the field. The
        // listener therefore still reaches the fragment after unbind nulls the field, which is why
        // unbind also detaches every listener.
        target.setFlashController();
      }
    });
    view = finder.findRequiredView(source, R.id.revert_camera_layout, "field 'revertCameraLayout' and method 'changeCamera'");
    target.revertCameraLayout = finder.castView(view, R.id.revert_camera_layout, "field 'revertCameraLayout'");
    revertCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeCamera();
      }
    });
    // Views that only need to be read or changed by the fragment get just the typed lookup, with
    // no listener.
    target.photoPreviewTopLayout = finder.findRequiredViewAsType(source, R.id.photo_preview_top_layout, "field 'photoPreviewTopLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.photo_preview_next_layout, "field 'photoPreviewNextLayout' and method 'setNextLayout'");
    target.photoPreviewNextLayout = finder.castView(view, R.id.photo_preview_next_layout, "field 'photoPreviewNextLayout'");
    photoPreviewNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNextLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.close_preview_layout, "field 'closePreviewLayout' and method 'setClosePreviewLayout'");
    target.closePreviewLayout = finder.castView(view, R.id.close_preview_layout, "field 'closePreviewLayout'");
    closePreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setClosePreviewLayout();
      }
    });
    target.cameraControlLayout = finder.findRequiredViewAsType(source, R.id.camera_control_view, "field 'cameraControlLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.take_picture_button, "field 'takePictureButton' and method 'takeAPicture'");
    target.takePictureButton = finder.castView(view, R.id.take_picture_button, "field 'takePictureButton'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takeAPicture();
      }
    });
    // The remaining views are plain fields; among them, squareLayout must be a SquareLayout in the
    // layout, or the typed lookup throws.
    target.shotLayout = finder.findRequiredViewAsType(source, R.id.camera_on_photo_take, "field 'shotLayout'", FrameLayout.class);
    target.progressOnPhoto = finder.findRequiredViewAsType(source, R.id.progress_on_photo, "field 'progressOnPhoto'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.about_layout, "field 'aboutLayout' and method 'setAboutLayout'");
    target.aboutLayout = finder.castView(view, R.id.about_layout, "field 'aboutLayout'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setAboutLayout();
      }
    });
    target.squareLayout = finder.findRequiredViewAsType(source, R.id.square_invisible_layout, "field 'squareLayout'", SquareLayout.class);
  }

  @Override
  public void unbind() {
    // Without this guard, a second call would dereference the listener views that were already
    // nulled below.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view fields stops the fragment from keeping its view hierarchy alive
    // after the bindings are cleared.
    target.containerView = null;
    target.cameraView = null;
    target.flashController = null;
    target.tabsRelativeContainer = null;
    target.flashControllerLayout = null;
    target.revertCameraLayout = null;
    target.photoPreviewTopLayout = null;
    target.photoPreviewNextLayout = null;
    target.closePreviewLayout = null;
    target.cameraControlLayout = null;
    target.takePictureButton = null;
    target.shotLayout = null;
    target.progressOnPhoto = null;
    target.aboutLayout = null;
    target.squareLayout = null;

    // Each anonymous listener holds the fragment, so leaving it attached would keep the fragment
    // reachable from the view.
    flashControllerView.setOnClickListener(null);
    flashControllerView = null;
    revertCameraView.setOnClickListener(null);
    revertCameraView = null;
    photoPreviewNextView.setOnClickListener(null);
    photoPreviewNextView = null;
    closePreviewView.setOnClickListener(null);
    closePreviewView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;

    // This is cleared last, so the guard at the top trips on any later call.
    this.target = null;
  }
}
