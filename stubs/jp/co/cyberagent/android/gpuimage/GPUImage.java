// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (GPUImage library). GPUImage 2.1.0 needs
// OpenGL ES 2.0, which Robolectric lacks, so the image and its filter are held here and the filter runs
// on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImage {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    private final Context context;
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
        this.context = context;
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    /** Reads a file: or content: image. */
    public void setImage(Uri uri) {
        try {
            InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri);
            try {
                this.image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            this.image = null;
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter == null ? new GPUImageFilter() : filter;
    }

    /** The image with the current filter applied, or null when there is no image. */
    public Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : filter.filterBitmap(image);
    }
}
