/*
 * Drives the picture screen under Robolectric against the PhotoServer from AlterTestSupport. Each
 * test first starts MainActivity and waits for it to set MainActivity.changedUrl, then usually
 * opens PictureActivity on a small JPEG with a chosen EXIF orientation and waits for an upload id
 * and a style list. Tests act through taps on the style list, dialogs and back presses, and check
 * the screen as well as PhotoServer.LOG. Log lines are counted by prefix before and after an
 * action to show whether a request was sent. Server settings a test changes and the Firebase token
 * are put back after each test, while ImageStore's style list is static state shared by every
 * test.
 */
package com.velralix.android.alter.ui.activity;

import static com.velralix.android.alter.AlterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.velralix.android.alter.AlterTestSupport;
import com.velralix.android.alter.R;
import com.velralix.android.alter.api.ProgressRequestBody;
import com.velralix.android.alter.ui.adapter.FilterAdapter;
import com.velralix.android.alter.ui.fragment.FilterFragment;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.model.json_models.Styles.FilterModel;
import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;
import com.velralix.android.alter.model.json_models.TransformModel;
import com.velralix.android.alter.util.ImageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Timeout;
import photoserver.PhotoServer;

/**
 * Native graphics mode makes Bitmap drawing, JPEG compression and decoding real, which the
 * rotated-size checks and the pixel check on the shared picture depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureActivityTest {
    /**
     * Taken from AlterTestSupport.server() before each test and used to set the work delay, queue
     * limit and lookup status for that test.
     */
    PhotoServer server;

    @Before
    public void connect() throws Exception {
        server = AlterTestSupport.server();
        // Clearing changedUrl before MainActivity starts lets the wait below see this run's lookup
        // result; a value left by an earlier test would let the wait pass at once.
        MainActivity.changedUrl = "";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the lookup", () -> !MainActivity.changedUrl.isEmpty());
    }

    @After
    public void reset() {
        // Puts back the settings tests change (no work delay, queue limit 3, lookup status 200, no
        // device token), so each test starts from the same server state whatever the previous one
        // did.
        server.setWorkDelay(0);
        server.setQueueLimit(3);
        server.setLookupStatus(200);
        FirebaseInstanceId.getInstance().setToken(null);
    }

    /**
     * Tests compare this count before and after an action, so only the difference matters and
     * earlier tests' log lines do no harm.
     */
    static long logged(String prefix) {
        return PhotoServer.LOG.stream().filter(line -> line.startsWith(prefix)).count();
    }

    static String lastLogged(String prefix) {
        // The reduce keeps the right-hand line, giving the newest match; with no match it returns
        // an empty string, so contains checks on it fail quietly instead of throwing.
        return PhotoServer.LOG.stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b).orElse("");
    }

    static FilterFragment filters(PictureActivity activity) {
        // Callers cast the result and use its view straight away, so a missing fragment shows up
        // as a null dereference or a failed cast.
        return (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag(AppConstants.filterFragmentTag);
    }

    static void click(View view) throws Exception {
        view.performClick();
        // The wait's condition is true from the start, so it ends on its first check; each click
        // still goes through the same waitFor step as the other helpers.
        waitFor("the click", () -> true);
    }

    static void tapStyle(PictureActivity activity, int position) throws Exception {
        // RecyclerView only has view holders for positions that are laid out, so the list is
        // measured and laid out at 2000 by 200 pixels before the holder is looked up. A position
        // that does not fit in that area gives null, and the click throws.
        RecyclerView list = (RecyclerView) filters(activity).getView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    static File photo(int orientation) throws Exception {
        // Writes a 60x40 bitmap filled with one colour as photo.jpg in the files dir, overwriting
        // any earlier photo, then stores the orientation tag. With ROTATE_90 the screen should
        // show it as 40 wide and 60 high.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    static PictureActivity open(File photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                .putExtra("picture_filename_intent", photo.getAbsolutePath());
        // setup runs the activity through create, start and resume. The two waits then require an
        // upload id other than 0 and a style list longer than the leading add tile.
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        waitFor("the upload", () -> activity.uploadId != 0);
        waitFor("the styles", () -> ImageStore.getFilterModels().size() > 1);
        return activity;
    }

    @Test
    public void opensUprightPhotoUploadsItAndListsStylesAfterTheAddTile() throws Exception {
        // A 90-degree EXIF tag on the 60x40 photo must make the shown bitmap 40x60. Index 0 of the
        // style list must be the add tile, marked by Integer.MIN_VALUE, with the server's first
        // style after it.
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_ROTATE_90));
        Bitmap shown = ((BitmapDrawable) activity.photoImageView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());
        assertEquals(View.GONE, activity.applyFilterError.getVisibility());
        FilterModel addTile = ImageStore.getFilterModels().get(0);
        assertEquals(Integer.MIN_VALUE, addTile.getFilterId());
        assertEquals("Sunset", ImageStore.getFilterModels().get(1).getFilterName());
    }

    @Test
    public void anUploadWhoseNetworkWriteFailsEndsWithTheError() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        File big = new File(activity.getFilesDir(), "big.jpg");
        // The 40000-byte file gives the body something to write, so the broken sink's write is
        // reached.
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(new byte[40000]);
        }
        Sink broken = new Sink() {
            @Override public void write(Buffer source, long byteCount) throws IOException {
                throw new IOException("connection reset");
            }
            @Override public void flush() {}
            @Override public Timeout timeout() { return Timeout.NONE; }
            @Override public void close() {}
        };
        try {
            // Every write to the sink throws, so writeTo must pass the IOException out with its
            // message. Reaching fail means the body finished as though the upload had succeeded.
            new ProgressRequestBody(big, null, activity).writeTo(Okio.buffer(broken));
            fail("the body ended as if the whole file was sent");
        } catch (IOException expected) {
            assertEquals("connection reset", expected.getMessage());
        }
    }

    @Test
    public void stylesFailureShowsServerMessageAndTappingAsksAgain() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        String userId = AppConstants.userId;
        // With the user id emptied, the styles request is expected to fail with the server's
        // BAD_REQUEST text, which the error panel must include.
        AppConstants.userId = "";
        activity.fetchStyles();
        View errorPanel = filters(activity).getView().findViewById(R.id.apply_load_styles_error);
        waitFor("the error panel", () -> errorPanel.getVisibility() == View.VISIBLE);
        String shown = ((android.widget.TextView) errorPanel.findViewById(R.id.error_message)).getText().toString();
        assertTrue(shown, shown.contains(PhotoServer.ERRORS.get(PhotoServer.BAD_REQUEST)));

        // The id is put back before the retry, both so the retry can succeed and so later tests
        // keep a valid user.
        AppConstants.userId = userId;
        long asked = logged("event Styles");
        click(errorPanel);
        // The retry counts only if the error panel hides, the content layout shows again and a new
        // Styles event is in the log.
        waitFor("the styles again", () -> errorPanel.getVisibility() == View.GONE
                && filters(activity).getView().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertTrue(logged("event Styles") > asked);
    }

    @Test
    public void tappingAStyleRestylesThePhotoAndTheSameTapReusesTheResult() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(AppConstants.aboutTaskKey, true).commit();
        FirebaseInstanceId.getInstance().setToken("device-1");
        // A 500 ms server delay keeps the transform running long enough to see the progress layout
        // and its minutes text.
        server.setWorkDelay(500);
        Bitmap original = activity.currentBitmap;
        tapStyle(activity, 1);
        waitFor("the request", () -> lastLogged("event TransformImage").contains("\"upload_id\":\"" + activity.uploadId + "\""));
        String request = lastLogged("event TransformImage");
        // The request body is checked as raw JSON text: style 1, Android as os, priority -15 and
        // the token set above as devicetoken, all as quoted strings.
        assertTrue(request, request.contains("\"style_id\":\"1\"") && request.contains("\"os\":\"Android\"")
                && request.contains("\"priority\":\"-15\"") && request.contains("\"devicetoken\":\"device-1\""));
        assertEquals(View.VISIBLE, activity.alterProgressLayout.getVisibility());
        // The progress description must contain "1 ", the count of minutes, followed by a space.
        waitFor("the minutes text", () -> activity.alterProgressDescription.getText().toString().contains("1 "));

        waitFor("the result", () -> activity.currentBitmap != original && activity.alterProgressLayout.getVisibility() == View.GONE);
        long requests = logged("event TransformImage");
        Bitmap result = activity.currentBitmap;
        // Putting the original bitmap back on screen means the stored result can only reappear if
        // the second tap reuses it. The unchanged TransformImage count then shows no new request
        // was sent.
        activity.photoImageView.setImageBitmap(original);
        tapStyle(activity, 1);
        waitFor("the stored result", () -> ((BitmapDrawable) activity.photoImageView.getDrawable()).getBitmap() == result);
        assertEquals(requests, logged("event TransformImage"));
    }

    static void restyle(PictureActivity activity, int position) throws Exception {
        // The wait compares by identity with the bitmap from before the tap, so it needs a new
        // Bitmap object; a tap that leaves currentBitmap as the same object never ends the wait.
        Bitmap before = activity.currentBitmap;
        tapStyle(activity, position);
        waitFor("the result", () -> activity.currentBitmap != before && activity.alterProgressLayout.getVisibility() == View.GONE);
    }

    @Test
    public void runningStyleAsksTransformInfoAndAFailedOneIsForgotten() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        // A 1500 ms delay keeps the transform running after its id is known. After hiding the
        // progress, the same style tapped again must ask TransformInfo about it and show progress,
        // rather than start a new transform.
        server.setWorkDelay(1500);
        tapStyle(activity, 1);
        waitFor("the transform id", () -> activity.hasTransform(new com.velralix.android.alter.model.json_models.TransformModel(1, activity.uploadId)));
        activity.hideProgress();
        long infos = logged("event TransformInfo");
        tapStyle(activity, 1);
        waitFor("the TransformInfo request", () -> logged("event TransformInfo") > infos);
        assertEquals(View.VISIBLE, activity.alterProgressLayout.getVisibility());
        waitFor("the result", () -> activity.alterProgressLayout.getVisibility() == View.GONE);

        // An upload id the server is expected not to know, so the request for style 2 ends in a
        // not-found toast.
        activity.uploadId = 999;
        tapStyle(activity, 2);
        waitFor("the failure", () -> "Style not found".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not found"));
        long requests = logged("event TransformImage");
        // A third style must still send a new TransformImage request, so the failed style left no
        // pending state that blocks other taps.
        tapStyle(activity, 3);
        waitFor("a request for another style", () -> logged("event TransformImage") > requests);
    }

    @Test
    public void busyServerOffersEmailDeliveryAndClosingClearsThePendingState() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        // A queue limit of 0 combined with a slow server is expected to make the tap offer e-mail
        // delivery in a dialog.
        server.setQueueLimit(0);
        server.setWorkDelay(1500);
        tapStyle(activity, 1);
        waitFor("the e-mail dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = (EditText) dialog.findViewById(R.id.email_to_send_pic);
        // Text that is not an address must give the invalid_email toast and leave the dialog open.
        email.setText("not an address");
        click(dialog.findViewById(R.id.ok_button));
        assertEquals(activity.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        email.setText("me@example.com");
        // A plain performClick with no wait, so the description and dialog are checked straight
        // after the click, before any queued work runs.
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(activity.alterProgressDescription.getText().toString().startsWith(activity.getString(R.string.wait_transformation_to_email)));
        assertFalse(dialog.isShowing());
        waitFor("the request", () -> lastLogged("event TransformImage").contains("\"email\":\"me@example.com\""));
        // While the transform sent to e-mail is pending, back must keep the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        waitFor("the result", () -> activity.alterProgressLayout.getVisibility() == View.GONE);

        // A second busy request opens a new dialog. Closing it without an address must leave
        // nothing pending, so back then finishes the screen.
        tapStyle(activity, 2);
        waitFor("another dialog", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addStyleTileAsksPermissionPicksNamesUploadsAndDeletes() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        // Position 0 is the add tile, and its tap must first ask for READ_EXTERNAL_STORAGE.
        tapStyle(activity, 0);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A granted result for request code 1 must open a chooser for picking the style's picture.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        // The default name is custom_style_name followed by the stored custom_style_count plus 1.
        // For example, a stored count of 2 makes the new style's name end in " 3".
        int count = activity.preferences.getInt("custom_style_count", 0);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(1))));
        Dialog name = ShadowDialog.getLatestDialog();
        click(name.findViewById(R.id.style_name_ok_button));
        String styleName = activity.getString(R.string.custom_style_name) + " " + (count + 1);
        // Right after OK the new style already sits at index 1 under that name; the wait then
        // requires the server-given positive id with the name unchanged.
        assertEquals(styleName, ImageStore.getFilterModels().get(1).getFilterName());
        waitFor("the new style from the server", () -> ImageStore.getFilterModels().get(1).getFilterId() > 0
                && styleName.equals(ImageStore.getFilterModels().get(1).getFilterName()));

        FilterModel style = ImageStore.getFilterModels().get(1);
        // With a 1500 ms delay, the transform started by this tap is still running when the style
        // is deleted.
        server.setWorkDelay(1500);
        tapStyle(activity, 1);
        activity.showDeleteDialog(style, 1);
        // Cancel must leave the same style at index 1. OK must remove it from the list and send a
        // StyleDelete event with its id.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.style_delete_cancel_button));
        assertEquals(style, ImageStore.getFilterModels().get(1));
        activity.showDeleteDialog(style, 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.style_delete_ok_button));
        assertFalse(ImageStore.getFilterModels().contains(style));
        waitFor("the delete request", () -> lastLogged("event StyleDelete").contains("\"style_id\":\"" + style.getFilterId() + "\""));

        // The running transform of the deleted style must end with the server's TRANSFORM_FAILED
        // toast. Applying it again shows "Transformation error", and the next apply must still
        // send a new TransformImage request, so a failed style can be retried.
        waitFor("the failed transform", () -> PhotoServer.ERRORS.get(PhotoServer.TRANSFORM_FAILED).equals(ShadowToast.getTextOfLatestToast()));
        activity.applyFilter(style);
        waitFor("the failed state", () -> "Transformation error".equals(ShadowToast.getTextOfLatestToast()));
        long requests = logged("event TransformImage");
        activity.applyFilter(style);
        waitFor("a new request", () -> logged("event TransformImage") > requests);
    }

    @Test
    public void failedLookupShowsConnectErrorAndTappingItRetries() throws Exception {
        // Setting changedUrl to connectErrorKey before the screen starts makes it open in the
        // connect-error state instead of uploading.
        MainActivity.changedUrl = AppConstants.connectErrorKey;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                .putExtra("picture_filename_intent", photo(ExifInterface.ORIENTATION_NORMAL).getAbsolutePath());
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        waitFor("the connect error", () -> activity.applyFilterError.getVisibility() == View.VISIBLE);
        // With lookup status 500 the retry fails again. Only after the status is back to 200 does
        // a tap finish the lookup, set changedUrl to the server's base URL and upload.
        server.setLookupStatus(500);
        click(activity.connectErrorText);
        waitFor("the connect error again", () -> activity.applyFilterError.getVisibility() == View.VISIBLE);
        server.setLookupStatus(200);
        long uploads = logged("upload ");
        click(activity.connectErrorText);
        waitFor("the upload", () -> activity.uploadId != 0);
        assertEquals(server.baseUrl(), MainActivity.changedUrl);
        assertEquals(View.GONE, activity.applyFilterError.getVisibility());
        // The real sleep and the extra wait give a stray second upload time to reach the log.
        // Exactly one new upload line and a single filter fragment show the retry ran only once.
        Thread.sleep(500);
        waitFor("any second upload", () -> true);
        assertEquals(uploads + 1, logged("upload "));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && AppConstants.filterFragmentTag.equals(f.getTag())).count());
    }

    @Test
    public void aStyleStillUploadingIsRefusedAndOtherStylesStaySelectable() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        // A style with a negative id counts as still uploading, so applyFilter refuses it with
        // false, while the server style at index 1 is accepted.
        assertFalse(activity.applyFilter(new FilterModel(-1, "Mine", "mine.jpg")));
        assertTrue(activity.applyFilter(ImageStore.getFilterModels().get(1)));
    }

    @Test
    public void transformInfoErrorWhileThePendingRequestHasNoIdKeepsItPending() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        // A pending transform for style 2 that has no id yet receives a TransformInfo error for id
        // 7. It must stay pending, which shows as back leaving the screen open.
        activity.setPendingTransform(new TransformModel(2, activity.uploadId));
        activity.handleTransformInfoError(new ObjectMapper().readValue("{\"id\":7,\"status\":1}", TransformInfoRowModel.class));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aResultThatFailsToLoadClearsTheProgressAndIsNotRetried() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        server.setWorkDelay(300);
        long done = PhotoServer.LOG.stream().filter(line -> line.contains(" done: ")).count();
        tapStyle(activity, 1);
        // The main looper stays still until the result's file is gone.
        long end = System.currentTimeMillis() + 20000;
        // Real sleeps for up to 20 seconds until a new " done: " line appears. The text after it
        // is the result URL, and its path from "/files/" on names a file in the server's data dir.
        while (PhotoServer.LOG.stream().filter(line -> line.contains(" done: ")).count() == done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String url = PhotoServer.LOG.stream().filter(line -> line.contains(" done: ")).reduce((a, b) -> b).get()
                .replaceAll(".* done: ", "");
        String file = url.substring(url.indexOf("/files/"));
        // Deleting the result file makes loading the result fail. The screen must then hide its
        // progress, and no more than two GETs of that file may appear, so it is not fetched in a
        // loop.
        assertTrue(new File(server.dataDir(), file.substring("/files/".length())).delete());
        waitFor("the progress to clear", () -> activity.alterProgressLayout.getVisibility() == View.GONE);
        Thread.sleep(500);
        waitFor("any retry", () -> true);
        assertTrue(logged("GET " + file) <= 2);
    }

    @Test
    public void leavingWhileACustomStyleUploadsHandlesItsLateAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                .putExtra("picture_filename_intent", photo(ExifInterface.ORIENTATION_NORMAL).getAbsolutePath());
        ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class, intent).setup();
        waitFor("the upload", () -> controller.get().uploadId != 0);
        long asked = logged("event Styles");
        // The activity is destroyed while the custom style is still uploading. The upload's late
        // answer must still lead to a new Styles request.
        controller.get().uploadStyle(photo(1).getAbsolutePath(), "Mine");
        controller.pause().stop().destroy();
        waitFor("the styles asked after the upload", () -> logged("event Styles") > asked);
    }

    @Test
    public void nextOpensShareStepOnTheRestyledPictureAndBackPopsThenCloses() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        restyle(activity, 1);
        click(filters(activity).getView().findViewById(R.id.fragment_filter_next_layout));
        // The share step works on a copy saved under the cache's images dir. Pixel (30, 20), the
        // photo's centre, must differ from the original rgb(200, 120, 40), which shows the
        // restyled bitmap was saved.
        waitFor("the saved picture", () -> activity.getPictureFilename().contains("/cache/images/"));
        Bitmap shared = android.graphics.BitmapFactory.decodeFile(activity.getPictureFilename());
        assertTrue(shared.getPixel(30, 20) != Color.rgb(200, 120, 40));
        View share = activity.findViewById(R.id.share_layout);

        // After saving, the text reads saved_text and the save button is disabled, so the picture
        // cannot be saved twice.
        click(activity.findViewById(R.id.save_layout));
        TextView saveText = (TextView) activity.findViewById(R.id.save_text_view);
        waitFor("the save", () -> activity.getString(R.string.saved_text).equals(saveText.getText().toString()));
        assertFalse(activity.findViewById(R.id.save_layout).isEnabled());

        click(share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps a send intent whose stream is a content URI from the app's file
        // provider authority, not a file URI.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velralix.android.alter.fileprovider", uri.getAuthority());
        // With no matching app installed the post button falls back to a chooser. Once that
        // package is installed, the started intent names it directly.
        click(activity.findViewById(R.id.post_on_instagram_layout));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        click(activity.findViewById(R.id.post_on_instagram_layout));
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());

        // The first back pops the share step and leaves an empty back stack; only the second back
        // finishes the screen.
        activity.onBackPressed();
        waitFor("the filter step", () -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTempStyleKeepsTheSelectionAndIsListedOnceAfterTheScreenRestarts() throws Exception {
        ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                        .putExtra("picture_filename_intent", photo(ExifInterface.ORIENTATION_NORMAL).getAbsolutePath())).setup();
        PictureActivity activity = controller.get();
        // More than two styles are needed because position 2 is restyled.
        waitFor("the styles", () -> activity.uploadId != 0 && ImageStore.getFilterModels().size() > 2);
        restyle(activity, 2);
        FilterAdapter adapter = ReflectionHelpers.getField(filters(activity), "adapter");
        FilterModel chosen = adapter.getSelectedItem();
        // A negative id marks a style that is still uploading, and adding one must not move the
        // adapter's selection.
        FilterModel temp = new FilterModel(-99, "Uploading", "");
        filters(activity).addStyle(temp);
        assertEquals(chosen, adapter.getSelectedItem());

        // After a restart, a new fetch must replace the list (checked by identity against before)
        // and keep the temp style exactly once, not add it a second time.
        controller.pause().stop().restart().start().resume();
        ArrayList<FilterModel> before = ImageStore.getFilterModels();
        activity.fetchStyles();
        waitFor("the styles again", () -> ImageStore.getFilterModels() != before && ImageStore.getFilterModels().contains(temp));
        assertEquals(1, Collections.frequency(ImageStore.getFilterModels(), temp));

        FilterModel second = new FilterModel(-100, "Second", "");
        // Swapping in null clears the server styles, yet the earlier temp style stays, and
        // addTempModel adds after it, giving both in order.
        adapter.swapFilters(null);
        adapter.addTempModel(second);
        assertEquals(Arrays.asList(temp, second), adapter.mData);
        // Its temp styles must not reach the later tests' style lists.
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingTheShareStepWhileItSavesKeepsTheAppRunning() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        click(filters(activity).getView().findViewById(R.id.fragment_filter_next_layout));
        waitFor("the saved picture", () -> activity.getPictureFilename().contains("/cache/images/"));
        // What the main thread throws from scheduled work goes to its uncaught handler, which on a
        // device ends the app.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        ArrayList<Throwable> crashes = new ArrayList<>();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Save is tapped and back pressed at once, so the save is still running after the share
        // step has been popped.
        activity.findViewById(R.id.save_layout).performClick();
        activity.onBackPressed();
        // Waiting a real second lets the save run on the main looper. Anything it throws is
        // collected, and the old handler is put back before the asserts so a failure does not
        // leave the handler swapped.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the save", () -> System.currentTimeMillis() > end);
        main.setUncaughtExceptionHandler(handler);
        // Comparing with "[]" prints any collected exceptions in the failure message.
        assertEquals("[]", crashes.toString());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(filters(activity).isVisible());
    }
}
