// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter (GPUImage library). OpenGL ES cannot
// run under Robolectric, so a filter here works on the pixels of a Bitmap on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** The base filter leaves every pixel as it is; the result is a mutable copy. */
    public Bitmap filterBitmap(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
