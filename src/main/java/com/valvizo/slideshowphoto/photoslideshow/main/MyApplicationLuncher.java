/*
 * The application object doubles as the process-wide store for the slideshow in progress.
 * getInstance returns the instance set in onCreate, and screens read and write its fields and
 * lists directly. getFolderMap rebuilds the folder-to-photos map from the MediaStore,
 * getImagesForBucket reads from it, and getSelectedImages hands out the live selection list, which
 * callers change in place. Each SlideImage keeps its original filePath while its imagePath can be
 * replaced after an edit. The theme is kept both as a name and as an enum constant, with
 * selectionMode telling which enum is in use, and getSavedTheme reconciles it with the static
 * projectTheme.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES;
import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppFolders;
import unnamed.MusicTrack;
import unnamed.ProgressCallback;
import unnamed.ProjectItem;
import unnamed.ScreenSize;
import unnamed.SlideImage;

/**
 * The application: the device's photos by folder, the slideshow being made (selected photos,
 * rendered frames, theme, seconds per photo, music, frame overlay) and the progress listener.
 */
public class MyApplicationLuncher extends Application {
    public static boolean isBreak = false;
    public static ArrayList<ProjectItem> savedProjects = new ArrayList<>();
    public static String projectTheme;
    public static int defaultHeight = 720;
    public static int defaultWidth = 480;
    /**
     * Null until onCreate runs.
     */
    private static MyApplicationLuncher instance;

    /**
     * A synchronized list, so it can be filled from other threads; clearAll empties it.
     */
    public final List<String> pathBuffer = Collections.synchronizedList(new ArrayList<String>());
    public int maxItems = Integer.MAX_VALUE;
    public boolean busy;
    public boolean loading;
    /**
     * 0 when the theme came from THEMES, 1 when it came from THEMES2D, as set by setSavedTheme.
     */
    public int selectionMode;
    public THEMES theme = THEMES.values()[0];
    public THEMES2D theme2D = THEMES2D.values()[0];
    /**
     * Starts as the name of the first THEMES constant, matching theme.
     */
    private String savedTheme = theme.name();
    /**
     * Two seconds per photo by default.
     */
    private float secondsPerImage = 2.0F;
    private MusicTrack musicTrack;
    private String selectedPath = "";
    private ProgressCallback progressCallback;
    private final ArrayList<SlideImage> selectedImages = new ArrayList<>();
    private final Map<String, ArrayList<SlideImage>> folderMap = new LinkedHashMap<>();
    private String currentBucket;

    public static MyApplicationLuncher getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppFolders.init();
        // The display width in pixels, read once at start; the photo grid sizes its cells from it.
        ScreenSize.width = getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matched by fully qualified class name; the first match returns true.
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The device's photos grouped by folder, newest first, read again from the MediaStore. */
    public Map<String, ArrayList<SlideImage>> getFolderMap() {
        // Cleared and rebuilt on each call. The same map object is returned, while lists handed
        // out earlier are dropped from it, not updated.
        folderMap.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Newest first; with LinkedHashMap, folders come out in the order their newest photo
        // appears. For example, photos A (Camera), B (Screenshots), C (Camera), newest first, give
        // Camera [A, C] then Screenshots [B].
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SlideImage image = new SlideImage();
                image.imagePath = cursor.getString(0);
                // Both paths start equal, and filePath stays as the original file.
                image.filePath = image.imagePath;
                image.folderName = cursor.getString(1);
                ArrayList<SlideImage> images = folderMap.get(image.folderName);
                if (images == null) {
                    images = new ArrayList<>();
                    folderMap.put(image.folderName, images);
                }
                images.add(image);
            }
            cursor.close();
        }
        return folderMap;
    }

    public ArrayList<SlideImage> getImagesForBucket(String bucket) {
        ArrayList<SlideImage> images = folderMap.get(bucket);
        // The empty list for an unknown bucket is not stored, so adding to it changes nothing in
        // the map.
        return images == null ? new ArrayList<SlideImage>() : images;
    }

    public void setCurrentBucket(String bucket) {
        currentBucket = bucket;
    }

    public String getCurrentBucket() {
        return currentBucket;
    }

    public ArrayList<SlideImage> getSelectedImages() {
        return selectedImages;
    }

    public void addImage(SlideImage image) {
        selectedImages.add(image);
    }

    public void setImagePathAt(int position, String path) {
        // Only imagePath changes; a bad position throws IndexOutOfBoundsException.
        selectedImages.get(position).imagePath = path;
    }

    /**
     * Theme, seconds per image and selected path are kept; only the selection, buffer, loading
     * flag and music are reset.
     */
    public void clearAll() {
        selectedImages.clear();
        pathBuffer.clear();
        loading = false;
        musicTrack = null;
    }

    public float getSecondsPerImage() {
        return secondsPerImage;
    }

    public void setSecondsPerImage(float secondsPerImage) {
        this.secondsPerImage = secondsPerImage;
    }

    public MusicTrack getMusicTrack() {
        return musicTrack;
    }

    public void setMusicTrack(MusicTrack musicTrack) {
        this.musicTrack = musicTrack;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    /** The theme's name; a project's theme (projectTheme) is applied first. */
    public String getSavedTheme() {
        // The first call adopts the current theme name as projectTheme. When projectTheme differs
        // later, e.g. X while savedTheme is Y, setSavedTheme(X) runs and X is returned.
        if (projectTheme == null) {
            projectTheme = savedTheme;
        } else if (!projectTheme.equals(savedTheme)) {
            setSavedTheme(projectTheme);
        }
        return savedTheme;
    }

    /** Makes the THEMES or THEMES2D constant of that name the slideshow's theme. */
    public void setSavedTheme(String savedTheme) {
        // Both enums are scanned; if a name exists in both, the THEMES2D match runs last and
        // selectionMode ends as 1. An unknown name leaves theme, theme2D and selectionMode
        // unchanged but is still stored.
        for (THEMES value : THEMES.values()) {
            if (value.name().equals(savedTheme)) {
                theme = value;
                selectionMode = 0;
            }
        }
        for (THEMES2D value : THEMES2D.values()) {
            if (value.name().equals(savedTheme)) {
                theme2D = value;
                selectionMode = 1;
            }
        }
        this.savedTheme = savedTheme;
        // Kept equal so the next getSavedTheme makes no change.
        projectTheme = savedTheme;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
}
