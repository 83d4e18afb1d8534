/*
 * Backs the album grid with a list of VideoItem, showing each video's length as mm:ss and a
 * center-cropped Glide thumbnail. setVideos swaps the list and redraws every row. Taps go to an
 * optional listener set with setOnItemClickListener, with the position and item looked up at tap
 * time.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valvizo.slideshowphoto.R;

import java.io.File;
import java.util.List;

/** The album grid: a thumbnail and the length of each video; a tap reaches the listener. */
public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int pos, VideoItem video);
    }

    private final Context context;
    /**
     * Not final so setVideos can swap it. It may be null, which getItemCount treats as empty.
     */
    private List<VideoItem> videos;
    private OnItemClickListener listener;

    public VideoAlbumAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final VideoItem video = videos.get(position);
        long seconds = video.getDuration() / 1000;
        // Minutes are not wrapped into hours. For example, 3725000 ms gives 3725 s and shows
        // 62:05.
        holder.duration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        Glide.with(context).load(Uri.fromFile(new File(video.getPath()))).centerCrop().into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row was removed, or the data changed and is not laid out
                // yet, so such a tap is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // Reads from the current list, so after setVideos a tap reports the item from
                    // the new list.
                    listener.onItemClick(pos, videos.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivAlbumThumb);
            duration = view.findViewById(R.id.tvAlbumDuration);
        }
    }
}
