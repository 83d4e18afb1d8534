package unnamed;

/**
 * The screen width in pixels, set when the application starts.
 */
public class ScreenSize {
    /**
     * Zero until set at start; read it only after that.
     */
    public static int width;
}
