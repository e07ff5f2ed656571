package com.velralix.android.alter.ui.activity;

import static com.velralix.android.alter.AlterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velralix.android.alter.AlterTestSupport;
import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.fragment.FilterFragment;
import com.velralix.android.alter.util.AppConstants;
import com.velralix.android.alter.model.json_models.Styles.FilterModel;
import com.velralix.android.alter.util.ImageStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photoserver.PhotoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureActivityTest {
    PhotoServer server;

    @Before
    public void connect() throws Exception {
        server = AlterTestSupport.server();
        MainActivity.changedUrl = "";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the lookup", () -> !MainActivity.changedUrl.isEmpty());
    }

    @After
    public void reset() {
        server.setWorkDelay(0);
        FirebaseInstanceId.getInstance().setToken(null);
    }

    static long logged(String prefix) {
        return PhotoServer.LOG.stream().filter(line -> line.startsWith(prefix)).count();
    }

    static String lastLogged(String prefix) {
        return PhotoServer.LOG.stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b).orElse("");
    }

    static FilterFragment filters(PictureActivity activity) {
        return (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag(AppConstants.filterFragmentTag);
    }

    static void click(View view) throws Exception {
        view.performClick();
        waitFor("the click", () -> true);
    }

    static void tapStyle(PictureActivity activity, int position) throws Exception {
        RecyclerView list = (RecyclerView) filters(activity).getView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    static File photo(int orientation) throws Exception {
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
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        waitFor("the upload", () -> activity.uploadId != 0);
        waitFor("the styles", () -> ImageStore.getFilterModels().size() > 1);
        return activity;
    }

    @Test
    public void opensUprightPhotoUploadsItAndListsStylesAfterTheAddTile() throws Exception {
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
    public void stylesFailureShowsServerMessageAndTappingAsksAgain() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        String userId = AppConstants.emptyTag;
        AppConstants.emptyTag = "";
        activity.fetchStyles();
        View errorPanel = filters(activity).getView().findViewById(R.id.apply_load_styles_error);
        waitFor("the error panel", () -> errorPanel.getVisibility() == View.VISIBLE);
        String shown = ((android.widget.TextView) errorPanel.findViewById(R.id.error_message)).getText().toString();
        assertTrue(shown, shown.contains(PhotoServer.ERRORS.get(PhotoServer.BAD_REQUEST)));

        AppConstants.emptyTag = userId;
        long asked = logged("event Styles");
        click(errorPanel);
        waitFor("the styles again", () -> errorPanel.getVisibility() == View.GONE
                && filters(activity).getView().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals(asked + 1, logged("event Styles"));
    }

    @Test
    public void tappingAStyleRestylesThePhotoAndTheSameTapReusesTheResult() throws Exception {
        PictureActivity activity = open(photo(ExifInterface.ORIENTATION_NORMAL));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(AppConstants.aboutTaskKey, true).commit();
        FirebaseInstanceId.getInstance().setToken("device-1");
        server.setWorkDelay(500);
        Bitmap original = activity.currentBitmap;
        tapStyle(activity, 1);
        String request = lastLogged("event TransformImage");
        assertTrue(request, request.contains("\"style_id\":\"1\"") && request.contains("\"os\":\"Android\"")
                && request.contains("\"priority\":\"-15\"") && request.contains("\"devicetoken\":\"device-1\""));
        assertEquals(View.VISIBLE, activity.alterProgressLayout.getVisibility());
        waitFor("the minutes text", () -> activity.alterProgressDescription.getText().toString().contains("1 "));

        waitFor("the result", () -> activity.currentBitmap != original && activity.alterProgressLayout.getVisibility() == View.GONE);
        long requests = logged("event TransformImage");
        Bitmap result = activity.currentBitmap;
        activity.photoImageView.setImageBitmap(original);
        tapStyle(activity, 1);
        waitFor("the stored result", () -> ((BitmapDrawable) activity.photoImageView.getDrawable()).getBitmap() == result);
        assertEquals(requests, logged("event TransformImage"));
    }
}
