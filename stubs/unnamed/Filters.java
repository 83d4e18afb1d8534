// Stands in for the effect filters of the video-effect library that FilterFactory builds (GL shaders
// there, with the constructors FilterFactory calls). Each is a small per-pixel pass over a Bitmap.
package unnamed;

/** Smoothing: the mean of the 3x3 neighbourhood. */
class BilateralFilter extends BaseFilter {
    int radius() {
        return 1;
    }

    @Override
    protected int filter(int[] in, int w, int h, int x, int y) {
        return average(in, w, h, x, y, radius());
    }
}

class BoxBlurFilter extends BilateralFilter {
    @Override
    int radius() {
        return 2;
    }
}

class GaussianBlurFilter extends BilateralFilter {
    @Override
    int radius() {
        return 3;
    }
}

/** A radial remap around the centre: the pixel at distance d (in half the shorter side) shows the one at d * scale(d). */
abstract class WarpFilter extends BaseFilter {
    abstract float scale(float d);

    @Override
    protected int filter(int[] in, int w, int h, int x, int y) {
        float cx = (w - 1) / 2f, cy = (h - 1) / 2f, half = Math.max(1f, Math.min(w, h) / 2f);
        float d = (float) Math.hypot(x - cx, y - cy) / half, s = scale(d);
        return at(in, w, h, cx + (x - cx) * s, cy + (y - cy) * s);
    }
}

class BulgeDistortionFilter extends WarpFilter {
    @Override
    float scale(float d) {
        return d < 1f ? 0.5f + 0.5f * d * d : 1f;
    }
}

class BarrelBlurFilter extends WarpFilter {
    @Override
    float scale(float d) {
        return 1f / (1f + 0.25f * d * d);
    }
}

/** A glass ball in the middle: the picture shows upside down inside it. */
class SphereRefractionFilter extends WarpFilter {
    @Override
    float scale(float d) {
        return d < 0.5f ? -(1f - d) : 1f;
    }
}

/** The four-colour CGA palette: black, cyan, magenta, white. */
class CgaColorSpaceFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        boolean bright = r + g + b > 1.5f;
        if (r < 0.5f && g < 0.5f && b < 0.5f) {
            return 0x000000;
        }
        if (bright && Math.min(r, Math.min(g, b)) > 0.5f) {
            return 0xFFFFFF;
        }
        return g > r ? 0x55FFFF : 0xFF55FF;
    }
}

class GrayscaleFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        float l = 0.2125f * r + 0.7154f * g + 0.0721f * b;
        return rgb(l, l, l);
    }
}

/** White haze, thicker towards the top: distance plus slope times the height. */
class HazeFilter extends BaseFilter {
    final float distance, slope;

    HazeFilter(float distance, float slope) {
        this.distance = distance;
        this.slope = slope;
    }

    @Override
    protected int color(float r, float g, float b, float u, float v) {
        float haze = Math.min(0.95f, distance * 0.5f + slope * (1f - v) * 0.5f);
        return rgb(r + (1f - r) * haze, g + (1f - g) * haze, b + (1f - b) * haze);
    }
}

class InvertFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb(1f - r, 1f - g, 1f - b);
    }
}

/** A lookup table pass; without a table it is the identity. With four values it darkens the edges
 *  (vignette centre x and y, start and end of the fade). */
class LutFilter extends BaseFilter {
    final float centerX, centerY, start, end;

    LutFilter() {
        this(0.5f, 0.5f, 2f, 2f);
    }

    LutFilter(float centerX, float centerY, float start, float end) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.start = start;
        this.end = end;
    }

    @Override
    protected int color(float r, float g, float b, float u, float v) {
        float d = (float) Math.hypot(u - centerX, v - centerY);
        float k = d <= start ? 1f : d >= end ? 0f : 1f - (d - start) / (end - start);
        return rgb(r * k, g * k, b * k);
    }
}

