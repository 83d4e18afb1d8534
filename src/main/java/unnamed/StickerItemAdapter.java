package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras.ArrayListStickerItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Stickers of a category: each thumbnail fetched from its address, with the sticker id in IDText. */
public class StickerItemAdapter extends BaseAdapter {
    private final Context context;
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_sticker, parent, false);
        ArrayListStickerItem item = items.get(position);
        ((TextView) view.findViewById(R.id.IDText)).setText(item.getID());
        final ImageView image = (ImageView) view.findViewById(R.id.img_photo_sticker);
        final String url = item.getDrawableThumb();
        image.setTag(url);
        image.setImageDrawable(null);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    main.post(new Runnable() {
                        public void run() {
                            if (url.equals(image.getTag())) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
        return view;
    }
}
