/*
 * Decodes the photo in onCreate, downsampled so that its longer side is at most 2048, and closes
 * with a toast if it cannot be read. The radio listener maps the checked id to RATIOS by position,
 * and showCrop stores cropRect and previews it. save cuts cropRect from that same decoded bitmap,
 * so the returned width and height are in downsampled pixels, not the file's own. Done finishes
 * only if save succeeds; home finishes with no result set.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valvizo.slideshowphoto.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppFolders;
import unnamed.FontHelper;

/**
 * Crops the photo in the "image" extra to the chosen aspect ratio (centred, as large as fits).
 * Done saves the crop as JPEG in the temp folder and returns its path in "image", its size as the
 * strings "myImageWight" and "myImageHight", and "pos" unchanged.
 */
public class CropPhotoActivity extends AppCompatActivity {
    /** Width and height of each crop choice; 0 by 0 keeps the photo's own ratio. */
    static final int[][] RATIOS = {{0, 0}, {1, 1}, {4, 3}, {3, 4}, {16, 9}};
    /**
     * Runs parallel to RATIOS, index by index, so both arrays must change together.
     */
    static final int[] CHOICE_IDS = {R.id.photo_crop_original, R.id.photo_crop_1_1, R.id.photo_crop_4_3,
            R.id.photo_crop_3_4, R.id.photo_crop_16_9};

    /**
     * The photo as decoded, possibly downsampled; showCrop and save both cut from it.
     */
    public Bitmap source;
    /**
     * Has no value until showCrop first runs, so save depends on a choice having been checked.
     */
    public Rect cropRect;
    public ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_crop);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.photo_title_crop);
        FontHelper.applyFont(this, FontHelper.TITLE_FONT, title);
        preview = findViewById(R.id.photo_crop_image);

        String path = getIntent().getStringExtra("image");
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Two streams are opened because the bounds pass consumes the first one.
            try (FileInputStream bounds = new FileInputStream(path); FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(bounds, null, options);
                options.inJustDecodeBounds = false;
                // inSampleSize starts at 0, hence the Math.max. Example: a 5000x3000 photo gives
                // 5000 > 2048 so 2, then 2500 > 2048 so 4, then 1250 stops it.
                while (Math.max(options.outWidth, options.outHeight) / Math.max(1, options.inSampleSize) > 2048) {
                    options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
                }
                source = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException ignored) {
            }
        }
        // Null here covers a missing extra, a read error and a decode failure alike.
        if (source == null) {
            Toast.makeText(this, R.string.photo_no_photo, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        RadioGroup choices = findViewById(R.id.photo_crop_choices);
        choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < CHOICE_IDS.length; i++) {
                    if (CHOICE_IDS[i] == checkedId) {
                        showCrop(RATIOS[i][0], RATIOS[i][1]);
                    }
                }
            }
        });
        // check fires the listener when the checked id changes, which is how cropRect and the
        // preview get their first values.
        choices.check(R.id.photo_crop_original);
    }

    public void showCrop(int ratioWidth, int ratioHeight) {
        cropRect = centerCrop(source.getWidth(), source.getHeight(), ratioWidth, ratioHeight);
        // Every choice makes a new bitmap for the preview.
        preview.setImageBitmap(Bitmap.createBitmap(source, cropRect.left, cropRect.top, cropRect.width(), cropRect.height()));
    }

    /** The largest centred rectangle of the given ratio inside width by height (0 by 0: all of it). */
    public static Rect centerCrop(int width, int height, int ratioWidth, int ratioHeight) {
        // A ratio of zero or less on either side means no crop at all.
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            return new Rect(0, 0, width, height);
        }
        // Width is tried first, computed in long so large products cannot overflow. Example:
        // 4000x3000 at 16:9 gives h = 2250, which fits, so the result is (0,375,4000,2625). At
        // 1:1, h = 4000 > 3000, so h = 3000, w = 3000 and the result is (500,0,3500,3000).
        int w = width, h = (int) ((long) width * ratioHeight / ratioWidth);
        if (h > height) {
            h = height;
            w = (int) ((long) height * ratioWidth / ratioHeight);
        }
        int left = (width - w) / 2, top = (height - h) / 2;
        // At least one pixel on each side, so that createBitmap never gets a zero size.
        return new Rect(left, top, left + Math.max(1, w), top + Math.max(1, h));
    }

    public boolean save() {
        Bitmap crop = Bitmap.createBitmap(source, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        AppFolders.tempFolder.mkdirs();
        File out = new File(AppFolders.tempFolder, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent result = new Intent();
        result.putExtra("image", out.getAbsolutePath());
        // The sizes are sent as strings, under those exact key spellings.
        result.putExtra("myImageWight", "" + crop.getWidth());
        result.putExtra("myImageHight", "" + crop.getHeight());
        // pos is sent back as received, or null if the caller gave none.
        result.putExtra("pos", getIntent().getStringExtra("pos"));
        setResult(Activity.RESULT_OK, result);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // On failure the screen stays open after the toast, so Done can be tried again.
            if (save()) {
                finish();
            }
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
