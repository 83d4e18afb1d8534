/*
 * End-to-end Robolectric tests of the video album and the effect screen, with native graphics so
 * bitmaps hold real pixels. The first test writes a small video into the Movies folder and clicks
 * the home screen's video effects button. It follows the started intent to
 * VideoAlbumSelectActivity and waits for the background load. It then checks that tapping the item
 * opens TrimVideoEffectActivity with that path and finishes the album. The second test opens the
 * effect screen directly, taps the Sepia row and checks the shared FilterManager state, the
 * current filter class and the preview colours.
 */
package com.ralneria.main;

import static hoststubs.HostStubs.makeVideo;
import static hoststubs.HostStubs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sliver.videoeffect.helper.MagicFilterType;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.LauncherHomeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import hoststubs.HostStubs;

import unnamed.FilterFactory;
import unnamed.FilterManager;

/** The video album and the video effects, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /**
     * RecyclerView creates holders only during layout, so the list is scrolled, measured and laid
     * out at 1080x1200 before the holder is looked up. Without this,
     * findViewHolderForAdapterPosition returns null.
     */
    static View layoutItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void albumListsDeviceVideosAndOpensTheEffectScreen() throws Exception {
        File video = makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies"), "album.mp4", "160x120");
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        home.findViewById(R.id.btnVideoEffects).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        VideoAlbumSelectActivity album = Robolectric.buildActivity(VideoAlbumSelectActivity.class, open).setup().get();
        assertEquals("Album Video", ((TextView) album.findViewById(R.id.toolbar_title)).getText().toString());
        // Videos load on the IO scheduler, so the test waits until the adapter has rows before
        // checking the count.
        waitFor(() -> album.adapter.getItemCount() > 0);
        // Exactly one video is expected, the file made above, so any other video file on the
        // device would change the count.
        assertEquals(1, album.adapter.getItemCount());

        layoutItem(album.recyclerView, 0).performClick();
        Intent effect = shadowOf(album).getNextStartedActivity();
        assertEquals(TrimVideoEffectActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), effect.getStringExtra("videoPath"));
        // The album finishes itself after opening the effect screen.
        assertTrue(album.isFinishing());
    }

    @Test
    public void tappingAnEffectChoosesItAndShowsItOnTheVideo() throws Exception {
        // FilterManager is a singleton that outlives a single test, so the type is reset to NONE
        // first, which makes the later SEPIA check meaningful.
        FilterManager.getInstance().setFilterType(MagicFilterType.NONE);
        File video = makeVideo(new File(Environment.getExternalStorageDirectory(), "Movies"), "effect.mp4", "160x120");
        HostStubs.registerMedia(video.getAbsolutePath());
        Intent intent = new Intent().putExtra("videoPath", video.getAbsolutePath());
        TrimVideoEffectActivity screen = Robolectric.buildActivity(TrimVideoEffectActivity.class, intent).setup().get();
        // There is one row per MagicFilterType value, so positions equal enum ordinals. That is
        // what lets SEPIA.ordinal() pick the Sepia row below.
        assertEquals(MagicFilterType.values().length, screen.effectList.getAdapter().getItemCount());
        assertNotNull(screen.frame);

        View sepia = layoutItem(screen.effectList, MagicFilterType.SEPIA.ordinal());
        assertEquals("Sepia", ((TextView) sepia.findViewById(R.id.tvEffectName)).getText().toString());
        sepia.performClick();
        assertEquals(MagicFilterType.SEPIA, FilterManager.getInstance().getFilterType());
        assertEquals("SepiaFilter", FilterFactory.getCurrentFilter().getClass().getSimpleName());
        Bitmap shown = ((BitmapDrawable) screen.preview.getDrawable()).getBitmap();
        for (int x = 0; x < shown.getWidth(); x += 7) {
            int c = shown.getPixel(x, shown.getHeight() / 2);
            // Sepia pixels must have red >= green >= blue, checked on every 7th pixel of the
            // middle row. For example, 0xFF704214 gives 0x70 >= 0x42 >= 0x14.
            assertTrue(((c >> 16) & 0xFF) >= ((c >> 8) & 0xFF) && ((c >> 8) & 0xFF) >= (c & 0xFF));
        }
    }
}
