/*
 * Shows the progress of making a slideshow video and then hands off to the player. While resumed,
 * the activity registers itself as the progress callback on the shared launcher, and it clears
 * that callback on stop. The preparing phase fills 0–25 % and the creating phase fills 25–100 % of
 * the circular loader, the text and the download view. On success it closes the earlier editor and
 * picker screens and opens the player with the video path. On failure it shows a toast and closes.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.libs.view.CircularFillableLoaders;
import com.libs.view.FreshDownloadView;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow.CreateVideoService;

import unnamed.ProgressCallback;

public class ProgressVideoMakerActivity extends AppCompatActivity implements ProgressCallback {

    public MyApplicationLuncher launcher;
    public TextView progressText;
    public FreshDownloadView freshDownloadView;
    public CircularFillableLoaders circularLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_progress_slideshow_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        launcher = MyApplicationLuncher.getInstance();

        // init view
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // back is disabled while the video is being made
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the clear in onStop, so progress reaches this screen only while it is in the
        // foreground.
        launcher.setProgressCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the callback stops updates to a stopped screen. If the creation service is
        // still running, the activity also finishes itself instead of staying in the back stack.
        launcher.setProgressCallback(null);
        if (MyApplicationLuncher.isServiceRunning(this, CreateVideoService.class)) {
            finish();
        }
    }

    public final void bindViews() {
        freshDownloadView = findViewById(R.id.freshDownloadView1);
        circularLoader = findViewById(R.id.circularProgress);
        progressText = findViewById(R.id.tvProgress);
    }

    @Override public void onCreating(final float progress) {
        // Skips all updates when the loader view was not found. The views are changed inside
        // runOnUiThread, so whichever thread reports progress, the changes run on the UI thread.
        if (circularLoader != null) {
            runOnUiThread(new Runnable() {
                @Override public void run() {

                    // Maps creating progress 0..100 onto 25..100, which follows the preparing
                    // range. For example, 40 gives 40*0.75+25 = 55, and 100 gives 100.
                    int percents = (int) (progress * 75f / 100f + 25f);

                    // update
                    circularLoader.setProgress(percents);
                    progressText.setText(String.format(getString(R.string.dialog_create_video), percents));
                    freshDownloadView.updateProgress(percents);
                }
            });
        }
    }

    @Override public void onPreparing(final float progress) {
        if (circularLoader != null) {
            runOnUiThread(new Runnable() {
                @Override public void run() {

                    // Maps preparing progress 0..100 onto 0..25. For example, 60 gives 15.
                    int percents = (int) (progress * 25f / 100f);

                    // update
                    circularLoader.setProgress(percents);
                    progressText.setText(String.format(getString(R.string.dialog_preparing_video), percents));
                    freshDownloadView.updateProgress(percents);
                }
            });
        }
    }

    /**
     * Closes the editor and picker through their static instance fields. If the first one is null,
     * the exception is caught and printed, and the second finish is skipped as well.
     */
    public final void finishPreviousActivities() {
        try {
            EditorListPhotoMakeVideo.instance.finish();
            ChoosePhotoMakeVideo.instance.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onFinished(String videoPath) {

        finishPreviousActivities();

        // play video
        // finish, start new Activity for play video
        Intent intent = new Intent(getApplication(), VideoPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The player reads the finished file's path from EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_TEXT, videoPath);
        startActivity(intent);
        finish();
    }

    @Override public void onFailed() {
        // No video was made: says so and leaves the progress screen.
        Toast.makeText(getApplication(), getString(R.string.toast_error), Toast.LENGTH_SHORT).show();
        finish();
    }
}
