/*
 * Drives AddTextPhotoActivity through its dialogs with Robolectric and checks the result Intent it
 * finishes with. The text dialog, colour picker, size seek bar and font list each change the
 * preview or the pending values. The done menu item then returns RESULT_OK with Text, Color, Size
 * and Font extras. A second test checks that a Size extra given at launch appears on the seek bar
 * and comes back unchanged.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valvizo.slideshowphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoTextTest {

    /**
     * Clicks the first view under root whose content description matches the text. If nothing
     * matches, get(0) throws and the test fails.
     */
    static void clickDescribed(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }

    @Test
    public void returnsTextColourSizeAndFont() {
        AddTextPhotoActivity screen = Robolectric.buildActivity(AddTextPhotoActivity.class).setup().get();

        screen.textPreview.performClick();
        AlertDialog textDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) textDialog.findViewById(R.id.add_txt)).setText("Happy day");
        textDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the dialog click posted to the main looper before the preview text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Happy day", screen.textPreview.getText().toString());

        screen.findViewById(R.id.lout_txt_color).performClick();
        androidx.appcompat.app.AlertDialog colors = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        View root = colors.getWindow().getDecorView();
        clickDescribed(root, "color #2196F3");
        clickDescribed(root, "alpha 128");
        colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Alpha 128 is 0x80, so colour #2196F3 with that alpha gives 0x802196F3, both on the
        // preview and later in the Color extra.
        assertEquals(0x802196f3, screen.textPreview.getCurrentTextColor());

        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(120);

        screen.findViewById(R.id.lout_txt_font).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView list = fonts.findViewById(R.id.list_style);
        // The font list is expected to hold 22 entries, and clicking one of them must also close
        // the dialog.
        assertEquals(22, list.getAdapter().getCount());
        shadowOf(list).performItemClick(4);
        assertFalse(fonts.isShowing());

        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Happy day", result.getStringExtra("Text"));
        assertEquals(0x802196f3, result.getIntExtra("Color", 0));
        assertEquals(120, result.getIntExtra("Size", 0));
        // Position 4, the fifth entry of the list, is expected to return the font file numbered
        // 005.
        assertEquals("fonts/my_font_custom_text_005.ttf", result.getStringExtra("Font"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void keepsTheSizeItIsGiven() {
        // 150 differs from the 120 set in the other test, so a returned 150 can only come from the
        // launch extra.
        AddTextPhotoActivity screen = Robolectric.buildActivity(AddTextPhotoActivity.class, new Intent().putExtra("Size", 150)).setup().get();
        assertEquals(150, ((SeekBar) screen.findViewById(R.id.seekBar)).getProgress());
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(150, shadowOf(screen).getResultIntent().getIntExtra("Size", 0));
    }
}
