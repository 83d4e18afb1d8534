package com.valvizo.slideshowphoto.photoslideshow.main;

import static com.valvizo.slideshowphoto.photoslideshow.main.SlideshowFlowTest.blue;
import static com.valvizo.slideshowphoto.photoslideshow.main.SlideshowFlowTest.green;
import static com.valvizo.slideshowphoto.photoslideshow.main.SlideshowFlowTest.item;
import static com.valvizo.slideshowphoto.photoslideshow.main.SlideshowFlowTest.near;
import static com.valvizo.slideshowphoto.photoslideshow.main.SlideshowFlowTest.pixel;
import static com.valvizo.slideshowphoto.photoslideshow.main.SlideshowFlowTest.red;
import static com.valvizo.slideshowphoto.photoslideshow.main.SlideshowFlowTest.runFrameService;
import static com.valvizo.slideshowphoto.photoslideshow.main.SlideshowFlowTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow.ImageCreatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.ProgressCallback;

/** The rules the slideshow screens and the frame service rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp")
public class SlideshowRulesTest {
    MyApplicationLuncher app;

    @Before
    public void photos() throws Exception {
        new SlideshowFlowTest().photos();
        app = MyApplicationLuncher.getInstance();
    }

    @Test
    public void thirtyFramesPerPairFromOnePhotoToTheNextAndStopAtMaxItems() throws Exception {
        select(app, red, green, blue);
        final ArrayList<Float> preparing = new ArrayList<>();
        app.setHandler(new ProgressCallback() {
            public void onPreparing(float progress) { preparing.add(progress); }
            public void onCreating(float progress) { }
            public void onFinished(String path) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.startService(new Intent(activity, ImageCreatorService.class).putExtra("selected_theme", "CIRCLE_OPEN"));
        runFrameService(activity, "CIRCLE_OPEN");
        assertEquals(60, app.pathBuffer.size());
        assertTrue(ImageCreatorService.isCompleted);
        assertFalse(ImageCreatorService.running);
        assertTrue(near(pixel(app.pathBuffer.get(0), 0, 0), Color.RED));
        assertTrue(near(pixel(app.pathBuffer.get(29), 0, 0), Color.GREEN));
        assertTrue(near(pixel(app.pathBuffer.get(59), 0, 0), Color.BLUE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, preparing.size());
        assertEquals(100f, preparing.get(59), 0.01f);

        app.pathBuffer.clear();
        app.maxItems = 10;
        activity.startService(new Intent(activity, ImageCreatorService.class).putExtra("selected_theme", "CIRCLE_OPEN"));
        runFrameService(activity, "CIRCLE_OPEN");
        assertEquals(10, app.pathBuffer.size());
        app.maxItems = Integer.MAX_VALUE;
    }

    @Test
    public void aChangedThemeEndsTheRunAndTheBreakFlagLeavesItRunning() {
        select(app, red, green);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.setSavedTheme("ZOOM_IN");
        activity.startService(new Intent(activity, ImageCreatorService.class).putExtra("selected_theme", "CIRCLE_OPEN"));
        runFrameService(activity, "CIRCLE_OPEN");
        assertEquals(0, app.pathBuffer.size());
        assertFalse(ImageCreatorService.running);
        MyApplicationLuncher.rateDialogShown = true;
        activity.startService(new Intent(activity, ImageCreatorService.class).putExtra("selected_theme", "ZOOM_IN"));
        runFrameService(activity, "ZOOM_IN");
        assertEquals(0, app.pathBuffer.size());
        assertTrue(ImageCreatorService.running);
        assertTrue(ImageCreatorService.isCompleted);
        MyApplicationLuncher.rateDialogShown = false;
    }

    @Test
    public void aSecondTapUnselectsAndClearEmptiesAndDoneNeedsTwo() {
        ChoosePhotoMakeVideo choose = Robolectric.buildActivity(ChoosePhotoMakeVideo.class).setup().get();
        View photo = item(choose, R.id.rvPhotos, 0).itemView.findViewById(R.id.clickableView);
        photo.performClick();
        item(choose, R.id.rvPhotos, 1).itemView.findViewById(R.id.clickableView).performClick();
        photo.performClick();
        assertEquals(1, app.getSelectedImages().size());
        shadowOf(choose).clickMenuItem(R.id.menu_done);
        assertEquals(choose.getString(R.string.slideshow_select_two), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
        shadowOf(choose).clickMenuItem(R.id.menu_clear);
        assertEquals(0, app.getSelectedImages().size());
    }

    @Test
    public void fromThePreviewDoneReturnsOk() {
        select(app, red, green);
        Intent intent = new Intent().putExtra("extra_from_preview", true);
        EditorListPhotoMakeVideo list = Robolectric.buildActivity(EditorListPhotoMakeVideo.class, intent).setup().get();
        shadowOf(list).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
    }

    @Test
    public void backClosesTheDurationSheetThenShowsTheEditBarThenAsksToLeave() {
        select(app, red, green);
        PreviewVideoMakeActivity preview = Robolectric.buildActivity(PreviewVideoMakeActivity.class).setup().get();
        preview.findViewById(R.id.ibAddDuration).performClick();
        assertEquals(View.VISIBLE, preview.bottomSheet.getVisibility());
        preview.onBackPressed();
        assertEquals(View.GONE, preview.bottomSheet.getVisibility());
        preview.editLayout.setVisibility(View.GONE);
        app.busy = true;
        preview.onBackPressed();
        assertEquals(View.VISIBLE, preview.editLayout.getVisibility());
        assertFalse(app.busy);
        assertFalse(preview.isFinishing());
        app.pathBuffer.add("frame");
        preview.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
        assertEquals(0, app.pathBuffer.size());
    }
}
