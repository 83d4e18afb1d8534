/*
 * Builds an MP4 slideshow from the launcher's prepared image clips and music track by running
 * FFmpeg twice. onHandleIntent works out the length in seconds and calls mergeAudioTracks, which
 * writes a concat list repeating the track and encodes audio.mp3; only a zero exit code leads on
 * to createVideo. createVideo waits for ImageCreatorService, writes the clip list from
 * launcher.pathBuffer and picks one command by music track, chosen overlay path and overlay file
 * state. runFfmpeg and reportFailure finish both paths, while FFmpeg statistics drive
 * updateProgress; all post under notification id 1 and tell the launcher's ProgressCallback on the
 * main thread.
 */
package com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;
import com.valvizo.slideshowphoto.photoslideshow.main.VideoPlayActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppFolders;
import unnamed.BitmapScaler;
import unnamed.FfmpegCallback;
import unnamed.FfmpegRunner;
import unnamed.FfmpegStatistics;
import unnamed.ProgressCallback;
import unnamed.StatisticsListener;
import unnamed.TimeFormatter;

public class CreateVideoService extends IntentService {

    /**
     * Created per intent in onHandleIntent; updateProgress, runFfmpeg and reportFailure reuse this
     * builder, so text and progress set by one notify call carry over to the next.
     */
    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;
    /**
     * Video length in seconds: seconds per image times image count, minus 1. Example: 3 s and 5
     * images give 14. It bounds the audio repeats, is the -t limit, is the 100 % mark for progress
     * and, times 1000, is the stored media duration.
     */
    public float totalDuration;
    /**
     * audio.mp3 in the output folder, rebuilt by mergeAudioTracks and used as the audio input of
     * every command that has a music track.
     */
    public File audioFile;
    /**
     * audio.txt in the temp folder, the concat list that mergeAudioTracks fills one line per
     * repeat.
     */
    public File audioListFile;
    /**
     * Application-wide state read throughout: selected images, clip paths, music track, overlay
     * path, seconds per image and the ProgressCallback.
     */
    public MyApplicationLuncher launcher;
    // Picasso holds its target weakly, so the overlay target is kept here until it is called.
    public static Target overlayTarget;

    public CreateVideoService() {
        this(CreateVideoService.class.getName());
    }

    public CreateVideoService(String name) {
        super(name);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Lifts StrictMode thread checks for the thread handling the intent, which writes list
        // files and deletes outputs directly.
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        launcher = MyApplicationLuncher.getInstance();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
        // Progress notification used while the video is being made
        notificationBuilder.setContentTitle("Creating Video")
                .setContentText("Making in progress")
                .setSmallIcon(R.drawable.logo_thong_bao_menu_bar);
        final int numImages = launcher.getSelectedImages().size();
        // Set before mergeAudioTracks, because its repeat loop and every later command read it.
        totalDuration = (launcher.getSecondsPerImage() * numImages) - 1;
        // Only the audio step starts here; the video step is chained from its FFmpeg callback.
        mergeAudioTracks();
    }

    public void setupProgressCallback() {
        // Each statistics report carries FFmpeg's elapsed output time, compared here against
        // totalDuration in milliseconds.
        Config.enableStatisticsCallback(new StatisticsListener() {
            @Override
            public void onStatistics(FfmpegStatistics statistics) {
                if (statistics == null) return;
                int timeInMilliseconds = statistics.getTime();
                // Reports with time 0 or less are skipped, so nothing is shown before output
                // starts; there is no upper clamp, so output running past totalDuration yields
                // values above 100.
                if (timeInMilliseconds > 0) {
                    // Whole milliseconds of the duration. Example: 14.5 s becomes 14500 ms.
                    int totalDurationInMilis = (int) (totalDuration * 1000);
                    BigDecimal timeInMilisBD = new BigDecimal(timeInMilliseconds);
                    // Scale 0 with half-up rounding gives a whole percentage. Example:
                    // 7000 ms of 14000 gives 50.
                    BigDecimal percentage = timeInMilisBD.multiply(new BigDecimal(100)).divide(new BigDecimal(totalDurationInMilis), 0, RoundingMode.HALF_UP);
                    // Scale 0 leaves no fraction digits, so the string parses to a whole float.
                    String completePercentage = percentage.toString();
                    updateProgress(Float.parseFloat(completePercentage));
                }
            }
        });
    }

