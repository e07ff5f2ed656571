/*
 * Drives the app's main screen in Robolectric and checks the camera fragment end to end: shutter,
 * saved square photo, preview buttons, flash, switching between back and front cameras, the
 * permission request, an unavailable camera and a failed save. The JpegCamera shadow stands in for
 * the hardware, so every shot is a known two-colour image whose left-right order in the saved file
 * can be read back. Setup registers one back and one front camera and swaps in a fresh event-bus
 * subject. Teardown resets the static state that would otherwise leak into the next test.
 */
package com.velralix.android.alter.ui.fragment;

import static com.velralix.android.alter.AlterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.os.Environment;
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
import com.velralix.android.alter.util.AppEventBus;
import com.velralix.android.alter.util.ImageSaver;
import com.velralix.android.alter.util.ImageStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFragmentTest.JpegCamera.class)
public class CameraFragmentTest {

    /** The camera's shots: a 60x40 JPEG, red left half, blue right half. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The Camera this shadow belongs to, handed back to the JPEG callback as the camera that
         * took the picture.
         */
        @RealObject Camera real;
        /** While set, opening a camera fails as when another app holds it. */
        static boolean unavailable;

        @Implementation
        protected static Camera open(int cameraId) {
            // Throwing here lets the unavailable-camera test push the preview's surface callbacks
            // into a failed open.
            if (unavailable) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is invoked; the shutter and raw callbacks are ignored. The
            // shot starts all blue, then columns 0 to 29 of the 60 are painted red, so the left
            // half is red.
            Bitmap shot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.BLUE);
            for (int x = 0; x < 30; x++) for (int y = 0; y < 40; y++) shot.setPixel(x, y, Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 keeps the two halves' colours close enough to compare after saving.
            shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    ActivityController<MainActivity> controller;

    @Before
    public void cameras() throws Exception {
        AlterTestSupport.server();
        // Screens that earlier tests left running stay subscribed to the static event bus; the
        // shutter event must reach this test's screen alone.
        ReflectionHelpers.setField(AppEventBus.getInstance(), "idSubject", new SerializedSubject<>(PublishSubject.<Integer>create()));
        // Camera 0 keeps a default CameraInfo, whose facing value 0 is CAMERA_FACING_BACK, and
        // camera 1 is the front camera. The flash test expects switching to open id 1 and
        // switching back to open id 0.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void destroy() {
        // The flag is static, so a test that sets it would otherwise break every later test's
        // camera.
        JpegCamera.unavailable = false;
        // Every test calls open, so controller is always set by the time this runs.
        controller.pause().stop().destroy();
        // Clearing the cameras lets the next setup add ids 0 and 1 again.
        ShadowCamera.clearCameraInfo();
        ImageStore.getImageList().clear();
    }

    CameraFragment open(boolean granted) {
        // Without this grant the camera permission stays denied, which the splash test relies on.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (CameraFragment) controller.get().getSupportFragmentManager().findFragmentByTag(AppConstants.cameraFragmentTag);
    }

    /**
     * After each click, waitFor is called with a condition that already holds; the tests read the
     * click's effects only after that call.
     */
    static void click(View view) throws Exception {
        view.performClick();
        waitFor("the click", () -> true);
    }

    /** Shoots; tells whether the saved square photo is red on the left. */
    static boolean shootsRedLeft(CameraFragment fragment) throws Exception {
        click(fragment.takePictureButton);
        // The saved photo counts as done only once the progress bar reaches 100.
        waitFor("the saved photo", () -> fragment.progressOnPhoto.getProgress() == 100);
        // The next button is still hidden right after the save and must appear within 100 ms of
        // main-looper time. This means it is shown by delayed work on the main looper.
        assertEquals(View.GONE, fragment.photoPreviewNextLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, fragment.photoPreviewNextLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.photoPreviewTopLayout.getVisibility());
        Bitmap saved = BitmapFactory.decodeFile(fragment.cameraPresenter.getSavedFile().getPath());
        assertEquals("40x40", saved.getWidth() + "x" + saved.getHeight());
        // At 40 pixels wide, x=3 lies near the left edge and x=36 near the right edge. An
        // unmirrored shot keeps red on the left, so this returns true; a mirrored one returns
        // false.
        return Color.red(saved.getPixel(3, 20)) > Color.red(saved.getPixel(36, 20));
    }

    @Test
    public void shutterSavesASquarePhotoWhosePreviewOpensOrClosesAndAboutOpens() throws Exception {
        CameraFragment fragment = open(true);
        // With the permission granted, the camera preview is the view's first child; compare the
        // splash test, where the view has no children.
        assertTrue(fragment.cameraView.getChildAt(0) instanceof CameraPreview);
        // Closing with no preview shown leaves the screen bound and working.
        click(fragment.closePreviewLayout);
        assertTrue(shootsRedLeft(fragment));
        String path = fragment.cameraPresenter.getSavedFile().getPath();
        assertTrue(path.contains("/Pictures/Alter/"));

        click(fragment.photoPreviewNextLayout);
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("picture_filename_intent"));
        click(fragment.closePreviewLayout);
        assertTrue(fragment.takePictureButton.isEnabled());

        click(fragment.aboutLayout);
        assertEquals(AboutActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flashTogglesAndTheFrontCameraHidesItAndShootsMirrored() throws Exception {
        CameraFragment fragment = open(true);
        // The preview's private camera field is read reflectively so the test can set which flash
        // modes it reports.
        Camera camera = ReflectionHelpers.getField(fragment.cameraPreview, "camera");
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "on");
        click(fragment.flashControllerLayout);
        assertEquals("on", camera.getParameters().getFlashMode());
        assertEquals(ContextCompat.getDrawable(fragment.getContext(), R.drawable.flash_on).getConstantState(),
                fragment.flashController.getDrawable().getConstantState());

        click(fragment.revertCameraLayout);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, fragment.flashControllerLayout.getVisibility());
        // The front camera's photo must come out mirrored, with red no longer on the left.
        assertFalse(shootsRedLeft(fragment));
        click(fragment.closePreviewLayout);
        // Closing the preview must not bring back the flash button while the front camera is still
        // in use.
        assertEquals(View.GONE, fragment.flashControllerLayout.getVisibility());
        click(fragment.revertCameraLayout);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, fragment.flashControllerLayout.getVisibility());
    }

    @Test
    public void withoutThePermissionAsksForItAndShowsTheSplash() throws Exception {
        CameraFragment fragment = open(false);
        assertEquals(0, fragment.cameraView.getChildCount());
        assertNotNull(fragment.cameraView.getBackground());
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(fragment.getActivity()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void flashStaysOffOnACameraWithoutTheOnMode() throws Exception {
        CameraFragment fragment = open(true);
        Camera camera = ReflectionHelpers.getField(fragment.cameraPreview, "camera");
        shadowOf(camera.getParameters()).setSupportedFlashModes("off");
        click(fragment.flashControllerLayout);
        assertNotEquals("on", camera.getParameters().getFlashMode());
    }

    @Test
    public void aSurfaceChangeWithTheCameraUnavailableLeavesThePreviewWithoutACrash() throws Exception {
        // Opened without the permission, so the preview is not attached to the screen and its
        // surface callbacks are driven by hand. No exception may escape them while opening fails.
        CameraPreview preview = open(false).cameraPreview;
        JpegCamera.unavailable = true;
        preview.surfaceCreated(preview.getHolder());
        // The sizes are only plausible surface dimensions; any positive values would reach the
        // failing open.
        preview.surfaceChanged(preview.getHolder(), 0, 1080, 1920);
        preview.surfaceDestroyed(preview.getHolder());
        // After the surface is destroyed the preview must not report itself ready, even though its
        // camera never opened.
        assertFalse(preview.isSurfaceReady());
    }

    @Test
    public void aShotThatCannotBeSavedShowsNoPreviewAndRecordsNoFile() throws Exception {
        CameraFragment fragment = open(true);
        // A plain file takes the photo folder's name, so the save into that folder cannot succeed.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Alter");
        ImageSaver.deleteDirectory(folder);
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close(); // a file holds the folder's name
        // lastImageFile is static and may hold an earlier test's file. Resetting it lets the wait
        // below notice this shot's save attempt.
        ImageSaver.lastImageFile = null;
        click(fragment.takePictureButton);
        waitFor("the save attempt", () -> ImageSaver.lastImageFile != null);
        // Gives any work off the main thread time to finish before the main looper is advanced and
        // the results are read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(100, fragment.progressOnPhoto.getProgress());
        assertEquals(View.GONE, fragment.photoPreviewNextLayout.getVisibility());
        assertNull(fragment.cameraPresenter.getSavedFile());
        // Removing the blocking file lets later tests create the real folder.
        folder.delete();
    }
}
