/*
 * Holds the asset paths of the app's four fonts along with several alias names for them, and
 * applies a font to a TextView. Each Typeface is loaded from the assets once per path and then
 * reused from a static cache.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts (files under assets/fonts) and applying one to a text view.
 */
public class FontHelper {
    public static final String DEFAULT_FONT = "fonts/my_font_custom_text_001.ttf";
    public static final String TITLE_FONT = "fonts/my_font_custom_text_002.ttf";
    public static final String LABEL_FONT = "fonts/my_font_custom_text_003.ttf";
    public static final String FONT_BUTTON = "fonts/my_font_custom_text_004.ttf";
    /**
     * These aliases point to the same three paths above, so they share cache entries.
     */
    public static final String FONT_TITLE = TITLE_FONT;
    public static final String FONT_LABEL = LABEL_FONT;
    public static final String FONT_TYPE = DEFAULT_FONT;
    public static final String titleFont = TITLE_FONT;
    public static final String labelFont = LABEL_FONT;

    /**
     * Keyed by asset path and never cleared, it keeps one Typeface per distinct path for the life
     * of the process.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static void applyFont(Activity activity, String font, TextView textView) {
        // On the first use of a path the typeface is loaded and stored; later calls with the same
        // path only look it up.
        Typeface typeface = cache.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(activity.getAssets(), font);
            cache.put(font, typeface);
        }
        textView.setTypeface(typeface);
    }
}