    /**
     * Builds the video file name
     */
    public final String buildVideoFileName() {
        // The timestamp has one-second resolution, so two runs started in the same second get the
        // same name.
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    public final void mergeAudioTracks() {
        // Both outputs are deleted first: the list is opened in append mode, so old lines would
        // otherwise remain, and no earlier audio file stays at the output path.
        audioListFile = new File(AppFolders.tempFolder, "audio.txt");
        audioFile = new File(AppFolders.outputFolder, "audio.mp3");
        if (audioFile.exists()) {
            audioFile.delete();
        }

        if (audioListFile.exists()) {
            audioListFile.delete();
        }

        // Repeat the audio track until it covers the whole video
        for (int index = 0; ; index++) {
            // Concat demuxer line format, with the path in single quotes.
            String audioFilePath = String.format("file '%s'", launcher.getMusicTrack().path);
            appendAudioList(audioFilePath);
            if ((totalDuration * 1000) <= launcher.getMusicTrack().duration * index) {
                break;
            }
        }

        // The concat demuxer joins the listed copies into one stream; -safe 0 lets it accept the
        // absolute paths written to the list, and -c copy keeps the audio stream without
        // re-encoding.
        final String[] command = new String[]{
                "-f",
                "concat",
                "-safe",
                "0",
                "-i",
                audioListFile.getAbsolutePath(),
                "-c",
                "copy",
                "-preset",
                "ultrafast",
                "-ac",
                "2",
                audioFile.getAbsolutePath()
        };

        // Runs asynchronously; onFinished is the only way on to createVideo or reportFailure.
        FfmpegRunner.execute(command, new FfmpegCallback() {
            @Override
            public void onFinished(long executionId, int returnCode) {
                String.format("FFmpeg process exited with rc %d.", Integer.valueOf(returnCode));
                Config.printLastCommandOutput(Log.INFO);
                if (returnCode == 0) {
                    // The video step starts only after the audio file has been built successfully.
                    // A nonzero exit code means no video is produced, and that is reported.
                    createVideo();
                } else {
                    String.format("Encode failed with rc=%d.", Integer.valueOf(returnCode));
                    reportFailure();
                }
            }
        });

    }

    /**
     * Appends one line to audio.txt, creating the temp folder and file when absent. The writer is
     * opened and closed per call, so each line is on disk before the next; IO errors are only
     * printed, and the caller is not told the line is lost.
     */
    public static void appendAudioList(String data) {
        if (!AppFolders.tempFolder.exists()) {
            AppFolders.tempFolder.mkdirs();
        }
        File listFile = new File(AppFolders.tempFolder, "audio.txt");
        if (!listFile.exists()) {
            try {
                listFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(listFile, true));
            buf.append(data);
            buf.newLine();
            buf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as appendAudioList, but for video.txt, the clip list read by createVideo.
     */
    public static void appendVideoList(String data) {
        if (!AppFolders.tempFolder.exists()) {
            AppFolders.tempFolder.mkdirs();
        }
        File listFile = new File(AppFolders.tempFolder, "video.txt");
        if (!listFile.exists()) {
            try {
                listFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(listFile, true));
            buf.append(data);
            buf.newLine();
            buf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void createVideo() {
        // Start of the elapsed time shown on completion; taken before the wait below, so it
        // includes time spent waiting for the image step.
        final long createVideoStartTime = System.currentTimeMillis();
        // Busy-wait until the image creator service is done
        while (!ImageCreatorService.isCompleted) {

        }
        final File videoListFile = new File(AppFolders.tempFolder, "video.txt");
        // Deleted so the appends below build a fresh list holding only the current pathBuffer
        // entries, in buffer order.
        videoListFile.delete();
        for (int i = 0; i < launcher.pathBuffer.size(); i++) {
            String videoFilePath = String.format("file '%s'", launcher.pathBuffer.get(i));
            appendVideoList(videoFilePath);
        }
        // Output goes in the output folder under a timestamped name, and this path is what the
        // callbacks later delete, register or open.
        final File videoFile = new File(AppFolders.outputFolder, buildVideoFileName());
        final String videoPath = videoFile.getAbsolutePath();

        // Without a music track the command has no audio input and no -t limit, so the length
        // comes from the clips alone.
        if (launcher.getMusicTrack() == null) {
            // -r before -i sets the input rate to 30 divided by seconds per image, e.g. 30 / 3
            // gives 10.0; the second -r sets the output to 30 frames per second.
            final String[] command = {
                    "-r", "" + (30.0F / launcher.getSecondsPerImage()),
                    "-f", "concat",
                    "-i", videoListFile.getAbsolutePath(),
                    "-r", "30",
                    "-c:v", "mpeg4",
                    "-preset", "ultrafast",
                    "-pix_fmt", "yuv420p",
                    videoFile.getAbsolutePath()};

            runFfmpeg(command, videoPath, createVideoStartTime);

        } else {
            // A nonempty selected path means an overlay image was chosen.
            if (!launcher.getSelectedPath().equalsIgnoreCase("")) {

                // The image is loaded and saved only while the overlay file is absent; when it
                // already exists, the else branch runs with audio and no overlay input.
                if (!AppFolders.overlayFile.exists()) {
                    // Both Picasso outcomes end in an FFmpeg run: success with or without the
                    // overlay, failure without it.
                    overlayTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
                            {
                                try {
                                    Bitmap bitmap = loadedBitmap;
                                    // The comparison and the scale both pass defaultWidth as
                                    // width and defaultHeight as height. The two must keep the same
                                    // order, or every bitmap is rescaled.
                                    if (loadedBitmap.getWidth() != MyApplicationLuncher.defaultWidth || loadedBitmap.getHeight() != MyApplicationLuncher.defaultHeight) {
                                        bitmap = BitmapScaler.scale(loadedBitmap, MyApplicationLuncher.defaultWidth, MyApplicationLuncher.defaultHeight);
                                    }
                                    // Written as PNG to the overlay file, which the overlay
                                    // command reads as its second input.
                                    FileOutputStream ostream = new FileOutputStream(AppFolders.overlayFile);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                                    ostream.flush();
                                    ostream.close();
                                    // Recycled after writing; when no scaling happened this is
                                    // Picasso's loaded bitmap itself.
                                    bitmap.recycle();
                                    System.gc();
                                    // Inputs are numbered in order: 0 the clip list, 1 the overlay
                                    // PNG, 2 the audio; the overlay filter draws input 1 over
                                    // input 0 at 0:0. Here the output rate is also 30 divided by
                                    // seconds per image, and -t cuts the result at totalDuration,
                                    // dropping the extra audio from the repeats.
                                    final String[] command = {
                                            "-r", "" + (30.0F / launcher.getSecondsPerImage()),
                                            // the file data and organization
                                            "-f", "concat",
                                            "-safe", "0",
                                            "-i", videoListFile.getAbsolutePath(),

                                            // the frame input
                                            "-i", AppFolders.overlayFile.getAbsolutePath(),
                                            "-i", getAudioFile().getAbsolutePath(),
                                            // the overlay options (top-left)
                                            "-filter_complex", "overlay= " + (0) + ":" + 0,
                                            // other video stuff
                                            "-strict", "experimental",
                                            "-r", "" + (30.0F / launcher.getSecondsPerImage()),
                                            "-t", "" + getTotalDuration(),
                                            "-c:v", "mpeg4",
                                            "-preset", "ultrafast",
                                            "-pix_fmt", "yuv420p",
                                            "-ac", "2",
                                            // output video
                                            videoFile.getAbsolutePath()};
                                    runFfmpeg(command, videoPath, createVideoStartTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    final String[] command = {
                                            "-r", "" + (30.0F / launcher.getSecondsPerImage()),
                                            // the file data and organization
                                            "-f", "concat",
                                            "-safe", "0",
                                            "-i", videoListFile.getAbsolutePath(),
                                            // the audio input
                                            "-i", getAudioFile().getAbsolutePath(),
                                            // other video stuff
                                            "-strict", "experimental",
                                            "-r", "30",
                                            "-t", "" + getTotalDuration(),
                                            "-c:v", "mpeg4",
                                            "-preset", "ultrafast",
                                            "-pix_fmt", "yuv420p",
                                            "-ac", "2",
                                            // output video
                                            videoFile.getAbsolutePath()};

                                    runFfmpeg(command, videoPath, createVideoStartTime);
                                }
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            final String[] command = {
                                    "-r", "" + (30.0F / launcher.getSecondsPerImage()),
                                    // the file data and organization
                                    "-f", "concat",
                                    "-safe", "0",
                                    "-i", videoListFile.getAbsolutePath(),
                                    // the audio input
                                    "-i", getAudioFile().getAbsolutePath(),
                                    // other video stuff
                                    "-strict", "experimental",
                                    "-r", "30",
                                    "-t", "" + getTotalDuration(),
                                    "-c:v", "mpeg4",
                                    "-preset", "ultrafast",
                                    "-pix_fmt", "yuv420p",
                                    "-ac", "2",
                                    // output video
                                    videoFile.getAbsolutePath()};

                            runFfmpeg(command, videoPath, createVideoStartTime);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    // Starts an asynchronous load; the command is built only in the Target
                    // callbacks.
                    Picasso.get().load(launcher.getSelectedPath())
                            .into(overlayTarget);
                } else {
                    final String[] command = {
                            "-r", "" + (30.0F / launcher.getSecondsPerImage()),
                            // the file data and organization
                            "-f", "concat",
                            "-safe", "0",
                            "-i", videoListFile.getAbsolutePath(),
                            // the audio input
                            "-i", getAudioFile().getAbsolutePath(),
                            // other video stuff
                            "-strict", "experimental",
                            "-r", "30",
                            "-t", "" + getTotalDuration(),
                            "-c:v", "mpeg4",
                            "-preset", "ultrafast",
                            "-pix_fmt", "yuv420p",
                            "-ac", "2",
                            // output video
                            videoFile.getAbsolutePath()};

                    runFfmpeg(command, videoPath, createVideoStartTime);
                }
            } else {
                // No overlay chosen: clips plus audio, output at 30 frames per second, cut at
                // totalDuration.
                final String[] command = {
                        "-r", "" + (30.0F / launcher.getSecondsPerImage()),
                        // the file data and organization
                        "-f", "concat",
                        "-safe", "0",
                        "-i", videoListFile.getAbsolutePath(),
                        // the audio input
                        "-i", getAudioFile().getAbsolutePath(),
                        // other video stuff
                        "-strict", "experimental",
                        "-r", "30",
                        "-t", "" + getTotalDuration(),
                        "-c:v", "mpeg4",
                        "-preset", "ultrafast",
                        "-pix_fmt", "yuv420p",
                        "-ac", "2",
                        // output video
                        videoFile.getAbsolutePath()};

                runFfmpeg(command, videoPath, createVideoStartTime);
            }

        }

    }

    /**
     * Runs the final encode; the statistics listener is registered just before execution so
     * progress for this command reaches updateProgress.
     */
    public final void runFfmpeg(String[] command, final String videoPath, final long createVideoStartTime) {

        System.gc();
        setupProgressCallback();

        FfmpegRunner.execute(command, new FfmpegCallback() {
            @Override
            public void onFinished(long executionId, int returnCode) {
                String.format("FFmpeg process exited with rc %d.", Integer.valueOf(returnCode));
                Config.printLastCommandOutput(Log.INFO);
                // On a nonzero exit the partial output is deleted, and the launcher's selection
                // and overlay path are cleared before the failure is reported, so nothing from
                // this run is kept.
                if (returnCode != 0) {
                    String.format("Encode failed with rc=%d.", Integer.valueOf(returnCode));
                    new File(videoPath).delete();
                    getLauncher().clearAll();
                    getLauncher().setSelectedPath("");
                    reportFailure();
                    return;
                }

                // setProgress(0, 0, false) removes the bar, and the text shows time elapsed since
                // createVideo started.
                notificationBuilder.setContentText("Video created :" + new TimeFormatter().formatTime(System.currentTimeMillis() - createVideoStartTime)).setProgress(0, 0, false);
                notificationManager.notify(1, notificationBuilder.build());

                // Registers the output as a video. Any failure is swallowed, and the media scan
                // broadcast below is attempted anyway.
                try {

                    // Size is read from the written file on disk.
                    long size = new File(videoPath).length();
                    String artistName = getResources().getText(R.string.artist_name).toString();

                    ContentValues content = new ContentValues();
                    content.put(MediaStore.Video.Media.DATA, videoPath);
                    content.put(MediaStore.Video.Media.SIZE, size);
                    content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    content.put(MediaStore.Video.Media.ARTIST, artistName);
                    // Duration in milliseconds computed from totalDuration, not read from the
                    // file; 14 s gives 14000.
                    content.put(MediaStore.Video.Media.DURATION, totalDuration * 1000);
                    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
                } catch (Exception ignored) {
                }

                try {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The launcher is cleared before the main-thread handler is posted.
                getLauncher().clearAll();
                // The completion notification reuses id 1, replacing the progress one.
                showCompleteNotification(videoPath);
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                // Read when the runnable runs on the main thread; null means no
                                // listener, and nothing is called.
                                ProgressCallback handler = getLauncher().getProgressCallback();
                                if (handler != null) {
                                    handler.onCreating(100);
                                    handler.onFinished(videoPath);
                                }
                            }
                        });

                getLauncher().setSelectedPath("");
                // Ends the service after the results have been posted.
                stopSelf();
            }
        });
    }

    /**
     * Shows in notification 1 that no video was made, tells the handler on the main thread and
     * stops the service.
     */
    public final void reportFailure() {
        // The bar is removed along with the text change.
        notificationBuilder.setContentText("Video not created").setProgress(0, 0, false);
        notificationManager.notify(1, notificationBuilder.build());
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressCallback handler = getLauncher().getProgressCallback();
                        if (handler != null) {
                            handler.onFailed();
                        }
                    }
                });
        stopSelf();
    }

    private MyApplicationLuncher getLauncher() {
        return launcher;
    }

    private File getAudioFile() {
        return audioFile;
    }

    private float getTotalDuration() {
        return totalDuration;
    }

    public final void showCompleteNotification(String videoPath) {
        // Tapping opens VideoPlayActivity with the video path in EXTRA_TEXT; NEW_TASK is needed
        // because a service has no task to start an activity into.
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, videoPath);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
        // extra holds this path.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources res = getResources();
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.logo_thong_bao_menu_bar)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.logo_thong_bao_menu_bar))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Video Created");
        Notification notification = builder.build();
        // DEFAULT_ALL adds the default sound, vibration and lights to the completion notice.
        notification.defaults |= Notification.DEFAULT_ALL;
        final int mNotificationId = 1;
        notificationManager.notify(mNotificationId, notification);
    }

    public final void updateProgress(final float progress) {

        // The cast drops any fraction; values from setupProgressCallback are already whole.
        notificationBuilder.setProgress(100, (int) progress, false);
        notificationManager.notify(1, notificationBuilder.build());

        // The notification is updated on the calling thread, while the callback is posted to the
        // main thread.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressCallback handler = getLauncher().getProgressCallback();
                        if (handler != null) {
                            handler.onCreating(progress);
                        }
                    }
                });
    }
}
