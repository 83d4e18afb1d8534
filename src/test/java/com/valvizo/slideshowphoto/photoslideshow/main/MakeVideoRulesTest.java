package com.valvizo.slideshowphoto.photoslideshow.main;

import static com.valvizo.slideshowphoto.photoslideshow.main.MakeVideoTest.ffmpeg;
import static com.valvizo.slideshowphoto.photoslideshow.main.MakeVideoTest.photo;
import static com.valvizo.slideshowphoto.photoslideshow.main.MakeVideoTest.saveProject;
import static com.valvizo.slideshowphoto.photoslideshow.main.MakeVideoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.AddTextVideoActivity;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.ReloadProjectVideosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppFolders;
import unnamed.ProjectDatabase;
import unnamed.ProjectItem;
import unnamed.SlideImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeVideoRulesTest {
    MyApplicationLuncher app;

    @Before
    public void reset() {
        app = MyApplicationLuncher.getInstance();
        app.clearAll();
        app.setListener(null);
        MyApplicationLuncher.pendingOptions.clear();
    }

    @Test
    public void databaseKeepsValuesAsGivenNewestFirst() {
        ProjectDatabase db = new ProjectDatabase(app, "dataProjects.sqlite");
        ArrayList<SlideImage> images = new ArrayList<>(Arrays.asList(new SlideImage("/a'b.jpg", "x"), new SlideImage("/c.jpg", "x")));
        db.save(1000L, "/it's.mp3", "A'); DROP TABLE project;--", images);
        db.save(2000L, "/two.mp3", null, images.subList(1, 2));
        db.save(1000L, "/it's.mp3", "A'); DROP TABLE project;--", images.subList(0, 1));
        List<ProjectItem> projects = db.getProjects();
        assertEquals(Arrays.asList("2000", "1000"), Arrays.asList(projects.get(0).getId(), projects.get(1).getId()));
        assertEquals("A'); DROP TABLE project;--", projects.get(1).getThemes());
        assertEquals(Arrays.asList("/a'b.jpg"), projects.get(1).getImagePaths());
        db.deleteProject("2000");
        projects = db.getProjects();
        assertEquals(1, projects.size());
        assertEquals("/it's.mp3", projects.get(0).getAudioPath());
    }

    @Test
    public void noProjectsToastAndClose() {
        ReloadProjectVideosActivity screen = Robolectric.buildActivity(ReloadProjectVideosActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.toast_not_found_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPhotoThenMissingMusicAreListed() throws Exception {
        File music = new File(AppFolders.folder, "temp_5.mp3");
        ffmpeg(music, "sine=duration=1");
        String photo = photo("here", 0xFF336699);
        saveProject(5L, new File("/gone.mp3"), photo);
        saveProject(4L, music, photo, "/gone.jpg");
        ReloadProjectVideosActivity screen = Robolectric.buildActivity(ReloadProjectVideosActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String[] expected = {"Missing File:(1): /gone.mp3\n\n", "Missing File:(1): /gone.jpg\n\n"};
        for (int i = 0; i < 2; i++) {
            screen.recyclerView.getChildAt(i).findViewById(R.id.clickableView).performClick();
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvMissPath);
            assertEquals(expected[i], text.getText().toString());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void progressScreenSplitsPreparingAndCreating() {
        ProgressVideoMakerActivity screen = Robolectric.buildActivity(ProgressVideoMakerActivity.class).setup().get();
        assertEquals(screen, app.getHandler());
        screen.onPreparing(80);
        assertEquals("Preparing video... 20%", screen.progressText.getText().toString());
        assertEquals(20, screen.circularLoader.getProgress());
        screen.onCreating(60);
        assertEquals("Creating video... 70%", screen.progressText.getText().toString());
        assertEquals(70, screen.freshDownloadView.getProgress());
    }

    @Test
    public void cutterFromMusicGallerySavesIntoMusicFolder() throws Exception {
        File song = new File(AppFolders.musicFolder, "long.mp3");
        ffmpeg(song, "sine=duration=4");
        Intent intent = new Intent().putExtra("value", "Music").putExtra("path", song.getAbsolutePath());
        SongEditActivity cutter = Robolectric.buildActivity(SongEditActivity.class, intent).setup().get();
        assertEquals(View.GONE, cutter.songList.getVisibility());
        cutter.rangeSeekBar.setSelectedMaxValue(2);
        cutter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        waitFor(cutter::isFinishing);
        File[] cuts = AppFolders.musicFolder.listFiles((dir, name) -> name.startsWith("long_cut_"));
        assertEquals(1, cuts.length);
        assertEquals(2.0, Double.parseDouble(MakeVideoTest.probe(cuts[0], "format=duration")), 0.15);
        assertNull(app.getListener());
    }

    @Test
    public void cancelledTextChangesNothing() throws Exception {
        String path = photo("plain", 0xFF808080);
        app.addImage(new SlideImage(path, "Test"));
        AddTextVideoActivity text = Robolectric.buildActivity(AddTextVideoActivity.class).setup().get();
        shadowOf(text).receiveResult(shadowOf(text).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertEquals(path, app.getSelectedImages().get(0).imagePath);
    }
}
