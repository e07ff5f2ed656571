/*
 * Checks the two gallery screens in Robolectric. The first test uses the main screen's gallery
 * tab: it answers the system chooser with a picked image, checks that the square crop is written
 * and passed to the picture screen, and checks how the tabs change the back stack. The second test
 * hosts the paged gallery alone over a fake media store. It checks that every media cursor it
 * queried is closed, and that a page recreated with its activity still opens the crop. Static
 * state (the picked Uri, the image list) is reset after each test.
 */
package com.velralix.android.alter.ui.fragment;

import static com.velralix.android.alter.AlterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.velralix.android.alter.AlterTestSupport;
import com.isseiaoki.simplecropview.CropImageView;
import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.util.ImageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryExtFragmentTest {
    /**
     * Each test sets only one of these two controllers, and teardown destroys whichever one is
     * set.
     */
    ActivityController<MainActivity> controller;
    ActivityController<FragmentActivity> host;

    @After
    public void destroy() {
        (host != null ? host : controller).pause().stop().destroy();
        // The picked Uri is static and would otherwise carry over into the next test's gallery.
        GalleryExtFragment.imageUri = null;
        ImageStore.getImageList().clear();
    }

    /**
     * Clicks the gallery tab and returns the chooser it started for a result. The chooser must use
     * request code 3 so that the test's reply below reaches the right handler.
     */
    static ShadowActivity.IntentForResult tapGalleryTab(MainActivity activity) throws Exception {
        activity.findViewById(R.id.gallery_text_view).performClick();
        waitFor("the click", () -> true);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        return picker;
    }

    @Test
    public void picksAnImageWhoseSquareCropNextOpensAndTheTabsPickAgainOrPop() throws Exception {
        AlterTestSupport.server();
        // Cleared before the activity is built, so the screen does not start with a Uri left by
        // another test.
        GalleryExtFragment.imageUri = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        File photo = new File(activity.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 90x60 image is wider than it is tall, so only a real crop can produce the square
            // checked below.
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Replies to the chooser as if the user had picked the file, through the same intent and
        // request code that started it.
        shadowOf(activity).receiveResult(tapGalleryTab(activity).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        GalleryExtFragment gallery = (GalleryExtFragment) activity.getSupportFragmentManager().findFragmentByTag(AppConstants.galleryFragmentTag);
        // Loading is asynchronous; the crop view holds a BitmapDrawable only once the picked image
        // has been shown.
        waitFor("the picked image", () -> gallery.mCropImageView.getDrawable() instanceof BitmapDrawable);

        gallery.getView().findViewById(R.id.gallery_fragment_next_layout).performClick();
        waitFor("the click", () -> true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
        Bitmap crop = BitmapFactory.decodeFile(next.getStringExtra("picture_filename_intent"));
        assertEquals(crop.getWidth(), crop.getHeight());
        // Exactly one file in the cache's images folder means the crop was written once.
        assertEquals(1, new File(activity.getCacheDir(), "images").list().length);

        // Tapping the gallery tab while the gallery is already shown must not push a second
        // back-stack entry.
        tapGalleryTab(activity);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.findViewById(R.id.camera_text_view).performClick();
        waitFor("the click", () -> true);
        // The camera tab pops the gallery, leaving the back stack empty.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The media store: one row per image path in paths; every cursor it hands out is kept. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can seed rows and inspect cursors without holding the provider
         * instance; both lists persist across tests.
         */
        static List<String> paths = new ArrayList<>();
        static List<Cursor> cursors = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column, the file-path column the gallery reads, with one row per path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            for (String path : paths) cursor.addRow(new Object[] {path});
            // Every cursor handed out is kept, so the test can later check that all of them were
            // closed.
            cursors.add(cursor);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void thePagedGalleryClosesItsMediaCursorAndARecreatedPageStillOpensItsCrop() throws Exception {
        // Registered under the authority "media", which MediaStore's content Uris use, so the
        // gallery's queries reach this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaProvider.paths.add(photo.getPath());
        // The paged gallery is given storage access so that it queries the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so its view exists before the cursor check.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GalleryFragment()).commitNow();
        waitFor("the gallery", () -> true);
        // At least one query must have happened, so that an empty list cannot pass the check, and
        // every cursor returned must be closed.
        assertTrue(!MediaProvider.cursors.isEmpty() && MediaProvider.cursors.stream().allMatch(Cursor::isClosed));

        // Recreating the activity builds a new GalleryFragment, which is looked up again by its
        // container id below.
        host.recreate();
        waitFor("the recreated gallery", () -> true);
        GalleryFragment gallery = (GalleryFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The recreated page is shown the photo directly, as its reload would show it.
        ((CropImageView) gallery.getView().findViewById(R.id.detail_image)).setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
        gallery.getView().findViewById(R.id.gallery_fragment_next_layout).performClick();
        // The started intent is read before the fragment is removed, because the check must not
        // depend on the gallery's later teardown.
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        // The picture screen covers the gallery, which is closed before its pager lays out again.
        host.get().getSupportFragmentManager().beginTransaction().remove(gallery).commitNow();
        waitFor("the click", () -> true);
        assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
    }
}
