/*
 * Sends a non-fatal assertion report to Crashlytics, and logs locally instead if the reporting
 * call itself throws.
 */
package com.velralix.android.alter.util;

import com.crashlytics.android.Crashlytics;

import app.logging.AppLog;

public class CrashLogger {

    public static void reportAssertion(String message) {
        try {
            Crashlytics.logException(new AssertionError(message));
        } catch (Exception e) {
            AppLog.log("Exception in assertion error = " + e);
        }
    }
}
