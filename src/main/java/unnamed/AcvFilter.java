package unnamed;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Tone-curve filter read from a Photoshop curves (.acv) file: big-endian shorts giving the version,
 * the number of curves, then for each curve its point count and (output, input) pairs in 0..255.
 * The first curve is the composite RGB curve; the next three, when present, are red, green and blue.
 */
public class AcvFilter extends GPUImageToneCurveFilter {

    public void loadCurves(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        // The version word is read and ignored.
        in.readShort();
        // Signed short: negative counts are rejected, and counts above 32767 cannot occur.
        int count = in.readShort();
        if (count < 1) {
            throw new IOException("No curves");
        }
        ArrayList<PointF[]> curves = new ArrayList<PointF[]>();
        for (int c = 0; c < count; c++) {
            int points = in.readShort();
            if (points < 0) {
                throw new IOException("Bad point count");
            }
            PointF[] curve = new PointF[points];
            for (int p = 0; p < points; p++) {
                // Each pair is stored output first. Example: (128, 64) becomes input x = 0.251 and
                // output y = 0.502.
                float y = in.readShort() / 255f;
                float x = in.readShort() / 255f;
                curve[p] = new PointF(x, y);
            }
            curves.add(curve);
        }
        setRgbCompositeControlPoints(curves.get(0));
        // Files with two or three curves set only the composite curve.
        if (curves.size() >= 4) {
            setRedControlPoints(curves.get(1));
            setGreenControlPoints(curves.get(2));
            setBlueControlPoints(curves.get(3));
        }
    }
}
