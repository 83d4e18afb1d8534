/*
 * Reuses ThemeAdapter's binding and tap handling but serves the THEMES2D enum. It overrides only
 * the item count, thumbnail, title, highlight test and pick.
 */
package unnamed;

import com.valvizo.slideshowphoto.photoslideshow.main.PreviewVideoMakeActivity;
import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES2D;

/** The 2D themes of the preview, listed and picked as ThemeAdapter does (selectionMode 1). */
public class ThemeAdapter2D extends ThemeAdapter {

    public ThemeAdapter2D(PreviewVideoMakeActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return THEMES2D.values().length;
    }

    @Override
    public int getThumb(int position) {
        return THEMES2D.values()[position].thumb;
    }

    @Override
    public String getTitle(int position) {
        return THEMES2D.values()[position].title;
    }

    @Override
    public boolean isSelected(int position) {
        // Highlights only while selectionMode is 1, the opposite of the mask list, so at most one
        // of the two lists marks a row.
        return app.selectionMode == 1 && app.theme2D == THEMES2D.values()[position];
    }

    @Override
    public void select(int position) {
        app.setSavedTheme(THEMES2D.values()[position].name());
    }
}
