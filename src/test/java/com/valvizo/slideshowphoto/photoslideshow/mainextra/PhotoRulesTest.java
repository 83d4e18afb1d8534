/*
 * Checks three photo rules under Robolectric: a curve file cut short must raise IOException, the
 * sticker loader must report a count or -1 and leave StickerData.stickerUrls matching that result,
 * and the extracted-photo screen must list only JPEG files from the run folders. The sticker
 * checks read the server preference and the shared static URL list, so their order matters.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import static hoststubs.HostStubs.waitFor;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;

import unnamed.AcvFilter;
import unnamed.AppFolders;
import unnamed.StickerData;
import unnamed.StickerLoadTask;

@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

    @Test(expected = IOException.class)
    public void truncatedCurveFileFails() throws IOException {
        new AcvFilter().loadCurves(new ByteArrayInputStream(new byte[]{0, 1, 0, 1, 0, 3, 0, 0}));
    }

    /**
     * Runs a StickerLoadTask and blocks until its callback stores a result; Integer.MIN_VALUE
     * means nothing has arrived yet, because the task reports a count or -1.
     */
    static int load(int category) throws InterruptedException {
        int[] result = {Integer.MIN_VALUE};
        new StickerLoadTask(r -> result[0] = r, category).execute();
        waitFor(() -> result[0] != Integer.MIN_VALUE);
        return result[0];
    }

    @Test
    public void stickerListFromTheServerSettingFailsForUnknownCategoryOrNoServer() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplicationLuncher.getInstance());
        assertEquals(3, load(1));
        // The first URL must begin with the server setting followed by sticker/1/, which ties the
        // list to the requested category.
        assertTrue(StickerData.stickerUrls.get(0).startsWith(prefs.getString(StickerData.SERVER_SETTING, null) + "sticker/1/"));
        assertEquals(-1, load(9));
        assertTrue(StickerData.stickerUrls.isEmpty());
        // A leftover entry shows that the failure path empties the list instead of simply adding
        // nothing.
        StickerData.stickerUrls.add("old");
        prefs.edit().remove(StickerData.SERVER_SETTING).commit();
        assertEquals(-1, load(0));
        assertTrue(StickerData.stickerUrls.isEmpty());
    }

    @Test
    public void extractedPhotosComeFromEveryRunFolderOnly() throws IOException {
        // Only the two .jpg files under the .VideoEditor folders should count, because c.txt and
        // other/d.jpg are decoys, so the grid expects 2.
        for (String name : new String[]{".VideoEditor/a.jpg", ".VideoEditor1/b.jpg", ".VideoEditor1/c.txt", "other/d.jpg"}) {
            File f = new File(AppFolders.FRAMES_DIR, name);
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        FolderExtractPhotosActivity screen = Robolectric.buildActivity(FolderExtractPhotosActivity.class).setup().get();
        assertEquals(2, screen.gridView.getAdapter().getCount());
    }
}
