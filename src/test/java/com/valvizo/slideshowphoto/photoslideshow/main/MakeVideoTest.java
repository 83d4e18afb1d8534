/*
 * Exercises the slideshow pipeline end to end with real media files. The host ffmpeg helpers write
 * short sine tones and solid-colour photos, and each activity is built from the intent the
 * previous screen started. The two services are run by calling onHandleIntent directly, so frame
 * creation and encoding finish before the assertions. Outputs are checked by probing format
 * duration and stream codec types, and by reading pixels back. Every test starts from reset, which
 * clears the shared application singleton. The failure tests follow one order: prepare stages the
 * inputs, makeVideo runs the encoder and assertFailureShown expects the error toast.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import static hoststubs.HostStubs.ffmpeg;
import static hoststubs.HostStubs.photo;
import static hoststubs.HostStubs.probe;
import static hoststubs.HostStubs.run;
import static hoststubs.HostStubs.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.Config;
import com.squareup.picasso.Picasso;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.AddTextPhotoActivity;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.AddTextVideoActivity;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.MyFoldersActivity;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.ReloadProjectVideosActivity;
import com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow.CreateVideoService;
import com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow.ImageCreatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import unnamed.AppFolders;
import unnamed.FfmpegStatistics;
import unnamed.ProjectDatabase;
import unnamed.SlideImage;

/** Music cut, text, making the video, saved projects; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeVideoTest {
    /**
     * The application singleton. Its selection, music track, flags and saved projects persist from
     * test to test, which is why reset clears them.
     */
    MyApplicationLuncher app;
    File dcim;

    @Before
    public void reset() {
        app = MyApplicationLuncher.getInstance();
        // Photos the user picked are written here, outside AppFolders, which matters for the
        // delete test that expects them to survive.
        dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Test");
        // Static and singleton state outlives a single test, so the selection, track, loading
        // flag, saved project list and project theme are cleared before each one.
        app.clearAll();
        app.setMusicTrack(null);
        app.loading = false;
        MyApplicationLuncher.savedProjects.clear();
        MyApplicationLuncher.projectTheme = null;
    }

    @Test
    public void songRangeBecomesSlideshowMusic() throws Exception {
        // Writes a 6 s, 500 Hz tone into the music folder for the song picker to list.
        ffmpeg(new File(AppFolders.musicFolder, "tune.mp3"), "sine=frequency=500:duration=6");
        PreviewVideoMakeActivity preview = preview();
        preview.findViewById(R.id.ibAddMusic).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        // The preview's add-music button starts the song picker, and building it from that intent
        // keeps whatever extras the preview set.
        SongEditActivity song = start(SongEditActivity.class, pick);
        song.songList.performItemClick(null, 0, 0);
        // Picking item 0 loads the tone, whose length must read as 6000 ms within 100 ms.
        assertEquals(6000, song.durationMs, 100);
        // A selected range of 1 s to 4 s must give a 3 s cut (4 − 1 = 3), checked below as 3000 ms
        // on the track and 3.0 s in the written temp.mp3.
        song.rangeSeekBar.setSelectedMinValue(1);
        song.rangeSeekBar.setSelectedMaxValue(4);
        song.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // The cut finishes asynchronously, so the test polls until the screen is finishing.
        waitFor(song::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(song).getResultCode());
        File music = new File(AppFolders.folder, "temp.mp3");
        assertEquals(music.getPath(), app.getMusicTrack().path);
        assertEquals(3000, app.getMusicTrack().duration, 150);
        assertEquals(3.0, Double.parseDouble(probe(music, "format=duration")), 0.15);
        // Delivering the pick result to the preview must turn the application's loading flag on.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(app.loading);
    }

    @Test
    public void textIsDrawnOnEveryPhoto() throws Exception {
        PreviewVideoMakeActivity preview = preview();
        // Keeps the first photo's path from before text is added, to compare pixels afterwards.
        String before = app.getSelectedImages().get(0).imagePath;
        preview.findViewById(R.id.ibAddText).performClick();
        AddTextVideoActivity text = start(AddTextVideoActivity.class, shadowOf(preview).getNextStartedActivity());
        // The text screen immediately starts AddTextPhotoActivity to ask for the text, and its
        // result carries the text, colour and size.
        Intent ask = shadowOf(text).getNextStartedActivity();
        assertEquals(AddTextPhotoActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(text).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra("Text", "HELLO").putExtra("Color", 0xFFFFFF00).putExtra("Size", 70));
        waitFor(text::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The second photo is also replaced by a copy in imageFolder, so the text goes onto every
        // photo and not only the first.
        assertTrue(app.getSelectedImages().get(1).imagePath.startsWith(AppFolders.imageFolder.getPath()));
        Bitmap a = BitmapFactory.decodeFile(before), b = BitmapFactory.decodeFile(app.getSelectedImages().get(0).imagePath);
        // Scans one row at 89% of the height: for a 120-pixel photo, 120 * 89 / 100 = 106 in
        // integer maths. A column counts as changed when its channel sum moves by more than 60.
        // For example, a pure yellow pixel (sum 510) over the first photo's colour (32 + 64 + 192
        // = 288) differs by 222.
        int changed = 0, y = a.getHeight() * 89 / 100;
        for (int x = 0; x < a.getWidth(); x++) {
            if (Math.abs(sum(b.getPixel(x, y)) - sum(a.getPixel(x, y))) > 60) changed++;
        }
        // More than five changed columns means visible text rather than one stray pixel.
        assertTrue(changed > 5);
    }

    @Test
    public void makesVideoAndOpensPlayer() throws Exception {
        // The track is set directly from temp.mp3 in the app folder, skipping the cutter.
        File music = new File(AppFolders.folder, "temp.mp3");
        ffmpeg(music, "sine=frequency=300:duration=2");
        app.setMusicTrack(SongEditActivity.trackOf(music.getPath()));
        app.loading = true;
        PreviewVideoMakeActivity preview = preview();
        idle();
        // Taps frame item 1 so an overlay frame is selected before the frames are built.
        preview.frameList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Builds the frames synchronously so the encoder finds a full buffer.
        Robolectric.buildService(ImageCreatorService.class).create().get().onHandleIntent(new Intent());
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Intent progressIntent = shadowOf(preview).getNextStartedActivity();
        Intent service = shadowOf(preview).getNextStartedService();
        // Other services may be started before the encoder, so earlier intents are skipped until
        // CreateVideoService appears.
        while (!service.getComponent().getClassName().endsWith("CreateVideoService")) {
            service = shadowOf(preview).getNextStartedService();
        }
        // The project row already exists once done is pressed, before any encoding has run.
        assertEquals(1, db().getProjects().size());
        ProgressVideoMakerActivity progress = start(ProgressVideoMakerActivity.class, progressIntent);
        CreateVideoService maker = Robolectric.buildService(CreateVideoService.class, service).create().get();
        maker.onHandleIntent(service);
        // The progress screen finishes once encoding completes, starting the player with the
        // output path in EXTRA_TEXT.
        waitFor(progress::isFinishing);
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        File video = new File(play.getStringExtra(Intent.EXTRA_TEXT));
        // The probe lists one stream type per line, so exactly one video and one audio stream are
        // expected.
        assertEquals("video\naudio", probe(video, "stream=codec_type"));
        // Two photos with the 2 s tone give a computed total of exactly 3, and the file's own
        // duration must match it within 0.2 s.
        assertEquals(3, maker.totalDuration, 0);
        assertEquals(maker.totalDuration, Double.parseDouble(probe(video, "format=duration")), 0.2);
        File still = new File(video.getParent(), "still.png");
        // Grabs one frame at 0.5 s with the host ffmpeg and reads pixel (4, 4). Its red channel
        // must exceed 170 and its green stay below 110. A bare pixel of the first photo (red 0x20
        // = 32) fails this test.
        run("ffmpeg", "-y", "-loglevel", "error", "-ss", "0.5", "-i", video.getPath(), "-frames:v", "1", still.getPath());
        int corner = BitmapFactory.decodeFile(still.getPath()).getPixel(4, 4);
        assertTrue((corner >> 16 & 0xFF) > 170 && (corner >> 8 & 0xFF) < 110);
    }

    @Test
    public void savedProjectReopensAndDeletes() throws Exception {
        // The music file is named with the same number as the project id saved below.
        File music = new File(AppFolders.folder, "temp_1700000000000.mp3");
        ffmpeg(music, "sine=frequency=700:duration=2");
        // One photo lives in imageFolder and one in DCIM. Deleting the project must remove only
        // the first.
        File own = new File(photo(AppFolders.imageFolder, "text_1", 160, 120, 0xFF00FF00));
        String picked = photo(dcim, "picked", 160, 120, 0xFFFF00FF);
        saveProject(1700000000000L, music, own.getPath(), picked);
        MyFoldersActivity folders = start(MyFoldersActivity.class, null);
        // Grid item 1 opens the saved-projects list.
        folders.gridView.performItemClick(folders.gridView.getChildAt(1), 1, 1);
        ReloadProjectVideosActivity projects = start(ReloadProjectVideosActivity.class, shadowOf(folders).getNextStartedActivity());
        idle();
        // Keeps the row view so its delete button can be pressed after the project is reopened.
        View row = projects.recyclerView.getChildAt(0);
        row.findViewById(R.id.clickableView).performClick();
        Intent open = shadowOf(projects).getNextStartedActivity();
        assertEquals(PreviewVideoMakeActivity.class.getName(), open.getComponent().getClassName());
        // Reopening restores the photos in order, the 2 s music track and, once getSavedTheme
        // runs, the theme saved with the project.
        assertEquals(picked, app.getSelectedImages().get(1).imagePath);
        assertEquals(2000, app.getMusicTrack().duration, 100);
        app.getSavedTheme();
        assertEquals(THEMES.SQUARE_OPEN, app.theme);
        PreviewVideoMakeActivity preview = start(PreviewVideoMakeActivity.class, open);
        Robolectric.buildService(ImageCreatorService.class).create().get().onHandleIntent(new Intent());
        // With the frames built, half a second of main-looper time lets the preview start playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(preview.player.isPlaying());

        // Pressing delete and confirming with the dialog's positive button removes the project.
        row.findViewById(R.id.deleteProject).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db().getProjects().isEmpty());
        assertTrue(MyApplicationLuncher.savedProjects.isEmpty());
        // The project's music and its imageFolder photo are deleted along with the rows, while the
        // DCIM photo is kept.
        assertFalse(music.exists());
        assertFalse(own.exists());
        assertTrue(new File(picked).exists());
    }

    @Test
    public void noProjectsToastAndClose() {
        // reset emptied savedProjects, so the list has nothing to show and closes at once.
        ReloadProjectVideosActivity screen = start(ReloadProjectVideosActivity.class, null);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.toast_not_found_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPhotoThenMissingMusicAreListed() throws Exception {
        File music = new File(AppFolders.folder, "temp_5.mp3");
        ffmpeg(music, "sine=duration=1");
        String photo = photo(dcim, "here", 160, 120, 0);
        // Project 4 has its music but lacks /gone.jpg. Project 5 has its photo but lacks
        // /gone.mp3.
        saveProject(4L, music, photo, "/gone.jpg");
        saveProject(5L, new File("/gone.mp3"), photo);
        ReloadProjectVideosActivity screen = start(ReloadProjectVideosActivity.class, null);
        idle();
        // The expected order shows project 5's row first, so missing[0] is its music path.
        String[] missing = {"/gone.mp3", "/gone.jpg"};
        for (int i = 0; i < 2; i++) {
            screen.recyclerView.getChildAt(i).findViewById(R.id.clickableView).performClick();
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvMissPath);
            // Each tap shows a dialog with the count of missing files and the path, followed by
            // two newlines, and opens no screen.
            assertEquals("Missing File:(1): " + missing[i] + "\n\n", text.getText().toString());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cutterFromMusicGallerySavesIntoMusicFolder() throws Exception {
        File song = new File(AppFolders.musicFolder, "long.mp3");
        ffmpeg(song, "sine=duration=4");
        // The value "Music" with a path opens the cutter on that one file, so the song list is
        // hidden.
        Intent intent = new Intent().putExtra("value", "Music").putExtra("path", song.getPath());
        SongEditActivity cutter = start(SongEditActivity.class, intent);
        assertEquals(View.GONE, cutter.songList.getVisibility());
        // The minimum stays at the start and the maximum moves to 2, so the cut is 2 s of the 4 s
        // tone.
        cutter.rangeSeekBar.setSelectedMaxValue(2);
        cutter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        waitFor(cutter::isFinishing);
        // The cut is saved in musicFolder under the source name plus "_cut_", and exactly one such
        // file must exist.
        File[] cuts = AppFolders.musicFolder.listFiles((dir, name) -> name.startsWith("long_cut_"));
        assertEquals(1, cuts.length);
        assertEquals(2.0, Double.parseDouble(probe(cuts[0], "format=duration")), 0.15);
        // A cut made from the music gallery must not become the slideshow track.
        assertNull(app.getMusicTrack());
    }

    @Test
    public void cancelledTextChangesNothing() throws Exception {
        String path = photo(dcim, "plain", 160, 120, 0xFF808080);
        app.addImage(new SlideImage(path, "Test"));
        AddTextVideoActivity text = start(AddTextVideoActivity.class, null);
        // Cancelling the text request finishes the screen with RESULT_CANCELED and leaves the
        // photo path untouched.
        shadowOf(text).receiveResult(shadowOf(text).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertEquals(path, app.getSelectedImages().get(0).imagePath);
    }

    /**
     * Builds an activity from the given intent and takes it through setup, so it is created,
     * started and resumed.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the tasks already due on the main looper without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the sqlite file the app writes projects to, giving a second view of the saved
     * projects.
     */
    ProjectDatabase db() {
        return new ProjectDatabase(app, "dataProjects.sqlite");
    }

    /**
     * Adds the red, green and blue channels of an ARGB int. For example, 0xFFFFFF00 gives 255 +
     * 255 + 0 = 510.
     */
    static int sum(int pixel) {
        return (pixel >> 16 & 0xFF) + (pixel >> 8 & 0xFF) + (pixel & 0xFF);
    }

    PreviewVideoMakeActivity preview() throws Exception {
        // Two photos are added only when nothing is selected, so a test can stage its own
        // selection first.
        if (app.getSelectedImages().isEmpty()) {
            app.addImage(new SlideImage(photo(dcim, "one", 160, 120, 0xFF2040C0), "Test"));
            app.addImage(new SlideImage(photo(dcim, "two", 160, 120, 0xFFC04020), "Test"));
        }
        return start(PreviewVideoMakeActivity.class, null);
    }

    /**
     * Saves a project with the theme "SQUARE_OPEN" and every photo under the folder "Test", which
     * is the theme the reopen test expects back.
     */
    void saveProject(long id, File music, String... photos) {
        List<SlideImage> images = new java.util.ArrayList<>();
        for (String photo : photos) images.add(new SlideImage(photo, "Test"));
        db().save(id, music.getPath(), "SQUARE_OPEN", images);
    }

    /** Two photos, a 2 s song and the frame overlay path; the progress screen that the service reports to. */
    ProgressVideoMakerActivity prepare(String frame) throws Exception {
        File music = new File(AppFolders.folder, "temp.mp3");
        ffmpeg(music, "sine=duration=2");
        app.setMusicTrack(SongEditActivity.trackOf(music.getPath()));
        app.addImage(new SlideImage(photo(dcim, "one", 160, 120, 0xFF2040C0), "Test"));
        app.addImage(new SlideImage(photo(dcim, "two", 160, 120, 0xFFC04020), "Test"));
        app.setSelectedPath(frame);
        // Deletes any overlay left from an earlier run, so this run must produce its own.
        AppFolders.overlayFile.delete();
        return start(ProgressVideoMakerActivity.class, new Intent());
    }

    /**
     * Sets the static ImageCreatorService.isCompleted flag, then runs the encoder directly on an
     * empty intent.
     */
    static void makeVideo() {
        ImageCreatorService.isCompleted = true;
        Robolectric.buildService(CreateVideoService.class).create().get().onHandleIntent(new Intent());
    }

    static void assertFailureShown(ProgressVideoMakerActivity progress) throws Exception {
        // On failure the progress screen finishes without starting the player and shows the error
        // toast.
        waitFor(progress::isFinishing);
        assertNull(shadowOf(progress).getNextStartedActivity());
        assertEquals(progress.getString(R.string.toast_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressCallbackDoesNotThrow() {
        CreateVideoService maker = Robolectric.buildService(CreateVideoService.class).create().get();
        // onHandleIntent is never run here, so the fields the callback uses are set by hand.
        maker.launcher = app;
        maker.notificationManager = (NotificationManager) maker.getSystemService(Context.NOTIFICATION_SERVICE);
        maker.notificationBuilder = new Notification.Builder(maker);
        maker.totalDuration = 3;
        maker.setupProgressCallback();
        // Sends one statistics event through the library's Config. The callback must leave no log
        // under the "mobile-ffmpeg" tag.
        Config.statistics(new FfmpegStatistics(1500));
        assertTrue(ShadowLog.getLogsForTag("mobile-ffmpeg").isEmpty());
    }

    @Test
    public void frameOverlayLoadsAfterGarbageCollection() throws Exception {
        String frame = "file:///android_asset/frames/frame_02.png";
        // Dropping the cached frame makes Picasso decode it again during this run.
        Picasso.get().invalidate(frame);
        ProgressVideoMakerActivity progress = prepare(frame);
        Robolectric.buildService(ImageCreatorService.class).create().get().onHandleIntent(new Intent());
        makeVideo();
        // Each poll forces a garbage collection and advances the main looper 250 ms. A load target
        // held only weakly would be collected before it delivers the overlay, yet the video must
        // still be made.
        waitFor(() -> {
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return progress.isFinishing();
        });
        String video = shadowOf(progress).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("video\naudio", probe(new File(video), "stream=codec_type"));
    }

    @Test
    public void failedEncodeIsReportedAsFailed() throws Exception {
        ProgressVideoMakerActivity progress = prepare("");
        // Adds a frame path that does not exist to the buffer, so encoding fails.
        app.pathBuffer.add("/gone.jpg");
        makeVideo();
        assertFailureShown(progress);
    }

    @Test
    public void failedMusicMergeIsReportedAsFailed() throws Exception {
        ProgressVideoMakerActivity progress = prepare("");
        // Deleting the track file leaves the music step without its input.
        new File(app.getMusicTrack().path).delete();
        makeVideo();
        assertFailureShown(progress);
    }
}
