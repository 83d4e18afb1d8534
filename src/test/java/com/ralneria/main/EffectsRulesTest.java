/*
 * Robolectric tests for rules of the video effects code and the album screen. Two tests pin
 * FilterFactory's mapping from MagicFilterType to an icon, a name string and a filter class. The
 * other two build VideoAlbumSelectActivity. One checks how the home arrow unwinds the fragment
 * back stack. The other checks that destroying the screen disposes subscriptions registered
 * through addDisposable.
 */
package com.ralneria.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sliver.videoeffect.helper.MagicFilterType;
import com.valvizo.slideshowphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import unnamed.FilterFactory;

/** The rules under the album and effect screens. */
@RunWith(RobolectricTestRunner.class)
public class EffectsRulesTest {

    @Test
    public void iconsFollowTheFilterTypeOrdinals() {
        // Each type is checked against its own drawable.
        assertEquals(R.drawable.filter_cgacolorspace, FilterFactory.getFilterIcon(MagicFilterType.CGACOLORSPACE));
        assertEquals(R.drawable.filter_sepia, FilterFactory.getFilterIcon(MagicFilterType.SEPIA));
        assertEquals(R.drawable.filter_blackandwhite, FilterFactory.getFilterIcon(MagicFilterType.BLACKANDWHITE));
        assertEquals(R.drawable.filter_barrelblur, FilterFactory.getFilterIcon(MagicFilterType.BARRELBLUR));
        assertEquals(R.drawable.filter_temperature, FilterFactory.getFilterIcon(MagicFilterType.TEMPERATURE));
        // LUT maps to the generic filter icon rather than one of its own.
        assertEquals(R.drawable.filter, FilterFactory.getFilterIcon(MagicFilterType.LUT));
        assertEquals(R.string.filter_none, FilterFactory.getFilterName(MagicFilterType.GAUSSIANBLUR));
        assertEquals(R.string.filter_hue, FilterFactory.getFilterName(MagicFilterType.HUE));
    }

    @Test
    public void eachTypeBuildsItsOwnFilterAndVignetteIsALut() {
        // Compares simple class names, so any class with that name passes, whatever its package.
        assertEquals("BaseFilter", FilterFactory.createFilter(MagicFilterType.NONE).getClass().getSimpleName());
        // VIGNETTE is built as a LutFilter rather than as a class of its own.
        assertEquals("LutFilter", FilterFactory.createFilter(MagicFilterType.VIGNETTE).getClass().getSimpleName());
        assertEquals("HazeFilter", FilterFactory.createFilter(MagicFilterType.HAZE).getClass().getSimpleName());
        assertEquals("SketchFilter", FilterFactory.createFilter(MagicFilterType.SKETCH).getClass().getSimpleName());
    }

    @Test
    public void homeArrowPopsTheWholeBackStackBeforeLeaving() {
        VideoAlbumSelectActivity screen = Robolectric.buildActivity(VideoAlbumSelectActivity.class).setup().get();
        // Two fragments are added, and each transaction runs at once, so the back stack holds 2
        // entries before the tap.
        for (int i = 0; i < 2; i++) {
            screen.getSupportFragmentManager().beginTransaction().add(new Fragment(), "f" + i).addToBackStack(null).commit();
            screen.getSupportFragmentManager().executePendingTransactions();
        }
        MenuItem home = new RoboMenuItem(android.R.id.home);
        // The first tap handles the item and empties the back stack without finishing the screen.
        // The pops run asynchronously, hence executePendingTransactions before counting.
        assertTrue(screen.onOptionsItemSelected(home));
        screen.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(screen.isFinishing());
        // With the stack empty, the second tap finishes the activity.
        assertTrue(screen.onOptionsItemSelected(home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void destroyDisposesTheScreensSubscriptions() {
        ActivityController<VideoAlbumSelectActivity> screen = Robolectric.buildActivity(VideoAlbumSelectActivity.class).setup();
        // A fresh Disposables.empty() starts undisposed, so isDisposed turning true can only come
        // from the screen's destroy path.
        Disposable pending = Disposables.empty();
        screen.get().addDisposable(pending);
        screen.destroy();
        assertTrue(pending.isDisposed());
    }
}
