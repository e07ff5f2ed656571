/*
 * Runs the camera screen: a CameraPreview is added to the cameraView container while the fragment
 * is resumed and camera permission is held, and removed in onPause. A shutter click starts a
 * capture and a progress animation; through the PhotoListener callbacks, onShutterPressed crops
 * the captured bitmap to a square and hands it to SavePresenter, and onProgressFinished completes
 * the bar and switches to the photo preview. From the preview, Next opens PictureActivity with the
 * saved file path and close returns to the live controls. The presenter is attached with the view
 * and subscribed between onStart and onStop.
 */
package com.velralix.android.alter.ui.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velralix.android.alter.AlterApp;
import com.velralix.android.alter.R;
import com.velralix.android.alter.model.camera.CameraPreview;
import com.velralix.android.alter.ui.activity.AboutActivity;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.callback.PhotoListener;
import com.velralix.android.alter.ui.module.SavePresenterModule;
import com.velralix.android.alter.ui.presenter.SavePresenter;
import com.velralix.android.alter.util.AppEventBus;
import com.velralix.android.alter.util.custom.SquareLayout;

import java.io.File;

import javax.inject.Inject;

import timber.log.Timber;

public class CameraFragment extends SafeUiFragment implements PhotoListener {

    @Inject
    SavePresenter cameraPresenter;

    @BindView(R.id.camera_shot_layout)
    FrameLayout shotLayout;

    @BindView(R.id.camera_view)
    FrameLayout cameraView;

    @BindView(R.id.light_takeapicture)
    ImageView takePictureButton;

    @BindView(R.id.container_view)
    RelativeLayout containerView;

    @BindView(R.id.tabs_relative_container)
    RelativeLayout tabsRelativeContainer;

    @BindView(R.id.camera_control_layout)
    LinearLayout cameraControlLayout;

    @BindView(R.id.photo_preview_next_layout)
    LinearLayout photoPreviewNextLayout;

    @BindView(R.id.photo_preview_top_layout)
    RelativeLayout photoPreviewTopLayout;

    @BindView(R.id.flash_controller_layout)
    LinearLayout flashControllerLayout;

    @BindView(R.id.change_camera_layout)
    LinearLayout revertCameraLayout;

    @BindView(R.id.close_preview_layout)
    LinearLayout closePreviewLayout;

    @BindView(R.id.light_flash)
    ImageView flashController;

    @BindView(R.id.about_layout)
    LinearLayout aboutLayout;

    @BindView(R.id.squarelayout)
    SquareLayout squareLayout;

    @BindView(R.id.progressBarLight)
    ProgressBar progressOnPhoto;

    /**
     * Set by setFlashController to match the last value passed to setFlashEnabled.
     */
    boolean flashOn = false;

    /**
     * Tracks which camera changeCamera selected; cropSquareBitmap also uses it to pick the crop
     * corner.
     */
    boolean backCamera = true;

    /**
     * True from showPhotoPreview until showCameraControls resets it.
     */
    boolean previewVisible = false;

    CameraPreview cameraPreview;
    ObjectAnimator progressAnimator;

