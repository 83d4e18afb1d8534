/*
 * Shows the shared selection from MyApplicationLuncher as a numbered three-column grid, where a
 * photo can be removed or opened in EditorPhotoActivity. The adapter holds no copy: it reads
 * getSelectedImages on every count and bind, so a change anywhere followed by notifyDataSetChanged
 * is enough to redraw. Clicks read the holder's position when they arrive, not when bound, so they
 * follow rows that moved after a removal. Done, and back when the preview opened this screen, both
 * go through done, which insists on two photos.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.EditorPhotoActivity;

import unnamed.FontHelper;
import unnamed.SlideImage;

/**
 * The selected photos in slideshow order. A photo can be removed, or opened in the photo editor
 * (video mode), whose save replaces it in the list. Done opens the preview, or goes back to it when
 * it opened this screen (extra_from_preview).
 */
public class EditorListPhotoMakeVideo extends AppCompatActivity {
    /**
     * Set in onCreate; it refers to the most recently created instance.
     */
    public static EditorListPhotoMakeVideo instance;
    public MyApplicationLuncher app;
    public RecyclerView.Adapter<PhotoHolder> adapter;
    /**
     * True when the preview opened this list; Done and back then return RESULT_OK to it instead of
     * opening a new preview.
     */
    public boolean fromPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        app = MyApplicationLuncher.getInstance();
        fromPreview = getIntent().getBooleanExtra("extra_from_preview", false);
        setContentView(R.layout.act_editor_list_photo);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.slideshow_edit_list);
        FontHelper.applyFont(this, FontHelper.FONT_TYPE, title);
        RecyclerView list = findViewById(R.id.rvSelected);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        // Anonymous adapter over the live selection list; nothing is cached here.
        adapter = new RecyclerView.Adapter<PhotoHolder>() {
            @Override
            public int getItemCount() {
                return app.getSelectedImages().size();
            }

            @Override
            public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_item_selected_photo, parent, false));
            }

            @Override
            public void onBindViewHolder(final PhotoHolder holder, int position) {
                // Uses imagePath, which the editor replaces, not the original filePath, so the
                // edited version is shown.
                SlideImage image = app.getSelectedImages().get(position);
                // An edited photo keeps its path, so it is not taken from the cache.
                Glide.with(EditorListPhotoMakeVideo.this).load(image.imagePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).centerCrop().into(holder.photo);
                // One-based slideshow order, e.g. the first photo shows 1.
                holder.position.setText(String.valueOf(position + 1));
                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read at click time, so the row's current place is used rather than the
                        // one it had when bound.
                        openEditor(holder.getAdapterPosition());
                    }
                });
                holder.remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        remove(holder.getAdapterPosition());
                    }
                });
            }
        };
        list.setAdapter(adapter);
    }

    public void openEditor(int position) {
        Intent intent = new Intent(this, EditorPhotoActivity.class);
        // Puts the editor in video mode; the index goes as a string, e.g. position 2 is sent as
        // "2".
        intent.putExtra("value", "video");
        intent.putExtra("image", app.getSelectedImages().get(position).imagePath);
        intent.putExtra("pos", "" + position);
        startActivity(intent);
    }

    /**
     * Removes from the shared list in place, so the photo chooser sees the change on its next
     * onResume; the two-photo rule is checked only in done.
     */
    public void remove(int position) {
        app.getSelectedImages().remove(position);
        // A full rebind also renumbers the rows after the removed one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The photo editor writes its result straight into the selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        // Shares the chooser's menu, but clearing the selection is not offered here.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            done();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opened by the preview, the list has already changed the selection: back hands it on as Done. */
    @Override
    public void onBackPressed() {
        if (fromPreview) {
            // With fewer than two photos, done only shows the toast, so back keeps the user on
            // this screen until two remain.
            done();
        } else {
            super.onBackPressed();
        }
    }

    public void done() {
        if (app.getSelectedImages().size() < 2) {
            Toast.makeText(this, R.string.slideshow_select_two, Toast.LENGTH_SHORT).show();
        } else if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            // This list stays on the back stack beneath the preview.
            startActivity(new Intent(this, PreviewVideoMakeActivity.class));
        }
    }

    /**
     * Views of one selected-photo cell; their listeners are set again on each bind.
     */
    public static class PhotoHolder extends RecyclerView.ViewHolder {
        public final ImageView photo;
        public final TextView position;
        public final View remove;

        public PhotoHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.ivPhoto);
            position = view.findViewById(R.id.tvPosition);
            remove = view.findViewById(R.id.btnRemove);
        }
    }
}
