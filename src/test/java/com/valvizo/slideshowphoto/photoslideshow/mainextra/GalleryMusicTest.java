/*
 * Exercises the music gallery screen: it loads songs from the music folder, plays one in a panel,
 * seeks, pauses, opens the cutter, and handles back, an empty folder, unmounted storage and an
 * undecodable file. Songs are real three-second tones made with ffmpeg, so playback and duration
 * are real. Loading and playback are asynchronous, so each test waits with waitFor or idles the
 * main looper before asserting.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import static hoststubs.HostStubs.ffmpeg;
import static hoststubs.HostStubs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.SongEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.AppFolders;

/** The music gallery lists the music folder, plays, seeks and opens the cutter. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMusicTest {

    /**
     * Plays the second song, seeks it, pauses it and opens the cutter for it.
     */
    @Test
    public void playsSeeksAndOpensCutter() throws Exception {
        makeSong("a_song.mp3", 440);
        File second = makeSong("b_song.mp3", 660);
        GalleryMp3Activity gallery = openGallery();
        assertEquals(2, gallery.gridView.getCount());
        View row = gallery.gridView.getChildAt(1);
        // Under the gallery's ordering b_song is at position 1, so the later checks concern the
        // second file.
        assertEquals("b_song.mp3", ((TextView) row.findViewById(R.id.mp3Name)).getText().toString());

        gallery.gridView.performItemClick(row, 1, 1);
        // Playback starts asynchronously, so the test waits until the player reports playing.
        waitFor(() -> gallery.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, gallery.playerPanel.getVisibility());
        assertEquals("b_song.mp3", gallery.titleView.getText().toString());
        // Idling 200 ms lets the periodic updater write the total time of the three-second tone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("0:03", gallery.totalTimeView.getText().toString());

        // 0:01 for progress 50 of a three-second track fits a percentage scale: 50% of 3 s is 1.5
        // s, shown as 0:01.
        gallery.seekBar.setProgress(50);
        gallery.onStopTrackingTouch(gallery.seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("0:01", gallery.currentTimeView.getText().toString());
        // Playback keeps running during the 100 ms idle, so the bar may have moved a little past
        // 50 but stays below 60.
        assertTrue(gallery.seekBar.getProgress() >= 50 && gallery.seekBar.getProgress() < 60);

        gallery.playButton.performClick();
        assertFalse(gallery.mediaPlayer.isPlaying());

        gallery.cutterButton.performClick();
        Intent cutter = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SongEditActivity.class.getName(), cutter.getComponent().getClassName());
        // The cutter gets the source label "Music" under value and the playing song's absolute
        // path under path.
        assertEquals("Music", cutter.getStringExtra("value"));
        assertEquals(second.getAbsolutePath(), cutter.getStringExtra("path"));
    }

    /**
     * Back is handled in two stages while a song plays.
     */
    @Test
    public void backHidesPlayerBeforeClosing() throws Exception {
        makeSong("a_song.mp3", 440);
        GalleryMp3Activity gallery = openGallery();
        gallery.gridView.performItemClick(gallery.gridView.getChildAt(0), 0, 0);
        waitFor(() -> gallery.mediaPlayer.isPlaying());

        // The first back is consumed: onKeyDown returns true, hides the player panel and stops
        // playback, but leaves the screen open.
        assertTrue(gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, gallery.playerPanel.getVisibility());
        assertFalse(gallery.mediaPlayer.isPlaying());
        assertFalse(gallery.isFinishing());

        // With the panel already hidden, the second back closes the screen.
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void emptyFolderShowsToastAndCloses() throws Exception {
        // No songs are made, so loading finds nothing, shows the not-found toast and finishes.
        GalleryMp3Activity gallery = Robolectric.buildActivity(GalleryMp3Activity.class).setup().get();
        waitFor(gallery::isFinishing);
        assertEquals(gallery.getString(R.string.toast_not_found_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unmountedStorageShowsToastAndCloses() throws Exception {
        // With storage reported unmounted, the screen must show the no-sdcard toast and close.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        GalleryMp3Activity gallery = Robolectric.buildActivity(GalleryMp3Activity.class).setup().get();
        waitFor(gallery::isFinishing);
        assertTrue(ShadowToast.showedToast(gallery.getString(R.string.toast_no_sdcard)));
    }

    @Test
    public void unplayableFileClosesPlayer() throws Exception {
        AppFolders.musicFolder.mkdirs();
        // Three bytes are not a decodable audio file, so playback fails.
        Files.write(new File(AppFolders.musicFolder, "bad.mp3").toPath(), new byte[]{1, 2, 3});
        GalleryMp3Activity gallery = openGallery();
        gallery.gridView.performItemClick(gallery.gridView.getChildAt(0), 0, 0);
        waitFor(() -> gallery.playerPanel.getVisibility() == View.GONE);
        // The error toast starts with the toast_error string; only the prefix is checked, since
        // more text may follow it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(gallery.getString(R.string.toast_error)));
    }

    /**
     * Waits for the loaded adapter, then idles so the grid has built its row views before tests
     * read them.
     */
    private static GalleryMp3Activity openGallery() throws Exception {
        GalleryMp3Activity gallery = Robolectric.buildActivity(GalleryMp3Activity.class).setup().get();
        waitFor(() -> gallery.adapter != null);
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /**
     * Writes a three-second sine tone of the given frequency into the music folder; distinct
     * frequencies make distinct files.
     */
    private static File makeSong(String name, int frequency) throws Exception {
        File song = new File(AppFolders.musicFolder, name);
        ffmpeg(song, "sine=frequency=" + frequency + ":duration=3");
        return song;
    }
}
