/*
 * Runs one ffmpeg command passed in the start intent and reports on it to the caller's
 * ResultReceiver. While the command runs, each statistics callback sends code 101 with the
 * formatted time under "compValue". When it ends, code 100 carries the output path and the return
 * code. A status notification is updated at start and at the end, and the static running flag
 * drops any start that arrives while a command is still active.
 */
package com.valvizo.slideshowphoto.photoslideshow.serviceworksextras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.arthenica.mobileffmpeg.Config;
import com.valvizo.slideshowphoto.R;

import unnamed.FfmpegCallback;
import unnamed.FfmpegRunner;
import unnamed.FfmpegStatistics;
import unnamed.StatisticsListener;
import unnamed.TimeFormatter;

/**
 * Runs one video tool command through the ffmpeg runner. The receiver gets the progress text
 * (101, "compValue") while it runs and the end (100, "outputPath" and "returnCode").
 */
public class ExtractVideoService extends Service {
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_OUTPUT = "outputPath";
    public static final String EXTRA_RECEIVER = "receiver";
    public static final int RESULT_DONE = 100;
    public static final int RESULT_PROGRESS = 101;
    public static final int NOTIFICATION_ID = 1011;
    private static final String CHANNEL = "extract_video";

    /**
     * Shared across starts: set just before the command is handed to the runner, and cleared in
     * onFinished and in onDestroy.
     */
    public static volatile boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or an active command makes this start do nothing, so only one command runs
        // at a time.
        if (intent == null || running) {
            return START_NOT_STICKY;
        }
        final String[] command = intent.getStringArrayExtra(EXTRA_COMMAND);
        final String outputPath = intent.getStringExtra(EXTRA_OUTPUT);
        // May be null when the caller put no receiver in the intent, which is why each send below
        // checks it.
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        // Set before the runner starts, so a second start that arrives at once is already refused.
        running = true;
        notify(getString(R.string.extract_running));
        // Registered before execute so the first statistics already reach this listener; each one
        // sends a fresh bundle with the elapsed time in the extract_progress text.
        Config.enableStatisticsCallback(new StatisticsListener() {
            @Override
            public void onStatistics(FfmpegStatistics statistics) {
                Bundle bundle = new Bundle();
                bundle.putString("compValue", getString(R.string.extract_progress, new TimeFormatter().formatTime(statistics.getTime())));
                if (receiver != null) receiver.send(RESULT_PROGRESS, bundle);
            }
        });
        // The callback clears the flag, sets the final notification text and reports the result; a
        // return code of 0 picks extract_done, and any other value, for example 1, picks
        // extract_failed.
        FfmpegRunner.execute(command, new FfmpegCallback() {
            @Override
            public void onFinished(long executionId, int returnCode) {
                running = false;
                ExtractVideoService.this.notify(getString(returnCode == 0 ? R.string.extract_done : R.string.extract_failed));
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_OUTPUT, outputPath);
                bundle.putInt("returnCode", returnCode);
                if (receiver != null) receiver.send(RESULT_DONE, bundle);
                // Stops the service only if no later start request has come in since this one.
                stopSelf(startId);
            }
        });
        // With START_NOT_STICKY, the system does not restart the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    /**
     * Posts or replaces the single notification with the given text; because the id is fixed, each
     * call overwrites the last text.
     */
    private void notify(String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a channel is needed before posting, and creating an existing channel
            // again changes nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(getString(R.string.app_name)).setContentText(text);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        // Cleared here as well, so a service destroyed before onFinished does not block later
        // starts.
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
