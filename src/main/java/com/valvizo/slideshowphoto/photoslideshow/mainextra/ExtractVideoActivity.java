/*
 * Lets the user pick a video, preview it, choose a range of whole seconds on a range bar, and then
 * run one of eight edits: speed up, slow down, frames to JPEG, audio to MP3, cut, rotate,
 * grayscale or mute. The "value" intent extra, read in onCreate, fixes the operation code, toolbar
 * title and confirm message. Each operation method picks an unused output name, stores it in
 * outputPath and builds an ffmpeg-style argument array. showProgressLayout then hands that array
 * to ExtractVideoService together with outputPath and a result receiver, whose callbacks arrive in
 * onResult and update the progress panel. A video must be picked before any operation starts,
 * because each one reads videoUri and the range bar, and the range bar is set up only after the
 * player is prepared.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.serviceworksextras.ExtractVideoService;
import com.valvizo.slideshowphoto.photoslideshow.serviceworksextras.MyResultReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import unnamed.AdHelper;
import unnamed.AppFolders;
import unnamed.FontHelper;

/**
 * Activity for extracting video
 */

public class ExtractVideoActivity extends AppCompatActivity implements View.OnClickListener, MyResultReceiver.ResultListener {
    /**
     * Playback position in milliseconds. It is captured when playback pauses (togglePlayback,
     * onPause) and is the point that playback resumes from.
     */
    public int savedPosition;
    /**
     * Stays null until loadAds runs after the first successful pick, which is why every lifecycle
     * call on it is guarded.
     */
    public AdHelper adsHelper;
    /**
     * The activity itself, kept as a field so it can be cast back to Activity for FontHelper and
     * used as the Dialog context.
     */
    public Context context = this;
    /**
     * Operation code 0 to 7 assigned by parseOperationExtra; it stays 0 if the extra matches no
     * known key. Code 5 sends both extraction buttons to the rotation dialog, and every other code
     * goes to the confirm dialog.
     */
    public int operationType = 0;
    public String toolbarTitle = "";
    public String dialogMessage = "";
    /**
     * Null until a pick returns RESULT_OK; the extraction buttons show a snackbar instead of
     * starting a job while it is null.
     */
    public Uri videoUri;
    public ImageView noVideoLogo;
    public TextView startTimeView;

    public TextView endTimeView;
    public TextView resultView;
    public TextView progressResultView;
    public TextView cancelButton;
    public TextView backgroundButton;
    /**
     * Video length in whole seconds, truncated from the player's milliseconds, so 125900 ms
     * becomes 125; it is the upper bound of the range bar.
     */
    public int videoDuration;
    public ProgressDialog progressDialog;
    /**
     * Written by each operation method just before showProgressLayout, which reads it into the
     * service intent. For frame extraction it is the folder, not an image file.
     */
    public String outputPath;
    public LinearLayout progressLayout;
    public RelativeLayout rootLayout;
    public VideoView videoView;
    public MyResultReceiver resultReceiver;
    public RangeSeekBar rangeSeekBar;
    /**
     * The one runnable currently allowed to keep looping playback. It is replaced on each prepare
     * and cleared in onDestroy, and a runnable that finds it no longer equal to itself stops.
     */
    public Runnable seekRunnable;
    public Toolbar toolbar;

