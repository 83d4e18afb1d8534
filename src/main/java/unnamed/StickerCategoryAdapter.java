/*
 * A list adapter over sticker categories. Each row shows the category's id text and its thumbnail
 * decoded from the assets. The item id is the position, and the item is the category object.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras.ArrayLisStickerCatagory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Sticker categories: the thumbnail from the assets, with the category id in IDText. */
public class StickerCategoryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ArrayLisStickerCatagory> categories;

    public StickerCategoryAdapter(Context context, ArrayList<ArrayLisStickerCatagory> categories) {
        this.context = context;
        this.categories = categories;
    }

    public int getCount() {
        return categories.size();
    }

    public Object getItem(int position) {
        return categories.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; both its text and its image are set again on each bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_sticker, parent, false);
        // The category is read by position on every bind, so the list must not change without
        // notifyDataSetChanged.
        ArrayLisStickerCatagory category = categories.get(position);
        ((TextView) view.findViewById(R.id.IDText)).setText(category.getID());
        // The thumbnail path from the category is opened relative to the assets root.
        ImageView image = view.findViewById(R.id.img_photo_sticker);
        try {
            // The stream is decoded at full size on every bind.
            InputStream in = context.getAssets().open(category.getDrawableThumb());
            image.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            // If the asset cannot be opened, the image is cleared so a reused row does not keep a
            // previous category's thumbnail.
            image.setImageDrawable(null);
        }
        return view;
    }
}
