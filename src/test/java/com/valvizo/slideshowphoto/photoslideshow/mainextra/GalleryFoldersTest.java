/*
 * Checks that My folders, opened from home, lists five folder tiles in a fixed order and that each
 * tile starts its own screen. Two arrays indexed by grid position hold the expected screen class
 * and title string; each tile is clicked in turn and the started intent is kept. Two of the kept
 * intents are then replayed to check that the extracted-photos and gallery screens list exactly
 * the file placed in their folder.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.LauncherHomeApplication;
import com.valvizo.slideshowphoto.photoslideshow.main.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import unnamed.AppFolders;

/** My folders, reached from home, opens each screen by the folder's type. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFoldersTest {

    @Test
    public void eachFolderOpensItsScreen() throws Exception {
        // The extracted photo sits in a hidden .VideoEditor subfolder of FRAMES_DIR, where the
        // extracted-photos screen looks.
        File extracted = new File(AppFolders.FRAMES_DIR, ".VideoEditor/extract_picture001.jpg");
        File saved = new File(AppFolders.imageFolder, "IMG_1.jpg");
        // Empty files are enough: the screens are only checked to list the files, not to decode
        // them.
        for (File f : new File[]{extracted, saved}) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        home.findViewById(R.id.btnMyFolders).performClick();
        MyFoldersActivity folders = Robolectric.buildActivity(MyFoldersActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling lets the grid add its tile views, so getChildAt returns them.
        shadowOf(Looper.getMainLooper()).idle();

        // Index i of screens and of titles both describe grid position i, so the two arrays must
        // be kept in the same order as the tiles.
        Class<?>[] screens = {VideoListActivity.class, ReloadProjectVideosActivity.class, GalleryMp3Activity.class,
                FolderExtractPhotosActivity.class, GalleryActivity.class};
        int[] titles = {R.string.title_folder_video_created, R.string.title_folder_project_video, R.string.title_mp3_cutter,
                R.string.photo_title_extracted, R.string.photo_title_gallery};
        Intent[] opened = new Intent[screens.length];
        assertEquals(screens.length, folders.gridView.getCount());
        for (int i = 0; i < screens.length; i++) {
            TextView title = folders.gridView.getChildAt(i).findViewById(R.id.folderTitle);
            assertEquals(folders.getString(titles[i]), title.getText().toString());
            folders.gridView.performItemClick(folders.gridView.getChildAt(i), i, i);
            // Each click's start is taken at once, so opened[i] is the intent from tile i and not
            // one left over from another click.
            opened[i] = shadowOf(folders).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // opened[3] and opened[4] are the extracted and gallery intents; each screen must list
        // only the one file made for it.
        assertEquals(Arrays.asList(extracted),
                Robolectric.buildActivity(FolderExtractPhotosActivity.class, opened[3]).setup().get().photos);
        assertEquals(Arrays.asList(saved), Robolectric.buildActivity(GalleryActivity.class, opened[4]).setup().get().photos);
    }
}
