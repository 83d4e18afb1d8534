/*
 * Drives the video screens end to end under Robolectric: listing made videos from the home screen
 * through My folders, playing and sharing one, and shrinking a picked video. Each test makes real
 * clips on disk with the host helpers (makeVideo, ffmpeg), then builds activities from the intents
 * that earlier screens queued, so each step consumes the start the step before it produced.
 * Background work is awaited with waitFor or by idling the main looper before anything is
 * asserted, and output is checked on disk with probe.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import static hoststubs.HostStubs.ffmpeg;
import static hoststubs.HostStubs.makeVideo;
import static hoststubs.HostStubs.prepared;
import static hoststubs.HostStubs.probe;
import static hoststubs.HostStubs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.MyFoldersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import unnamed.AppFolders;

/** My videos, the player and slim video. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Covers the made-videos list end to end: only video files count, subfolders are searched, the
     * newest comes first, and a click opens the player.
     */
    @Test
    public void myVideosListsMadeVideosNewestFirstAndPlaysOne() throws Exception {
        File older = makeVideo(AppFolders.outputFolder, "older.mp4", "160x120");
        // Placing the second clip in a subfolder shows that the list walks nested folders, not
        // just the top level.
        File newer = makeVideo(new File(AppFolders.outputFolder, "sub"), "newer.mp4", "160x120");
        // Epoch milliseconds: the file made second is given the earlier stamp, so the newest-first
        // order below must come from the modification times, not from creation order.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_600_000_000_000L);
        // A non-video file in the same folder; the count of 2 below shows it is left out.
        new File(AppFolders.outputFolder, "notes.txt").createNewFile();

        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        home.findViewById(R.id.btnMyFolders).performClick();
        MyFoldersActivity folders = Robolectric.buildActivity(MyFoldersActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 of the folders grid is the made-videos entry, as GalleryFoldersTest checks.
        folders.gridView.performItemClick(folders.gridView.getChildAt(0), 0, 0);
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
        // The list loads off the main thread, so the test waits for the adapter before reading
        // videoList.
        waitFor(() -> list.videoAdapter != null);

        assertEquals(2, list.videoList.size());
        assertEquals(newer.getAbsolutePath(), list.videoList.get(0).videoFullPath);
        assertEquals(older.getAbsolutePath(), list.videoList.get(1).videoFullPath);
        RecyclerView rv = list.recyclerView;
        // OR-ing a size with a mode builds the same measure spec as MeasureSpec.makeMeasureSpec,
        // since the mode sits in the top two bits; a measure and layout pass is needed or
        // findViewHolderForAdapterPosition finds no holder.
        rv.measure(1080 | View.MeasureSpec.EXACTLY, 1800 | View.MeasureSpec.EXACTLY);
        rv.layout(0, 0, 1080, 1800);
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("newer.mp4", ((TextView) item.findViewById(R.id.tvVideoName)).getText().toString());
        item.performClick();
        // The item click must start the player with the clip's absolute path in EXTRA_TEXT, which
        // is how the player is launched in the next test too.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playerPlaysPausesSeeksAndSharesToAnInstalledAppOnly() throws Exception {
        File video = makeVideo(AppFolders.outputFolder, "play.mp4", "160x120");
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath())).setup().get();
        // Robolectric decodes no media, so the prepared callback is fired by hand with what
        // prepared(video) returns.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(prepared(video));
        // The max of 2000 and the label 0:02 agree if the bar counts milliseconds: 2000 ms is two
        // seconds, shown as minutes:seconds.
        assertEquals(2000, player.seekBar.getMax());
        assertEquals("0:02", player.totalTimeText.getText().toString());

        player.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(player.videoView.isPlaying());
        // setProgress does not count as a user drag, so the stop-tracking callback is called
        // directly to make the player seek.
        player.seekBar.setProgress(1000);
        player.onStopTrackingTouch(player.seekBar);
        // Idling 150 ms lets the posted time updater run; progress 1000 then shows as 0:01.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        assertEquals("0:01", player.currentTimeText.getText().toString());
        // A tap on the video itself pauses playback.
        player.findViewById(R.id.videoView).performClick();
        assertFalse(player.videoView.isPlaying());

        // With no package named com.whatsapp installed, the button only toasts and starts nothing.
        player.findViewById(R.id.imgWhatsApp).performClick();
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a bare PackageInfo in the shadow package manager is enough for the same click
        // to build the send intent.
        shadowOf(player.getPackageManager()).installPackage(whatsapp);
        player.findViewById(R.id.imgWhatsApp).performClick();
        Intent send = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The stream must be the FileProvider URI for the app's authority, not a file URI, and the
        // read grant flag must be set so the receiving app can open it.
        assertEquals(FileProvider.getUriForFile(player, "com.valvizo.slideshowphoto.fileprovider", video),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareButtonSendsTheVideoAsReadableContent() throws Exception {
        File video = makeVideo(AppFolders.outputFolder, "share.mp4", "160x120");
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath())).setup().get();
        player.findViewById(R.id.imgShare).performClick();
        // The share button wraps its send intent in a chooser, so the real intent is read out of
        // EXTRA_INTENT.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the content URI back through the resolver and comparing byte counts proves the
        // provider serves the whole file.
        try (InputStream in = player.getContentResolver().openInputStream(stream)) {
            assertEquals(video.length(), in.readAllBytes().length);
        }
    }

    /**
     * Covers the permission gate and the full resize run of a picked video.
     */
    @Test
    public void slimVideoAsksPermissionThenResizesThePickedVideo() throws Exception {
        File video = makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies"), "wide.mp4", "320x240");
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        home.findViewById(R.id.btnSlimVideo).performClick();
        SlimVideoAcvitity slim = Robolectric.buildActivity(SlimVideoAcvitity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The slim screen asks for a permission with request code 124 as soon as it is set up.
        assertEquals(124, shadowOf(slim).getLastRequestedPermission().requestCode);
        // Drains the start queued during setup, so the null check after the denial sees only
        // starts made after it.
        shadowOf(slim).getNextStartedActivity();

        // A denied result must start nothing; only the granted result below opens the picker.
        slim.onRequestPermissionsResult(124, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(slim).getNextStartedActivity());
        slim.onRequestPermissionsResult(124, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(slim).getNextStartedActivity();
        Uri picked;
        // Finds the MediaStore row whose _data column is the clip's path and turns its id into the
        // content URI a picker would hand back.
        try (Cursor c = slim.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_data=?", new String[]{video.getAbsolutePath()}, null)) {
            assertTrue(c.moveToFirst());
            picked = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
        shadowOf(slim).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // progressDialog is null until work begins, so the wait needs it both made and dismissed
        // before the output is read.
        waitFor(() -> slim.progressDialog != null && !slim.progressDialog.isShowing());

        File out = new File(AppFolders.VIDEO_OUTPUT_DIR, "resize.mp4");
        // probe prints width and height on separate lines: the 320x240 input must come out as 540
        // by 300 in resize.mp4.
        assertEquals("540\n300", probe(out, "stream=width,height"));
    }

    /**
     * A clip over the length limit must be refused before any resize work starts.
     */
    @Test
    public void slimVideoRefusesAVideoLongerThanTenSeconds() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/long.mp4");
        // The ffmpeg test source runs for 12 seconds at 5 frames per second, above the 10-second
        // limit in the toast.
        ffmpeg(video, "testsrc=size=320x240:rate=5:duration=12");
        SlimVideoAcvitity slim = Robolectric.buildActivity(SlimVideoAcvitity.class).setup().get();
        // Calls onActivityResult directly with request code 541 and a file URI, skipping the
        // permission and picker steps.
        slim.onActivityResult(541, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Only support 10s video!", ShadowToast.getTextOfLatestToast());
        // progressDialog staying null shows the resize never began.
        assertNull(slim.progressDialog);
    }
}
