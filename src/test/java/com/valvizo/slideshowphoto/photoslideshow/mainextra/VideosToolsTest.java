/*
 * Runs each of the eight video tools end to end from the home screen. Each button opens
 * ExtractVideoActivity, a generated 2 s clip is picked and prepared, a range starting at 1 s is
 * chosen, and the confirm dialog starts ExtractVideoService. The test then waits for the progress
 * layout to hide and checks the output's folder and its content with ffprobe or pixel data. Two
 * smaller tests cover resolving a Downloads document uri whose id carries a raw path, and the
 * preview's range loop stopping when a video is picked again and when the screen is destroyed.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import static hoststubs.HostStubs.makeVideo;
import static hoststubs.HostStubs.prepared;
import static hoststubs.HostStubs.probe;
import static hoststubs.HostStubs.run;
import static hoststubs.HostStubs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.LauncherHomeApplication;
import com.valvizo.slideshowphoto.photoslideshow.serviceworksextras.ExtractVideoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import unnamed.AppFolders;

/** The eight video tools, from their home buttons, normal and fast. */
@RunWith(RobolectricTestRunner.class)
public class VideosToolsTest {
    /**
     * The order matters: index i pairs with dirs[i] and with the case labels below, even indexes
     * use the normal extract button, and odd ones use the fast button.
     */
    private static final int[] BUTTONS = {R.id.btnSpeedVideo, R.id.btnSlowVideo, R.id.btnVideoToPhotos, R.id.btnMp4ToMp3,
            R.id.btnCutVideo, R.id.btnRotateVideo, R.id.btnBlackWhiteVideo, R.id.btnMuteVideo};

