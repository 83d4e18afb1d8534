/*
 * Returns scale multiplied by a factor chosen from the density band and, in some bands, from
 * ScreenSize.width.
 */
package unnamed;

public class DensityScaler {
    public static float scaleForDensity(float density, float scale) {
        float result = 26.0f * scale;
        float lowDensityResult = scale * 26.0f;
        // Below density 1.0 the factor is 8 under 0.75 and 10 from 0.75 up; these values reach the
        // result only through the check further down.
        if (density < 0.75d) {
            lowDensityResult = scale * 8.0f;
        }
        if (0.75d <= density && density < 1.0d) {
            lowDensityResult = scale * 10.0f;
            if (ScreenSize.width == 320) {
            }
        }
        // Outside [1.0, 1.5) the low-density value is taken. At 1.5 and above it is overwritten
        // later, and inside that range the factor stays 26 for every width.
        if (1.0d > density || density >= 1.5d) {
            result = lowDensityResult;
        } else if (ScreenSize.width == 800) {
            result = scale * 26.0f;
        }
        if (1.5d <= density && density < 2.0d) {
            result = scale * 18.0f;
            if (ScreenSize.width == 480) {
            }
            if (ScreenSize.width == 1600) {
                result = scale * 20.0f;
            }
        }
        if (2.0d <= density && density < 3.0d) {
            // Example: density 2.0, width 1080 and scale 1.5 give 38 × 1.5 = 57; widths without
            // their own case keep 32.
            result = scale * 32.0f;
            if (ScreenSize.width == 720 || ScreenSize.width == 768) {
                result = scale * 28.0f;
            }
            if (ScreenSize.width == 1080) {
                result = scale * 38.0f;
            }
            if (ScreenSize.width == 1200) {
                result = scale * 42.0f;
            }
            if (ScreenSize.width == 1536) {
                result = scale * 52.0f;
            }
            if (ScreenSize.width == 1600) {
                result = scale * 62.0f;
            }
        }
        if (3.0d <= density && density < 3.5d) {
            result = scale * 42.0f;
            if (ScreenSize.width != 1600) {
            }
        }
        if (3.5d <= density && density < 4.0d) {
            result = scale * 52.0f;
            if (ScreenSize.width == 2160) {
            }
        }
        // From 4.0 up the factor is 60, whatever the width.
        if (4.0d <= density) {
            return scale * 60.0f;
        }
        return result;
    }
}
