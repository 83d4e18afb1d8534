package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;
import com.valvizo.slideshowphoto.photoslideshow.main.PreviewVideoMakeActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * "No frame" and the frame overlays of assets/frames. A tap shows the overlay on the preview
 * (showFrameImage with its file:///android_asset/ path, or "" for none).
 */
public class FrameAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    public static final String FOLDER = "frames";
    public final PreviewVideoMakeActivity activity;
    /**
     * Index 0 is always the empty "no frame" entry; the asset frames follow in the order the asset
     * list returns them.
     */
    public final ArrayList<String> paths = new ArrayList<>();

    public FrameAdapter(PreviewVideoMakeActivity activity) {
        this.activity = activity;
        paths.add("");
        try {
            for (String name : activity.getAssets().list(FOLDER)) {
                paths.add("file:///android_asset/" + FOLDER + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public ThemeAdapter.ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeAdapter.ThemeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThemeAdapter.ThemeHolder holder, int position) {
        String path = paths.get(position);
        // The empty path marks the "no frame" entry, which gets a fixed thumbnail and title.
        if (path.isEmpty()) {
            holder.thumb.setImageResource(R.drawable.thumb_no_frame);
            holder.title.setText(R.string.slideshow_no_frame);
        } else {
            Picasso.get().load(path).into(holder.thumb);
            // Because "no frame" sits at position 0, the first asset frame is at position 1 and is
            // labelled frame 1.
            holder.title.setText(activity.getString(R.string.slideshow_frame, position));
        }
        // The highlighted row is the one whose path equals the selected path held by the
        // application, including "" for no frame.
        boolean selected = path.equals(MyApplicationLuncher.getInstance().getSelectedPath());
        holder.title.setTextColor(activity.getResources().getColor(selected ? R.color.red : R.color.black));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CreateVideoService scales the overlay again only when no overlay file exists.
                if (AppFolders.overlayFile != null) {
                    // The existing overlay file is removed before the new frame is chosen.
                    AppFolders.overlayFile.delete();
                }
                // The holder's current position is read when the tap happens, not the position
                // captured at bind time.
                activity.showFrameImage(paths.get(holder.getAdapterPosition()));
                // Every row is rebound, so the old highlight is cleared and the new one drawn.
                notifyDataSetChanged();
            }
        });
    }
}
