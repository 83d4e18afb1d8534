package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Video file helpers. */
public class VideoUtils {

    /** The file path of a file URI, or the _data column of a content URI; null when unknown. */
    public static String getPath(Context context, Uri uri) {
        // Schemes compare ignoring case; any other scheme gives null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // try-with-resources closes the cursor and accepts a null one.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Can itself be null when the provider has no _data value.
                    return cursor.getString(0);
                }
            }
        }
        return null;
    }
}
