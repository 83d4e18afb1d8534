/*
 * Runs a live slideshow preview of the user's selected images, with music. At creation it starts
 * ImageCreatorService with the saved theme. A PlaybackController posted on the main Handler then
 * calls updatePlayback once per tick, which loads the next frame path from the shared project's
 * pathBuffer into the preview ImageView through Glide and moves the seek bar forward, 30 ticks per
 * image. A looping MediaPlayer built from the project's MusicTrack plays alongside, and seeks
 * follow the tick position. Edit buttons open pickers for a result, and onActivityResult resets
 * position, buffer and timings before restarting the service. "Done" saves the project to SQLite,
 * starts CreateVideoService and opens the progress screen.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.AddTextVideoActivity;
import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES;
import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES2D;
import com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow.CreateVideoService;
import com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow.ImageCreatorService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.AppFolders;
import unnamed.FontHelper;
import unnamed.FrameAdapter;
import unnamed.ImageListener;
import unnamed.MusicTrack;
import unnamed.ProjectDatabase;
import unnamed.SlideImage;
import unnamed.ThemeAdapter;
import unnamed.ThemeAdapter2D;

/**
 * 前段页面显示预览
 */

public class PreviewVideoMakeActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Created in initAds. onPause, onResume and onDestroy all forward to it, so they depend on
     * initAds having run in onCreate.
     */
    public AdHelper adsManager;
    /**
     * Created while the activity is constructed on the main thread, so PlaybackController ticks
     * run there. Calling removeCallbacks on this handler is how a pending tick chain is cancelled.
     */
    public Handler handler = new Handler();
    /**
     * Rebuilt by loadMusic. It stays null when the project has no track or MediaPlayer.create
     * fails, and every use checks for null.
     */
    public MediaPlayer player;
    /**
     * The shared application object that holds the selected images, pathBuffer, music track and
     * flags. onCreate assigns it first because setupData and the service intent read it.
     */
    public MyApplicationLuncher project;

    /**
     * Loading overlay. While it is visible, resumeMusic does not start the music. updatePlayback
     * hides it and starts the player once position passes 0.
     */
    public View loader;
    //编辑适配器
    public ThemeAdapter themeAdapter;
    /**
     * refreshThemes notifies this adapter when selectionMode is not 1, and themeAdapter when it is
     * 1.
     */
    public ThemeAdapter2D themeAdapter2D;

    public FrameAdapter frameAdapter;
    public Toolbar toolbar;
    public LayoutInflater inflater;
    public ImageView previewImage;
    public ImageView frameImage;

    public View playPauseButton;
    public RequestManager requestManager;
    //播放进度
    public SeekBar seekBar;
    /**
     * Current tick index, with 30 ticks per image. The seek bar's progress mirrors it, and
     * updatePlayback uses it modulo the buffer size as the frame index.
     */
    public int position = 0;
    /**
     * Snapshot of selectedImages taken just before the image or text screen opens. imagesChanged
     * compares it with the list that comes back.
     */
    public ArrayList<SlideImage> previousImages = new ArrayList<>();
    public ArrayList<SlideImage> selectedImages;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set,
     * onProgressChanged drives frames and music, and updatePlayback does not overwrite the bar's
     * progress.
     */
    public boolean isSeeking = false;
    public PlaybackController playbackController = new PlaybackController();
    /**
     * Defaults to 2.0 and is replaced in setupData from the project. It sets the tick delay
     * (secondsPerImage * 50 ms) and the time labels, which treat 30 ticks as secondsPerImage
     * seconds.
     */
    public float secondsPerImage = 2.0F;
    public TextView timeText;
    public TextView endTimeText;
    /**
     * Choices listed by DurationAdapter. A row is checked by exact float equality with
     * secondsPerImage, which holds because the value is copied from this same array.
     */
    public Float[] speeds = new Float[]{1.0F, 1.5F, 2.0F, 2.5F, 3.0F, 3.5F, 4.0F};
    public RecyclerView themeList;
    public RecyclerView themeList2D;
    public RecyclerView frameList;
    public RecyclerView durationList;
    public LinearLayout editLayout;
    public LinearLayout bottomSheet;

    /**
     * Must run after setContentView and before setupData and setupClickListeners, which use these
     * fields. The toolbar becomes the action bar with its built-in title hidden, and the custom
     * title view gets the app font.
     */
    public final void bindViews() {
        this.loader = this.findViewById(R.id.flLoader);
        this.previewImage = this.findViewById(R.id.previewImageView1);
        this.frameImage = this.findViewById(R.id.ivFrame);
        this.seekBar = this.findViewById(R.id.sbPlayTime);
        this.endTimeText = this.findViewById(R.id.tvEndTime);
        this.timeText = this.findViewById(R.id.tvTime);
        this.editLayout = this.findViewById(R.id.llEdit);
        this.playPauseButton = this.findViewById(R.id.ivPlayPause);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.themeList = this.findViewById(R.id.rvThemes);
        this.themeList2D = this.findViewById(R.id.rvThemes2D);
        this.durationList = this.findViewById(R.id.rvDuration);
        this.frameList = this.findViewById(R.id.rvFrame);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = this.toolbar.findViewById(R.id.toolbar_title);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.FONT_TYPE, textView);
    }

    /**
     * Sends every edit button and the preview tap area to onClick, and seek bar events to this
     * activity. It needs the views from bindViews.
     */
    public final void setupClickListeners() {
        this.findViewById(R.id.ibAddImages).setOnClickListener(this);
        this.findViewById(R.id.video_clicker).setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.findViewById(R.id.ibAddMusic).setOnClickListener(this);
        this.findViewById(R.id.ibAddText).setOnClickListener(this);
        this.findViewById(R.id.ibAddDuration).setOnClickListener(this);
        this.findViewById(R.id.ibEditMode).setOnClickListener(this);
    }

    /**
     * Any exception shows a toast and skips the remaining steps, including startPreview. The
     * playback chain then only starts through a later hideControls.
     */
    public final void setupData() {
        try {
            this.secondsPerImage = project.getSecondsPerImage();
            this.inflater = LayoutInflater.from(this);
            this.requestManager = Glide.with(this);
            this.project = MyApplicationLuncher.getInstance();
            this.selectedImages = this.project.getSelectedImages();
            // For example, 5 images give a max of (5-1)*30 = 120 ticks. At 2.0 seconds per image
            // the end label is (5-1)*2.0 = 8 seconds, shown as "00:08". A single image gives a max
            // of 0 and "00:00".
            this.seekBar.setMax((this.selectedImages.size() - 1) * 30);
            int totalSeconds = (int) ((this.selectedImages.size() - 1) * this.secondsPerImage);
            this.endTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
            this.setupRecyclers();
            // Shows the first selected image right away, before any buffered frame arrives. An
            // empty selection throws here and falls to the catch.
            this.requestManager.load(project.getSelectedImages().get(0).imagePath).into(this.previewImage);
            this.bottomSheet = this.findViewById(R.id.bottom_sheet);
            // The duration sheet starts hidden. The ibAddDuration button toggles it, and
            // hideControls or back closes it.
            this.bottomSheet.setVisibility(View.GONE);
            this.startPreview();
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the current list is shorter than the snapshot, or when any snapshot index
     * now holds a different path. It sets isBreak as a side effect. Images appended after an
     * unchanged prefix count as no change. For example, a snapshot [a,b] against [a,b,c] gives
     * false, against [b,a] gives true, and against [a] gives true. The size check first keeps the
     * loop's index in range.
     */
    public final boolean imagesChanged() {
        if (this.previousImages.size() > this.project.getSelectedImages().size()) {
            MyApplicationLuncher.isBreak = true;
            return true;
        } else {
            for (int i = 0; i < this.previousImages.size(); ++i) {
                if (!this.previousImages.get(i).imagePath.equals(this.project.getSelectedImages().get(i).imagePath)) {
                    MyApplicationLuncher.isBreak = true;
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Shows the banner inside rootAdsView and keeps the helper for the lifecycle forwards.
     */
    public final void initAds() {
        LinearLayout layout = this.findViewById(R.id.rootAdsView);
        this.adsManager = new AdHelper(this);
        this.adsManager.showBanner(layout);
    }

    /**
     * Proceeds only when a music track is set. It saves the project, cancels the pending preview
     * tick, starts CreateVideoService, and opens the progress screen with CLEAR_TOP before
     * finishing. With no track, or on any exception, it shows a toast and finishes this screen
     * anyway.
     */
    public final void goToProgress() {
        try {
            if (this.project.getMusicTrack() != null) {
                this.saveProject();
                this.handler.removeCallbacks(playbackController);
                this.startService(new Intent(this, CreateVideoService.class));
                // Uses the application object as the Context for the intent, not this activity.
                Intent intent = new Intent(this.project, ProgressVideoMakerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.finish();
            } else {
                Toast.makeText(this.getApplication(), this.getString(R.string.toast_error_no_image_selected), Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }


    /**
     * Request code 101. onActivityResult handles it by setting project.loading and rebuilding the
     * player from the newly chosen track.
     */
    public final void openMusicEditor() {
        try {
            Intent intent = new Intent(this, SongEditActivity.class);
            intent.putExtra("value", "Preview");
            this.startActivityForResult(intent, 101);
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirm-to-leave dialog. Staying just dismisses it. Leaving clears the frame buffer, sets
     * isBreak, cancels notification 1001 and finishes.
     */
    public final void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
            builder.setTitle(R.string.app_name);
            builder.setMessage(this.getString(R.string.str_wr_goback));
            String buttonText = this.getString(R.string.str_wr_button_back);
            builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    PreviewVideoMakeActivity.getApp(PreviewVideoMakeActivity.this).pathBuffer.clear();
                    MyApplicationLuncher.isBreak = true;
                    NotificationManager notificationManager = (NotificationManager) PreviewVideoMakeActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(1001);
                    PreviewVideoMakeActivity.this.finish();
                }
            });
            builder.setNegativeButton(this.getText(R.string.str_wr_button_stay), null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Pauses only a playing player, so it can be called repeatedly or with no track.
     */
    public final void pauseMusic() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
        }

    }

    /**
     * Does nothing while the loader overlay is visible, so music waits for the first frame.
     * updatePlayback starts the player itself when it hides the loader.
     */
    public final void resumeMusic() {
        if (loader.getVisibility() != View.VISIBLE) {
            if (this.player != null && !this.player.isPlaying()) {
                this.player.start();
            }
        }

    }

    /**
     * Notifies themeAdapter when selectionMode is 1 and themeAdapter2D otherwise, so only the
     * visible list redraws.
     */
    public void refreshThemes() {
        if (project.selectionMode == 1)
            this.themeAdapter.notifyDataSetChanged();
        else
            this.themeAdapter2D.notifyDataSetChanged();
    }

    /**
     * Releases the old player and builds a new looping player from the current track.
     */
    public final void loadMusic() {
        // Releasing first leaves at most one player open. stopPlayback relies on this to get a
        // fresh player after stop().
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        MusicTrack musicTrack = project.getMusicTrack();
        if (musicTrack != null) {
            // MediaPlayer.create returns null on failure, so player stays null and later calls
            // skip music.
            this.player = MediaPlayer.create(this, Uri.parse(musicTrack.path));

            try {
                if (this.player != null) {
                    this.player.setLooping(true);
                    this.player.prepare();
                }
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Full restart of the preview. It resets isBreak, empties the frame buffer, cancels ticks and
     * resets position and music through stopPlayback. It then clears Glide's memory cache here and
     * its disk cache on a worker thread, cleans the app folders, takes a fresh RequestManager,
     * shows the loader and starts the preview again.
     */
    public void restartSlideshow() {
        try {
            MyApplicationLuncher.isBreak = false;
            this.project.pathBuffer.clear();
            this.handler.removeCallbacks(this.playbackController);
            this.playbackController.stopPlayback();
            Glide.get(this).clearMemory();
            (new PreviewVideoMakeActivity.CacheClearThread()).start();
            (new AppFolders()).cleanUp();
            this.requestManager = Glide.with(this);
            this.loader.setVisibility(View.VISIBLE);
            this.startPreview();
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies temp.mp3 to a timestamped file so the saved project keeps its own audio. For example,
     * a time of 1234 gives "temp_1234.mp3". If opening the database or copying fails, the error is
     * printed and the record is still saved with that copy's path.
     */
    public final void saveProject() {
        long timeMillis = System.currentTimeMillis();
        File file = new File(AppFolders.folder, "temp.mp3");
        StringBuilder nameBuilder = (new StringBuilder()).append("temp_").append(timeMillis).append(".mp3");
        File copyFile = new File(AppFolders.folder, nameBuilder.toString());
        ProjectDatabase database = new ProjectDatabase(this.getApplication(), "dataProjects.sqlite");

        try {
            database.open();
            this.copyFile(file, copyFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        database.save(timeMillis, copyFile.getAbsolutePath(), MyApplicationLuncher.projectTheme, this.project.getSelectedImages());
    }

    public final void seekMusic() {
        if (this.player != null) {
            try {
                // Converts the tick index to milliseconds and wraps it into the looping track. For
                // example, position 45 at 2.0 seconds per image gives 45/30*2.0*1000 = 3000 ms,
                // and a 2000 ms track seeks to 1000.
                this.player.seekTo((int) (this.position / 30.0F * this.secondsPerImage * 1000) % this.player.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * While project.loading is set (after a music pick), playback starts directly with that music.
     * Otherwise the theme music is first extracted on a background thread.
     */
    public void startPreview() {
        try {
            if (project.loading) {
                this.loadMusic();
                // hideControls both unpauses and posts the first tick, so this starts frames and
                // music together.
                this.playbackController.hideControls();
            } else {
                (new PreviewVideoMakeActivity.MusicLoaderThread()).start();
            }
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the three horizontal one-row lists (themes, 2D themes, frames) and the vertical
     * duration list. Any failure shows a toast, and the remaining lists stay without adapters.
     */
    public final void setupRecyclers() {
        try {
            this.themeAdapter = new ThemeAdapter(this);
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            // One-row horizontal grids.
            GridLayoutManager themeManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
            GridLayoutManager frameManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
            this.themeList.setLayoutManager(themeManager);
            this.themeList.setItemAnimator(new DefaultItemAnimator());
            this.themeList.setAdapter(this.themeAdapter);
            this.frameAdapter = new FrameAdapter(this);
            this.frameList.setLayoutManager(frameManager);
            this.frameList.setItemAnimator(new DefaultItemAnimator());
            this.frameList.setAdapter(this.frameAdapter);
            this.durationList.setHasFixedSize(true);
            this.durationList.setLayoutManager(new LinearLayoutManager(this));
            // The duration list gets a fresh adapter over the speeds array.
            this.durationList.setAdapter(new PreviewVideoMakeActivity.DurationAdapter());
            this.themeAdapter2D = new ThemeAdapter2D(this);
            this.themeList2D.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
            this.themeList2D.setItemAnimator(new DefaultItemAnimator());
            this.themeList2D.setAdapter(this.themeAdapter2D);
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.project.busy = false;
        if (resultCode == RESULT_OK) {
            while (true) {
                switch (requestCode) {
                    case 101:
                        // Setting loading makes a later startPreview use this chosen track instead
                        // of copying the theme music again.
                        this.project.loading = true;
                        this.position = 0;
                        this.loadMusic();
                        return;
                    case 102:
                        try {
                            // After the image picker, a changed list needs a fresh render. The
                            // service is stopped, playback reset, and RestartServiceRunnable
                            // starts it again one second later, with timings recomputed for the
                            // new list.
                            if (this.imagesChanged()) {
                                this.stopService(new Intent(this.getApplicationContext(), ImageCreatorService.class));
                                this.playbackController.stopPlayback();
                                this.seekBar.postDelayed(new PreviewVideoMakeActivity.RestartServiceRunnable(), 1000L);
                                // The end time is computed from the new list.
                                int changedSeconds = (int) ((this.project.getSelectedImages().size() - 1) * this.secondsPerImage);
                                this.selectedImages = this.project.getSelectedImages();
                                this.seekBar.setMax((this.project.getSelectedImages().size() - 1) * 30);
                                this.endTimeText.setText(String.format("%02d:%02d", changedSeconds / 60, changedSeconds % 60));
                                return;
                            }

                            // The list is unchanged here. If the service's running flag is set, it
                            // is restarted with an empty buffer and no item limit, and the seek
                            // position returns to 0.
                            if (ImageCreatorService.running) {
                                MyApplicationLuncher.isBreak = false;
                                this.project.pathBuffer.clear();
                                this.project.maxItems = Integer.MAX_VALUE;
                                Intent serviceIntent = new Intent(this.getApplicationContext(), ImageCreatorService.class);
                                serviceIntent.putExtra("selected_theme", this.project.getSavedTheme());
                                this.startService(serviceIntent);
                                this.position = 0;
                                this.seekBar.setProgress(0);
                            }

                            // As in the branch above, the end time uses the new list.
                            int totalSeconds = (int) ((this.project.getSelectedImages().size() - 1) * this.secondsPerImage);
                            this.selectedImages = this.project.getSelectedImages();
                            this.seekBar.setMax((this.project.getSelectedImages().size() - 1) * 30);
                            this.endTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                            return;
                        } catch (Exception e) {
                            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    case 1003:
                    case 103:
                        try {
                            this.playbackController.stopPlayback();
                            // After the text or editor screen, the service can be alive while its
                            // running flag is false. In that case only the position and timings
                            // are reset, and the service is left as it is.
                            if (!ImageCreatorService.running && MyApplicationLuncher.isServiceRunning(this.project, ImageCreatorService.class)) {
                                this.position = 0;
                                this.seekBar.setProgress(this.position);
                                this.selectedImages = this.project.getSelectedImages();
                                int runningSeconds = (int) ((this.selectedImages.size() - 1) * this.secondsPerImage);
                                this.seekBar.setMax((this.project.getSelectedImages().size() - 1) * 30);
                                this.endTimeText.setText(String.format("%02d:%02d", runningSeconds / 60, runningSeconds % 60));
                                return;
                            }

                            // Otherwise the service is restarted with an empty buffer and no item
                            // limit, and the timings are recomputed, just as in the image branch.
                            MyApplicationLuncher.isBreak = false;
                            this.project.pathBuffer.clear();
                            this.project.maxItems = Integer.MAX_VALUE;
                            Intent serviceIntent = new Intent(this.getApplicationContext(), ImageCreatorService.class);
                            serviceIntent.putExtra("selected_theme", this.project.getSavedTheme());
                            this.startService(serviceIntent);
                            this.position = 0;
                            this.seekBar.setProgress(this.position);
                            this.selectedImages = this.project.getSelectedImages();
                            int totalSeconds = (int) ((this.selectedImages.size() - 1) * this.secondsPerImage);
                            this.seekBar.setMax((this.project.getSelectedImages().size() - 1) * 30);
                            this.endTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                            return;
                        } catch (Exception e) {
                            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                            return;
                        }
                }

                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (this.bottomSheet != null) {
                if (this.bottomSheet.getVisibility() == View.VISIBLE) {
                    this.bottomSheet.setVisibility(View.GONE);
                    return;
                }

                if (this.editLayout.getVisibility() != View.VISIBLE) {
                    this.editLayout.setVisibility(View.VISIBLE);
                    this.project.busy = false;
                    return;
                }
            } else {
                this.finish();
                return;
            }

            this.showExitDialog();
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        // Each branch hides the loader before leaving for another screen, so resumeMusic is not
        // blocked on return.
        switch (view.getId()) {
            case R.id.ibAddDuration:
                try {
                    if (this.bottomSheet.getVisibility() == View.VISIBLE) {
                        this.bottomSheet.setVisibility(View.GONE);
                    } else {
                        this.bottomSheet.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.ibAddImages:
                try {
                    this.loader.setVisibility(View.GONE);
                    // Snapshots the current images before opening the picker, so imagesChanged in
                    // the 102 result can compare them.
                    MyApplicationLuncher.isBreak = true;
                    this.project.busy = true;
                    this.previousImages.clear();
                    this.previousImages.addAll(this.selectedImages);
                    Intent imagesIntent = new Intent(this, ChoosePhotoMakeVideo.class);
                    imagesIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    imagesIntent.putExtra("extra_from_preview", true);
                    this.startActivityForResult(imagesIntent, 102);
                } catch (Exception e) {
                    Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.ibAddMusic:
                try {
                    this.loader.setVisibility(View.GONE);
                    this.openMusicEditor();
                } catch (Exception e) {
                    Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.ibAddText:
                try {
                    this.loader.setVisibility(View.GONE);
                    // Marks the project busy and snapshots the images, as for the image picker.
                    // The result comes back with code 1003 and is handled with 103.
                    MyApplicationLuncher.isBreak = true;
                    this.project.busy = true;
                    this.previousImages.clear();
                    this.previousImages.addAll(this.selectedImages);
                    Intent textIntent = new Intent(this, AddTextVideoActivity.class);
                    textIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    this.startActivityForResult(textIntent, 1003);
                } catch (Exception e) {
                    Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }

                return;
            case R.id.ibEditMode:
                try {
                    this.loader.setVisibility(View.GONE);
                    this.project.busy = true;
                    // Pauses frames and music before the editor opens. The result comes back with
                    // code 103.
                    this.playbackController.showControls();
                    Intent intent = (new Intent(this, EditorListPhotoMakeVideo.class)).putExtra("extra_from_preview", true);
                    this.startActivityForResult(intent, 103);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.video_clicker:
                try {
                    // While paused the play button shows, so a tap resumes.
                    if (this.playbackController.isPaused()) {
                        this.playbackController.hideControls();
                    } else {
                        this.playbackController.showControls();
                    }
                    return;
                } catch (Exception e) {
                    Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    /**
     * Clears the buffer and starts ImageCreatorService with the saved theme before the layout is
     * set, so rendering begins as early as possible. The order that follows matters: views are
     * bound, data set up (which starts the preview), then listeners attached and ads created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.project = MyApplicationLuncher.getInstance();
        this.project.pathBuffer.clear();
        MyApplicationLuncher.isBreak = false;
        Intent serviceIntent = new Intent(this.getApplicationContext(), ImageCreatorService.class);
        serviceIntent.putExtra("selected_theme", this.project.getSavedTheme());
        this.startService(serviceIntent);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_preview_slideshow_video);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.bindViews();
        this.setupData();
        this.setupClickListeners();
        this.initAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_selection, menu);
        // Reuses the selection menu without its clear item. menu_done leads to goToProgress.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Ads are destroyed and the music player released. adsManager must exist, which initAds in
        // onCreate provides.
        this.adsManager.destroy();
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                this.goToProgress();
                break;
            case android.R.id.home:
                this.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // showControls sets paused, so the tick chain stops after its current run and the music
        // pauses while the screen is hidden.
        this.playbackController.showControls();
        this.adsManager.pause();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        try {
            // position follows every progress change, including the setProgress calls made by
            // updatePlayback.
            this.position = progress;
            if (this.isSeeking) {
                // While dragging, the bar is clamped to the buffered frame count held in secondary
                // progress, so the user cannot seek past rendered frames. For example, 40 buffered
                // frames and a drag to 75 land on 40.
                bar.setProgress(Math.min(progress, bar.getSecondaryProgress()));
                this.updatePlayback();
                this.seekMusic();
            }
        } catch (Exception e) {
            Toast.makeText(this.getApplication(), this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        this.adsManager.resume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        this.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        this.isSeeking = false;
    }

    /**
     * Synchronized because both the tick and the user's seek call it. At the end of the bar it
     * resets to 0 and stops, leaving the controls shown. Otherwise it shows the frame at position
     * only when progress is behind the buffered count. If not, the tick does nothing and waits for
     * more frames.
     */
    public final synchronized void updatePlayback() {
        try {
            if (this.position >= this.seekBar.getMax()) {
                this.position = 0;
                this.playbackController.stopPlayback();
            } else {
                // Frame 0 leaves the loader showing. The first later frame hides it and starts the
                // music that resumeMusic held back.
                if (this.position > 0 && this.loader.getVisibility() == View.VISIBLE) {
                    this.loader.setVisibility(View.GONE);
                    if (this.player != null && !this.player.isPlaying()) {
                        this.player.start();
                    }
                }

                // Secondary progress shows how many frames are buffered, and onProgressChanged
                // clamps seeks to it.
                this.seekBar.setSecondaryProgress(this.project.pathBuffer.size());
                if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                    // Wraps position into the buffer. The size is nonzero here because progress is
                    // below it.
                    this.position %= this.project.pathBuffer.size();
                    DrawableTypeRequest<String> request = this.requestManager.load(this.project.pathBuffer.get(this.position));
                    // A signature holding the current time gives every load its own cache key, so
                    // a cached image from an earlier load of the same path is not reused.
                    request.signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0));
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.listener(new ImageListener<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, Target<? super GlideDrawable> target) {
                            PreviewVideoMakeActivity.getPreviewImage(PreviewVideoMakeActivity.this).setImageDrawable(drawable);
                        }
                    });
                    request.into(this.previewImage);
                    // Advances one tick after each shown frame. Progress is written back only when
                    // the user is not dragging.
                    ++this.position;
                    if (!this.isSeeking) {
                        this.seekBar.setProgress(this.position);
                    }

                    // For example, position 45 at 2.0 seconds per image gives 45/30*2.0 = 3
                    // seconds, shown as "00:03". The end label is recomputed here too, so a new
                    // duration choice shows on the next frame.
                    int currentSeconds = (int) ((float) this.position / 30.0F * this.secondsPerImage);
                    this.timeText.setText(String.format("%02d:%02d", currentSeconds / 60, currentSeconds % 60));
                    int totalSeconds = (int) ((this.selectedImages.size() - 1) * this.secondsPerImage);
                    this.endTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                }
            }
        } catch (Exception e) {
            // Any failure only swaps in a new RequestManager and shows nothing. The next tick
            // tries again.
            this.requestManager = Glide.with(this);
        }

    }


    /**
     * An empty path clears the frame overlay, and any other path is loaded with Picasso. The path
     * is stored in the project either way, and getSongPath reads that same value back.
     */
    public void showFrameImage(String path) {
        if ("".equals(path))
            this.frameImage.setImageDrawable(null);
        else
            Picasso.get().load(path).into(this.frameImage);
        this.project.setSelectedPath(path);
    }

    public final void copyFile(File source, File target) throws IOException {
        // The source is opened first, so a missing source throws before the target is created. The
        // nested finally blocks close both streams even when a read or write fails.
        FileInputStream input = new FileInputStream(source);

        try {
            FileOutputStream output = new FileOutputStream(target);

            try {
                byte[] buffer = new byte[1024];

                int read;
                // Copies in 1 KiB chunks until read returns -1 at end of stream.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }

    }

    /**
     * Drives the preview loop on the main handler. paused is true while the controls are shown,
     * and false while frames advance.
     */
    public class PlaybackController implements Runnable {
        /**
         * Set by showControls and stopPlayback, and cleared by hideControls. run checks it before
         * posting the next tick.
         */
        public boolean paused;

        public PlaybackController() {
            this.paused = false;
        }

        public boolean isPaused() {
            return this.paused;
        }

        /**
         * Sets paused before anything else, so a tick already queued runs once more but does not
         * post another. It pauses the music and fades the play button in over 500 ms, keeping the
         * end state.
         */
        public void showControls() {
            try {
                this.paused = true;
                PreviewVideoMakeActivity.this.pauseMusic();
                Animation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                PreviewVideoMakeActivity.this.playPauseButton.startAnimation(animation);
                animation.setAnimationListener(new ShowAnimationListener());
            } catch (Exception e) {
                Toast.makeText(PreviewVideoMakeActivity.this.getApplication(), PreviewVideoMakeActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Unpauses, resumes the music and posts the first tick. It also fades the play button out.
         */
        public void hideControls() {
            try {
                this.paused = false;
                PreviewVideoMakeActivity.this.resumeMusic();
                // Tick interval is secondsPerImage * 50 ms, for example 2.0 s per image gives 100
                // ms per tick. The pending tick is removed first, so only one chain runs.
                PreviewVideoMakeActivity.this.handler.removeCallbacks(this);
                PreviewVideoMakeActivity.this.handler.postDelayed(this, Math.round(PreviewVideoMakeActivity.this.secondsPerImage * 50));
                Animation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                animation.setAnimationListener(new HideAnimationListener());
                PreviewVideoMakeActivity.this.playPauseButton.startAnimation(animation);
                // Coming back with the edit bar hidden, it shows the bar, clears busy, and
                // restarts the render service if its running flag is set.
                if (PreviewVideoMakeActivity.this.editLayout.getVisibility() != View.VISIBLE) {
                    PreviewVideoMakeActivity.this.editLayout.setVisibility(View.VISIBLE);
                    PreviewVideoMakeActivity.this.project.busy = false;
                    if (ImageCreatorService.running) {
                        Intent serviceIntent = new Intent(PreviewVideoMakeActivity.this.getApplicationContext(), ImageCreatorService.class);
                        serviceIntent.putExtra("selected_theme", PreviewVideoMakeActivity.this.project.getSavedTheme());
                        PreviewVideoMakeActivity.this.startService(serviceIntent);
                    }
                }

                // Playing closes the duration sheet.
                if (PreviewVideoMakeActivity.this.bottomSheet.getVisibility() == View.VISIBLE) {
                    PreviewVideoMakeActivity.this.bottomSheet.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Toast.makeText(PreviewVideoMakeActivity.this.getApplication(), PreviewVideoMakeActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Shows the controls, resets position to 0 and stops the player. loadMusic then builds a
         * new player, because a stopped MediaPlayer cannot start again without a new prepare.
         * Resetting progress also routes through onProgressChanged.
         */
        public void stopPlayback() {
            try {
                this.showControls();
                PreviewVideoMakeActivity.this.position = 0;
                if (PreviewVideoMakeActivity.this.player != null) {
                    PreviewVideoMakeActivity.this.player.stop();
                }

                PreviewVideoMakeActivity.this.loadMusic();
                PreviewVideoMakeActivity.this.seekBar.setProgress(PreviewVideoMakeActivity.this.position);
            } catch (Exception e) {
                Toast.makeText(PreviewVideoMakeActivity.this.getApplication(), PreviewVideoMakeActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void run() {
            try {
                // One frame step per tick. Exceptions are caught, so an error does not end the
                // handler thread, though the tick is not reposted in that case.
                PreviewVideoMakeActivity.this.updatePlayback();
                // Reschedules only while not paused. Setting paused stops the chain after the
                // current tick.
                if (!this.paused) {
                    PreviewVideoMakeActivity.this.handler.postDelayed(this, Math.round(PreviewVideoMakeActivity.this.secondsPerImage * 50));
                }
            } catch (Exception e) {
                Toast.makeText(PreviewVideoMakeActivity.this.getApplication(), PreviewVideoMakeActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Makes the play button visible as the fade-in starts.
         */
        public class ShowAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                PreviewVideoMakeActivity.this.playPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Keeps the button visible during the fade-out and sets it INVISIBLE once the fade ends.
         */
        public class HideAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationEnd(Animation animation) {
                PreviewVideoMakeActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                PreviewVideoMakeActivity.this.playPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Runs on its own thread because Glide's clearDiskCache must not be called on the main thread.
     */
    public class CacheClearThread extends Thread {

        @Override
        public void run() {
            Glide.get(PreviewVideoMakeActivity.this).clearDiskCache();
        }
    }

    /**
     * Posted with a one-second delay after the service is stopped in the 102 result. It then
     * starts the service again with an empty buffer, isBreak cleared, no item limit and the saved
     * theme.
     */
    public class RestartServiceRunnable implements Runnable {

        @Override
        public void run() {
            MyApplicationLuncher.isBreak = false;
            PreviewVideoMakeActivity.this.project.pathBuffer.clear();
            PreviewVideoMakeActivity.this.project.maxItems = Integer.MAX_VALUE;
            Intent serviceIntent = new Intent(PreviewVideoMakeActivity.this.getApplicationContext(), ImageCreatorService.class);
            serviceIntent.putExtra("selected_theme", PreviewVideoMakeActivity.this.project.getSavedTheme());
            PreviewVideoMakeActivity.this.startService(serviceIntent);
        }
    }

    /**
     * Prepares theme music off the main thread. It takes the 2D theme when selectionMode is 1 and
     * the other theme otherwise. It copies that theme's raw audio to temp.mp3, probes it for
     * duration and stores the result as the project's MusicTrack. saveProject later copies this
     * same temp.mp3.
     */
    public class MusicLoaderThread extends Thread {
        @Override
        public void run() {
            THEMES theme = null;
            THEMES2D theme2D = null;
            if (PreviewVideoMakeActivity.getApp(PreviewVideoMakeActivity.this).selectionMode == 1)
                theme2D = PreviewVideoMakeActivity.getApp(PreviewVideoMakeActivity.this).theme2D;
            else
                theme = PreviewVideoMakeActivity.getApp(PreviewVideoMakeActivity.this).theme;
            try {
                AppFolders.folder.mkdirs();
                File musicFile = new File(AppFolders.folder, "temp.mp3");
                // Deletes any earlier temp.mp3 so the copy starts from an empty file.
                if (musicFile.exists()) {
                    AppFolders.deleteFile(musicFile);
                }

                InputStream input = PreviewVideoMakeActivity.getApp(PreviewVideoMakeActivity.this).selectionMode == 1 ? PreviewVideoMakeActivity.this.getResources().openRawResource(theme2D.getThemeMusic()) : PreviewVideoMakeActivity.this.getResources().openRawResource(theme.getThemeMusic());
                FileOutputStream output = new FileOutputStream(musicFile);
                byte[] buffer = new byte[1024];

                int read;
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
                output.close();
                input.close();

                // Confirms the file is playable and reads the track duration after the
                // synchronous prepare().
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(musicFile.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                MusicTrack track = new MusicTrack();
                track.path = musicFile.getAbsolutePath();
                track.duration = mediaPlayer.getDuration();
                mediaPlayer.stop();
                mediaPlayer.release();
                PreviewVideoMakeActivity.getApp(PreviewVideoMakeActivity.this).setMusicTrack(track);
            } catch (Exception e) {
                // theme music is optional; preview continues without it
            }

            // loadMusic and hideControls touch views and the handler, so they run on the UI
            // thread. This happens even after a failure, and the previous track, if any, is used
            // then.
            PreviewVideoMakeActivity.this.runOnUiThread(new PreviewVideoMakeActivity.MusicLoaderThread.UiUpdateRunnable());
        }

        /**
         * Builds the player from the stored track, then starts frames and music through
         * hideControls.
         */
        public class UiUpdateRunnable implements Runnable {

            @Override
            public void run() {
                PreviewVideoMakeActivity.this.loadMusic();
                PreviewVideoMakeActivity.this.playbackController.hideControls();
            }
        }
    }

    /**
     * One checkable row per entry in speeds. Picking one changes the seconds per image for the
     * preview and the project.
     */
    public class DurationAdapter extends RecyclerView.Adapter<PreviewVideoMakeActivity.DurationAdapter.DurationViewHolder> {
        public DurationAdapter() {
        }

        @Override
        public int getItemCount() {
            return PreviewVideoMakeActivity.getSpeeds(PreviewVideoMakeActivity.this).length;
        }

        @Override
        public void onBindViewHolder(PreviewVideoMakeActivity.DurationAdapter.DurationViewHolder holder, int position) {
            try {
                float speed = PreviewVideoMakeActivity.getSpeeds(PreviewVideoMakeActivity.this)[position];
                // The label is the resource format string filled with the speed, and the row is
                // checked when it equals the current secondsPerImage.
                holder.checkedText.setText(String.format(PreviewVideoMakeActivity.this.getString(R.string.title_select_second_slideshow), speed));
                holder.checkedText.setChecked(speed == PreviewVideoMakeActivity.getSecondsPerImage(PreviewVideoMakeActivity.this));
                holder.checkedText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Updates the activity field first, then copies it into the project. All
                        // rows are refreshed to move the check mark, and hideControls reposts the
                        // tick with the new delay, for example 3.0 s giving 150 ms.
                        PreviewVideoMakeActivity.setSecondsPerImage(PreviewVideoMakeActivity.this, speed);
                        PreviewVideoMakeActivity.getApp(PreviewVideoMakeActivity.this).setSecondsPerImage(PreviewVideoMakeActivity.getSecondsPerImage(PreviewVideoMakeActivity.this));
                        PreviewVideoMakeActivity.DurationAdapter.this.notifyDataSetChanged();
                        PreviewVideoMakeActivity.getPlaybackController(PreviewVideoMakeActivity.this).hideControls();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(PreviewVideoMakeActivity.this.getApplication(), PreviewVideoMakeActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public PreviewVideoMakeActivity.DurationAdapter.DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = PreviewVideoMakeActivity.this.inflater.inflate(R.layout.my_item_duration_list, parent, false);
            return new DurationViewHolder(itemView);
        }

        /**
         * Holds the single checkable text view of each duration row.
         */
        public class DurationViewHolder extends RecyclerView.ViewHolder {
            public CheckedTextView checkedText;

            public DurationViewHolder(View itemView) {
                super(itemView);
                this.checkedText = itemView.findViewById(R.id.check111);
            }
        }
    }

    /**
     * Static accessors used by the inner classes and listeners. Each one reads or writes a single
     * field or forwards a single call.
     */
    public static Float[] getSpeeds(PreviewVideoMakeActivity activity) {
        return activity.speeds;
    }

    /**
     * Writes only the activity field and returns the value. DurationAdapter copies it into the
     * project separately.
     */
    public static float setSecondsPerImage(PreviewVideoMakeActivity activity, float value) {
        activity.secondsPerImage = value;
        return value;
    }

    public static PreviewVideoMakeActivity.PlaybackController getPlaybackController(PreviewVideoMakeActivity activity) {
        return activity.playbackController;
    }

    public static ImageView getPreviewImage(PreviewVideoMakeActivity activity) {
        return activity.previewImage;
    }

    public static void pauseMusicOf(PreviewVideoMakeActivity activity) {
        activity.pauseMusic();
    }

    public static View getPlayPauseButton(PreviewVideoMakeActivity activity) {
        return activity.playPauseButton;
    }

    public static void resumeMusicOf(PreviewVideoMakeActivity activity) {
        activity.resumeMusic();
    }

    public static void updatePlaybackOf(PreviewVideoMakeActivity activity) {
        activity.updatePlayback();
    }

    public static SeekBar getSeekBar(PreviewVideoMakeActivity activity) {
        return activity.seekBar;
    }

    public static float getSecondsPerImage(PreviewVideoMakeActivity activity) {
        return activity.secondsPerImage;
    }

    public static MediaPlayer getPlayer(PreviewVideoMakeActivity activity) {
        return activity.player;
    }

    public static void loadMusicOf(PreviewVideoMakeActivity activity) {
        activity.loadMusic();
    }

    public static Handler getHandler(PreviewVideoMakeActivity activity) {
        return activity.handler;
    }

    public static LinearLayout getEditLayout(PreviewVideoMakeActivity activity) {
        return activity.editLayout;
    }

    public static LinearLayout getBottomSheet(PreviewVideoMakeActivity activity) {
        return activity.bottomSheet;
    }

    /**
     * Returns the project field, which is null until onCreate assigns it.
     */
    public static MyApplicationLuncher getApp(PreviewVideoMakeActivity activity) {
        return activity.project;
    }

    /**
     * Returns the path stored by showFrameImage through setSelectedPath.
     */
    public String getSongPath() {
        return this.project.getSelectedPath();
    }
}
