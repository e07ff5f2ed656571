/*
 * Binds the camera screen's views to fields of a Camera2Fragment, attaches six debounced click
 * listeners, and undoes all of it in unbind. The constructor resolves each view by id through the
 * Finder against the source. The six clickable views (flash, switch camera, next, close preview,
 * take picture, about) are each fetched once, cast into the fragment field, kept in a private
 * field, and given a listener that calls the matching fragment method. unbind nulls all fifteen
 * fragment fields, removes the six listeners and clears target, so it can run only once per
 * binder.
 */
package com.velralix.android.alter.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.velralix.android.alter.R;
import com.velralix.android.alter.model.camera2.AutoFitTextureView;
import com.velralix.android.alter.util.custom.SquareLayout;

public class Camera2FragmentBinder<T extends Camera2Fragment> implements Unbinder {
  protected T target;

  /**
   * Private copies of the clickable views. unbind nulls the fragment fields first, so it needs
   * these to remove the listeners afterwards.
   */
  private View flashControllerView;
  private View revertCameraView;
  private View photoPreviewNextView;
  private View closePreviewView;
  private View takePictureView;
  private View aboutView;

  /**
   * Every listed id must exist in the source. findRequiredView and findRequiredViewAsType throw on
   * a missing id, so a layout change must keep them all.
   */
  protected Camera2FragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.cameraContainerLayout = finder.findRequiredViewAsType(source, R.id.camera_host_view, "field 'cameraContainerLayout'", RelativeLayout.class);
    target.flashController = finder.findRequiredViewAsType(source, R.id.flash_controller, "field 'flashController'", ImageView.class);
    target.tabsRelativeContainer = finder.findRequiredViewAsType(source, R.id.tabs_relative_container, "field 'tabsRelativeContainer'", RelativeLayout.class);
    // Clickable views use findRequiredView followed by castView. That way the same View object is
    // kept for unbind and also stored in the typed fragment field.
    view = finder.findRequiredView(source, R.id.flash_controller_layout, "field 'flashControllerLayout' and method 'setFlashController'");
    target.flashControllerLayout = finder.castView(view, R.id.flash_controller_layout, "field 'flashControllerLayout'");
    flashControllerView = view;
    // Each listener holds this binder and the target, and stays attached to the view until unbind
    // removes it.
    view.setOnClickListener(new FlashControllerClickListener(this, target));
    view = finder.findRequiredView(source, R.id.revert_camera_layout, "field 'revertCameraLayout' and method 'changeCamera'");
    target.revertCameraLayout = finder.castView(view, R.id.revert_camera_layout, "field 'revertCameraLayout'");
    revertCameraView = view;
    view.setOnClickListener(new RevertCameraClickListener(this, target));
    target.photoPreviewTopLayout = finder.findRequiredViewAsType(source, R.id.photo_preview_top_layout, "field 'photoPreviewTopLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.photo_preview_next_layout, "field 'photoPreviewNextLayout' and method 'setNextLayout'");
    target.photoPreviewNextLayout = finder.castView(view, R.id.photo_preview_next_layout, "field 'photoPreviewNextLayout'");
    photoPreviewNextView = view;
    view.setOnClickListener(new PhotoPreviewNextClickListener(this, target));
    view = finder.findRequiredView(source, R.id.close_preview_layout, "field 'closePreviewLayout' and method 'setClosePreviewLayout'");
    target.closePreviewLayout = finder.castView(view, R.id.close_preview_layout, "field 'closePreviewLayout'");
    closePreviewView = view;
    view.setOnClickListener(new ClosePreviewClickListener(this, target));
    target.cameraControlLayout = finder.findRequiredViewAsType(source, R.id.camera_control_view, "field 'cameraControlLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.take_picture_button, "field 'takePictureButton' and method 'onTakePicturePressed'");
    target.takePictureButton = finder.castView(view, R.id.take_picture_button, "field 'takePictureButton'");
    takePictureView = view;
    view.setOnClickListener(new TakePictureClickListener(this, target));
    target.shotLayout = finder.findRequiredViewAsType(source, R.id.camera_on_photo_take, "field 'shotLayout'", FrameLayout.class);
    target.progressOnPhoto = finder.findRequiredViewAsType(source, R.id.progress_on_photo, "field 'progressOnPhoto'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.about_layout, "field 'aboutLayout' and method 'setAboutLayout'");
    target.aboutLayout = finder.castView(view, R.id.about_layout, "field 'aboutLayout'");
    aboutView = view;
    view.setOnClickListener(new AboutClickListener(this, target));
    target.squareLayout = finder.findRequiredViewAsType(source, R.id.square_invisible_layout, "field 'squareLayout'", SquareLayout.class);
    target.mTextureView = finder.findRequiredViewAsType(source, R.id.camera_texture, "field 'mTextureView'", AutoFitTextureView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is null only after a completed unbind, so a repeat call fails here instead of
    // touching the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cameraContainerLayout = null;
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
    target.mTextureView = null;

    // The views are reached through the private copies, because the fragment fields were cleared
    // just above.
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

    // Clearing target last makes any later unbind hit the guard at the top.
    this.target = null;
  }
}
