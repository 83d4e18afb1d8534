package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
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

    static AcvFilter acv(int[]... curves) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(curves.length);
        for (int[] c : curves) {
            out.writeShort(c.length / 2);
            for (int i = 0; i < c.length; i += 2) {
                out.writeShort(c[i + 1]);
                out.writeShort(c[i]);
            }
        }
        AcvFilter filter = new AcvFilter();
        filter.loadCurves(new ByteArrayInputStream(bytes.toByteArray()));
        return filter;
    }

    @Test
    public void compositeCurveAloneMapsEveryChannel() throws IOException {
        AcvFilter f = acv(new int[]{0, 0, 255, 128});
        for (int channel = 0; channel < 3; channel++) {
            assertEquals(128, f.map(channel, 255));
            assertEquals(64, f.map(channel, 128));
        }
    }

    @Test
    public void channelCurvesRunBeforeTheComposite() throws IOException {
        int[] identity = {0, 0, 255, 255};
        AcvFilter f = acv(new int[]{0, 0, 255, 128}, new int[]{0, 255, 255, 0}, identity, new int[]{0, 0, 128, 200, 255, 255});
        assertEquals(128, f.map(0, 0));
        assertEquals(0, f.map(0, 255));
        assertEquals(100, f.map(1, 200));
        assertEquals(100, f.map(2, 128));
    }

    @Test
    public void splinePassesThroughPointsAndHoldsEndsOutsideThem() throws IOException {
        AcvFilter f = acv(new int[]{50, 20, 120, 160, 200, 240});
        assertEquals(20, f.map(0, 0));
        assertEquals(160, f.map(0, 120));
        assertEquals(240, f.map(0, 255));
        for (int v = 51; v < 256; v++) {
            assertTrue(f.map(0, v) >= f.map(0, v - 1));
        }
    }

    @Test(expected = IOException.class)
    public void truncatedCurveFileFails() throws IOException {
        new AcvFilter().loadCurves(new ByteArrayInputStream(new byte[]{0, 1, 0, 1, 0, 3, 0, 0}));
    }

    @Test
    public void cropIsTheLargestCentredRectangleOfTheRatio() {
        assertEquals(new Rect(40, 0, 200, 160), CropPhotoActivity.centerCrop(240, 160, 1, 1));
        assertEquals(new Rect(0, 12, 240, 147), CropPhotoActivity.centerCrop(240, 160, 16, 9));
        assertEquals(new Rect(0, 0, 240, 160), CropPhotoActivity.centerCrop(240, 160, 0, 0));
    }

    static int load(int category) throws InterruptedException {
        int[] result = {Integer.MIN_VALUE};
        new StickerLoadTask(r -> result[0] = r, category).execute();
        for (int i = 0; i < 200 && result[0] == Integer.MIN_VALUE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void stickerListFromTheServerSettingFailsForUnknownCategoryOrNoServer() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplicationLuncher.getInstance());
        assertEquals(3, load(1));
        assertTrue(StickerData.stickerUrls.get(0).startsWith(prefs.getString(StickerData.SERVER_SETTING, null) + "sticker/1/"));
        assertEquals(-1, load(9));
        assertTrue(StickerData.stickerUrls.isEmpty());
        StickerData.stickerUrls.add("old");
        prefs.edit().remove(StickerData.SERVER_SETTING).commit();
        assertEquals(-1, load(0));
        assertTrue(StickerData.stickerUrls.isEmpty());
    }

    @Test
    public void extractedPhotosComeFromEveryRunFolderOnly() throws IOException {
        for (String name : new String[]{".VideoEditor/a.jpg", ".VideoEditor1/b.jpg", ".VideoEditor1/c.txt", "other/d.jpg"}) {
            File f = new File(AppFolders.FRAMES_DIR, name);
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        FolderExtractPhotosActivity screen = Robolectric.buildActivity(FolderExtractPhotosActivity.class).setup().get();
        assertEquals(2, screen.gridView.getAdapter().getCount());
    }
}
