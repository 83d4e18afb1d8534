// Stands in for the video-effect library's BaseFilter (a GL shader pass there). Here a filter is a
// per-pixel pass over a Bitmap; this plain one leaves the picture as it is. The effects FilterFactory
// builds are in Filters.java.
package unnamed;

import android.graphics.Bitmap;

public class BaseFilter {

    /** A filtered copy of the bitmap; alpha is kept. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = (in[y * w + x] & 0xFF000000) | (filter(in, w, h, x, y) & 0xFFFFFF);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The new colour of pixel (x, y); by default a function of its own colour and place. */
    protected int filter(int[] in, int w, int h, int x, int y) {
        int c = in[y * w + x];
        return color(r(c), g(c), b(c), (x + 0.5f) / w, (y + 0.5f) / h);
    }

    /** Channels in 0..1, u and v the place in 0..1. */
    protected int color(float r, float g, float b, float u, float v) {
        return rgb(r, g, b);
    }

    static float r(int c) {
        return ((c >> 16) & 0xFF) / 255f;
    }

    static float g(int c) {
        return ((c >> 8) & 0xFF) / 255f;
    }

    static float b(int c) {
        return (c & 0xFF) / 255f;
    }

    static float lum(int c) {
        return 0.2125f * r(c) + 0.7154f * g(c) + 0.0721f * b(c);
    }

    static int ch(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }

    static int rgb(float r, float g, float b) {
        return (ch(r) << 16) | (ch(g) << 8) | ch(b);
    }

    /** The pixel nearest to (x, y), clamped to the picture. */
    static int at(int[] in, int w, int h, float x, float y) {
        int ix = Math.max(0, Math.min(w - 1, Math.round(x)));
        int iy = Math.max(0, Math.min(h - 1, Math.round(y)));
        return in[iy * w + ix];
    }

    /** The mean colour of the square of the given radius around (x, y). */
    static int average(int[] in, int w, int h, int x, int y, int radius) {
        float r = 0, g = 0, b = 0;
        int n = 0;
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                int c = at(in, w, h, x + dx, y + dy);
                r += r(c);
                g += g(c);
                b += b(c);
                n++;
            }
        }
        return rgb(r / n, g / n, b / n);
    }
}
