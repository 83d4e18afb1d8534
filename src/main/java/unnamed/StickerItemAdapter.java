/*
 * Feeds a list or grid widget with sticker entries from a caller-owned list. getCount, getItem and
 * getItemId index that list by position. getView fills one row with the entry's id text and a
 * thumbnail that Picasso loads from the entry's address.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras.ArrayListStickerItem;

import java.util.ArrayList;

/** Stickers of a category: each thumbnail fetched from its address, with the sticker id in IDText. */
public class StickerItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference and not copied, so the widget sees the caller's later changes only when it
     * asks again, for instance after notifyDataSetChanged.
     */
    private final ArrayList<ArrayListStickerItem> items;

    public StickerItemAdapter(Context context, ArrayList<ArrayListStickerItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the widget offers one; a new row is inflated only when
        // convertView is null.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_sticker, parent, false);
        ArrayListStickerItem item = items.get(position);
        ((TextView) view.findViewById(R.id.IDText)).setText(item.getID());
        ImageView image = view.findViewById(R.id.img_photo_sticker);
        // The image arrives later, so getView returns before the thumbnail is shown.
        Picasso.get().load(item.getDrawableThumb()).into(image);
        return view;
    }
}
