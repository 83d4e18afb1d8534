package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import static hoststubs.HostStubs.photo;
import static hoststubs.HostStubs.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.libs.stickerview.StickerImageView;
import com.libs.stickerview.StickerTextView;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppFolders;
import unnamed.SlideImage;

/**
 * Drives the photo editor in both of its modes: photo mode picks an image, applies a filter, adds
 * a sticker and text, crops to a square and saves a JPEG into the gallery, while video mode
 * overwrites a slideshow slide with a temp JPEG. Native graphics mode gives bitmaps real pixels,
 * so the filter is checked by reading pixel colours. Results from the pick, text and crop screens
 * are handed back by hand with receiveResult, so each sub-activity is built from the intent the
 * editor queued. The last test blocks the save and checks the editor reports an error and stays
 * open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    @Test
    public void photoModePicksFiltersDecoratesCropsAndSavesToGallery() throws Exception {
        // photo writes a 240x160 image of one grey-blue colour and returns its path.
        String pic = photo(new File(Environment.getExternalStorageDirectory(), "DCIM"), "pic", 240, 160, Color.rgb(100, 100, 110));
        EditorPhotoActivity editor = Robolectric.buildActivity(EditorPhotoActivity.class,
                new Intent().putExtra("value", "photo")).setup().get();

        // Photo mode opens a picker for result as soon as it is set up.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri;
        // Looks up the image's MediaStore id by its path to build the content URI a picker would
        // return.
        try (Cursor c = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{pic}, null)) {
            assertTrue(c.moveToFirst());
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The editor turns the content URI back into the file path.
        assertEquals(pic, editor.imagePath);
        Bitmap original = editor.gpuImageView.getGPUImage().getBitmapWithFilterApplied();

        editor.findViewById(R.id.button_add_filter).performClick();
        ((ViewGroup) editor.packGrid.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) editor.filterGrid.getChildAt(0)).getChildAt(9).performClick();
        Bitmap filtered = editor.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        // Pixel (100, 50) lies inside the 240x160 image; the filter must raise blue by more than
        // 10 and red by over 20 more than that, and the message shows both changes if it fails.
        int before = original.getPixel(100, 50), after = filtered.getPixel(100, 50);
        int dr = Color.red(after) - Color.red(before), db = Color.blue(after) - Color.blue(before);
        assertTrue(dr + " " + db, db > 10 && dr > db + 20);

        // Pressed twice, one press per level opened above, so the main buttons are reachable
        // again.
        editor.findViewById(R.id.ic_back_filter).performClick();
        editor.findViewById(R.id.ic_back_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View stickerButton = editor.findViewById(R.id.button_add_sticker);
        int[] at = new int[2];
        stickerButton.getLocationInWindow(at);
        float x = at[0] + stickerButton.getWidth() / 2f, y = at[1] + stickerButton.getHeight() / 2f;
        // Down and up at the button's centre in window coordinates travel through the activity's
        // touch dispatch like a finger tap.
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewRootSticker).getVisibility());
        ((ViewGroup) editor.categoryGrid.getChildAt(0)).getChildAt(2).performClick();
        // Category items load asynchronously; category 2 must hold three stickers.
        waitFor(() -> editor.itemGrid.getVisibility() == View.VISIBLE);
        assertEquals(3, ((ViewGroup) editor.itemGrid.getChildAt(0)).getChildCount());
        ((ViewGroup) editor.itemGrid.getChildAt(0)).getChildAt(0).performClick();
        // Picking an item adds a StickerImageView to stickerImages and places it in stickerLayout.
        StickerImageView sticker = editor.stickerImages.get(0);
        assertSame(editor.stickerLayout, sticker.getParent());
        // The sticker's image loads asynchronously into its first child, so the test waits for the
        // drawable.
        waitFor(() -> ((ImageView) sticker.getChildAt(0)).getDrawable() != null);
        sticker.performClick();
        assertTrue(sticker.areControlItemsShown());

        editor.findViewById(R.id.button_add_text).performClick();
        Intent textIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextPhotoActivity addText = Robolectric.buildActivity(AddTextPhotoActivity.class, textIntent).setup().get();
        // Done is pressed with the text screen's default text, and its result is passed back to
        // the editor by hand.
        shadowOf(addText).clickMenuItem(R.id.action_done);
        shadowOf(editor).receiveResult(textIntent, shadowOf(addText).getResultCode(), shadowOf(addText).getResultIntent());
        StickerTextView text = editor.stickerTexts.get(0);
        assertSame(editor.textLayout, text.getParent());
        assertEquals(addText.textPreview.getText().toString(), ((TextView) text.getChildAt(0)).getText().toString());

        editor.findViewById(R.id.button_crop).performClick();
        Intent cropIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, cropIntent).setup().get();
        ((RadioGroup) crop.findViewById(R.id.photo_crop_choices)).check(R.id.photo_crop_1_1);
        shadowOf(crop).clickMenuItem(R.id.action_done);
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals("160", cropped.getStringExtra("myImageWight"));
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        Bitmap square = editor.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        assertEquals(square.getWidth(), square.getHeight());

        shadowOf(editor).clickMenuItem(R.id.action_done);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(editor::isFinishing);
        File[] saved = AppFolders.imageFolder.listFiles();
        assertEquals(1, saved.length);
        // The saved file must be the only one in the image folder and named IMG_ followed by
        // digits.
        assertTrue(saved[0].getName().matches("IMG_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(jpeg.getHeight() + 1, jpeg.getWidth());
        // A media scanner broadcast must name the saved file so galleries pick it up.
        assertTrue(shadowOf(editor.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved[0]).equals(i.getData())));
        // After saving, the editor starts the gallery, which must list the saved file first.
        Intent next = shadowOf(editor).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        assertEquals(1, gallery.gridView.getAdapter().getCount());
        assertEquals(saved[0], gallery.photos.get(0));
    }

    /**
     * Video mode edits a slide already in the app's selection and must not open a picker.
     */
    @Test
    public void videoModeSavesTempPhotoIntoTheSlideshow() throws Exception {
        String pic = photo(new File(Environment.getExternalStorageDirectory(), "DCIM"), "slide", 240, 160, Color.rgb(100, 100, 110));
        MyApplicationLuncher app = MyApplicationLuncher.getInstance();
        app.addImage(new SlideImage(pic, "DCIM"));
        EditorPhotoActivity editor = Robolectric.buildActivity(EditorPhotoActivity.class, new Intent()
                .putExtra("value", "video").putExtra("image", pic).putExtra("pos", "0")).setup().get();
        assertNull(shadowOf(editor).getNextStartedActivity());
        shadowOf(editor).clickMenuItem(R.id.action_done);
        waitFor(editor::isFinishing);
        // Saving replaces slide 0's path with a decodable temp_ JPEG.
        String path = app.getSelectedImages().get(0).imagePath;
        assertTrue(new File(path).getName().matches("temp_\\d+\\.jpg"));
        assertNotNull(BitmapFactory.decodeFile(path));
    }

    @Test
    public void saveWhereNoFileCanBeMadeSaysSoAndStays() throws Exception {
        String pic = photo(new File(Environment.getExternalStorageDirectory(), "DCIM"), "slide", 240, 160, Color.rgb(100, 100, 110));
        // A plain file now occupies the image folder's path, which makes the save fail.
        assertTrue(AppFolders.imageFolder.createNewFile());
        EditorPhotoActivity editor = Robolectric.buildActivity(EditorPhotoActivity.class, new Intent()
                .putExtra("value", "video").putExtra("image", pic).putExtra("pos", "0")).setup().get();
        shadowOf(editor).clickMenuItem(R.id.action_done);
        // Saving runs asynchronously, so the test waits for a toast before checking it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(editor.getString(R.string.toast_error)));
        // After the failure the editor stays open, so the edit is not lost.
        assertFalse(editor.isFinishing());
    }
}
