/*
 * Tests how PhotoStatusMessageService turns a finished-photo message into a notification. Each
 * case builds a RemoteMessage with a transform id and an image URL, delivers it through a newly
 * created service, and reads the application's NotificationManager. Tapping the notification must
 * open NotificationImageActivity with the URL and the app-open flag, and a data-only message must
 * still post. Nothing may be posted while an unpaused PictureActivity has the same transform id
 * pending. The static state the cases change is restored after each test.
 */
package com.velralix.android.alter.api.services;

import static com.velralix.android.alter.AlterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.velralix.android.alter.R;
import com.velralix.android.alter.model.json_models.TransformModel;
import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.activity.NotificationImageActivity;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStatusMessageServiceTest {
    static final String URL = "http://127.0.0.1/files/result.png";
    /**
     * This value is captured each time JUnit makes a test instance, before the case changes it, so
     * reset can put the looked-up URL back.
     */
    final String lookedUp = MainActivity.changedUrl;
    ActivityController<PictureActivity> picture;

    @After
    public void reset() {
        // Only the skip case builds the picture screen, so the other cases skip this step.
        if (picture != null) {
            picture.get().setPendingTransform(null);
        }
        PictureActivity.isAppOpen = false;
        MainActivity.changedUrl = lookedUp;
    }

    /** Delivers a finished-photo message for the transform and returns the notifications shown. */
    static NotificationManager post(String transformId) {
        return post(transformId, "Your photo is ready");
    }

    /** Same, with the given notification body; null sends a data-only message. */
    static NotificationManager post(String transformId, String body) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager is cleared first so that it holds only this delivery's notifications, which
        // lets the cases assert sizes of 0 or 1.
        manager.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("transform_id", transformId);
        data.put("url", URL);
        Robolectric.buildService(PhotoStatusMessageService.class).create().get()
                .deliver(new RemoteMessage(data, body));
        return manager;
    }

    @Test
    public void postsNotificationWhoseTapOpensTheImageScreenWithTheUrl() throws Exception {
        NotificationManager manager = post("5");
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your photo is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent acts as the user's tap; the activity it opened is then read
        // from the application's shadow.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URL, opened.getStringExtra(AppConstants.urlNotificationKey));
        assertTrue(opened.getBooleanExtra(AppConstants.isAppOpenKey, false));
    }

    @Test
    public void dataOnlyMessageStillPostsTheNotification() throws Exception {
        NotificationManager manager = post("5", null);
        assertEquals(1, shadowOf(manager).size());
        assertEquals(URL, shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getStringExtra(AppConstants.urlNotificationKey));
    }

    @Test
    public void skipsOnlyWhileThePictureScreenIsOpenOnTheSameTransform() throws Exception {
        MainActivity.changedUrl = AppConstants.connectErrorKey; // keeps the picture screen offline
        // A 60 by 40 JPEG is written into the app's files dir so the screen has a real photo to
        // open through its picture_filename_intent extra.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picture = Robolectric.buildActivity(PictureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PictureActivity.class).putExtra("picture_filename_intent", photo.getAbsolutePath())).setup();
        waitFor("the offline photo", () -> picture.get().findViewById(R.id.apply_filter_connect_error)
                .getVisibility() == View.VISIBLE);
        // The pending transform is stored with id 5. A message for "5" is skipped and one for "6"
        // posts. After pause the same "5" message posts again, so the skip also needs the screen
        // to be unpaused.
        TransformModel pending = new TransformModel(1, 2);
        picture.get().storeTransformId(pending, 5);
        picture.get().setPendingTransform(pending);
        assertEquals(0, shadowOf(post("5")).size());
        assertEquals(1, shadowOf(post("6")).size());

        picture.pause();
        assertEquals(1, shadowOf(post("5")).size());
    }
}
