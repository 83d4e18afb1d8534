/*
 * Walks the slideshow screens with three solid-colour photos. ChoosePhotoMakeVideo picks them from
 * folder lists, EditorListPhotoMakeVideo removes them or opens them for editing, and
 * PreviewVideoMakeActivity plays the frames that ImageCreatorService writes into the application's
 * pathBuffer. Selection, theme, music track and frame buffer all live on the MyApplicationLuncher
 * singleton, so tests set that state through select and read results back from it. The frame tests
 * take the started service intent, run it synchronously through runFrameService, then check pixels
 * with near. The later tests cover player release, back handling and the two-photo minimum.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import static hoststubs.HostStubs.photo;
import static hoststubs.HostStubs.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.EditorPhotoActivity;
import com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow.ImageCreatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.AppFolders;
import unnamed.PhotoFolderAdapter;
import unnamed.MusicTrack;
import unnamed.SlideImage;

/** Choosing photos, editing the list and the preview as a user goes through them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp")
public class SlideshowTest {
    /**
     * Paths of the three photos, written again before each test.
     */
    static String red, green, blue;
    MyApplicationLuncher app;

    @Before
    public void photos() throws Exception {
        app = MyApplicationLuncher.getInstance();
        // Static flags outlive a test, so they are reset here. maxItems is lifted so no frame cap
        // applies until j5 sets one.
        MyApplicationLuncher.isBreak = false;
        MyApplicationLuncher.projectTheme = null;
        app.maxItems = Integer.MAX_VALUE;
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Two photos go in DCIM/Alpha and one in DCIM/Beta, each 120 x 180 in a single colour.
        red = photo(new File(dcim, "Alpha"), "red", 120, 180, Color.RED);
        green = photo(new File(dcim, "Alpha"), "green", 120, 180, Color.GREEN);
        blue = photo(new File(dcim, "Beta"), "blue", 120, 180, Color.BLUE);
    }

    static RecyclerView.ViewHolder item(Activity activity, int list, int position) {
        // Idling first lets RecyclerView bind its pending items. Without it, the holder for a
        // position can come back null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    static void select(MyApplicationLuncher app, String... paths) {
        // Clears the selection before adding, so it holds exactly the given paths, all under the
        // folder "Alpha".
        app.clearAll();
        for (String path : paths) {
            app.addImage(new SlideImage(path, "Alpha"));
        }
    }

    static void runFrameService(Activity activity, String theme) {
        // Takes the intent from the application's queue and asserts that it targets
        // ImageCreatorService with the expected theme. It then runs the intent synchronously, so
        // pathBuffer is filled on return.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ImageCreatorService.class.getName(), intent.getComponent().getClassName());
        assertEquals(theme, intent.getStringExtra("selected_theme"));
        Robolectric.buildService(ImageCreatorService.class, intent).create().get().onHandleIntent(intent);
    }

    static int pixel(String frame, int x, int y) {
        return BitmapFactory.decodeFile(frame).getPixel(x, y);
    }

    /**
     * Two colours count as near when their three channel differences add to less than 90. For
     * example, (230, 20, 10) against red gives 25 + 20 + 10 = 55 and passes, while (200, 30, 30)
     * gives 55 + 30 + 30 = 115 and fails.
     */
    static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 90;
    }

    @Test
    public void j3ChoosesTwoPhotosOfOneFolderFromHome() {
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        home.findViewById(R.id.btnMakeSlideshow).performClick();
        ChoosePhotoMakeVideo choose = Robolectric.buildActivity(ChoosePhotoMakeVideo.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView photos = choose.findViewById(R.id.rvPhotos);
        // Folder item 1 is Beta with its one photo, and item 0 is Alpha with two.
        item(choose, R.id.rvFolders, 1).itemView.findViewById(R.id.clickableView).performClick();
        assertEquals("Beta", app.getCurrentBucket());
        assertEquals(1, photos.getAdapter().getItemCount());
        item(choose, R.id.rvFolders, 0).itemView.findViewById(R.id.clickableView).performClick();
        assertEquals(2, photos.getAdapter().getItemCount());
        item(choose, R.id.rvPhotos, 0).itemView.findViewById(R.id.clickableView).performClick();
        item(choose, R.id.rvPhotos, 1).itemView.findViewById(R.id.clickableView).performClick();
        // Two taps give the label "2 selected", and each image keeps its folder name.
        assertEquals("2 selected", ((TextView) choose.findViewById(R.id.tvSelectedCount)).getText().toString());
        assertEquals("Alpha", app.getSelectedImages().get(1).folderName);
        // With two photos selected, done goes on to the list editor.
        shadowOf(choose).clickMenuItem(R.id.menu_done);
        assertEquals(EditorListPhotoMakeVideo.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderListWithNoPhotoFoldersChoosesNoBucket() {
        // With all three photos deleted, no folder holds any photo.
        for (String path : new String[]{red, green, blue}) {
            assertTrue(new File(path).delete());
        }
        ChoosePhotoMakeVideo choose = Robolectric.buildActivity(ChoosePhotoMakeVideo.class).setup().get();
        // An empty folder list leaves the current bucket null.
        assertEquals(0, new PhotoFolderAdapter(choose).getItemCount());
        assertNull(app.getCurrentBucket());
    }

    @Test
    public void j4RemovesEditsAndGoesOnToThePreview() {
        select(app, red, green, blue);
        EditorListPhotoMakeVideo list = Robolectric.buildActivity(EditorListPhotoMakeVideo.class).setup().get();
        ((EditorListPhotoMakeVideo.PhotoHolder) item(list, R.id.rvSelected, 0)).remove.performClick();
        // Removing item 0 shifts green to the front.
        assertEquals(green, app.getSelectedImages().get(0).imagePath);
        ((EditorListPhotoMakeVideo.PhotoHolder) item(list, R.id.rvSelected, 1)).photo.performClick();
        // Tapping the photo at position 1 (now blue) opens the photo editor with value "video",
        // the image path and the position as the string "1".
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(EditorPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("video", editor.getStringExtra("value"));
        assertEquals(blue, editor.getStringExtra("image"));
        assertEquals("1", editor.getStringExtra("pos"));
        shadowOf(list).clickMenuItem(R.id.menu_done);
        assertEquals(PreviewVideoMakeActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j5PreviewPlaysFramesWithMusicAndThemeAndDurationChangeIt() throws Exception {
        app.loading = true;
        select(app, red, green);
        PreviewVideoMakeActivity preview = Robolectric.buildActivity(PreviewVideoMakeActivity.class).setup().get();
        // Two photos under CIRCLE_OPEN give 30 frames, each at the app's default size.
        runFrameService(preview, "CIRCLE_OPEN");
        assertEquals(30, app.pathBuffer.size());
        Bitmap frame = BitmapFactory.decodeFile(app.pathBuffer.get(15));
        assertEquals(MyApplicationLuncher.defaultWidth, frame.getWidth());
        assertEquals(MyApplicationLuncher.defaultHeight, frame.getHeight());
        // In frame 15 the pixel at (470, 10) is still red while the centre (240, 360) is already
        // green.
        assertTrue(near(frame.getPixel(470, 10), Color.RED));
        assertTrue(near(frame.getPixel(240, 360), Color.GREEN));
        // The player is created asynchronously, and the theme's raw song is copied to the track
        // path byte for byte.
        waitFor(() -> preview.player != null);
        assertArrayEquals(raw(preview, R.raw.theme_circle), Files.readAllBytes(new File(app.getMusicTrack().path).toPath()));
        assertTrue(app.getMusicTrack().duration > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Secondary progress matches the 30 built frames, while primary progress has moved on and
        // the player is playing.
        assertEquals(30, preview.seekBar.getSecondaryProgress());
        assertTrue(preview.seekBar.getProgress() > 0);
        assertTrue(preview.player.isPlaying());
        // Glide loads frames into previewImage asynchronously, so the test polls until a shown
        // frame has green in the middle and red at (1, 1).
        waitFor(() -> {
            if (!(preview.previewImage.getDrawable() instanceof GlideBitmapDrawable)) return false;
            Bitmap shown = ((GlideBitmapDrawable) preview.previewImage.getDrawable()).getBitmap();
            return near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), Color.GREEN) && near(shown.getPixel(1, 1), Color.RED);
        });

        // Opens the duration sheet, where item 4 sets 3 seconds per image and the end label then
        // reads "00:03".
        preview.findViewById(R.id.ibAddDuration).performClick();
        ((PreviewVideoMakeActivity.DurationAdapter.DurationViewHolder) item(preview, R.id.rvDuration, 4)).checkedText.performClick();
        assertEquals(3.0f, app.getSecondsPerImage(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("00:03", preview.endTimeText.getText().toString());
        // 1.5 s of looper time moves the seek bar by about 10, give or take one.
        int progress = preview.seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(10, preview.seekBar.getProgress() - progress, 1);

        // Theme item 0 sets selectionMode to 1, empties pathBuffer and restarts frame creation
        // with SLIDE_LEFT.
        item(preview, R.id.rvThemes2D, 0).itemView.performClick();
        assertEquals(1, app.selectionMode);
        assertEquals(0, app.pathBuffer.size());
        runFrameService(preview, "SLIDE_LEFT");
        // Frame 15 now has green on the right at (470, 10) and red on the left at (10, 10), so the
        // second photo enters from the right.
        assertTrue(near(pixel(app.pathBuffer.get(15), 470, 10), Color.GREEN));
        assertTrue(near(pixel(app.pathBuffer.get(15), 10, 10), Color.RED));
        // Clearing the player means the wait passes only once the new theme's player is set, and
        // that player uses the slide theme's song.
        preview.player = null;
        waitFor(() -> preview.player != null);
        assertArrayEquals(raw(preview, R.raw.theme_slide), Files.readAllBytes(new File(app.getMusicTrack().path).toPath()));

        // Frame item 1 selects frame_01 from the assets, and item 0 clears the path to "" and
        // removes the overlay image.
        item(preview, R.id.rvFrame, 1).itemView.performClick();
        assertEquals("file:///android_asset/frames/frame_01.png", app.getSelectedPath());
        item(preview, R.id.rvFrame, 0).itemView.performClick();
        assertEquals("", app.getSelectedPath());
        assertNull(preview.frameImage.getDrawable());

        // Adding an image through the picker result rebuilds the frames with the same theme. Three
        // photos give 60 frames, the last of which (index 59) is blue.
        preview.findViewById(R.id.ibAddImages).performClick();
        app.addImage(new SlideImage(blue, "Beta"));
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK, null);
        runFrameService(preview, "SLIDE_LEFT");
        assertTrue(near(pixel(app.pathBuffer.get(59), 470, 10), Color.BLUE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(60, preview.seekBar.getSecondaryProgress());

        app.pathBuffer.clear();
        // A cap of 10 limits a fresh build to 10 frames.
        app.maxItems = 10;
        Robolectric.buildService(ImageCreatorService.class).create().get().onHandleIntent(new Intent());
        assertEquals(10, app.pathBuffer.size());
    }

    /**
     * Selects red and green, builds the preview through the given controller and waits for its
     * player. Callers keep the controller for later lifecycle steps.
     */
    PreviewVideoMakeActivity playing(ActivityController<PreviewVideoMakeActivity> screen) throws Exception {
        select(app, red, green);
        PreviewVideoMakeActivity preview = screen.setup().get();
        waitFor(() -> preview.player != null);
        return preview;
    }

    @Test
    public void aPickedTrackReleasesThePlayerOfTheOldOne() throws Exception {
        PreviewVideoMakeActivity preview = playing(Robolectric.buildActivity(PreviewVideoMakeActivity.class));
        MediaPlayer theme = preview.player;
        // Request code 101 delivers a picked track. The old theme player must be released, which
        // the shadow reports as END.
        preview.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
    }

    @Test
    public void leavingThePreviewReleasesItsPlayer() throws Exception {
        ActivityController<PreviewVideoMakeActivity> screen = Robolectric.buildActivity(PreviewVideoMakeActivity.class);
        MediaPlayer player = playing(screen).player;
        // Pausing, stopping and destroying the preview must release its player.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aTrackThatCannotBeReadLeavesThePreviewSilent() throws Exception {
        PreviewVideoMakeActivity preview = playing(Robolectric.buildActivity(PreviewVideoMakeActivity.class));
        MusicTrack track = new MusicTrack();
        track.path = new File(AppFolders.folder, "broken.mp3").getPath();
        // 4096 zero bytes are not a readable track, so after the pick result the preview leaves
        // player null.
        Files.write(new File(track.path).toPath(), new byte[4096]);
        app.setMusicTrack(track);
        preview.onActivityResult(101, Activity.RESULT_OK, null);
        assertNull(preview.player);
    }

    static byte[] raw(Activity activity, int id) throws Exception {
        // Reads the whole raw resource and closes the stream.
        try (InputStream in = activity.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aSecondTapUnselectsAndClearEmptiesAndDoneNeedsTwo() {
        ChoosePhotoMakeVideo choose = Robolectric.buildActivity(ChoosePhotoMakeVideo.class).setup().get();
        View photo = item(choose, R.id.rvPhotos, 0).itemView.findViewById(R.id.clickableView);
        photo.performClick();
        item(choose, R.id.rvPhotos, 1).itemView.findViewById(R.id.clickableView).performClick();
        // A second tap on photo 0 unselects it, leaving one photo.
        photo.performClick();
        assertEquals(1, app.getSelectedImages().size());
        shadowOf(choose).clickMenuItem(R.id.menu_done);
        // Done with fewer than two photos shows a toast and starts nothing.
        assertEquals(choose.getString(R.string.slideshow_select_two), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
        shadowOf(choose).clickMenuItem(R.id.menu_clear);
        assertEquals(0, app.getSelectedImages().size());
    }

    @Test
    public void fromThePreviewBackHandsTheEditOnAsDone() {
        select(app, red, green);
        // When opened from the preview, back on the list counts as done: the screen returns
        // RESULT_OK and finishes.
        Intent intent = new Intent().putExtra("extra_from_preview", true);
        EditorListPhotoMakeVideo list = Robolectric.buildActivity(EditorListPhotoMakeVideo.class, intent).setup().get();
        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
    }

    @Test
    public void backClosesTheDurationSheetThenShowsTheEditBarThenAsksToLeave() {
        select(app, red, green);
        PreviewVideoMakeActivity preview = Robolectric.buildActivity(PreviewVideoMakeActivity.class).setup().get();
        preview.findViewById(R.id.ibAddDuration).performClick();
        // Back works in three steps, and this first one hides the duration sheet.
        assertEquals(View.VISIBLE, preview.bottomSheet.getVisibility());
        preview.onBackPressed();
        assertEquals(View.GONE, preview.bottomSheet.getVisibility());
        preview.editLayout.setVisibility(View.GONE);
        app.busy = true;
        // Next, with the edit bar hidden, back shows the bar again and clears busy without
        // leaving.
        preview.onBackPressed();
        assertEquals(View.VISIBLE, preview.editLayout.getVisibility());
        assertFalse(app.busy);
        assertFalse(preview.isFinishing());
        app.pathBuffer.add("frame");
        // Finally, with a frame in the buffer, back asks to leave. Confirming finishes the screen
        // and empties pathBuffer.
        preview.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
        assertEquals(0, app.pathBuffer.size());
    }
}
