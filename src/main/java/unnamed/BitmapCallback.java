/*
 * Callback that receives a loaded Bitmap, either on its own or together with a string key.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);

    void onLoadedWithKey(String key, Bitmap bitmap);
}
