/*
 * A list adapter over font asset paths, where each row is a TextView labelled with the font's
 * number and drawn in that font.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;

/** The font list: each row names a font (asset path) and is drawn in that font. */
public class FontListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fonts;

    public FontListAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    public int getCount() {
        return fonts.length;
    }

    public Object getItem(int position) {
        return fonts[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated layout's root must itself be a TextView, because the view is cast directly.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_font, parent, false));
        // The label numbers fonts from 1, so position 0 shows as font 1.
        view.setText(context.getString(R.string.photo_font_name, position + 1));
        // The typeface is loaded from the assets again on each bind, with no cache.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        return view;
    }
}
