// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter (GPUImage library): the same
// control points and natural cubic spline curves, applied to the pixels on the CPU instead of in a shader.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.Arrays;
import java.util.Comparator;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private int[] rgbCompositeCurve = identity();
    private int[] redCurve = identity();
    private int[] greenCurve = identity();
    private int[] blueCurve = identity();

    public void setRgbCompositeControlPoints(PointF[] points) {
        rgbCompositeCurve = createCurve(points);
    }

    public void setRedControlPoints(PointF[] points) {
        redCurve = createCurve(points);
    }

    public void setGreenControlPoints(PointF[] points) {
        greenCurve = createCurve(points);
    }

    public void setBlueControlPoints(PointF[] points) {
        blueCurve = createCurve(points);
    }

    /** Output value of a channel as the filter gives it: the channel curve, then the composite curve. */
    public int map(int channel, int value) {
        int[] curve = channel == 0 ? redCurve : channel == 1 ? greenCurve : blueCurve;
        return rgbCompositeCurve[curve[value]];
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | (map(0, (c >> 16) & 0xff) << 16) | (map(1, (c >> 8) & 0xff) << 8) | map(2, c & 0xff);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] identity() {
        int[] curve = new int[256];
        for (int i = 0; i < 256; i++) {
            curve[i] = i;
        }
        return curve;
    }

    /**
     * Points are in 0..1. Between the first and last point the curve is the natural cubic spline
     * through the points; before the first and after the last it keeps their values.
     */
    static int[] createCurve(PointF[] points) {
        if (points == null || points.length == 0) {
            return identity();
        }
        PointF[] p = points.clone();
        Arrays.sort(p, new Comparator<PointF>() {
            public int compare(PointF a, PointF b) {
                return Float.compare(a.x, b.x);
            }
        });
        int n = p.length;
        double[] x = new double[n], y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = p[i].x * 255.0;
            y[i] = p[i].y * 255.0;
        }
        double[] d2 = secondDerivatives(x, y);
        int[] curve = new int[256];
        int k = 0;
        for (int i = 0; i < 256; i++) {
            double v;
            if (n == 1 || i <= x[0]) {
                v = y[0];
            } else if (i >= x[n - 1]) {
                v = y[n - 1];
            } else {
                while (i > x[k + 1]) {
                    k++;
                }
                double h = x[k + 1] - x[k];
                if (h == 0) {
                    v = y[k + 1];
                } else {
                    double a = (x[k + 1] - i) / h, b = (i - x[k]) / h;
                    v = a * y[k] + b * y[k + 1] + ((a * a * a - a) * d2[k] + (b * b * b - b) * d2[k + 1]) * h * h / 6.0;
                }
            }
            curve[i] = (int) Math.max(0, Math.min(255, Math.round(v)));
        }
        return curve;
    }

    /** Second derivatives of the natural cubic spline (zero at both ends), by the tridiagonal sweep. */
    private static double[] secondDerivatives(double[] x, double[] y) {
        int n = x.length;
        double[] d2 = new double[n], u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            if (x[i + 1] == x[i - 1] || x[i] == x[i - 1] || x[i + 1] == x[i]) {
                continue;
            }
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            double q = sig * d2[i - 1] + 2.0;
            d2[i] = (sig - 1.0) / q;
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / q;
        }
        for (int i = n - 2; i >= 0; i--) {
            d2[i] = d2[i] * d2[i + 1] + u[i];
        }
        return d2;
    }
}
