package com.velralix.android.alter.ui.fragment;

import static com.velralix.android.alter.AlterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.velralix.android.alter.AlterTestSupport;
import com.velralix.android.alter.R;
import com.velralix.android.alter.model.camera.CameraPreview;
import com.velralix.android.alter.ui.activity.AboutActivity;
import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.util.AppConstants;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFragmentTest.JpegCamera.class)
public class CameraFragmentTest {

    /** The device's camera, whose shots are a 60x40 JPEG: left half red, right half blue. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap shot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.RED);
            for (int x = 30; x < 60; x++) for (int y = 0; y < 40; y++) shot.setPixel(x, y, Color.BLUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    ActivityController<MainActivity> controller;

    @Before
    public void cameras() throws Exception {
        AlterTestSupport.server();
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
        ShadowCamera.clearCameraInfo();
    }

    CameraFragment open(boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (CameraFragment) controller.get().getSupportFragmentManager().findFragmentByTag(AppConstants.cameraFragmentTag);
    }

    static void click(View view) throws Exception {
        view.performClick();
        waitFor("the click", () -> true);
    }

    static boolean shows(View view, int drawable) {
        return view.getBackground() != null && ContextCompat.getDrawable(view.getContext(), drawable).getConstantState()
                .equals(view.getBackground().getConstantState());
    }

    /** Shoots, waits for the saved file, and returns it decoded. */
    static Bitmap shoot(CameraFragment fragment) throws Exception {
        click(fragment.takePictureButton);
        waitFor("the saved photo", () -> fragment.cameraPresenter.getSavedFile() != null && fragment.progressOnPhoto.getProgress() == 100);
        assertEquals(View.GONE, fragment.photoPreviewNextLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, fragment.photoPreviewNextLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.photoPreviewTopLayout.getVisibility());
        return BitmapFactory.decodeFile(fragment.cameraPresenter.getSavedFile().getAbsolutePath());
    }

    static boolean reddish(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    @Test
    public void shutterSavesTheSquarePhotoShowsItAndNextOpensItWhileCloseGoesBack() throws Exception {
        CameraFragment fragment = open(true);
        assertTrue(fragment.cameraView.getChildAt(0) instanceof CameraPreview);

        Bitmap saved = shoot(fragment);
        assertEquals(40, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertTrue(reddish(saved.getPixel(3, 20)) && !reddish(saved.getPixel(36, 20)));
        String path = fragment.cameraPresenter.getSavedFile().getAbsolutePath();
        assertTrue(path.contains("/Pictures/Alter/"));

        click(fragment.photoPreviewNextLayout);
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("picture_filename_intent"));

        click(fragment.closePreviewLayout);
        assertEquals(View.GONE, fragment.photoPreviewNextLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.cameraControlLayout.getVisibility());
        assertTrue(fragment.takePictureButton.isEnabled());
    }

    @Test
    public void flashSwitchesAndTheFrontCameraHidesItAndShootsMirrored() throws Exception {
        CameraFragment fragment = open(true);
        Camera camera = ReflectionHelpers.getField(fragment.cameraPreview, "camera");
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "on", "auto");
        click(fragment.flashControllerLayout);
        assertEquals("on", camera.getParameters().getFlashMode());
        assertEquals(ContextCompat.getDrawable(fragment.getContext(), R.drawable.flash_on).getConstantState(),
                fragment.flashController.getDrawable().getConstantState());
        click(fragment.flashControllerLayout);
        assertEquals("off", camera.getParameters().getFlashMode());

        click(fragment.revertCameraLayout);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, fragment.flashControllerLayout.getVisibility());
        Bitmap mirrored = shoot(fragment);
        assertEquals(40, mirrored.getWidth());
        assertTrue(!reddish(mirrored.getPixel(3, 20)) && reddish(mirrored.getPixel(36, 20)));
        click(fragment.closePreviewLayout);
        assertEquals(View.GONE, fragment.flashControllerLayout.getVisibility());

        click(fragment.revertCameraLayout);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, fragment.flashControllerLayout.getVisibility());
    }

    @Test
    public void withoutPermissionAsksForItAndShowsTheSplash() throws Exception {
        CameraFragment fragment = open(false);
        assertEquals(0, fragment.cameraView.getChildCount());
        assertTrue(shows(fragment.cameraView, R.drawable.camera_splash_scrren));
        String[] asked = shadowOf(fragment.getActivity()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
    }

    @Test
    public void aboutOpensAboutAndTheCameraTabPopsTheOpenedTab() throws Exception {
        CameraFragment fragment = open(true);
        MainActivity activity = controller.get();
        click(fragment.aboutLayout);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity.findViewById(R.id.gallery_text_view));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AppConstants.galleryFragmentTag));
        click(activity.findViewById(R.id.camera_text_view));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AppConstants.galleryFragmentTag));
    }
}
