/*
 * Robolectric tests for NotificationImageActivity, opened with an image URL on the shared test
 * server and a flag for whether it came from a notification. Once the image loads, its saved file
 * is used by both share routes: a chooser around ACTION_SEND, or a direct send when an Instagram
 * package is installed. Cancel starts MainActivity in a new task. Share taps start nothing before
 * a file is saved or when the app folder cannot be made. The ImageStore list and dirty flag are
 * captured for each test and restored afterwards.
 */
package com.velralix.android.alter.ui.activity;

import static com.velralix.android.alter.AlterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.velralix.android.alter.AlterTestSupport;
import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.image.GalleryItem;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.util.ImageSaver;
import com.velralix.android.alter.util.ImageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationImageActivityTest {
    /**
     * reset later keeps only the gallery items in this list, and clears the dirty flag only if it
     * was clear before the test.
     */
    final ArrayList<GalleryItem> images = new ArrayList<>(ImageStore.getImageList());
    final boolean dirty = ImageStore.isDirty();

    @After
    public void reset() {
        ImageStore.getImageList().retainAll(images);
        if (!dirty) {
            ImageStore.clearDirty();
        }
    }

    /**
     * fromNotification goes into isAppOpenKey, the same extra that a notification tap sets to
     * true.
     */
    static NotificationImageActivity open(String file, boolean fromNotification) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationImageActivity.class)
                .putExtra(AppConstants.urlNotificationKey, AlterTestSupport.server().baseUrl() + "files/" + file)
                .putExtra(AppConstants.isAppOpenKey, fromNotification);
        return Robolectric.buildActivity(NotificationImageActivity.class, intent).setup().get();
    }

    /**
     * Returns the next activity the click started, or null if it started none; a null result is
     * how the tests check that a tap did nothing.
     */
    static Intent tap(NotificationImageActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsAndSavesTheImageThenSharesPostsAndCancels() throws Exception {
        NotificationImageActivity activity = open("styles/builtin-1.png", true);
        waitFor("the image", () -> activity.loadProgressLayout.getVisibility() == View.GONE);
        assertTrue(new File(activity.imagePath).length() > 0);
        Uri saved = Uri.fromFile(new File(activity.imagePath));

        Intent share = tap(activity, R.id.share_layout);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(saved, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // With no Instagram package installed, this tap falls back to a chooser. Once the package
        // manager lists com.instagram.android, the same tap sends the saved file straight to that
        // package.
        assertEquals(Intent.ACTION_CHOOSER, tap(activity, R.id.post_on_instagram_layout).getAction());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        instagram.applicationInfo = new ApplicationInfo();
        instagram.applicationInfo.packageName = instagram.packageName;
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        Intent post = tap(activity, R.id.post_on_instagram_layout);
        assertEquals(Intent.ACTION_SEND, post.getAction());
        assertEquals("com.instagram.android", post.getPackage());
        assertEquals(saved, post.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent cancel = tap(activity, R.id.cancel_layout);
        assertEquals(MainActivity.class.getName(), cancel.getComponent().getClassName());
        // The mask checks only the NEW_TASK bit, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, cancel.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void backOpensTheMainScreenUnlessFromANotificationAndNothingSharesBeforeTheImage() throws Exception {
        NotificationImageActivity fromNotification = open("missing.png", true);
        assertNull(tap(fromNotification, R.id.share_layout));
        assertNull(tap(fromNotification, R.id.post_on_instagram_layout));
        // Opened from a notification, back only finishes the activity. Opened with the flag false,
        // back starts MainActivity.
        fromNotification.onBackPressed();
        assertTrue(fromNotification.isFinishing());
        assertNull(shadowOf(fromNotification).getNextStartedActivity());

        NotificationImageActivity inApp = open("missing.png", false);
        inApp.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(inApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppFolderThatCannotBeMadeLeavesNothingToShare() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File folder = new File(pictures, "Alter");
        // Any existing folder is removed first so that the link can take its name.
        ImageSaver.deleteDirectory(folder);
        new FileOutputStream(new File(pictures, "plain-file")).close();
        // The folder's name is a link into a plain file, where no folder can be made.
        Files.createSymbolicLink(folder.toPath(), new File(pictures, "plain-file/Alter").toPath());
        NotificationImageActivity activity = open("styles/builtin-1.png", true);
        waitFor("the image", () -> activity.loadProgressLayout.getVisibility() == View.GONE);
        // Loading still ends, but with no folder to save into, imagePath stays null.
        assertNull(activity.imagePath);
        assertNull(tap(activity, R.id.share_layout));
        // Removing the link lets later saves create the real folder.
        folder.delete();
    }
}
