/*
 * Lists the .mp4 videos found recursively under one folder. By default this is the app's root
 * folder. When the "value" extra is "extract", it is the folder path passed in "data". The intent
 * extras are read first. The scan then runs on an AsyncTask background thread and sorts the
 * results with the date comparator. Back on the UI thread, a non-empty list leads to ads, views,
 * the toolbar and the recycler being set up, while an empty list shows a toast and closes the
 * screen. Back returns to the home screen when the screen was opened with EXTRA_FROM_VIDEO.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplitcation.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdHelper;
import unnamed.AppFolders;
import unnamed.FontHelper;
import unnamed.LogUtil;
import unnamed.SpacingItemDecoration;
import unnamed.VideoAdapter;
import unnamed.VideoComparators;

public class VideoListActivity extends AppCompatActivity {
    public Activity activity = VideoListActivity.this;
    public Toolbar toolbar;
    // 0: app output folder, 1: folder passed with "data"
    public int mode = 0;
    /**
     * Set to true only in mode 0, and only when the EXTRA_FROM_VIDEO extra is present.
     */
    public boolean openedFromVideo = false;
    public RecyclerView recyclerView;
    /**
     * Filled on the background thread by scanVideos. It is read on the UI thread only after
     * onPostExecute.
     */
    public ArrayList<VideoData> videoList; //List will contain videos information

    public VideoAdapter videoAdapter;
    public String extractData = null;

    // ads
    public AdHelper adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // mode and extractData must be set before the background scan reads them.
        readIntentExtras();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_movie_album);

        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // scan
                scanVideos();
                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (videoList != null && videoList.size() > 0) {
                    // initViews must run before setupToolbar and setupRecyclerView, because both
                    // of them use the toolbar and recyclerView fields it assigns.
                    setupAds();
                    initViews();
                    setupToolbar();
                    setupRecyclerView();
                } else if (!isFinishing()) {
                    Toast.makeText(activity, activity.getString(R.string.toast_not_found_item), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }.execute();
    }

    public final void setupToolbar() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set custom font title toolbar
        TextView toolbarTextTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTextTitle.setText(getString(R.string.movie_album));
        // hide title default toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.DEFAULT_FONT, toolbarTextTitle);
    }

    public final void setupAds(){
        adManager = new AdHelper(this);
        LinearLayout rootAdsView = findViewById(R.id.rootAdsView);

        adManager.showBanner(rootAdsView);
    }

    public final void setupRecyclerView() {
        // A grid with a span of 1 lays the videos out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        videoAdapter = new VideoAdapter(this, videoList);
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. When it was opened from a video, the home screen is also
        // started in a new task.
        super.onBackPressed();
        if (openedFromVideo) { // goto home screen
            Intent intent = new Intent(this, LauncherHomeApplication.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // adManager stays null when no videos were found or the scan has not finished, so every
        // lifecycle call checks it first.
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adManager != null) {
            adManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow goes through onBackPressed, so it follows the same rule as the
        // back key.
        if (id == android.R.id.home) { // Handle action bar item home/back open default
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvVideoAlbum);
    }

    public final void readIntentExtras() {
        try {
            // When the "value" extra is missing, value is null and the call below throws. The
            // catch then leaves mode at 0 and openedFromVideo false, and no broadcast is sent.
            String value = getIntent().getStringExtra("value");
            if (value.equalsIgnoreCase("extract")) {
                extractData = getIntent().getStringExtra("data");
                mode = 1;
                openedFromVideo = false;
            } else { // mode = everything else
                mode = 0;

                // broadcast media mounted for the output folder
                try {
                    // Sends ACTION_MEDIA_MOUNTED for the root folder. A failure is printed and
                    // does not stop the screen.
                    sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(AppFolders.ROOT_DIR)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the presence of the extra matters, not its value.
                if (getIntent().hasExtra("EXTRA_FROM_VIDEO")) {
                    openedFromVideo = true;
                } else {
                    openedFromVideo = false;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void scanVideos() {
        videoList = new ArrayList<>();

        String inFolderName = null;
        switch (mode) {
            case 0:
                inFolderName = AppFolders.ROOT_DIR.getAbsolutePath();
                break;
            case 1:
                inFolderName = extractData;
                LogUtil.print("Data: " + extractData);
                break;
        }

        final File folder = new File(inFolderName);
        if (!folder.exists()) {
            // mkdir creates only the last level of the path. A newly created folder is empty, so
            // the toast-and-finish path follows.
            folder.mkdir();
        }
        collectVideos(folder);

        if (videoList != null && videoList.size() > 0) { // ok
            // VideoComparators.BY_DATE sorts on the dateTaken values filled in by collectVideos.
            Collections.sort(videoList, VideoComparators.BY_DATE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, getString(R.string.toast_not_found_item), Toast.LENGTH_SHORT).show();
                }
            });
            // Finishing from the background thread comes first, so onPostExecute finds the screen
            // finishing and shows no second toast.
            finish();
        }
    }

    public void collectVideos(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder or a path that is not a folder. That
        // subtree is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectVideos(file);
            } else if (file.isFile()) {

                VideoData video = new VideoData();

                String path = file.getAbsolutePath();
                video.videoFullPath = path;
                video.videoName = file.getName();
                video.dateTaken = file.lastModified();
                // The size string is built for every file, including files that the extension
                // check below then drops.
                video.setVideoSize(formatFileSize(file.length(), true));

                // keep only mp4 files
                if (path != null && path.endsWith(".mp4")) {
                    videoList.add(video);
                }
            }
        }
    }

    /**
     * Picks the largest unit not above the size. For example, 1500 with SI gives exp = floor(log
     * 1500 / log 1000) = 1 and returns "1.5 kB". 2048 without SI gives "2.0 KiB", and sizes below
     * the unit, such as 999, give "999 B". String.format uses the default locale, so the decimal
     * separator can differ between devices.
     */
    public static String formatFileSize(long size, boolean useSI) { // size: bytes
        int unit = useSI ? 1000 : 1024;
        if (size < unit) {
            return size + " B";
        }
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (useSI ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (useSI ? "" : "i");
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }
}
