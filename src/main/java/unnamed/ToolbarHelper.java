/*
 * Sets up a screen's action bar for up navigation once, at construction. setTitle then writes into
 * the toolbar's custom title view, or into the action bar's own title when the toolbar has no such
 * view.
 */
package unnamed;

import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valvizo.slideshowphoto.R;

/** Puts a screen's title into the toolbar's toolbar_title view and shows the back arrow. */
public class ToolbarHelper {
    private final Toolbar toolbar;
    private final ActionBar actionBar;

    public ToolbarHelper(Toolbar toolbar, ActionBar actionBar) {
        this.toolbar = toolbar;
        this.actionBar = actionBar;
        // A null action bar is accepted; the back arrow is then not shown.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setTitle(CharSequence title) {
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        } else if (actionBar != null) {
            // The built-in title is turned on only in this fallback, so it never appears next to a
            // custom title view.
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }
}
