/*
 * Plays the video named by the videoPath extra on a loop and shows, in a still preview, its first
 * frame with the chosen effect applied. The effect list is a horizontal RecyclerView with one row
 * per MagicFilterType constant. A tap goes through showEffect, which stores the type in the
 * FilterManager singleton, redraws the preview and rebinds every row so the selected flag follows.
 * The choice lives in FilterManager, not in this screen, so loadData starts from whatever type
 * FilterManager already holds.
 */
package com.ralneria.main;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneria.basecontruction.BaseActivity;
import com.sliver.videoeffect.helper.MagicFilterType;
import com.valvizo.slideshowphoto.R;

import java.io.File;

import unnamed.FilterFactory;
import unnamed.FilterManager;
import unnamed.ToolbarHelper;

/**
 * The effect screen: plays the video given in extra videoPath and lists the effects; a tap chooses one
 * in FilterManager and shows it on a frame of the video.
 */
public class TrimVideoEffectActivity extends BaseActivity {
    /**
     * Read in initBeforeLayout and may be null when the extra is absent; configureToolbar then
     * falls back to the effects title.
     */
    public String videoPath;
    public VideoView videoView;
    public ImageView preview;
    public RecyclerView effectList;
    /**
     * The decoded start frame; it stays null when decoding fails, and showEffect then leaves the
     * preview unchanged.
     */
    public Bitmap frame;

    @Override
    public int getLayoutId() {
        return R.layout.act_trim_video_effect;
    }

    @Override
    public void initBeforeLayout() {
        videoPath = getIntent().getStringExtra("videoPath");
    }

    @Override
    public void configureToolbar(ToolbarHelper helper) {
        // The file name only, e.g. a path ending in /Movies/clip.mp4 gives the title clip.mp4.
        helper.setTitle(videoPath != null ? new File(videoPath).getName() : getString(R.string.effects_title));
    }

    @Override
    public void initViews() {
        videoView = findViewById(R.id.videoView);
        preview = findViewById(R.id.ivEffectPreview);
        effectList = findViewById(R.id.rvEffects);
        effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectList.setAdapter(new EffectAdapter());
    }

    /**
     * Needs initViews to have run first, since the final showEffect call reaches effectList's
     * adapter.
     */
    @Override
    public void loadData() {
        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the prepared player, so the video restarts on its own at the
                // end.
                mp.setLooping(true);
                videoView.start();
            }
        });
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time 0 gives a frame at or near the start; the result may still be null.
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            // A bad path or unreadable file only leaves frame null; the screen still opens.
            e.printStackTrace();
        } finally {
            try {
                // release can itself throw; that failure is ignored so loadData still reaches
                // showEffect.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Makes the preview and the selected row match the stored choice on entry.
        showEffect(FilterManager.getInstance().getFilterType());
    }

    /** Chooses the effect and shows it on the video's first frame, when there is one. */
    public void showEffect(MagicFilterType type) {
        FilterManager.getInstance().setFilterType(type);
        if (frame != null) {
            // The kept frame itself is passed each time, not the previous preview result.
            preview.setImageBitmap(FilterFactory.getCurrentFilter().apply(frame));
        }
        // Rebinds every row, not just the old and new ones, so the selected flag moves from the
        // previous type to this one.
        effectList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // The null check covers a pause before initViews has assigned videoView.
            videoView.pause();
        }
    }

    /**
     * Position n maps to values()[n], so rows follow the enum's declaration order.
     */
    class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
        final MagicFilterType[] types = MagicFilterType.values();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final MagicFilterType type = types[position];
            holder.icon.setImageResource(FilterFactory.getFilterIcon(type));
            holder.name.setText(FilterFactory.getFilterName(type));
            // Enum constants are unique, so at most one row is selected at a time.
            holder.itemView.setSelected(type == FilterManager.getInstance().getFilterType());
            // The listener captures this row's type; a recycled holder gets a fresh listener on
            // each bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEffect(type);
                }
            });
        }

        @Override
        public int getItemCount() {
            return types.length;
        }

        /**
         * Views of one effect row, looked up once when the row is created.
         */
        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;

            Holder(View view) {
                super(view);
                icon = view.findViewById(R.id.ivEffectIcon);
                name = view.findViewById(R.id.tvEffectName);
            }
        }
    }
}