    /**
     * Pauses if playing, storing the position first. Otherwise it seeks back to savedPosition and
     * starts, so a pause and resume continue from the same frame.
     */
    public final void togglePlayback() {
        if (videoView != null && videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            return ;
        }
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    /**
     * Method to open video library
     */
    public final void pickVideo() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.title_select_video)), 541);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 541) {
            loadAds();
            this.noVideoLogo.setVisibility(View.GONE);
            this.videoUri = data.getData();
            this.videoView.setVideoURI(this.videoUri);
            this.videoView.start();
            // Each touch event reaches togglePlayback. Returning false leaves the event unconsumed
            // by this listener, so the VideoView's own touch handling still runs.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    togglePlayback();
                    return false;
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The duration is converted once to seconds, and the range bar and labels all
                    // work in seconds. For 125900 ms it yields 125, and the end label reads
                    // formatTime(125) = "00:02:05".
                    videoDuration = mp.getDuration() / 1000;
                    startTimeView.setText("00:00:00");
                    endTimeView.setText(formatTime(mp.getDuration() / 1000));
                    // The whole video starts selected, 0 to videoDuration. Enabling the bar here
                    // undoes the disabled state set in onCreate.
                    rangeSeekBar.setRangeValues(0, videoDuration);
                    rangeSeekBar.setSelectedMinValue(0);
                    rangeSeekBar.setSelectedMaxValue(videoDuration);
                    rangeSeekBar.setEnabled(true);
                    // Each drag seeks the player to the new start, converting seconds to
                    // milliseconds, and refreshes both labels. A minimum of 30 seeks to 30000 ms
                    // and shows "00:00:30".
                    rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                        @Override
                        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue) {
                            videoView.seekTo(minValue * 1000);
                            startTimeView.setText(formatTime(((Integer) rangeSeekBar.getSelectedMinValue()).intValue()));
                            endTimeView.setText(formatTime(((Integer) rangeSeekBar.getSelectedMaxValue()).intValue()));
                        }
                    });
                    // The no-argument Handler binds to the looper of the thread running
                    // onPrepared, so the loop checks run on that thread alongside the VideoView
                    // calls.
                    final Handler handler = new Handler();
                    // Loops playback back to the selected start once the selected end is reached
                    seekRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // A runnable that a later pick or onDestroy has replaced stops here.
                            if (seekRunnable != this) {
                                return;
                            }
                            // Compares milliseconds by scaling the selected seconds. With a
                            // maximum of 40, a position of 40300 ms is past 40000, so playback
                            // jumps back to minimum × 1000.
                            if (videoView.getCurrentPosition() >= rangeSeekBar.getSelectedMaxValue().intValue() * 1000) {
                                videoView.seekTo(rangeSeekBar.getSelectedMinValue().intValue() * 1000);
                            }
                            // Re-posts itself, so the range check repeats about once a second for
                            // as long as it is the current runnable. The loop point can therefore
                            // overshoot the selected end by up to a second.
                            handler.postDelayed(seekRunnable, 1000);
                        }
                    };

                    // The first check runs a second after preparation; each later one is scheduled
                    // by the runnable itself.
                    handler.postDelayed(seekRunnable, 1000);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonCancel:
                // Asks the system to stop ExtractVideoService; the panel is hidden later, when
                // onResult gets RESULT_DONE.
                stopService(new Intent(ExtractVideoActivity.this, ExtractVideoService.class));
                return;

            case R.id.buttonDoinbackground:
                // Only hides the progress panel; the service keeps running, and onResult can still
                // update the hidden views.
                progressLayout.setVisibility(View.GONE);
                return;

            case R.id.btnAddVideo:
                // From API 23 the storage permissions are checked at runtime first. On older
                // versions they are granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionsAndPick();
                    return;
                } else {
                    pickVideo();
                    return;
                }

            case R.id.imageLogoNovideo:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionsAndPick();
                    return;
                } else {
                    pickVideo();
                    return;
                }

            case R.id.btnExtractVideo:
                // A static flag on the service. While it is set, a second job is refused with a
                // snackbar so that two commands never run at once.
                if (ExtractVideoService.running) {
                    // Snackbar treats a positive duration as milliseconds, so the message shows
                    // for two seconds.
                    Snackbar.make(rootLayout, getString(R.string.toast_have_run_background), 2000).show();
                    return;
                } else if (videoUri != null) {
                    // Code 5 is the rotation operation set by parseOperationExtra. It needs a
                    // rotation choice first, so it goes to showRotationDialog.
                    if (operationType != 5) {
                        showConfirmDialog(false);
                        return;
                    } else {
                        showRotationDialog(false);
                        return;
                    }
                } else {
                    Snackbar.make(rootLayout, getString(R.string.toast_upload_video), 2000).show();
                    return;
                }

            case R.id.btnExtractVideoFast:
                if (ExtractVideoService.running) {
                    Snackbar.make(rootLayout, getString(R.string.toast_have_run_background), 2000).show();
                    return;
                } else if (videoUri != null) {
                    if (operationType != 5) {
                        showConfirmDialog(true);
                        return;
                    } else {
                        showRotationDialog(true);
                        return;
                    }
                } else {
                    Snackbar.make(rootLayout, getString(R.string.toast_upload_video), 2000).show();
                    return;
                }

            case R.id.ivPlayPause:
                togglePlayback();
                return;

            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extractvideo);
        parseOperationExtra();
        setupToolbar(this.toolbarTitle);

        progressLayout = (LinearLayout) findViewById(R.id.layoutViewProssec);
        // The progress panel stays hidden until showProgressLayout starts a job.
        progressLayout.setVisibility(View.GONE);
        resultView = (TextView) findViewById(R.id.tvResult);
        progressResultView = (TextView) findViewById(R.id.tvResult);
        cancelButton = (TextView) findViewById(R.id.buttonCancel);
        backgroundButton = (TextView) findViewById(R.id.buttonDoinbackground);
        cancelButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_TITLE, resultView);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_BUTTON, progressResultView);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_BUTTON, cancelButton);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_BUTTON, backgroundButton);

        // The receiver's Handler is created on the main thread, so the service's results reach
        // onResult there and can touch the views directly.
        resultReceiver = new MyResultReceiver(new Handler());
        resultReceiver.setListener(this);

        this.noVideoLogo = (ImageView) findViewById(R.id.imageLogoNovideo);
        this.noVideoLogo.setVisibility(View.VISIBLE);
        this.rootLayout = (RelativeLayout) findViewById(R.id.rootView);
        this.videoView = (VideoView) findViewById(R.id.videoView);
        this.rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekBar);
        this.startTimeView = (TextView) findViewById(R.id.tvLeft);
        this.endTimeView = (TextView) findViewById(R.id.tvRight);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(null);
        this.progressDialog.setCancelable(false);
        // Disabled until onPrepared gives it a real range, so it cannot be moved before a video is
        // loaded.
        this.rangeSeekBar.setEnabled(false);
        findViewById(R.id.btnAddVideo).setOnClickListener(this);
        findViewById(R.id.imageLogoNovideo).setOnClickListener(this);
        findViewById(R.id.btnExtractVideo).setOnClickListener(this);
        findViewById(R.id.btnExtractVideoFast).setOnClickListener(this);

        FontHelper.applyFont(this, FontHelper.FONT_LABEL, (TextView) findViewById(R.id.tvAddVideo));
        FontHelper.applyFont(this, FontHelper.FONT_LABEL, (TextView) findViewById(R.id.tvExtractVideo));
        FontHelper.applyFont(this, FontHelper.FONT_LABEL, (TextView) findViewById(R.id.tvExtractVideoFast));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adsHelper != null) {
            this.adsHelper.destroy();
        }
        this.seekRunnable = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in setupToolbar, arrives as android.R.id.home and is
        // treated as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        this.videoView.pause();
        if (this.adsHelper != null) {
            this.adsHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adsHelper != null) {
            this.adsHelper.resume();
        }
        this.videoView.seekTo(savedPosition);
        this.videoView.start();
    }

    /**
     * Method to get permission
     */
    public final void checkPermissionsAndPick() {
        int accessWriteExternalPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (accessWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        // Stays null when nothing is missing. Both null and an empty array count as nothing left
        // to request.
        String[] permissionsToRequest = null;
        if (!listPermissionsNeeded.isEmpty()) {
            permissionsToRequest = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
        }
        if (permissionsToRequest == null || permissionsToRequest.length <= 0) {
            pickVideo();
        } else {
            ActivityCompat.requestPermissions(this, permissionsToRequest, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request of checkPermissionsAndPick. The picker opens once it is granted.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickVideo();
        }
    }

    /**
     * Method to load ads
     */
    public final void loadAds() {
        try {
            LinearLayout adView = (LinearLayout) findViewById(R.id.rootAdsView);
            this.adsHelper = new AdHelper(this);
            this.adsHelper.showBanner(adView);
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to parse intent extra
     */

    public final void parseOperationExtra() {
        // Matches the "value" extra against eight keys, ignoring case, and sets the operation
        // code, toolbar title and confirm message for the one that matches. The checks are
        // independent ifs, but the keys are distinct, so at most one applies. An unmatched key
        // leaves code 0 with an empty title and message.
        String value = getIntent().getStringExtra("value");
        if (value.equalsIgnoreCase("speedVideo")) {
            this.operationType = 0;
            this.toolbarTitle = getString(R.string.title_speed_video);
            this.dialogMessage = getString(R.string.dialog_convert_this_video);
        }
        if (value.equalsIgnoreCase("slowVideo")) {
            this.operationType = 1;
            this.toolbarTitle = getString(R.string.title_slow_video);
            this.dialogMessage = getString(R.string.dialog_convert_this_video);
        }
        if (value.equalsIgnoreCase("extractVideotoPhotos")) {
            this.operationType = 2;
            this.toolbarTitle = getString(R.string.title_extract_imagevideo);
            this.dialogMessage = getString(R.string.dialog_extract_video_to_photo);
        }
        if (value.equalsIgnoreCase("mp4tomp3")) {
            this.operationType = 3;
            this.toolbarTitle = getString(R.string.title_mp4_convert_mp3);
            this.dialogMessage = getString(R.string.dialog_extract_video_to_photo);
        }
        if (value.equalsIgnoreCase("cropVideo")) {
            this.operationType = 4;
            this.toolbarTitle = getString(R.string.title_crop_video);
            this.dialogMessage = getString(R.string.dialog_crop_video);
        }
        if (value.equalsIgnoreCase("rotationVideo")) {
            // The message set for rotation is not read on the rotation path, because
            // showRotationDialog builds its own title text.
            this.operationType = 5;
            this.toolbarTitle = getString(R.string.title_rotation_video);
            this.dialogMessage = getString(R.string.dialog_rotation_video);
        }
        if (value.equalsIgnoreCase("blackwhiteVideo")) {
            this.operationType = 6;
            this.toolbarTitle = getString(R.string.title_blackwhite_video);
            this.dialogMessage = getString(R.string.dialog_convert_this_video);
        }
        if (value.equalsIgnoreCase("muteVideo")) {
            this.operationType = 7;
            this.toolbarTitle = getString(R.string.title_mute_video);
            this.dialogMessage = getString(R.string.dialog_convert_this_video);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("value: ");
        stringBuilder.append(value);
        stringBuilder = new StringBuilder();
        stringBuilder.append("KEY_METHOD: ");
        stringBuilder.append(this.operationType);
    }

    /**
     * Show Dialog
     */
    public final void showConfirmDialog(final boolean fastMode) {
        String message = this.dialogMessage;
        if (fastMode) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.dialogMessage);
            stringBuilder.append("\n");
            stringBuilder.append(getString(R.string.dialog_title_use_quality));
            message = stringBuilder.toString();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Code 5 has no case and falls to default, so OK does nothing for rotation on this
                // path.
                switch (operationType) {
                    case 0:
                        speedUpVideo(fastMode);
                        return;
                    case 1:
                        slowDownVideo(fastMode);
                        return;
                    case 2:
                        extractFrames(fastMode, rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                        return;
                    case 3:
                        extractAudio(fastMode, rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                        return;
                    case 4:
                        cutVideoSegment(fastMode, rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                        return;
                    case 6:
                        toBlackAndWhite(fastMode);
                        return;
                    case 7:
                        muteVideo(fastMode);
                        return;
                    default:
                        return;
                }
            }
        });
        // The empty listener only gives the button a label; AlertDialog dismisses itself when a
        // button is clicked.
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Full-screen dialog with five choices. Each button passes a rotation code 0 to 4 and the
     * current range in milliseconds to rotateVideo, then dismisses. In fast mode the quality
     * notice is added under the title.
     */
    public final void showRotationDialog(final boolean fastMode) {
        final Dialog dialog = new Dialog(this.context, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.dgl_custom_rotation_video);
        TextView title = (TextView) dialog.findViewById(R.id.titleDialog);
        if (fastMode) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.title_select_rotation));
            stringBuilder.append("\n");
            stringBuilder.append(getString(R.string.dialog_title_use_quality));
            title.setText(stringBuilder.toString());
        } else {
            title.setText(getString(R.string.title_select_rotation));
        }
        TextView button1 = (TextView) dialog.findViewById(R.id.button1);
        TextView button2 = (TextView) dialog.findViewById(R.id.button2);
        TextView button3 = (TextView) dialog.findViewById(R.id.button3);
        TextView button4 = (TextView) dialog.findViewById(R.id.button4);
        TextView button5 = (TextView) dialog.findViewById(R.id.button5);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_TITLE, title);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_BUTTON, button1);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_BUTTON, button2);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_BUTTON, button3);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_BUTTON, button4);
        FontHelper.applyFont((Activity) this.context, FontHelper.FONT_BUTTON, button5);
        // Codes 0 to 3 become the transpose value as is; button5's code 4 takes rotateVideo's
        // double-transpose branch.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rotateVideo(fastMode, 0, rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rotateVideo(fastMode, 1, rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rotateVideo(fastMode, 2, rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rotateVideo(fastMode, 3, rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rotateVideo(fastMode, 4, rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Follows the pattern shared by the operation methods. It creates the output folder, resolves
     * the picked Uri to a file path, picks the first unused name, stores it in outputPath, builds
     * the arguments, and passes them to showProgressLayout. The fast variant differs only by the
     * ultrafast preset.
     */
    public final void slowDownVideo(boolean fastMode) {
        File directory;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = AppFolders.SLOW_MOTION_DIR;
            directory.mkdirs();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            directory = null;
        }
        String pathVideoSrc = getFilePathFromUri(this, this.videoUri);
        File strPathOutVFile = new File(directory, "slowmotion_video" + ".mp4");
        int i = 0;
        // Tries slowmotion_video.mp4, then slowmotion_video1.mp4, slowmotion_video2.mp4 and so on,
        // so an earlier result is never overwritten.
        while (strPathOutVFile.exists()) {
            i++;
            strPathOutVFile = new File(directory, "slowmotion_video" + i + ".mp4");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: src: ");
        stringBuilder.append(pathVideoSrc);
        stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: dest: ");
        stringBuilder.append(strPathOutVFile.getAbsolutePath());
        // Must be assigned before showProgressLayout, which copies this field into the service
        // intent.
        this.outputPath = strPathOutVFile.getAbsolutePath();
        if (fastMode) {
            // setpts=2.0*PTS doubles every frame timestamp so the video plays at half speed, and
            // atempo=0.5 slows the audio to match. The two labelled outputs are mapped into one
            // file written as mpeg4 at 60 fps, and "-y" allows overwriting.
            String[] complexCommand = new String[]{"-y", "-i", pathVideoSrc, "-preset", "ultrafast", "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", this.outputPath};
            try {
                showProgressLayout(complexCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String[] complexCommand = new String[]{"-y", "-i", pathVideoSrc, "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", this.outputPath};
            try {
                showProgressLayout(complexCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a copy without audio to EDITED_DIR as mute_video.mp4, mute_video1.mp4 and so on;
     * "-an" drops every audio stream and the video is re-encoded with the defaults.
     */
    public final void muteVideo(boolean fastMode) {
        File directory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = AppFolders.EDITED_DIR;
            directory.mkdirs();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            directory = null;
        }
        String pathVideoSrc = getFilePathFromUri(this, this.videoUri);
        File strPathOutVFile = new File(directory, "mute_video" + ".mp4");
        int i = 0;
        while (strPathOutVFile.exists()) {
            i++;
            strPathOutVFile = new File(directory, "mute_video" + i + ".mp4");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: src: ");
        stringBuilder.append(pathVideoSrc);
        stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: dest: ");
        stringBuilder.append(strPathOutVFile.getAbsolutePath());
        this.outputPath = strPathOutVFile.getAbsolutePath();
        if (fastMode) {
            // This command has no "-y", unlike most others here, though the naming loop has
            // already chosen a path that does not exist.
            String[] complexCommand = new String[]{"-i", pathVideoSrc, "-preset", "ultrafast", "-an", this.outputPath};
            try {
                showProgressLayout(complexCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String[] complexCommand = new String[]{"-i", pathVideoSrc, "-an", this.outputPath};
            try {
                showProgressLayout(complexCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs the toolbar as the action bar with an up arrow. It puts the title in the custom
     * toolbar_title view and hides the built-in title so the text does not appear twice.
     */
    public final void setupToolbar(String title) {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView titleTv = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        titleTv.setText(title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.FONT_TITLE, titleTv);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        if (resultData != null) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ExtractVideoService.NOTIFICATION_ID);
            switch (resultCode) {
                case ExtractVideoService.RESULT_DONE:
                    progressLayout.setVisibility(View.GONE);
                    return;
                case ExtractVideoService.RESULT_PROGRESS:
                    progressResultView.setText(resultData.getString("compValue"));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Writes a grayscale copy to EDITED_DIR. hue=s=0 sets saturation to zero, leaving only
     * brightness, and the audio is kept at the output defaults.
     */
    public final void toBlackAndWhite(boolean fastMode) {
        File directory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = AppFolders.EDITED_DIR;
            directory.mkdirs();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            directory = null;
        }

        String pathVideoSrc = getFilePathFromUri(this, this.videoUri);
        File strPathOutVFile = new File(directory, "logo_video_den_trang" + ".mp4");
        int i = 0;
        while (strPathOutVFile.exists()) {
            i++;
            strPathOutVFile = new File(directory, "logo_video_den_trang" + i + ".mp4");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: src: ");
        stringBuilder.append(pathVideoSrc);
        stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: dest: ");
        stringBuilder.append(strPathOutVFile.getAbsolutePath());
        this.outputPath = strPathOutVFile.getAbsolutePath();
        if (fastMode) {
            String[] complexCommand = new String[]{"-i", pathVideoSrc, "-preset", "ultrafast", "-vf", "hue=s=0", this.outputPath};
            try {
                showProgressLayout(complexCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String[] complexCommand = new String[]{"-i", pathVideoSrc, "-vf", "hue=s=0", this.outputPath};
            try {
                showProgressLayout(complexCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of slowDownVideo. setpts=0.5*PTS halves frame timestamps for double speed, and
     * atempo=2.0 doubles the audio tempo to stay in sync.
     */
    public final void speedUpVideo(boolean fastMode) {
        File directory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = AppFolders.EDITED_DIR;
            directory.mkdirs();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            directory = null;
        }
        String pathVideoSrc = getFilePathFromUri(this, this.videoUri);
        File strPathOutVFile = new File(directory, "speed_video" + ".mp4");
        int i = 0;
        while (strPathOutVFile.exists()) {
            i++;
            strPathOutVFile = new File(directory, "speed_video" + i + ".mp4");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: src: ");
        stringBuilder.append(pathVideoSrc);
        stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: dest: ");
        stringBuilder.append(strPathOutVFile.getAbsolutePath());
        this.outputPath = strPathOutVFile.getAbsolutePath();
        if (fastMode) {
            String[] complexCommand = new String[]{"-y", "-i", pathVideoSrc, "-preset", "ultrafast", "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", this.outputPath};
            try {
                showProgressLayout(complexCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String[] complexCommand = new String[]{"-y", "-i", pathVideoSrc, "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", this.outputPath};
            try {
                showProgressLayout(complexCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to format time in text views
     *
     * @param durationSec seconds of duration
     */
    public final String formatTime(int durationSec) {
        int hours = durationSec / 3600;
        int remainder = durationSec % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%02d", hours));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", minutes));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", seconds));
        return stringBuilder.toString();
    }

    /**
     * Extracts the selected span as numbered JPEGs into a fresh folder. The millisecond bounds are
     * divided back to whole seconds, so 10000 to 25000 becomes "-ss 10 -t 15". "-an" skips audio,
     * which has no place in an image sequence.
     */
    public final void extractFrames(boolean fastMode, int startTime, int endTime) {
        File directory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = AppFolders.FRAMES_DIR;
            directory.mkdirs();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            directory = null;
        }
        String pathVideoSrc = getFilePathFromUri(this, this.videoUri);
        File strPathOutVFile = new File(directory, ".VideoEditor");
        int i = 0;
        // Picks .VideoEditor, then .VideoEditor1, .VideoEditor2 and so on, so each run gets its
        // own folder and earlier frames are kept.
        while (strPathOutVFile.exists()) {
            i++;
            strPathOutVFile = new File(directory, ".VideoEditor" + i);
        }
        // The folder is created here because the image writer needs an existing directory;
        // outputPath then refers to the folder as a whole.
        strPathOutVFile.mkdir();
        this.outputPath = strPathOutVFile.getAbsolutePath();
        // %03d is the image sequence counter filled by ffmpeg, giving extract_picture001.jpg,
        // extract_picture002.jpg and so on.
        File strPathOutImgFile = new File(strPathOutVFile, "extract_picture" + "%03d" + ".jpg");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: src: ");
        stringBuilder.append(pathVideoSrc);
        stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: dest: ");
        stringBuilder.append(strPathOutImgFile.getAbsolutePath());
        if (fastMode) {
            String[] complexCommand = new String[]{"-y", "-i", pathVideoSrc, "-preset", "ultrafast", "-an", "-ss", "" + (startTime / 1000), "-t", "" + ((endTime - startTime) / 1000), strPathOutImgFile.getAbsolutePath()};
            try {
                showProgressLayout(complexCommand);
                return;
            } catch (Exception e) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("Exception : ");
                stringBuilder.append(e);
                return;
            }
        }
        String[] complexCommand = new String[]{"-y", "-i", pathVideoSrc, "-an", "-ss", "" + (startTime / 1000), "-t", "" + ((endTime - startTime) / 1000), strPathOutImgFile.getAbsolutePath()};
        try {
            showProgressLayout(complexCommand);
        } catch (Exception e) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("Exception : ");
            stringBuilder.append(e);
        }
    }

    /**
     * True for Uris from the system media documents provider; getFilePathFromUri then looks up the
     * id in the matching MediaStore table.
     */
    public final boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Cuts the selected span into CUT_DIR, naming files speed_video.mp4, speed_video1.mp4 and so
     * on. "-ss" before "-i" seeks in the input, and "-t" limits the output length. The result is
     * re-encoded as mpeg4 video at 2097152 bit/s with stereo 22050 Hz audio at 48000 bit/s.
     */
    public final void cutVideoSegment(boolean fastMode, int startTime, int endTime) {
        File directory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = AppFolders.CUT_DIR;
            directory.mkdirs();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            directory = null;
        }
        String pathVideoSrc = getFilePathFromUri(this, this.videoUri);
        File strPathOutVFile = new File(directory, "speed_video" + ".mp4");
        int i = 0;
        while (strPathOutVFile.exists()) {
            i++;
            strPathOutVFile = new File(directory, "speed_video" + i + ".mp4");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: src: ");
        stringBuilder.append(pathVideoSrc);
        stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: dest: ");
        stringBuilder.append(strPathOutVFile.getAbsolutePath());
        this.outputPath = strPathOutVFile.getAbsolutePath();
        if (fastMode) {
            // With a selection of 5 to 20 seconds this becomes "-ss 5 … -t 15", so output starts
            // at 5 s of the source and lasts 15 s.
            String[] complexCommand = new String[]{"-ss", "" + (startTime / 1000), "-y", "-i", pathVideoSrc, "-preset", "ultrafast", "-t", "" + ((endTime - startTime) / 1000), "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            try {
                showProgressLayout(complexCommand);
                return;
            } catch (Exception e) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("Exception : ");
                stringBuilder.append(e);
                return;
            }
        }
        String[] complexCommand = new String[]{"-ss", "" + (startTime / 1000), "-y", "-i", pathVideoSrc, "-t", "" + ((endTime - startTime) / 1000), "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
        try {
            showProgressLayout(complexCommand);
        } catch (Exception e) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("Exception : ");
            stringBuilder.append(e);
        }
    }

    /**
     * Writes the audio of the selected span to AUDIO_DIR as MP3. The base name carries the current
     * time in milliseconds, and the counter loop still guards against a clash.
     */
    public final void extractAudio(boolean fastMode, int startTime, int endTime) {
        File directory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = AppFolders.AUDIO_DIR;
            directory.mkdirs();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            directory = null;
        }
        // Each call takes a new timestamp, so two runs a moment apart normally get different names
        // even before the loop runs.
        String baseName = "Extract_audio_" + System.currentTimeMillis();
        String pathVideoSrc = getFilePathFromUri(this, this.videoUri);
        File strPathOutVFile = new File(directory, baseName + ".mp3");
        int i = 0;
        while (strPathOutVFile.exists()) {
            i++;
            strPathOutVFile = new File(directory, baseName + i + ".mp3");
        }
        this.outputPath = strPathOutVFile.getAbsolutePath();
        if (fastMode) {
            // -vn drops video. The selected seconds of audio are written as 44.1 kHz stereo MP3 at
            // 256 kbit/s.
            String[] complexCommand = new String[]{"-y", "-i", pathVideoSrc, "-preset", "ultrafast", "-vn", "-ss", "" + (startTime / 1000), "-t", "" + ((endTime - startTime) / 1000), "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", this.outputPath};
            try {
                showProgressLayout(complexCommand);
                return;
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Exception : ");
                stringBuilder.append(e);
                return;
            }
        }
        String[] complexCommand = new String[]{"-y", "-i", pathVideoSrc, "-vn", "-ss", "" + (startTime / 1000), "-t", "" + ((endTime - startTime) / 1000), "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", this.outputPath};
        try {
            showProgressLayout(complexCommand);
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Exception : ");
            stringBuilder.append(e);
        }
    }

    /**
     * True for Uris from the system external storage documents provider, whose document ids carry
     * a volume name and a relative path.
     */
    public final boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Rotates only the selected span into ROTATE_DIR as speed_video.mp4, speed_video1.mp4 and so
     * on. "-ss" and "-t" come before "-i", so they limit what is read from the input. Fast mode
     * adds the ultrafast preset.
     */
    public final void rotateVideo(boolean fastMode, int rotation, int startTime, int endTime) {
        File directory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = AppFolders.ROTATE_DIR;
            directory.mkdirs();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            directory = null;
        }
        String pathVideoSrc = getFilePathFromUri(this, this.videoUri);
        File strPathOutVFile = new File(directory, "speed_video" + ".mp4");
        int i = 0;
        while (strPathOutVFile.exists()) {
            i++;
            strPathOutVFile = new File(directory, "speed_video" + i + ".mp4");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: src: ");
        stringBuilder.append(pathVideoSrc);
        stringBuilder = new StringBuilder();
        stringBuilder.append("startTrim: dest: ");
        stringBuilder.append(strPathOutVFile.getAbsolutePath());
        this.outputPath = strPathOutVFile.getAbsolutePath();
        // Rotations 0-3 map to ffmpeg transpose modes; anything above flips 180 degrees
        if (fastMode) {
            if (rotation <= 3) {
                // The code is placed into the filter directly: rotation 1 gives "transpose=1" and
                // rotation 0 gives "transpose=0".
                String[] complexCommand = new String[]{"-y", "-ss", "" + (startTime / 1000), "-t", "" + ((endTime - startTime) / 1000), "-i", pathVideoSrc, "-preset", "ultrafast", "-vf", "transpose=" + rotation, strPathOutVFile.getAbsolutePath()};
                try {
                    showProgressLayout(complexCommand);
                    return;
                } catch (Exception e) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Exception : ");
                    stringBuilder.append(e);
                    return;
                }
            }
            // Reached for code 4 from button5. Two 90° counter-clockwise transposes in a row turn
            // the picture by 180°.
            String[] complexCommand = new String[]{"-y", "-ss", "" + (startTime / 1000), "-t", "" + ((endTime - startTime) / 1000), "-i", pathVideoSrc, "-preset", "ultrafast", "-vf", "transpose=2,transpose=2", strPathOutVFile.getAbsolutePath()};
            try {
                showProgressLayout(complexCommand);
                return;
            } catch (Exception e) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("Exception : ");
                stringBuilder.append(e);
                return;
            }
        } else if (rotation <= 3) {
            String[] complexCommand = new String[]{"-y", "-ss", "" + (startTime / 1000), "-t", "" + ((endTime - startTime) / 1000), "-i", pathVideoSrc, "-vf", "transpose=" + rotation, strPathOutVFile.getAbsolutePath()};
            try {
                showProgressLayout(complexCommand);
                return;
            } catch (Exception e) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("Exception : ");
                stringBuilder.append(e);
                return;
            }
        } else {
            String[] complexCommand = new String[]{"-y", "-ss", "" + (startTime / 1000), "-t", "" + ((endTime - startTime) / 1000), "-i", pathVideoSrc, "-vf", "transpose=2,transpose=2", strPathOutVFile.getAbsolutePath()};
            try {
                showProgressLayout(complexCommand);
                return;
            } catch (Exception e) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("Exception : ");
                stringBuilder.append(e);
                return;
            }
        }
    }

    /**
     * True for Uris from the system downloads documents provider; getFilePathFromUri treats their
     * ids as either a raw path or a numeric row id.
     */
    public final boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final String getFilePathFromUri(Context context, Uri fileUri) {
        String docId;
        Uri uri;
        // Before KitKat there are no document Uris, so every Uri takes the plain content or file
        // branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !DocumentsContract.isDocumentUri(context, fileUri)) {
            if ("content".equalsIgnoreCase(fileUri.getScheme())) {
                return getDataColumn(context, fileUri, null, null);
            }
            if ("file".equalsIgnoreCase(fileUri.getScheme())) {
                return fileUri.getPath();
            }
        } else if (isExternalStorageDocument(fileUri)) {
            docId = DocumentsContract.getDocumentId(fileUri);
            String[] split = docId.split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(Environment.getExternalStorageDirectory());
                stringBuilder.append("/");
                stringBuilder.append(split[1]);
                return stringBuilder.toString();
            }
        } else if (isDownloadsDocument(fileUri)) {
            // A download document ID "raw:/path" holds the file path. A numeric ID is a row ID
            // appended to the public downloads URI. Any other ID falls through to null.
            docId = DocumentsContract.getDocumentId(fileUri);
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            if (TextUtils.isDigitsOnly(docId)) {
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId).longValue()), null, null);
            }
        } else {
            // A media document id has the form type:rowId, for example "video:42". The type picks
            // the MediaStore table, and the row id goes into the "_id=?" selection.
            if (isMediaDocument(fileUri)) {
                String id = DocumentsContract.getDocumentId(fileUri);
                String[] split = id.split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else {
                    if ("video".equals(type)) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        if ("audio".equals(type)) {
                            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            // An unknown type leaves the table Uri null, and that null is passed
                            // on to the query below.
                            uri = null;
                        }
                    }
                }
                return getDataColumn(context, uri, "_id=?", new String[]{split[1]});
            }
        }
        return null;
    }

    /**
     * Queries only the _data column for the given Uri and selection. It returns the value from the
     * first row, or null when the cursor is null or empty. getColumnIndexOrThrow throws if the
     * provider lacks the column, and the finally block closes the cursor on every path, including
     * that exception.
     */
    public final String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = new String[]{column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows the progress panel and starts ExtractVideoService with the command, the output path
     * and the result receiver.
     */
    public final void showProgressLayout(String[] complexCommand) {
        // Reads outputPath at call time, so each caller must assign it first. The command array
        // travels as a string-array extra, and the receiver as a parcelable extra.
        progressLayout.setVisibility(View.VISIBLE);
        startService(new Intent(this, ExtractVideoService.class).putExtra(ExtractVideoService.EXTRA_COMMAND, complexCommand)
                .putExtra(ExtractVideoService.EXTRA_OUTPUT, outputPath).putExtra(ExtractVideoService.EXTRA_RECEIVER, resultReceiver));
    }
}
