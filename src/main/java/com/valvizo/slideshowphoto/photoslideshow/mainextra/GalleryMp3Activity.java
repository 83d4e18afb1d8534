/*
 * Lists the files in the app's music folder and lets the user play one in a bottom panel, or send
 * it to the song editor. onCreate binds the views, creating or resetting the single MediaPlayer,
 * then scans the folder in a background task and fills a one-column grid. Tapping an item shows
 * the panel. preparePlayback resets the player and runs Mp3PrepareTask on the static thread pool,
 * which prepares and starts the file. progressUpdater then polls the player every 100 ms through
 * handler until playback ends. Back, the home arrow and the close button hide the panel and pause
 * the player before the screen can finish, and onDestroy releases the player.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.SongEditActivity;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplitcation.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AdHelper;
import unnamed.AppFolders;
import unnamed.Mp3Adapter;
import unnamed.FontHelper;
import unnamed.TimeFormatter;

public class GalleryMp3Activity extends AppCompatActivity
        implements OnCompletionListener, OnSeekBarChangeListener, OnErrorListener, OnPreparedListener, OnSeekCompleteListener, OnInfoListener, OnClickListener {
    /**
     * The pool settings are static, so one ThreadPoolExecutor is shared by every instance of this
     * activity. With 60 core threads and a queue of 80, a 61st concurrent task waits in the queue.
     * Only when 80 tasks are queued does the pool grow toward 80 threads, and beyond that,
     * submissions are rejected.
     */
    public static int corePoolSize;
    public static int maxPoolSize;
    public static int keepAliveSeconds;
    public static BlockingQueue<Runnable> workQueue;
    public static Executor executor;
    public final Activity activity = this;
    public File folder;
    public File[] files;
    public ArrayList<VideoData> videos;
    public FloatingActionButton cutterButton;
    public LinearLayout playerPanel;
    public SeekBar seekBar;
    public FloatingActionButton playButton;
    public Toolbar toolbar;
    public TextView totalTimeView;
    public TextView currentTimeView;
    public TextView titleView;
    public TextView localPathView;
    /**
     * Set when a grid item is tapped and read by the cutter button, so the editor gets the file
     * most recently opened in the panel.
     */
    public String selectedPath = "";
    public GridView gridView;
    public Mp3Adapter adapter;
    public Handler handler = new Handler();
    /**
     * Reschedules itself every 100 ms while the formatted current time differs from the formatted
     * total. Each pass refreshes both time labels and moves the seek bar.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            // Both values start at 0 and stay 0 if the player throws, for example while it is
            // being reset. The two formatted strings are then equal, so polling stops rather than
            // looping on a player with no data.
            long total = 0;
            long current = 0;
            try {
                total = GalleryMp3Activity.this.mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
            }
            try {
                current = GalleryMp3Activity.this.mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
            }
            GalleryMp3Activity.this.totalTimeView.setText(new StringBuilder(String.valueOf(GalleryMp3Activity.this.timeFormatter.formatTime(total))).toString());
            GalleryMp3Activity.this.currentTimeView.setText(new StringBuilder(String.valueOf(GalleryMp3Activity.this.timeFormatter.formatTime(current))).toString());
            // stop polling once playback reached the end
            if (!GalleryMp3Activity.this.timeFormatter.formatTime(total).equalsIgnoreCase(GalleryMp3Activity.this.timeFormatter.formatTime(current))) {
                GalleryMp3Activity.this.seekBar.setProgress(GalleryMp3Activity.this.timeFormatter.getProgressPercent(current, total));
                GalleryMp3Activity.this.handler.postDelayed(this, 100);
            }
        }
    };
    public MediaPlayer mediaPlayer;
    public TimeFormatter timeFormatter;
    public AdHelper adManager;

    /**
     * Only the first update is delayed here. progressUpdater keeps itself going after that.
     */
    public void startProgressUpdates() {
        this.handler.postDelayed(this.progressUpdater, 100);
    }

    /**
     * Polling is stopped while the user drags so the updater does not move the thumb under their
     * finger.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
    }

    /**
     * The seek position is derived from the thumb's progress and the current duration through
     * timeFormatter. Polling restarts after the seek so the labels follow the new position.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
        if (this.mediaPlayer == null) {
            return;
        }
        this.mediaPlayer.seekTo(this.timeFormatter.progressToPosition(this.seekBar.getProgress(), this.mediaPlayer.getDuration()));
        startProgressUpdates();
    }

    /**
     * Called from bindViews before any view is looked up. The listeners are attached once, when
     * the player is first created, and a later call only resets it back to the idle state.
     * timeFormatter is created here, so the updater and the seek handler depend on this call
     * having run.
     */
    public final void initPlayer() {
        try {
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setOnCompletionListener(this);
                this.mediaPlayer.setOnErrorListener(this);
                this.mediaPlayer.setOnPreparedListener(this);
                this.mediaPlayer.setOnSeekCompleteListener(this);
                this.mediaPlayer.setOnInfoListener(this);
                this.mediaPlayer.reset();
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                this.mediaPlayer.reset();
            }
            this.timeFormatter = new TimeFormatter();
        } catch (Exception e) {
            // Any failure is only shown as a toast; the player may then be null, and the play
            // button and seek bar then do nothing.
            Toast.makeText(getApplication(), new StringBuilder(String.valueOf(getString(R.string.toast_error))).append(e).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Returns the panel to its stopped look. Because onError returns false, a playback error also
     * ends up here.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_play));
        this.seekBar.setProgress(0);
        this.currentTimeView.setText("0:00");
    }

    public void onSeekComplete(MediaPlayer mediaplayer) {
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, which makes it call
     * onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gallery);
        setupToolbar(
                "Gallery Music");
        // Must run before the task below, because its onPostExecute uses gridView.
        bindViews();
        videos = new ArrayList<>();
        // The folder scan runs off the main thread. videos is cleared in onPreExecute, filled in
        // doInBackground, and read only in onPostExecute once the scan is over.
        new AsyncTask<Void, Void, Void>() {

            public Void doInBackground(Void... params) {
                // When storage is not mounted, folder stays null and nothing is listed.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    folder = AppFolders.musicFolder;
                    folder.mkdirs();
                } else {
                    // A toast needs the main thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.toast_no_sdcard),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Every entry returned by listFiles is added, subfolders included, with its file
                // name as the title.
                if (folder != null && folder.isDirectory()) {
                    // listFiles returns null when the folder cannot be read; nothing is listed
                    // then.
                    files = folder.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        VideoData video = new VideoData();
                        video.setVideoName(files[i].getName());
                        video.setVideoFullPath(files[i].getAbsolutePath());
                        videos.add(video);
                    }
                }
                return null;
            }

            public void onPreExecute() {
                super.onPreExecute();
                videos.clear();
            }

            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // An empty folder closes the screen at once with a toast, so the ads and the grid
                // are only set up when there is something to show.
                if (videos == null || videos.size() <= 0) {
                    Toast.makeText(activity, getString(R.string.toast_not_found_item), Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    return;
                }
                // adManager stays null unless this runs, which is why onPause, onResume and
                // onDestroy check it before use.
                loadAdsView();
                GalleryMp3Activity.this.adapter = new Mp3Adapter(getApplicationContext(), videos);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // The position indexes videos directly, which holds because the adapter was
                    // built from that same list.
                    public void onItemClick(AdapterView<?> adapterView, View v, int position,
                                            long id) {
                        String title = GalleryMp3Activity.this
                                .videos.get(
                                        position).getVideoName();
                        selectedPath =
                                videos.get(position)
                                        .getVideoFullPath();
                        openPlayer(title, selectedPath);
                    }
                });
            }
        }.execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adManager != null) {
            // The ad helper is torn down before the player is stopped and released.
            this.adManager.destroy();
        }
        // Stops the player, then releases it.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides an open player panel and pauses it; only a second press with the panel
        // hidden closes the screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (this.playerPanel.getVisibility() == View.GONE) {
            finish();
            return true;
        }
        this.playerPanel.setVisibility(View.GONE);
        if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
            return true;
        }
        this.mediaPlayer.pause();
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the toolbar has no menu entries.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the Back key: it finishes only when the panel is
        // hidden, and otherwise hides the panel and pauses playback.
        if (item.getItemId() == android.R.id.home) {
            if (this.playerPanel.getVisibility() == View.GONE) {
                finish();
            } else {
                this.playerPanel.setVisibility(View.GONE);
                if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }


    public void onPause() {
        super.onPause();
        if (this.adManager != null) {
            adManager.pause();
        }
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        // The icon is set to play even if nothing was playing, so the button matches the paused
        // player when the user returns.
        this.playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_play));
    }

    public void onResume() {
        super.onResume();
        if (this.adManager != null) {
            adManager.resume();
        }
        // Reattaching the adapter makes the grid redraw its items when the screen comes back.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            this.gridView.setAdapter(this.adapter);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The cutter button passes whatever path was last tapped. openCutter pauses playback
            // before leaving.
            case R.id.btnIntentMp3Cutter:
                openCutter(selectedPath);
                return;
            case R.id.button:
                // Without a player (initPlayer failed) the button does nothing.
                if (this.mediaPlayer == null) {
                    return;
                }
                // A single button toggles playback: it starts or pauses the player and swaps its
                // icon between pause and play to match.
                if (!this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.start();
                    this.playButton
                            .setImageDrawable(
                                    ContextCompat.getDrawable(getApplication(),
                                            android.R.drawable.ic_media_pause));
                    return;
                }
                this.mediaPlayer.pause();
                this.playButton
                        .setImageDrawable(ContextCompat.getDrawable(getApplication(),
                                android.R.drawable.ic_media_play));
                return;
            // Closing the panel only pauses the player, so the file stays loaded.
            case R.id.buttonClosePop:
                this.playerPanel.setVisibility(View.GONE);
                if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    return;
                }
                return;
            default:
                return;
        }
    }


    public final void bindViews() {
        // The player is set up before the views exist. initPlayer touches no view except through
        // its error toast.
        initPlayer();


        this.gridView = findViewById(R.id.gallery_grid_view);

        // One column turns the grid into a vertical list of songs.
        this.gridView.setNumColumns(1);

        this.playerPanel = findViewById(R.id.viewPlayMp3);
        // The panel starts hidden and is shown only by openPlayer, so the Back and home handlers
        // see it as GONE until a song is tapped.
        this.playerPanel.setVisibility(View.GONE);
        this.currentTimeView = findViewById(R.id.tv_current_time);
        this.totalTimeView = findViewById(R.id.tv_total_time);
        this.titleView = findViewById(R.id.titleMp3Playing);
        this.playButton = findViewById(R.id.button);
        this.localPathView = findViewById(R.id.tvFileLocal);
        this.cutterButton = findViewById(R.id.btnIntentMp3Cutter);
        this.playButton.setOnClickListener(this);
        this.cutterButton.setOnClickListener(this);
        findViewById(R.id.buttonClosePop).setOnClickListener(this);
        this.seekBar = findViewById(R.id.seekBarPlayer);
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    public final void loadAdsView() {
        try {
            LinearLayout bannerView = findViewById(R.id.rootAdsView);
            adManager = new AdHelper(this);
            adManager.showBanner(bannerView);
        } catch (Exception ex) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + ex, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads and prepares the chosen file off the main thread, then starts playback. A failure
     * there is shown as a toast in the post step, which then closes the player panel instead of
     * starting the player.
     */
    public class Mp3PrepareTask extends AsyncTask<String, Integer, Void> {
        /**
         * Set on the background thread if loading fails, and checked in onPostExecute on the main
         * thread once doInBackground has returned.
         */
        public Exception error;

        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * setDataSource requires the idle state that preparePlayback's reset leaves the player in.
         * prepare blocks until the file can be played, which is why it runs here and not on the
         * main thread.
         */
        public Void doInBackground(String... params) {
            try {
                mediaPlayer.setDataSource(params[0]);
                mediaPlayer.prepare();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
                return null;
            }
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (error != null) {
                Toast.makeText(getApplication(), getString(R.string.toast_error) + error, Toast.LENGTH_SHORT).show();
                playerPanel.setVisibility(View.GONE);
                return;
            }
            try {
                // Starting playback, switching to the pause icon and starting polling all happen
                // only after a successful prepare. The seek bar's range is fixed at 100 so that
                // later progress values and seek positions share one scale.
                mediaPlayer.start();
                playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_pause));
                startProgressUpdates();
                seekBar.setProgress(0);
                seekBar.setMax(100);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    static {
        corePoolSize = 60;
        maxPoolSize = 80;
        keepAliveSeconds = 10;
        workQueue = new LinkedBlockingQueue(maxPoolSize);
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue);
    }

    /**
     * Makes the panel visible before loading, so a load failure toast appears while the panel is
     * open, and Mp3PrepareTask then hides it again.
     */
    public final void openPlayer(String fileName, String mp3Path) {
        this.playerPanel.setVisibility(View.VISIBLE);
        preparePlayback(fileName, mp3Path);
    }

    public final void openCutter(String path) {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        this.playButton.setImageDrawable(ContextCompat.getDrawable(getApplication(), android.R.drawable.ic_media_play));

        // SongEditActivity receives the file under "path" and the source label "Music" under
        // "value".
        Intent intent = new Intent(getApplication(), SongEditActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("value", "Music");
        startActivity(intent);
    }

    /**
     * Labels the panel first, then stops polling before reset so that no pending update queries
     * the player while it is emptied and reloaded. reset returns the player to idle, which
     * setDataSource in Mp3PrepareTask needs, even if another song was playing.
     */
    public final void preparePlayback(String songName, String mp3Path) {
        try {
            this.titleView.setText(songName);
            this.localPathView.setText(getString(R.string.dialog_file_save_local) + mp3Path);
            this.handler.removeCallbacks(this.progressUpdater);
            this.mediaPlayer.reset();
            new Mp3PrepareTask().executeOnExecutor(executor, new String[]{mp3Path});
        } catch (Exception e) {
            // Errors here are swallowed.
        }
    }

    /**
     * Installs the layout's toolbar as the action bar with an up arrow, and sets the given text,
     * in the title font, on the toolbar's own title view.
     */
    public final void setupToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is drawn in the custom toolbar text view instead.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.titleFont, toolbarTitle);
    }
}
