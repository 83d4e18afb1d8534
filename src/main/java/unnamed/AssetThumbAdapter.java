/*
 * A list adapter showing, for each asset path, the decoded image from the app's assets. The
 * position is used as the item id, and the item is the path itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvizo.slideshowphoto.R;

import java.io.IOException;
import java.io.InputStream;

/** Thumbnails read from the assets, one per path. */
public class AssetThumbAdapter extends BaseAdapter {
    private final Context context;
    private final String[] paths;

    public AssetThumbAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
    }

    public int getCount() {
        return paths.length;
    }

    public Object getItem(int position) {
        return paths[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new one is inflated only when none is given.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_thumb, parent, false);
        ImageView image = view.findViewById(R.id.img_photo_thumb);
        try {
            // The path is relative to the assets root and decoded on each bind without scaling.
            InputStream in = context.getAssets().open(paths[position]);
            image.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            // Clearing the image keeps a recycled row from still showing its previous thumbnail
            // when this asset cannot be opened.
            image.setImageDrawable(null);
        }
        return view;
    }
}
