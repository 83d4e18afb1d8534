// Stands in for the Google Mobile Ads logger: writes to the Android log under the tag "Ads".
package unnamed;

import android.util.Log;

public final class Logger {
    public static final String TAG = "Ads";

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
