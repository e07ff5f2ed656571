/*
 * Tests the My art screen inside MainActivity against the PhotoServer. A test starts MainActivity,
 * may wait for the address lookup, and may restyle a photo through PictureActivity so the user has
 * a finished transform, then opens My art and checks its list, buttons, and its empty and error
 * layouts. Every activity built is kept in controllers so reset can destroy it, and reset also
 * clears changedUrl and empties ImageStore's styles before the next test. Log lines are matched
 * anywhere in the line here, not by prefix.
 */
package com.velralix.android.alter.ui.fragment;

import static com.velralix.android.alter.AlterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velralix.android.alter.AlterTestSupport;
import com.velralix.android.alter.R;
import com.velralix.android.alter.model.json_models.Styles.FilterModel;
import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;
import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.util.ImageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import photoserver.PhotoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllTransformationsFragmentTest {
    /**
     * start reads index 0 as the MainActivity, so start must run before any other activity is
     * added.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    MainActivity activity;

    @After
    public void reset() throws Exception {
        AlterTestSupport.server();
        // Each activity built by the test is destroyed, so none keeps working into the next test.
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        MainActivity.changedUrl = "";
        ImageStore.getFilterModels().clear();
    }

    void start(boolean lookedUp) throws Exception {
        // With lookedUp false the server is not fetched and no lookup is awaited, which the
        // failed-lookup tests need.
        if (lookedUp) AlterTestSupport.server();
        controllers.add(Robolectric.buildActivity(MainActivity.class).setup());
        activity = (MainActivity) controllers.get(0).get();
        if (lookedUp) waitFor("the lookup", () -> !MainActivity.changedUrl.isEmpty());
    }

    static long logged(String text) {
        return PhotoServer.LOG.stream().filter(line -> line.contains(text)).count();
    }

    /** Restyles a photo for this user as tapping a style on the picture screen does. */
    void transform() throws Exception {
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<PictureActivity> picture = Robolectric.buildActivity(PictureActivity.class,
                new Intent(activity, PictureActivity.class).putExtra("picture_filename_intent", photo.getPath())).setup();
        controllers.add(picture);
        long done = logged(" done: ");
        // applyFilter is called again on each check until it returns true, which both waits for
        // the upload and sends the transform. The transform is done when a new " done: " line
        // appears.
        waitFor("the upload", () -> picture.get().applyFilter(new FilterModel(1, "Sunset", "")));
        waitFor("the transform", () -> logged(" done: ") > done);
    }

    AllTransformationsFragment openMyArt() throws Exception {
        // Tapping the My art text must add the fragment under userArtFragmentTag; without it the
        // lookup returns null.
        click(activity.findViewById(R.id.my_art_text_view));
        return (AllTransformationsFragment) activity.getSupportFragmentManager().findFragmentByTag(AppConstants.userArtFragmentTag);
    }

    static void click(View view) throws Exception {
        view.performClick();
        waitFor("the click", () -> true);
    }

    /** Returns the ACTION_SEND that the tap starts, directly or through a chooser. */
    Intent tap(View row, int button, String action) throws Exception {
        shadowOf(activity).clearNextStartedActivities();
        click(row.findViewById(button));
        // A one-element array lets the lambda store the intent it finds, because a local variable
        // captured by a lambda must be effectively final.
        Intent[] started = new Intent[1];
        waitFor("the started activity", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(action, started[0].getAction());
        // For a chooser, the intent wrapped in EXTRA_INTENT is returned; for a direct start, the
        // started intent itself.
        return action.equals(Intent.ACTION_CHOOSER) ? started[0].getParcelableExtra(Intent.EXTRA_INTENT) : started[0];
    }

    @Test
    public void listsTheUsersDoneTransformsThatShareSaveAndPost() throws Exception {
        start(true);
        transform();
        AllTransformationsFragment fragment = openMyArt();
        waitFor("the list", () -> fragment.transformationsAdapter.getItemCount() == 1);
        View row = fragment.allTransformationsRecycler.findViewHolderForAdapterPosition(0).itemView;
        // Before the picture is saved, sharing uses a non-empty copy in the cache's images dir,
        // served through the file provider.
        Uri cached = tap(row, R.id.transform_item_share, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velralix.android.alter.fileprovider", cached.getAuthority());
        assertTrue(new File(new File(activity.getCacheDir(), "images"), cached.getLastPathSegment()).length() > 0);

        // Once saved under Pictures/Alter, both share and post must use that saved file's URI
        // instead of the cached copy.
        click(row.findViewById(R.id.transform_item_save));
        waitFor("the saved toast", () -> activity.getString(R.string.saved_text).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Alter").listFiles()[0];
        assertTrue(saved.length() > 0);
        assertEquals(Uri.fromFile(saved), tap(row, R.id.transform_item_share, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Uri.fromFile(saved), tap(row, R.id.transform_item_instagram, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_STREAM));

        // With the app's package installed, post skips the chooser and sends ACTION_SEND straight
        // to that package with the saved file.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        Intent post = tap(row, R.id.transform_item_instagram, Intent.ACTION_SEND);
        assertEquals(instagram.packageName, post.getPackage());
        assertEquals(Uri.fromFile(saved), post.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void listsStatus2And3OnlyAndNoneShowsTheEmptyLayoutThatGoesToTheCamera() throws Exception {
        start(true);
        AllTransformationsFragment fragment = openMyArt();
        waitFor("the empty layout", () -> fragment.emptyDataLayout.getVisibility() == View.VISIBLE);
        List<TransformInfoRowModel> rows = new ArrayList<>();
        // Builds one row for each status from 0 to 3, using the status as id. Only statuses 2 and
        // 3 may be listed, giving 2 items, and rows 0 and 1 alone leave the list empty.
        for (int status = 0; status < 4; status++) {
            rows.add(new ObjectMapper().readValue("{\"id\":" + status + ",\"status\":" + status + "}", TransformInfoRowModel.class));
        }
        fragment.onTransformationsLoaded(rows, "");
        assertEquals(2, fragment.transformationsAdapter.getItemCount());
        fragment.onTransformationsLoaded(rows.subList(0, 2), "");
        assertEquals(View.VISIBLE, fragment.emptyDataLayout.getVisibility());

        // Tapping the empty layout must leave My art with nothing on the back stack and no
        // fragment under its tag.
        click(fragment.emptyDataLayout);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AppConstants.userArtFragmentTag));
    }

    /** My art opened after the address lookup failed, with nothing listening on the lookup's port. */
    AllTransformationsFragment openMyArtAfterAFailedLookup() throws Exception {
        System.setProperty("alter.lookupUrl", "http://127.0.0.1:1/");
        start(false);
        // The wait ends only once MainActivity marks the lookup as failed with connectErrorKey.
        waitFor("the failed lookup", () -> MainActivity.changedUrl.equals(AppConstants.connectErrorKey));
        return openMyArt();
    }

    @Test
    public void failedLookupShowsTheErrorLayoutAgainOnAnOfflineRetryUntilTheAddressArrives() throws Exception {
        AllTransformationsFragment fragment = openMyArtAfterAFailedLookup();
        assertEquals(View.VISIBLE, fragment.errorDataLoadLayout.getVisibility());
        click(fragment.errorDataLoadLayout);
        // The retry shows progress straight away. Advancing the main looper by 700 ms lets the
        // offline retry end in the error layout again.
        assertEquals(View.VISIBLE, fragment.loadProgressLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitFor("the error layout again", () -> fragment.errorDataLoadLayout.getVisibility() == View.VISIBLE);

        // With a reachable server and loadChangedUrl called, the list loads and, with no
        // transforms, shows the empty layout.
        AlterTestSupport.server();
        activity.loadChangedUrl();
        waitFor("the empty list", () -> fragment.emptyDataLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRetryOrAListThatEndsAfterLeavingMyArtIsDropped() throws Exception {
        AllTransformationsFragment fragment = openMyArtAfterAFailedLookup();
        // A retry is started, then the user moves to the camera. A retry result or list that
        // arrives after leaving must leave the fragment without a view.
        click(fragment.errorDataLoadLayout);
        click(activity.findViewById(R.id.camera_text_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        fragment.onTransformationsLoaded(new ArrayList<>(), "");
        long end = System.currentTimeMillis() + 500;
        waitFor("the connection check", () -> System.currentTimeMillis() > end);
        assertNull(fragment.getView());
    }
}
