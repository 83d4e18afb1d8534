/*
 * Lets the user pick the slideshow photos from the device, folder by folder, into the selection
 * list kept by MyApplicationLuncher. onCreate reads the folders through getFolderMap, which must
 * run before PhotoAdapter.showFolder because getImagesForBucket only looks in the map that call
 * fills. Every tap goes through toggle, which matches photos by their original filePath, so a
 * photo edited on a later screen still counts as selected here. The selection is shared with the
 * next screens, and onResume rebinds the grid and the count so edits or removals made there show
 * on return.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valvizo.slideshowphoto.R;

import java.util.ArrayList;

import unnamed.PhotoFolderAdapter;
import unnamed.FontHelper;
import unnamed.Listener;
import unnamed.ScreenSize;
import unnamed.SlideImage;

/**
 * Choosing the slideshow's photos: the device's folders in a list (PhotoFolderAdapter) and the
 * current folder's photos in a grid. A tap selects or unselects a photo; Done goes on to the photo
 * list, or back to the preview when it opened this screen (extra_from_preview).
 */
public class ChoosePhotoMakeVideo extends AppCompatActivity {
    /**
     * Set in onCreate and left pointing at the last created instance.
     */
    public static ChoosePhotoMakeVideo instance;
    public MyApplicationLuncher app;
    public PhotoFolderAdapter folderAdapter;
    public PhotoAdapter photoAdapter;
    public TextView countText;
    /**
     * True when the preview opened this screen; the current selection is then kept instead of
     * cleared, and Done returns to it.
     */
    public boolean fromPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        app = MyApplicationLuncher.getInstance();
        fromPreview = getIntent().getBooleanExtra("extra_from_preview", false);
        if (!fromPreview) {
            // A fresh start: clearAll empties the selection and the path buffer and drops the
            // chosen music.
            app.clearAll();
        }
        setContentView(R.layout.act_choose_photo);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.slideshow_choose_photos);
        FontHelper.applyFont(this, FontHelper.FONT_TYPE, title);
        countText = findViewById(R.id.tvSelectedCount);
        RecyclerView photos = findViewById(R.id.rvPhotos);
        photos.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter();
        photos.setAdapter(photoAdapter);
        // getFolderMap re-queries the MediaStore on each call and fills the map that showFolder
        // later reads.
        if (app.getFolderMap().isEmpty()) {
            // With no photos found, the folder list and its adapter are never created; the grid
            // stays empty, so PhotoAdapter never builds a cell that would need folderAdapter.
            Toast.makeText(this, R.string.toast_not_found_item, Toast.LENGTH_SHORT).show();
        } else {
            RecyclerView folders = findViewById(R.id.rvFolders);
            folders.setLayoutManager(new LinearLayoutManager(this));
            folderAdapter = new PhotoFolderAdapter(this);
            folderAdapter.setListener(new Listener<Object>() {
                @Override
                public void onItemClick(View view, Object item) {
                    // Reads the current bucket again on each click, so the grid shows whatever
                    // folder is current when the click arrives.
                    photoAdapter.showFolder();
                }
            });
            folders.setAdapter(folderAdapter);
            // Fills the grid for the bucket already current; when none matches, getImagesForBucket
            // gives an empty list.
            photoAdapter.showFolder();
        }
        updateCount();
    }

    public void updateCount() {
        // The count covers the whole selection across all folders, not just the one shown.
        countText.setText(getString(R.string.slideshow_selected_count, app.getSelectedImages().size()));
    }

    /** Where the photo (by its original file) is in the selection, or -1. */
    public int indexOfSelected(SlideImage image) {
        ArrayList<SlideImage> selected = app.getSelectedImages();
        for (int i = 0; i < selected.size(); i++) {
            // filePath, not imagePath, is compared: setImagePathAt changes only imagePath when a
            // photo is edited, so the original path still identifies it.
            if (selected.get(i).filePath.equals(image.filePath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the photo if present, otherwise appends a new SlideImage built from its file path
     * and folder name. The selection therefore never holds the same file twice, keeps tap order,
     * and never holds the grid's own object.
     */
    public void toggle(SlideImage image) {
        int index = indexOfSelected(image);
        if (index >= 0) {
            app.getSelectedImages().remove(index);
        } else {
            app.addImage(new SlideImage(image.filePath, image.folderName));
        }
        updateCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_clear) {
            // Empties the shared selection in place and rebinds the grid so every check box
            // clears.
            app.getSelectedImages().clear();
            photoAdapter.notifyDataSetChanged();
            updateCount();
        } else if (id == R.id.menu_done) {
            // At least two photos are needed; with one or none, Done only shows a toast.
            if (app.getSelectedImages().size() < 2) {
                Toast.makeText(this, R.string.slideshow_select_two, Toast.LENGTH_SHORT).show();
            } else if (fromPreview) {
                setResult(RESULT_OK);
                finish();
            } else {
                // This screen stays on the back stack, so returning from the photo list lands here
                // with the selection intact.
                startActivity(new Intent(this, EditorListPhotoMakeVideo.class));
            }
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        // Handled and unhandled items alike return super's result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The photo list may have been changed on the next screen.
        photoAdapter.notifyDataSetChanged();
        updateCount();
    }

    /** The current folder's photos; a selected one is checked. */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.FolderViewHolder> {
        /**
         * showFolder replaces this with the list held in the application's folder map; it is not
         * copied.
         */
        public ArrayList<SlideImage> images = new ArrayList<>();

        public void showFolder() {
            images = app.getImagesForBucket(app.getCurrentBucket());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public PhotoFolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items, parent, false);
            // A quarter of the screen width in a three-column grid, e.g. a screen 1080 px wide
            // gives cells about 360 px wide and 270 px tall.
            view.getLayoutParams().height = ScreenSize.width / 4;
            // FolderViewHolder is an inner class of PhotoFolderAdapter, so it needs folderAdapter
            // as its outer instance.
            return folderAdapter.new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PhotoFolderAdapter.FolderViewHolder holder, int position) {
            final SlideImage image = images.get(position);
            // Loads the original file path, so edits saved into imagePath do not show in this
            // grid.
            Glide.with(ChoosePhotoMakeVideo.this).load(image.filePath).centerCrop().into(holder.thumbnail);
            // The shared cell layout has a title, which is unused for single photos.
            holder.title.setVisibility(View.GONE);
            holder.checkBox.setChecked(indexOfSelected(image) >= 0);
            holder.clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggle(image);
                    // Re-reads the selection after toggle, so the box shows the outcome rather
                    // than a flipped guess.
                    holder.checkBox.setChecked(indexOfSelected(image) >= 0);
                }
            });
        }
    }
}