/** Luminance toned with a warm brown, as an overlay blend. */
class MonochromeFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        float l = 0.2125f * r + 0.7154f * g + 0.0721f * b;
        return rgb(tone(l, 0.6f), tone(l, 0.45f), tone(l, 0.3f));
    }

    static float tone(float l, float c) {
        return l < 0.5f ? 2f * l * c : 1f - 2f * (1f - l) * (1f - c);
    }
}

class PosterizeFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb(Math.round(r * 4f) / 4f, Math.round(g * 4f) / 4f, Math.round(b * 4f) / 4f);
    }
}

class SepiaFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb(0.393f * r + 0.769f * g + 0.189f * b, 0.349f * r + 0.686f * g + 0.168f * b,
                0.272f * r + 0.534f * g + 0.131f * b);
    }
}

/** Unsharp mask: the pixel pushed away from its 3x3 mean by the given strength. */
class SharpenFilter extends BaseFilter {
    final float sharpness;

    SharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected int filter(int[] in, int w, int h, int x, int y) {
        int c = in[y * w + x], m = average(in, w, h, x, y, 1);
        return rgb(r(c) + sharpness * (r(c) - r(m)), g(c) + sharpness * (g(c) - g(m)),
                b(c) + sharpness * (b(c) - b(m)));
    }
}

/** An S-shaped curve on every channel. */
class ToneCurveFilter extends BaseFilter {
    static float curve(float c) {
        return c * c * (3f - 2f * c);
    }

    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb(curve(r), curve(g), curve(b));
    }
}

class BlackAndWhiteFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return 0.2125f * r + 0.7154f * g + 0.0721f * b >= 0.5f ? 0xFFFFFF : 0x000000;
    }
}

/** The picture overlay-blended with itself. */
class OverlayFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb(MonochromeFilter.tone(r, r), MonochromeFilter.tone(g, g), MonochromeFilter.tone(b, b));
    }
}

/** Dark lines on white where the luminance changes (Sobel edges, inverted). */
class SketchFilter extends BaseFilter {
    @Override
    protected int filter(int[] in, int w, int h, int x, int y) {
        float gx = lum(at(in, w, h, x + 1, y - 1)) + 2 * lum(at(in, w, h, x + 1, y)) + lum(at(in, w, h, x + 1, y + 1))
                - lum(at(in, w, h, x - 1, y - 1)) - 2 * lum(at(in, w, h, x - 1, y)) - lum(at(in, w, h, x - 1, y + 1));
        float gy = lum(at(in, w, h, x - 1, y + 1)) + 2 * lum(at(in, w, h, x, y + 1)) + lum(at(in, w, h, x + 1, y + 1))
                - lum(at(in, w, h, x - 1, y - 1)) - 2 * lum(at(in, w, h, x, y - 1)) - lum(at(in, w, h, x + 1, y - 1));
        float l = 1f - (float) Math.hypot(gx, gy);
        return rgb(l, l, l);
    }
}

class ContrastFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb((r - 0.5f) * 1.5f + 0.5f, (g - 0.5f) * 1.5f + 0.5f, (b - 0.5f) * 1.5f + 0.5f);
    }
}

class GammaFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb((float) Math.pow(r, 1.5), (float) Math.pow(g, 1.5), (float) Math.pow(b, 1.5));
    }
}

/** Red and green curved up, blue flattened towards the middle. */
class CrossProcessFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb(ToneCurveFilter.curve(r), ToneCurveFilter.curve(g), 0.25f + 0.5f * b);
    }
}

/** The hue turned by 90 degrees. */
class HueFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        float[] hsv = new float[3];
        android.graphics.Color.RGBToHSV(ch(r), ch(g), ch(b), hsv);
        hsv[0] = (hsv[0] + 90f) % 360f;
        return android.graphics.Color.HSVToColor(hsv) & 0xFFFFFF;
    }
}

/** Warmer light: more red, less blue. */
class TemperatureFilter extends BaseFilter {
    @Override
    protected int color(float r, float g, float b, float u, float v) {
        return rgb(r * 1.15f, g * 1.03f, b * 0.8f);
    }
}
