/*
 * Returns the bitmap scaled to exactly width by height with filtering, whatever its aspect ratio.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapScaler {
    public static Bitmap scale(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
