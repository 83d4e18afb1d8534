/*
 * Asks for storage write permission when created. Once permission is granted, it lets the user
 * pick a video and resizes it. Request code 124 ties the permission request to its result, and 541
 * ties the chooser to onActivityResult. A picked video of ten seconds or less is resized to
 * 540x300 (landscape) or 300x540 (other shapes) and written as resize.mp4 in the app's video
 * output folder. VideoResizer's listener drives a progress dialog during the resize.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valvizo.slideshowphoto.R;

import java.io.File;

import unnamed.AppFolders;
import unnamed.VideoResizer;
import unnamed.VideoUtils;

public class SlimVideoAcvitity extends AppCompatActivity {

    public ProgressDialog progressDialog;
    public Activity activity = this;
    public Uri videoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_home);
        // The 124 here must match the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 541 matches the request code used by pickVideo.
            if (requestCode == 541) {
                videoUri = data.getData();
                resizeVideo(videoUri);
            }
        }
    }

    @Override public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 124: {
                // An empty grantResults, as when the request is interrupted, is handled as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)  {
                    // permission granted
                    pickVideo();
                } else {
                    // permission denied
                    Toast.makeText(getApplication(), "Missing permissions WRITE_EXTERNAL_STORAGE device!", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    public final void pickVideo() {
        try { // pick video
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Any exception from starting the chooser is swallowed, so the screen simply stays as
            // it is.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.title_select_video)), 541);
        } catch (Exception ignored) {
        }
    }

    public final void resizeVideo(Uri videoUri) {
        try {
            // prepare
            MediaPlayer mediaPlayer = MediaPlayer.create(activity, videoUri);
            int videoWidth = 0;
            int videoHeight = 0;
            // Only width greater than height counts as landscape. A square video takes the
            // portrait branch.
            if (mediaPlayer.getVideoWidth() > mediaPlayer.getVideoHeight()) {
                videoWidth = 540;
                videoHeight = 300;
            } else {
                videoWidth = 300;
                videoHeight = 540;
            }
            // The width is squared: landscape gives 540*540*24 = 6,998,400, and portrait gives
            // 300*300*24 = 2,160,000.
            int bitrate = videoWidth * videoWidth * 24;
            long duration = mediaPlayer.getDuration();
            // The player is needed only for the size and duration, so it is released before the
            // resize starts.
            mediaPlayer.release();
            // Duration is in milliseconds, so time is seconds; the check below allows up to ten.
            float time = (duration / 1000f);

            // valid
            if (time <= 10) {

                String filePath = VideoUtils.getPath(activity, videoUri);

                File outputFolder = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    outputFolder = AppFolders.VIDEO_OUTPUT_DIR;
                    // The result of mkdirs is not checked. A folder that already exists is left as
                    // is.
                    outputFolder.mkdirs();
                } else {
                    Toast.makeText(activity, getString(R.string.toast_no_sdcard), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every resize writes to this same file name.
                File output = new File(outputFolder, "resize.mp4");

                // start
                VideoResizer.resize(filePath, output.getAbsolutePath(), videoWidth, videoHeight, bitrate, new VideoResizer.ResizeListener() {
                    // The dialog is created in onStart, and it is dismissed here whether or not
                    // the resize succeeded. No message reports the outcome.
                    @Override public void onFinished(boolean isSuccess) {
                        // dismiss
                        progressDialog.dismiss();
                    }

                    @Override public void onStart() {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage("onStart");
                        progressDialog.show();
                    }

                    @Override public void onProgress(float percent) {
                        // show percent
                        progressDialog.setMessage("onStart: " + percent);
                    }
                });
            } else {
                Toast.makeText(getApplication(), "Only support 10s video!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplication(), "Can't open this file!", Toast.LENGTH_SHORT).show();
        }
    }
}
