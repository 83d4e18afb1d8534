/*
 * Shows a fixed menu of five folder tiles in a grid, each opening a different screen. onCreate
 * binds the views, then defers building the list until the root layout has been measured; the
 * posted callback stores a quarter of the root height in itemSize and attaches the adapter. The
 * click listener looks up the tapped item in folders by position and dispatches on its numeric
 * type, so those numbers must match between loadFolders and the switch.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.VideoListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.FolderItem;
import unnamed.FolderAdapter;

public class MyFoldersActivity extends AppCompatActivity {
    public GridView gridView;
    public LinearLayout rootLayout;
    /**
     * Starts empty in onCreate and is replaced by loadFolders. The click listener reads this field
     * at click time, so it always sees the list the adapter was built from.
     */
    public List<FolderItem> folders;
    /**
     * A quarter of the root layout's height in pixels, for example 1602 / 4 = 400 with integer
     * division.
     */
    public int itemSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_folder_store);

        folders = new ArrayList<>();

        bindViews();
        onSetupComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ========================= Layout =========================

    public final void bindViews() {
        rootLayout = findViewById(R.id.main);
        gridView = findViewById(R.id.gridView);

        measureRootThenLoad();
        setupItemClicks();
    }

    /**
     * Posting to the root view's queue delays the read until after the first layout pass, when
     * getHeight returns the real height instead of 0. The grid has no adapter until then.
     */
    public final void measureRootThenLoad() {
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                int height = rootLayout.getHeight();
                itemSize = height / 4;
                loadFolders();
            }
        });
    }

    /**
     * Builds a new list each call and attaches a new adapter, so calling it again does not
     * duplicate tiles. The type numbers are 1, 2, 4, 5 and 6, with no 3.
     */
    public void loadFolders() {
        folders = new ArrayList<>();

        folders.add(new FolderItem(
                1,
                R.drawable.folder_store,
                getString(R.string.title_folder_video_created)
        ));

        folders.add(new FolderItem(
                2,
                R.drawable.folder_store,
                getString(R.string.title_folder_project_video)
        ));

        folders.add(new FolderItem(
                4,
                R.drawable.folder_store,
                getString(R.string.title_mp3_cutter)
        ));

        folders.add(new FolderItem(
                5,
                R.drawable.folder_store,
                getString(R.string.photo_title_extracted)
        ));

        folders.add(new FolderItem(
                6,
                R.drawable.folder_store,
                getString(R.string.photo_title_gallery)
        ));

        gridView.setAdapter(new FolderAdapter(this, folders));
    }

    public final void setupItemClicks() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FolderItem folder = folders.get(position);
                // Types are matched by value, not by position. A type with no case, for example 3,
                // is ignored.
                switch (folder.type) {
                    case 1:
                        openVideoList();
                        return;
                    case 2:
                        openProjectVideos();
                        return;
                    case 4:
                        openMp3Gallery();
                        return;
                    case 5:
                        openPhotoExtract();
                        return;
                    case 6:
                        openGallery();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public final void onSetupComplete() {
    }

    // ========================= Navigation =========================

    public final void openVideoList() {
        startActivity(new Intent(this, VideoListActivity.class));
    }

    public final void openProjectVideos() {
        startActivity(new Intent(this, ReloadProjectVideosActivity.class));
    }

    public final void openMp3Gallery() {
        startActivity(new Intent(this, GalleryMp3Activity.class));
    }

    public final void openPhotoExtract() {
        // The extract screen receives the string "photo" under the extra key "value".
        Intent intent = new Intent(this, FolderExtractPhotosActivity.class);
        intent.putExtra("value", "photo");
        startActivity(intent);
    }

    public final void openGallery() {
        startActivity(new Intent(this, GalleryActivity.class));
    }
}
