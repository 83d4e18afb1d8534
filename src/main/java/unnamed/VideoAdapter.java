/*
 * Shows the list of made videos from a caller-supplied list of VideoData. onBindViewHolder fills
 * one row with the stored name and size strings, a locale-formatted date and time, and a Glide
 * thumbnail taken from the video file. A tap opens VideoPlayActivity with the file's path. The
 * list is held by reference, so callers have to notify the adapter after changing it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.VideoPlayActivity;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplitcation.VideoData;

import java.io.File;
import java.util.List;

/** The made videos: thumbnail, name, size and date of each; a tap plays it. */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
    private final Activity activity;
    private final List<VideoData> videos;

    public VideoAdapter(Activity activity, List<VideoData> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Captured by the click listener below, so a tap plays the video this row was last bound
        // to.
        final VideoData video = videos.get(position);
        holder.name.setText(video.videoName);
        holder.size.setText(video.videoSize);
        // The date and the time both follow the device's locale, and the time also follows its
        // 12/24-hour setting.
        holder.date.setText(DateFormat.getMediumDateFormat(activity).format(video.dateTaken)
                + " " + DateFormat.getTimeFormat(activity).format(video.dateTaken));
        // Glide takes a frame from the local file for the thumbnail, so videoFullPath has to be a
        // file system path.
        Glide.with(activity).load(Uri.fromFile(new File(video.videoFullPath))).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                // The path travels as EXTRA_TEXT, so VideoPlayActivity has to read that same key.
                intent.putExtra(Intent.EXTRA_TEXT, video.videoFullPath);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name, size, date;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivVideoThumb);
            name = view.findViewById(R.id.tvVideoName);
            size = view.findViewById(R.id.tvVideoSize);
            date = view.findViewById(R.id.tvVideoDate);
        }
    }
}
