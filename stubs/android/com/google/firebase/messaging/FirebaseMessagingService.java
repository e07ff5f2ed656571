// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which no package registry
// serves. Written from the app's callers: a plain android.app.Service whose subclasses override
// onMessageReceived. deliver(...) does the host's part of handing a received message over.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

  /** Called for each message delivered to this service. */
  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  /** Hands a message to onMessageReceived, as the messaging host would on arrival. */
  public final void deliver(RemoteMessage remoteMessage) {
    onMessageReceived(remoteMessage);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