    /**
     * Returns true when, in the first frame decoded as RGB24, every pixel has red, green and blue
     * within 3 of each other. An empty frame counts as not grey.
     */
    private static boolean grey(File file) throws Exception {
        byte[] rgb = run("ffmpeg", "-loglevel", "error", "-i", file.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        for (int i = 0; i < rgb.length; i += 3) {
            if (Math.abs((rgb[i] & 255) - (rgb[i + 1] & 255)) > 3 || Math.abs((rgb[i + 1] & 255) - (rgb[i + 2] & 255)) > 3) return false;
        }
        return rgb.length > 0;
    }

    @Test
    public void eachToolLeavesItsOutputInItsFolder() throws Exception {
        File video = makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies"), "source.mp4", "160x120");
        Application app = RuntimeEnvironment.getApplication();
        // Grants the storage permissions up front so the tools' permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        File[] dirs = {AppFolders.EDITED_DIR, AppFolders.SLOW_MOTION_DIR, AppFolders.FRAMES_DIR, AppFolders.AUDIO_DIR,
                AppFolders.CUT_DIR, AppFolders.ROTATE_DIR, AppFolders.EDITED_DIR, AppFolders.EDITED_DIR};
        for (int i = 0; i < BUTTONS.length; i++) {
            home.findViewById(BUTTONS[i]).performClick();
            // Builds the tool from the Intent the home button started, so the tool receives that
            // button's extras.
            ExtractVideoActivity tool = Robolectric.buildActivity(ExtractVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            tool.findViewById(R.id.btnAddVideo).performClick();
            // Answers the picker that the Add button launched with the generated file, as if the
            // user had chosen it.
            shadowOf(tool).receiveResult(shadowOf(tool).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
            // Fires the prepared listener by hand with a player prepared on the same file, so the
            // screen learns the clip's length and size.
            shadowOf(tool.videoView).getOnPreparedListener().onPrepared(prepared(video));
            // Starts the range at 1 s, which leaves the last second of the 2 s clip selected.
            tool.rangeSeekBar.setSelectedMinValue(1);

            tool.findViewById(i % 2 == 0 ? R.id.btnExtractVideo : R.id.btnExtractVideoFast).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Index 5 is the rotate tool, whose dialog is confirmed through button2 rather than an
            // AlertDialog positive button.
            if (i == 5) {
                dialog.findViewById(R.id.button2).performClick();
            } else {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, tool.progressLayout.getVisibility());
            // Creates and starts the service from the recorded start Intent by hand, because
            // Robolectric only records that a service was started.
            Robolectric.buildService(ExtractVideoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // Only the first tool checks the running state: a second extract click must not open
            // another dialog, and notification 1011 must show the converting text.
            if (i == 0) {
                assertTrue(ExtractVideoService.running);
                tool.findViewById(R.id.btnExtractVideo).performClick();
                assertSame(dialog, ShadowDialog.getLatestDialog());
                NotificationManager nm = app.getSystemService(NotificationManager.class);
                assertEquals("Converting video…", shadowOf(nm).getNotification(1011).extras.getString("android.text"));
            }
            // waitFor sleeps and idles the main looper in turns, so whatever the service posts
            // back reaches the screen. It fails after 60 s.
            waitFor(() -> tool.progressLayout.getVisibility() == View.GONE);
            assertFalse(ExtractVideoService.running);

            File out = new File(tool.outputPath);
            assertEquals(dirs[i], out.getParentFile());
            switch (i) {
                case 0:
                case 4:
                    // Speed and cut keep the one selected second, so the output should last about
                    // 1 s, within 0.25 s.
                    assertEquals(1.0, Double.parseDouble(probe(out, "format=duration")), 0.25);
                    break;
                case 1:
                    // Slow motion is expected to stretch that selection to about 4 s, within 0.4
                    // s.
                    assertEquals(4.0, Double.parseDouble(probe(out, "format=duration")), 0.4);
                    break;
                case 2:
                    // One selected second of the 10 fps source gives 10 frame files.
                    assertEquals(10, out.list().length);
                    break;
                case 3:
                    assertEquals("mp3", probe(out, "stream=codec_name"));
                    break;
                case 5:
                    // Rotation swaps the 160x120 size, so ffprobe prints width 120 and then height
                    // 160.
                    assertEquals("120\n160", probe(out, "stream=width,height"));
                    break;
                case 6:
                    assertTrue(grey(out));
                    break;
                default:
                    // Only index 7, the mute tool, reaches this branch, and it just has to keep a
                    // video stream.
                    assertEquals("video", probe(out, "stream=codec_type"));
            }
        }
    }

    @Test
    public void videoFromDownloadsWithAPathIdIsFound() throws Exception {
        File video = makeVideo(new File(Environment.getExternalStorageDirectory(), "Download"), "clip.mp4", "160x120");
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        // Registers a documents provider under the Downloads authority so that DocumentsContract
        // treats the uri built below as a document uri.
        info.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        ExtractVideoActivity tool = Robolectric.buildActivity(ExtractVideoActivity.class, new Intent().putExtra("value", "muteVideo")).setup().get();
        // The raw: prefix puts the file path in the document id, and the activity must return that
        // path unchanged.
        Uri uri = DocumentsContract.buildDocumentUri(info.providerInfo.authority, "raw:" + video.getPath());
        assertEquals(video.getPath(), tool.getFilePathFromUri(tool, uri));
    }

    @Test
    public void rangeLoopEndsWhenPickedAgainAndWhenLeft() throws Exception {
        File video = makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies"), "loop.mp4", "160x120");
        ActivityController<ExtractVideoActivity> screen = Robolectric.buildActivity(ExtractVideoActivity.class, new Intent().putExtra("value", "cropVideo")).setup();
        for (int i = 0; i < 2; i++) {
            // Feeds the picked video through request code 541 and prepares it twice, so the range
            // loop is started twice on the same screen.
            screen.get().onActivityResult(541, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
            shadowOf(screen.get().videoView).getOnPreparedListener().onPrepared(prepared(video));
        }
        screen.pause().stop().destroy();
        // After the screen is destroyed and 3 s pass, no main-looper task may remain scheduled.
        // This shows the loop neither doubled nor outlived the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
