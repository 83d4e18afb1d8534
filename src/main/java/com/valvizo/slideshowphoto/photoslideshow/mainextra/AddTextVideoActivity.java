/*
 * Opens the text editor once, on first creation, then waits for its result. An OK result with data
 * runs addText on a background thread; the activity then finishes with RESULT_OK from the UI
 * thread. Any other result finishes as cancelled. addText decodes each selected image, draws the
 * text on a mutable copy and writes it as a JPEG in the image folder. It then points that index of
 * the launcher's selection at the new file.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AppFolders;
import unnamed.SlideImage;

/**
 * Text on the slideshow: takes a text from AddTextPhotoActivity, draws it near the bottom of a
 * copy of every selected photo and points the selection at the copies. Cancelled, nothing changes.
 */
public class AddTextVideoActivity extends AppCompatActivity {
    public static final int REQUEST_TEXT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_text_video);
        // Only on first creation, so a recreated activity (after rotation, say) does not open the
        // editor a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, AddTextPhotoActivity.class), REQUEST_TEXT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A foreign request code, a non-OK result or a missing intent all end as cancelled, and
        // the selection is left untouched.
        if (requestCode != REQUEST_TEXT || resultCode != Activity.RESULT_OK || data == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Missing extras fall back to opaque white, size 70 and a null font, which keeps
                // the default typeface.
                addText(data.getStringExtra("Text"), data.getIntExtra("Color", 0xFFFFFFFF),
                        data.getIntExtra("Size", 70), data.getStringExtra("Font"));
                // setResult and finish wait until every image has been handled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        }).start();
    }

    public final void addText(String text, int color, int size, String font) {
        MyApplicationLuncher launcher = MyApplicationLuncher.getInstance();
        ArrayList<SlideImage> images = launcher.getSelectedImages();
        AppFolders.imageFolder.mkdirs();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2f, 1f, 1f, 0xFF000000);
        if (font != null) {
            paint.setTypeface(Typeface.createFromAsset(getAssets(), font));
        }
        // One timestamp is shared by the whole run, and the index i keeps the file names of that
        // run apart.
        long time = System.currentTimeMillis();
        for (int i = 0; i < images.size(); i++) {
            Bitmap source = BitmapFactory.decodeFile(images.get(i).imagePath);
            // An unreadable photo, or empty text, leaves that entry on its original path.
            if (source == null || text == null || text.isEmpty()) {
                continue;
            }
            // A mutable ARGB_8888 copy is needed because Canvas can only draw on a mutable bitmap.
            Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
            source.recycle();
            int width = copy.getWidth();
            // Size is the sp of the text on a phone-wide preview; scale it to the photo and shrink
            // it until the line fits.
            paint.setTextSize(Math.max(1f, size * width / 720f));
            // Example: size 70 on a 1440-wide photo gives 140px. If the text measures more than
            // 1296px, it shrinks by 10% per pass, to 126, 113.4 and so on. The loop also stops
            // once the size is 8 or less, even if the text still overflows.
            while (paint.getTextSize() > 8f && paint.measureText(text) > width * 0.9f) {
                paint.setTextSize(paint.getTextSize() * 0.9f);
            }
            // With Align.CENTER, x is the middle of the text. The baseline sits at 90% of the
            // height.
            new Canvas(copy).drawText(text, width / 2f, copy.getHeight() * 0.9f, paint);
            // Not the temp folder, which a slideshow restart empties; deleting the project removes these.
            File out = new File(AppFolders.imageFolder, "text_" + time + "_" + i + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                copy.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                // The path is replaced only when writing throws no exception; otherwise the entry
                // keeps its old photo.
                launcher.setImagePathAt(i, out.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recycling each copy keeps at most one full-size bitmap alive per pass.
            copy.recycle();
        }
    }
}
