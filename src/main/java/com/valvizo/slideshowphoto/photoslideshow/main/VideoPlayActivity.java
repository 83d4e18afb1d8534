/*
 * Plays one video file whose path arrives as the Intent's EXTRA_TEXT, with a seek bar, current and
 * total time labels, a play/pause icon, share buttons and a banner ad. onCreate binds views first,
 * then loads the video and toolbar, then registers listeners, then starts ads, since each later
 * step reads fields set by the earlier ones. While playback runs, ProgressUpdater reposts itself
 * on the main Handler every 100 ms to copy the video position into the seek bar and labels.
 * Pausing, completion, a seek drag and onDestroy remove it. The completed flag is shared by the
 * click handler, the updater and CompletionListener, and decides whether the updater keeps
 * rescheduling.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.libs.view.MyVideoView;
import com.valvizo.slideshowphoto.R;

import java.io.File;

import unnamed.AdHelper;
import unnamed.FontHelper;
import unnamed.ShareHelper;
import unnamed.TimeFormatter;

public class VideoPlayActivity extends AppCompatActivity implements
        MyVideoView.PlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set true by CompletionListener and false when a click restarts playback; while true,
     * ProgressUpdater stops reposting itself.
     */
    public boolean completed;
    public TextView currentTimeText;
    public AdHelper adsHelper;

    public MyVideoView videoView;
    /**
     * Last position in milliseconds written by ProgressUpdater; onStopTrackingTouch also assigns
     * it.
     */
    public int seekProgress;

    public TextView totalTimeText;
    public File videoFile;
    public ImageView playPauseIcon;
    public SeekBar seekBar;
    public String videoPath;
    /**
     * Created on the main thread when the activity is constructed, so posted runnables run on the
     * UI thread and may touch views.
     */
    public Handler handler = new Handler();
    public Toolbar toolbar;
    public Runnable progressRunnable = new ProgressUpdater();
    /**
     * Grows by 100 on every ProgressUpdater run, so it counts update ticks times 100 ms rather
     * than reading the player.
     */
    public Long elapsed = 0L;
    public TimeFormatter timeFormatter = new TimeFormatter();

    /**
     * Any failure while building the banner is shown as a toast instead of ending onCreate.
     */
    public final void initAds() {
        try {
            LinearLayout adsLayout = this.findViewById(R.id.rootAdsView);
            adsHelper = new AdHelper(this);
            adsHelper.showBanner(adsLayout);

        } catch (Exception exception) {
            Toast.makeText(getApplication(), this.getString(R.string.toast_error) + exception, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Removing any pending run before posting keeps a single 100 ms update chain alive. Without
     * it, each call would start another chain, so the labels would refresh and elapsed would grow
     * several times per tick.
     */
    public void startProgressUpdates() {
        try {
            this.handler.removeCallbacks(this.progressRunnable);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.handler.postDelayed(this.progressRunnable, 100L);
    }

    /**
     * Called through the PlayPauseListener registered in setupListeners. Stopping the updates
     * freezes the seek bar and time labels at the paused position. The icon then fades from
     * transparent to opaque over 500 ms, and setFillAfter keeps it opaque once the animation ends.
     */
    @Override
    public void onVideoPause() {
        try {
            if ((this.handler != null) && (this.progressRunnable != null)) {
                this.handler.removeCallbacks(progressRunnable);
            }
            final Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(500L);
            fadeIn.setFillAfter(true);
            playPauseIcon.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new FadeInListener());
        } catch (Exception exception) {
            Toast.makeText(getApplication(), this.getString(R.string.toast_error) + exception, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Restarts the 100 ms update chain and fades the icon out over 500 ms. FadeOutListener turns
     * the icon INVISIBLE when the fade ends.
     */
    @Override
    public void onVideoPlay() {
        try {

            startProgressUpdates();

            final Animation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            playPauseIcon.startAnimation(animation);
            animation.setAnimationListener(new FadeOutListener());
        } catch (Exception exception) {
            Toast.makeText(getApplication(), this.getString(R.string.toast_error) + exception, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * super.onBackPressed finishes this screen first. The list screen is then started with
     * CLEAR_TOP, and EXTRA_FROM_VIDEO is set to true for it to read.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        try {
            intent = new Intent(this, VideoListActivity.class);
            // Brings an existing VideoListActivity forward and closes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXTRA_FROM_VIDEO", true);
            startActivity(intent);
        } catch (Exception exception) {
            Toast.makeText(getApplication(), this.getString(R.string.toast_error) + exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes the three social buttons to ShareHelper with the raw file path and builds a generic
     * share chooser itself. The icon, the video and the list item area all toggle playback.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFacebook:
                ShareHelper.shareToFacebook(this, "Facebook", videoPath);
                break;
            case R.id.imgInstagram:
                ShareHelper.shareToInstagram(this, "Instagram", videoPath);
                break;
            case R.id.imgShare:
                try {
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("video/mp4");
                    // The authority must match a FileProvider declared under the package name plus
                    // ".fileprovider". getUriForFile throws IllegalArgumentException if the file
                    // lies outside that provider's configured paths, and that exception lands in
                    // the catch below.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile));
                    // Lets the app chosen in the chooser read the content URI for this share.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.startActivity(Intent.createChooser(shareIntent, "Share Video"));

                } catch (Exception exception) {
                    Toast.makeText(this.getApplication(), "Error:" + exception, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgWhatsApp:
                ShareHelper.shareToWhatsApp(this, "Whatsapp", videoPath);
                break;
            case R.id.ivPlayPause:
            case R.id.list_item_video_clicker:
            case R.id.videoView:
                // When the video is playing, it is paused and the handler returns here, leaving
                // completed untouched. Otherwise start() is followed by clearing completed, so a
                // finished video lets ProgressUpdater keep reposting again. Updates are posted
                // with a 100 ms delay on this same thread, so the flag is already cleared before
                // any first run.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    return;
                }
                videoView.start();
                completed = false;
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_play);
        this.bindViews();
        this.setupToolbarAndVideo();
        this.setupListeners();
        this.initAds();
    }

    /**
     * Stopping playback and removing the pending update keeps ProgressUpdater from reading a video
     * view that is being torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        this.handler.removeCallbacks(this.progressRunnable);
        this.adsHelper.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The video is paused here, but onResume does not restart it, so the user resumes playback
     * with a tap.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.adsHelper.pause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adsHelper.resume();
    }

    /**
     * Left empty: during a drag the video does not move; it seeks only when the touch ends, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the updater during the drag so it does not keep pulling the thumb back to the playing
     * position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            this.handler.removeCallbacks(this.progressRunnable);
            this.seekProgress = this.calculateSeekPosition(seekBar.getProgress(), videoView.getDuration());
            // seekTo takes the bar's progress directly, which is in milliseconds because
            // onPrepared set the bar's max to the video duration.
            videoView.seekTo(seekBar.getProgress());
            // Updates resume only if the video is still playing; a paused video takes the new
            // position without redrawing the time labels.
            if (videoView.isPlaying()) {
                this.startProgressUpdates();
            }
        } catch (Exception exception) {
            Toast.makeText(getApplication(), this.getString(R.string.toast_error) + exception, Toast.LENGTH_SHORT).show();
        }
    }

    public final void setupListeners() {
        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new PreparedListener());
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        findViewById(R.id.imgFacebook).setOnClickListener(this);
        findViewById(R.id.imgWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgInstagram).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new CompletionListener());
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        videoView = findViewById(R.id.videoView);
        currentTimeText = findViewById(R.id.tvDuration1);
        totalTimeText = findViewById(R.id.tvDuration);
        playPauseIcon = findViewById(R.id.ivPlayPause);
        seekBar = findViewById(R.id.sbVideo);
    }

    /**
     * Reads the path from EXTRA_TEXT; new File throws NullPointerException when the extra is
     * absent. The toolbar has its own title TextView in the title font, so the action bar's
     * default title is turned off.
     */
    public final void setupToolbarAndVideo() {
        this.setSupportActionBar(toolbar);
        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(videoPath);
        videoView.setVideoPath(videoPath);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.my_slideshow));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.TITLE_FONT, toolbarTitle);
    }

    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(final MediaPlayer mediaPlayer) {
            try {
                // Seeks 100 ms in, and sizes the seek bar in milliseconds so bar progress and
                // player positions share one scale. MediaPlayer calls throw IllegalStateException
                // when the player is in the wrong state, and the catch below handles that.
                mediaPlayer.seekTo(100);
                seekBar.setMax(mediaPlayer.getDuration());
                calculateSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                currentTimeText.setText(timeFormatter.formatTime(mediaPlayer.getCurrentPosition()));
                totalTimeText.setText(timeFormatter.formatTime(mediaPlayer.getDuration()));

            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Only onAnimationStart acts. It makes the icon VISIBLE so the fade-in can be seen even after
     * FadeOutListener left the icon INVISIBLE.
     */
    public class FadeInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            playPauseIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the icon visible while it fades out, then sets it INVISIBLE when the fade ends.
     */
    public class FadeOutListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            playPauseIcon.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            playPauseIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each run copies the current position and duration into the labels and the bar, then reposts
     * itself 100 ms later. Once completed is true, a run returns without reposting, which ends the
     * chain.
     */
    public class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (!completed) {
                seekProgress = videoView.getCurrentPosition();
                elapsed += 100;
                currentTimeText.setText(timeFormatter.formatTime(videoView.getCurrentPosition()));
                totalTimeText.setText(timeFormatter.formatTime(videoView.getDuration()));
                seekBar.setProgress(seekProgress);
                handler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Marks playback finished, stops updates and shows the full duration in both labels. This way
     * the current time reads as the end of the video rather than the last 100 ms sample. The icon
     * then fades in over 500 ms.
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(final MediaPlayer mediaPlayer) {
            completed = true;
            handler.removeCallbacks(progressRunnable);
            currentTimeText.setText(timeFormatter.formatTime(mediaPlayer.getDuration()));
            totalTimeText.setText(timeFormatter.formatTime(mediaPlayer.getDuration()));
            if ((handler != null) && (progressRunnable != null))
                handler.removeCallbacks(progressRunnable);

            final Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            playPauseIcon.startAnimation(animation);
            animation.setAnimationListener(new ShowOnStartListener());
        }

        /**
         * Like FadeInListener, it makes the icon visible as the fade starts.
         */
        public class ShowOnStartListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                playPauseIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Treats actualProgress as a percentage and returns that share of the duration, rounded down
     * to whole seconds and given in milliseconds. The duration is cut to whole seconds before
     * scaling, and the product is truncated. For example, progress 50 with duration 8500 gives
     * 8500/1000 = 8, then 0.5 * 8 = 4.0, so the result is 4000.
     */
    public int calculateSeekPosition(final int actualProgress, final int duration) {
        return (int) (actualProgress / 100.0 * (duration / 1000)) * 1000;
    }
}
