/*
 * A list adapter over VideoData entries that shows each entry's name in one TextView per row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplitcation.VideoData;

import java.util.List;

/** Rows of the music gallery: each mp3 file by name. */
public class Mp3Adapter extends BaseAdapter {
    public Context context;
    /**
     * Public and not copied, so changes need notifyDataSetChanged before they show.
     */
    public List<VideoData> songs;

    public Mp3Adapter(Context context, List<VideoData> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public VideoData getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an entry when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its name is overwritten on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_mp3_gallery, parent, false);
        ((TextView) view.findViewById(R.id.mp3Name)).setText(songs.get(position).getVideoName());
        return view;
    }
}
