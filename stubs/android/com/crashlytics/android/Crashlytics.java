// Stand-in for Crashlytics, which no registry serves: reported exceptions are logged here.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        // Only a warning in logcat here; the library records a non-fatal report for upload.
        Log.w("Crashlytics", throwable);
    }
}
