package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * The sticker categories (thumbnails in the assets) and the sticker addresses of the category
 * loaded last. The sticker server's base address is a setting.
 */
public class StickerData {
    /** Setting (default shared preferences) holding the sticker server's base address. */
    public static final String SERVER_SETTING = "sticker_server_url";

    /**
     * Paths inside the assets, opened by StickerCategoryAdapter.
     */
    public static String[] categoryThumbs = {
            "sticker/category_1.png",
            "sticker/category_2.png",
            "sticker/category_3.png",
            "sticker/category_4.png"
    };

    /**
     * Refilled by StickerLoadTask.onPostExecute on the main thread; empty before the first load.
     */
    public static ArrayList<String> stickerUrls = new ArrayList<String>();

    public static String getServerUrl(Context context) {
        // Read on each call, so a changed setting applies to the next StickerLoadTask built.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_SETTING, "");
    }
}
