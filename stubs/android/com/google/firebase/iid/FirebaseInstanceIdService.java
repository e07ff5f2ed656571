// Stand-in for Firebase's FirebaseInstanceIdService, which no package registry serves. Written
// from the app's callers: a plain android.app.Service whose subclasses override onTokenRefresh,
// which is what a token refresh calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

  /** Called when the instance id token has been refreshed. */
  public void onTokenRefresh() {
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
