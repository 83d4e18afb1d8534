/*
 * Writes a debug log line under one fixed tag; a null message is logged as the text "null".
 */
package unnamed;

import android.util.Log;

public class LogUtil {
    public static void print(String message) {
        Log.d("SlideshowPhoto", String.valueOf(message));
    }
}
