package app.logging;

import android.util.Log;

/**
 * The app's one debug logger.
 */
public class AppLog {

    /**
     * Every message goes to the debug level under the fixed tag "AppLog".
     */
    public static void log(String message) {
        Log.d("AppLog", message);
    }
}
