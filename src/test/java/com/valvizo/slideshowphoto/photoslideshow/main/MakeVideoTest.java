package com.valvizo.slideshowphoto.photoslideshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.valvizo.slideshowphoto.R;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import unnamed.AppFolders;
import unnamed.ProjectDatabase;
import unnamed.ProjectItem;
import unnamed.SlideImage;

/** J6-J9: music cut, text, making the video, saved projects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeVideoTest {
    MyApplicationLuncher app;

    @Before
    public void reset() {
        app = MyApplicationLuncher.getInstance();
        app.clearAll();
        app.setListener(null);
        app.loading = false;
        MyApplicationLuncher.rateDialogShown = false;
        MyApplicationLuncher.pendingOptions.clear();
        Robolectric.buildContentProvider(PicassoProvider.class).create("com.valvizo.slideshowphoto.com.squareup.picasso");
    }

    @Test
    public void songRangeBecomesSlideshowMusic() throws Exception {
        ffmpeg(new File(AppFolders.musicFolder, "tune.mp3"), "sine=frequency=500:duration=6");
        PreviewVideoMakeActivity preview = preview();
        preview.findViewById(R.id.ibAddMusic).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        assertEquals("Preview", pick.getStringExtra("value"));
        SongEditActivity song = Robolectric.buildActivity(SongEditActivity.class, pick).setup().get();
        song.songList.performItemClick(null, 0, 0);
        assertEquals(6000, song.durationMs, 100);
        song.rangeSeekBar.setSelectedMinValue(1);
        song.rangeSeekBar.setSelectedMaxValue(4);
        song.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        waitFor(song::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(song).getResultCode());
        File music = new File(AppFolders.folder, "temp.mp3");
        assertEquals(music.getAbsolutePath(), app.getListener().path);
        assertEquals(3000, app.getListener().duration, 150);
        assertEquals(3.0, Double.parseDouble(probe(music, "format=duration")), 0.15);
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(app.loading);
    }

    @Test
    public void textIsDrawnOnEveryPhoto() throws Exception {
        PreviewVideoMakeActivity preview = preview();
        String before = app.getSelectedImages().get(0).imagePath;
        preview.findViewById(R.id.ibAddText).performClick();
        AddTextVideoActivity text = Robolectric.buildActivity(AddTextVideoActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        Intent ask = shadowOf(text).getNextStartedActivity();
        assertEquals(AddTextPhotoActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(text).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra("Text", "HELLO").putExtra("Color", 0xFFFFFF00).putExtra("Size", 70));
        waitFor(text::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        for (SlideImage image : app.getSelectedImages()) {
            assertTrue(image.imagePath.startsWith(AppFolders.imageFolder.getAbsolutePath()));
        }
        Bitmap a = decode(before), b = decode(app.getSelectedImages().get(0).imagePath);
        int changed = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            if (Math.abs(sum(b.getPixel(x, a.getHeight() * 89 / 100)) - sum(a.getPixel(x, a.getHeight() * 89 / 100))) > 60) changed++;
        }
        assertTrue("text pixels: " + changed, changed > 5);
    }

    @Test
    public void makesVideoAndOpensPlayer() throws Exception {
        File music = new File(AppFolders.folder, "temp.mp3");
        ffmpeg(music, "sine=frequency=300:duration=2");
        app.setListener(SongEditActivity.trackOf(music.getAbsolutePath()));
        app.loading = true;
        PreviewVideoMakeActivity preview = preview();
        shadowOf(Looper.getMainLooper()).idle();
        preview.frameList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(app.getSelectedPath().endsWith("frame_01.png"));
        Robolectric.buildService(ImageCreatorService.class).create().get().onHandleIntent(new Intent());
        assertEquals(30, app.pathBuffer.size());
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Intent progressIntent = shadowOf(preview).getNextStartedActivity();
        Intent service;
        do {
            service = shadowOf(preview).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(CreateVideoService.class.getName()));
        assertEquals(1, new ProjectDatabase(app, "dataProjects.sqlite").getProjects().size());
        ProgressVideoMakerActivity progress = Robolectric.buildActivity(ProgressVideoMakerActivity.class, progressIntent).setup().get();
        CreateVideoService maker = Robolectric.buildService(CreateVideoService.class, service).create().get();
        maker.onHandleIntent(service);
        waitFor(progress::isFinishing);
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        File video = new File(play.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(video.isFile());
        assertEquals("video\naudio", probe(video, "stream=codec_type"));
        assertEquals(2 * 2.0f - 1, maker.totalDuration, 0);
        assertEquals(maker.totalDuration, Double.parseDouble(probe(video, "format=duration")), 0.2);
        File still = new File(video.getParent(), "still.png");
        new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-ss", "0.5", "-i", video.getPath(), "-frames:v", "1",
                still.getPath()).inheritIO().start().waitFor();
        int corner = decode(still.getPath()).getPixel(4, 4);
        assertTrue(Integer.toHexString(corner), (corner >> 16 & 0xFF) > 170 && (corner >> 8 & 0xFF) < 110);
    }

    @Test
    public void savedProjectReopensAndDeletes() throws Exception {
        AppFolders.folder.mkdirs();
        File music = new File(AppFolders.folder, "temp_1700000000000.mp3");
        ffmpeg(music, "sine=frequency=700:duration=2");
        AppFolders.imageFolder.mkdirs();
        File own = new File(AppFolders.imageFolder, "text_1.jpg");
        Files.copy(new File(photo("keep", 0xFF00FF00)).toPath(), own.toPath());
        String picked = photo("picked", 0xFFFF00FF);
        saveProject(1700000000000L, music, own.getAbsolutePath(), picked);
        MyFoldersActivity folders = Robolectric.buildActivity(MyFoldersActivity.class).setup().get();
        folders.gridView.performItemClick(folders.gridView.getChildAt(1), 1, 1);
        ReloadProjectVideosActivity projects = Robolectric.buildActivity(ReloadProjectVideosActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = projects.recyclerView.getChildAt(0);
        row.findViewById(R.id.clickableView).performClick();
        Intent open = shadowOf(projects).getNextStartedActivity();
        assertEquals(PreviewVideoMakeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList(own.getAbsolutePath(), picked), Arrays.asList(
                app.getSelectedImages().get(0).imagePath, app.getSelectedImages().get(1).imagePath));
        assertEquals(2000, app.getListener().duration, 100);
        assertEquals("SLIDE", MyApplicationLuncher.pendingThemes);

        row.findViewById(R.id.deleteProject).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new ProjectDatabase(app, "dataProjects.sqlite").getProjects().isEmpty());
        assertTrue(MyApplicationLuncher.pendingOptions.isEmpty());
        assertFalse(music.exists());
        assertFalse(own.exists());
        assertTrue(new File(picked).exists());
    }

    static Bitmap decode(String path) throws Exception {
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static int sum(int pixel) {
        return (pixel >> 16 & 0xFF) + (pixel >> 8 & 0xFF) + (pixel & 0xFF);
    }

    PreviewVideoMakeActivity preview() throws Exception {
        if (app.getSelectedImages().isEmpty()) {
            app.addImage(new SlideImage(photo("one", 0xFF2040C0), "Test"));
            app.addImage(new SlideImage(photo("two", 0xFFC04020), "Test"));
        }
        return Robolectric.buildActivity(PreviewVideoMakeActivity.class).setup().get();
    }

    static void saveProject(long id, File music, String... photos) {
        MyApplicationLuncher.pendingThemes = "SLIDE";
        java.util.ArrayList<SlideImage> images = new java.util.ArrayList<>();
        for (String photo : photos) images.add(new SlideImage(photo, "Test"));
        ProjectDatabase db = new ProjectDatabase(MyApplicationLuncher.getInstance(), "dataProjects.sqlite");
        db.save(id, music.getAbsolutePath(), "SLIDE", images);
        db.close();
    }

    static String photo(String name, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Test");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    static void ffmpeg(File out, String source) throws Exception {
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", source,
                out.getAbsolutePath()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    static String probe(File file, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of",
                "default=nw=1:nk=1", file.getAbsolutePath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
