package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import com.valvizo.slideshowphoto.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppFolders;

/**
 * The photos that the video tools extracted from videos: every run's folder (.VideoEditor,
 * .VideoEditor1, ...) under the frames folder, in one grid.
 */
public class FolderExtractPhotosActivity extends GalleryActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.photo_title_extracted);
    }

    @Override
    protected List<File> getFolders() {
        // Takes every subfolder whose name starts with .VideoEditor, numbered ones included.
        File[] runs = AppFolders.FRAMES_DIR.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() && f.getName().startsWith(".VideoEditor");
            }
        });
        // listFiles gives null when the frames folder is missing or unreadable; the grid then
        // shows its empty view.
        return runs == null ? new ArrayList<File>() : Arrays.asList(runs);
    }
}
