/*
 * Turns Firebase Cloud Messaging messages about a photo transform into a system notification that
 * opens NotificationImageActivity with the message's url. onMessageReceived reads transform_id and
 * url from the data payload and the text from the notification payload. It posts the notification
 * through showNotification unless PictureActivity is already open on that same transform.
 */
package com.velralix.android.alter.api.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.activity.NotificationImageActivity;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.util.AppConstants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.logging.AppLog;

public class PhotoStatusMessageService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.log("From: " + remoteMessage.getFrom());
        // Defaults for a message without a data payload; transform_id 0 is then what gets compared
        // with the open screen's transform id.
        int transform_id = 0;
        String url = "";
        // Stays null for a data-only message, which is then shown with the title alone.
        String body = null;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLog.log("Message data payload: " + remoteMessage.getData());
            AppLog.log("transformId = " + remoteMessage.getData().get("transform_id"));
            // Integer.parseInt throws NumberFormatException when a data payload lacks transform_id
            // or holds a non-numeric value, so such a message ends here and no notification is
            // posted.
            transform_id = Integer.parseInt(remoteMessage.getData().get("transform_id"));
            url = remoteMessage.getData().get("url");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            body = remoteMessage.getNotification().getBody();
            AppLog.log("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // The notification is skipped only when both conditions hold. For example, transform_id 7
        // arriving while the open screen shows transform 7 posts nothing, but transform 8, or the
        // same message with the app closed, is shown.
        if (!PictureActivity.isAppOpen || PictureActivity.getCurrentTransformId() != transform_id) {
            showNotification(body, url);
        }
    }

    private void showNotification(String messageBody, String url) {
        Intent notificationIntent = new Intent(getApplicationContext(), NotificationImageActivity.class);
        notificationIntent.putExtra(AppConstants.urlNotificationKey, url);
        notificationIntent.putExtra(AppConstants.isAppOpenKey, true);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the url
        // extra of the existing pending intent, and FLAG_ONE_SHOT lets that intent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AppLog.log("defaultSoundUri = " + defaultSoundUri);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.white_logo_copy)
                        .setContentTitle("Alter")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the notification already shown instead of
        // adding another.
        notificationManager.notify(0, mBuilder.build());
    }
}
