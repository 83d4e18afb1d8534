package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.LauncherHomeApplication;
import com.valvizo.slideshowphoto.photoslideshow.main.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: my folders, reached from home, opens each screen by the folder's type. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFoldersTest {

    @Test
    public void eachFolderOpensItsScreen() {
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        home.findViewById(R.id.btnMyFolders).performClick();
        MyFoldersActivity folders = Robolectric.buildActivity(MyFoldersActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Class<?>[] screens = {VideoListActivity.class, ReloadProjectVideosActivity.class, GalleryMp3Activity.class};
        int[] titles = {R.string.title_folder_video_created, R.string.title_folder_project_video, R.string.title_mp3_cutter};
        assertEquals(screens.length, folders.gridView.getCount());
        for (int i = 0; i < screens.length; i++) {
            TextView title = folders.gridView.getChildAt(i).findViewById(R.id.folderTitle);
            assertEquals(folders.getString(titles[i]), title.getText().toString());
            folders.gridView.performItemClick(folders.gridView.getChildAt(i), i, i);
            assertEquals(screens[i].getName(),
                    shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
