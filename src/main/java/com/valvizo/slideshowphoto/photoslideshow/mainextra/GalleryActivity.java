/*
 * onCreate sets up the toolbar title from getTitleText and a grid whose adapter reads the shared
 * photos list. onResume rebuilds that list from the folders given by getFolders and notifies the
 * adapter, so files added or removed elsewhere show up when the screen returns. Subclasses change
 * only the title and the folders. Thumbnails are decoded synchronously in getView on the UI
 * thread.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valvizo.slideshowphoto.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppFolders;
import unnamed.FontHelper;

/** The photos saved by the photo editor (the image folder), newest first, in a grid. */
public class GalleryActivity extends AppCompatActivity {
    public GridView gridView;
    /**
     * Filled only in onResume and read by the adapter, both on the main thread.
     */
    public final List<File> photos = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getTitleText());
        FontHelper.applyFont(this, FontHelper.TITLE_FONT, title);
        gridView = findViewById(R.id.photo_gallery_grid);
        // Shown instead of the grid while the adapter's count is zero.
        gridView.setEmptyView(findViewById(R.id.photo_gallery_empty));
        gridView.setAdapter(new PhotoAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared first so that each resume does not add duplicates.
        photos.clear();
        for (File folder : getFolders()) {
            // listFiles returns null for a missing or unreadable folder, which is then skipped.
            File[] files = folder.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Lower-cased so that .JPG and .PNG count too. Only files directly in the
                    // folder are read, not subfolders.
                    String name = f.getName().toLowerCase();
                    if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                        photos.add(f);
                    }
                }
            }
        }
        Collections.sort(photos, new Comparator<File>() {
            public int compare(File a, File b) {
                // Newest first, with ties broken by name in descending order so the order stays
                // stable.
                int byDate = Long.compare(b.lastModified(), a.lastModified());
                return byDate != 0 ? byDate : b.getName().compareTo(a.getName());
            }
        });
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    protected String getTitleText() {
        return getString(R.string.photo_title_gallery);
    }

    /** The folders whose photos the grid shows. */
    protected List<File> getFolders() {
        // A single-element list holding the editor's image folder.
        return Arrays.asList(AppFolders.imageFolder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PhotoAdapter extends BaseAdapter {
        public int getCount() {
            return photos.size();
        }

        public Object getItem(int position) {
            return photos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            if (image == null) {
                // Cells are squares a third of the screen width, whatever the grid's column
                // settings.
                int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
                image = new ImageView(GalleryActivity.this);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = photos.get(position).getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Clears a reused cell first, so a failed decode does not leave the previous photo
            // showing.
            image.setImageBitmap(null);
            try (FileInputStream bounds = new FileInputStream(path); FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(bounds, null, options);
                options.inJustDecodeBounds = false;
                // Example: a 4000x3000 photo gives 4000/256 = 15 (the decoder rounds down to a
                // power of two, so 8). Photos under 256px give 0, raised to 1.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
                image.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
            } catch (IOException ignored) {
            }
            image.setContentDescription(photos.get(position).getName());
            return image;
        }
    }
}