    private Unbinder unbinder;

    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlterApp.getAppComponent().plus(new SavePresenterModule()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");

        // The inflated layout is kept and returned again on view recreation, so the hierarchy is
        // reused rather than reinflated.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.camera_main_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("onViewCreated");
        unbinder = ButterKnife.bind(this, view);
        // Attached here and detached in onDestroyView before the views are unbound.
        cameraPresenter.attachView(this);
        tabsRelativeContainer.bringToFront();
        // A new CameraPreview is made for each view creation; onPause removes it from the
        // container and addCameraPreview adds it back.
        cameraPreview = new CameraPreview(getActivity());
        addCameraPreview();
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");
        cameraPresenter.detachView(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        Timber.d("onResume");
        Timber.d("isPreviewVisible = " + previewVisible);
        addCameraPreview();
        super.onResume();
    }

    private void addCameraPreview() {
        try {
            // Below Android M the permission comes with installation, so the preview is added at
            // once; the else-if holds for every remaining level, where the preview is added only
            // when CAMERA is granted, and otherwise permission is requested and a splash drawable
            // fills the container. Exceptions from adding the view are logged, not rethrown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                cameraView.addView(cameraPreview);
                showCameraControls();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraView.addView(cameraPreview);
                    showCameraControls();
                } else {
                    requestCameraPermission();
                    cameraView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.camera_splash_scrren));
                }
            }
        } catch (Exception ex) {
            Timber.d("addCameraPreview exception: " + ex.toString());
        }
    }


    @Override
    public void onPause() {
        Timber.d("onPause");
        // Pairs with the addCameraPreview call in onResume, so the preview is in the container
        // only while the fragment is resumed.
        cameraView.removeView(cameraPreview);
        super.onPause();
    }

    @OnClick
    void takeAPicture() {
        // The button stays disabled through the capture and preview; only showCameraControls
        // enables it again.
        takePictureButton.setEnabled(false);
        cameraPreview.capture();
        shotLayout.setVisibility(View.VISIBLE);
        startProgressAnimation();
    }

    private void startProgressAnimation() {
        // Animates the progress property from 0 to 100 over 2000 ms; with the interpolator below
        // the bar reaches 95 at about 1800 ms and stays there.
        progressAnimator = ObjectAnimator.ofInt(progressOnPhoto, "progress", 0, 100);
        progressAnimator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Piecewise easing: 0.2 maps to 0.5, 0.5 to 0.75, 0.9 to 0.95, then it holds at
                // 0.95. The bar waits near 95% until onProgressFinished sets it to 100.
                return input < 0.2 ? 2.5f * input : input < 0.5 ? (float) (0.5 + (input - 0.2) * 0.8) : input < 0.9 ? (float) (0.75 + (input - 0.5) * 0.5) : 0.95f;

            }
        });
        progressAnimator.setDuration(2000);
        progressAnimator.start();
    }

    private void finishProgressAnimation() {
        // Cancelling first keeps the running animator from overwriting the final 100; the preview
        // then appears 100 ms later.
        if (progressAnimator != null)
            progressAnimator.cancel();
        progressOnPhoto.setProgress(100);
        // new Handler() binds to the calling thread's looper, so onProgressFinished must be called
        // on a looper thread, the main one for the view changes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPhotoPreview();
            }
        }, 100);
    }

    @Override
    public void onShutterPressed() {
        // Crops the preview's captured bitmap and passes it to the presenter with the app_name
        // string and the application context.
        Bitmap bm = cropSquareBitmap();
        cameraPresenter.saveImage(getString(R.string.app_name), bm, getActivity().getApplicationContext());
    }

    private Bitmap cropSquareBitmap() {
        int orientationAngle;
        Bitmap logBitmap = cameraPreview.getPhotoBitmap();
        int bitmapWidth = logBitmap.getWidth();
        int bitmapHeight = logBitmap.getHeight();
        Timber.d("squareLayout.getWidth() = " + squareLayout.getWidth());
        Timber.d("logBitmap.getWidth() = " + bitmapWidth + " logBitmap.getHeight() = " + bitmapHeight);
        Timber.d("getResources().getDimension(R.dimen.app_bar_size) = " + getResources().getDimension(R.dimen.app_bar_size));

        Matrix transformationsMatrix = new Matrix();
        int squareSize;

        // The square side is min(width, height); for a 1920x1080 capture it is 1080.
        if (bitmapWidth <= bitmapHeight)
            squareSize = bitmapWidth;
        else squareSize = bitmapHeight;

        orientationAngle = cameraPreview.getDisplayRotation();
        transformationsMatrix.preRotate(orientationAngle);

        // The front camera image is mirrored, which turns the crop corner by 180 degrees
        if (!backCamera) {
            transformationsMatrix.preScale(-1, 1);
            // For example, the front camera at display rotation 90 uses the 270 case, and rotation
            // 270 wraps to 90 through the modulo.
            orientationAngle += 180;
            orientationAngle %= 360;
        }

        Bitmap squareBitmap = null;
        // Only the crop offset depends on the angle; the same matrix is applied in every case. For
        // 1920x1080, angles 0, 90 and any other value crop from (0, 0), and 180 and 270 crop from
        // (840, 0).
        switch (orientationAngle) {
            case 0:
                squareBitmap = Bitmap.createBitmap(logBitmap, 0, 0,
                        squareSize, squareSize,
                        transformationsMatrix, false);
                break;
            case 90:
                squareBitmap = Bitmap.createBitmap(logBitmap, 0, 0,
                        squareSize, squareSize,
                        transformationsMatrix, false);
                break;
            case 180:
                squareBitmap = Bitmap.createBitmap(logBitmap, bitmapWidth - squareSize, bitmapHeight - squareSize,
                        squareSize, squareSize,
                        transformationsMatrix, false);
                break;
            case 270:
                squareBitmap = Bitmap.createBitmap(logBitmap,
                        bitmapWidth - squareSize,
                        bitmapHeight - squareSize,
                        squareSize,
                        squareSize,
                        transformationsMatrix, false);
                break;
            default:
                squareBitmap = Bitmap.createBitmap(logBitmap, 0, 0,
                        squareSize, squareSize,
                        transformationsMatrix, false);
                break;
        }

        return squareBitmap;
    }

    @OnClick
    void setFlashController() {
        // Each click flips flashOn, keeping the icon and the preview's flash setting together.
        if (flashOn) {
            flashController.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flash_off));
            cameraPreview.setFlashEnabled(false);
            flashOn = false;
        } else {
            flashController.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flash_on));
            cameraPreview.setFlashEnabled(true);
            flashOn = true;
        }
    }

    @OnClick
    void setNextLayout() {
        // Requires getSavedFile to be non-null; the Next layout is made visible only by
        // showPhotoPreview. The path is passed in the "picture_filename_intent" extra.
        String picPath = cameraPresenter.getSavedFile().getAbsolutePath();
        Intent intent = new Intent(getActivity(), PictureActivity.class);
        intent.putExtra("picture_filename_intent", picPath);
        startActivity(intent);
    }

    @OnClick
    void changeCamera() {
        // Switching to the front camera hides the flash controls, and switching back shows them
        // again.
        if (backCamera) {
            cameraPreview.switchCamera(true);
            flashControllerLayout.setVisibility(View.GONE);
            backCamera = false;
        } else {
            cameraPreview.switchCamera(false);
            flashControllerLayout.setVisibility(View.VISIBLE);
            backCamera = true;
        }
    }

    @OnClick
    void setClosePreviewLayout() {
        onClosePreview();
    }

    @OnClick
    void setAboutLayout() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    private void onClosePreview() {
        if (previewVisible) {
            showCameraControls();
        } else {
            // With no preview shown, the camera controls are brought back; the views stay bound.
            showCameraControls();
        }
    }

    final void showPhotoPreview() {
        // The tabs become INVISIBLE rather than GONE so they keep their space; the shutter is
        // disabled and the preview layouts are shown on top before the media scan of the saved
        // file.
        shotLayout.setVisibility(View.GONE);
        tabsRelativeContainer.setVisibility(View.INVISIBLE);
        flashControllerLayout.setVisibility(View.GONE);
        cameraControlLayout.setEnabled(false);
        takePictureButton.setEnabled(false);
        photoPreviewNextLayout.setVisibility(View.VISIBLE);
        photoPreviewTopLayout.setVisibility(View.VISIBLE);
        photoPreviewTopLayout.bringToFront();
        closePreviewLayout.bringToFront();
        previewVisible = true;
        scanMediaFile(cameraPresenter.getSavedFile());
    }

    private void scanMediaFile(File file) {
        // A null file is skipped; otherwise the scan-file broadcast with the file URI asks the
        // media scanner to index the new image.
        if (file != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        }
    }

    private void showCameraControls() {
        shotLayout.setVisibility(View.GONE);
        tabsRelativeContainer.setVisibility(View.VISIBLE);
        // Flash controls come back only for the back camera, and restartPreview is called only
        // when isSurfaceReady reports true.
        if (cameraPreview.isBackCamera())
            flashControllerLayout.setVisibility(View.VISIBLE);
        cameraControlLayout.setEnabled(true);
        takePictureButton.setEnabled(true);
        cameraControlLayout.setVisibility(View.VISIBLE);
        photoPreviewNextLayout.setVisibility(View.GONE);
        photoPreviewTopLayout.setVisibility(View.GONE);
        if (cameraPreview.isSurfaceReady())
            cameraPreview.restartPreview();
        this.tabsRelativeContainer.bringToFront();
        previewVisible = false;
    }

    @Override
    public void onProgressFinished() {
        finishProgressAnimation();
    }

    public void requestCameraPermission() {
        // Request code 1 is matched in onRequestPermissionsResult, where result indexes follow
        // this array order: 0 for CAMERA and 1 for READ_EXTERNAL_STORAGE.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        if (code == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                // A granted storage read emits an empty URL through AppEventBus; a granted CAMERA
                // result does nothing here, and the preview is added by a later addCameraPreview
                // call.
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    AppEventBus.getInstance().emitUrl("");
                }
            }
        }
        super.onRequestPermissionsResult(code, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter subscription spans onStart to onStop, inside the view's attach and detach.
        cameraPresenter.subscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraPresenter.unsubscribe();
    }
}
