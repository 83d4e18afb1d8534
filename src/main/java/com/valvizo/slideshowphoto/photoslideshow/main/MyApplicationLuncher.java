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
    public static boolean rateDialogShown = false;
    public static ArrayList<ProjectItem> pendingOptions = new ArrayList<>();
    public static String pendingThemes;
    public static int defaultWidth = 720;
    public static int defaultHeight = 480;
    private static MyApplicationLuncher instance;

    public final List<String> pathBuffer = Collections.synchronizedList(new ArrayList<String>());
    public int maxItems = Integer.MAX_VALUE;
    public boolean busy;
    public boolean loading;
    public int selectionMode;
    public THEMES theme = THEMES.values()[0];
    public THEMES2D theme2D = THEMES2D.values()[0];
    private String savedTheme = theme.name();
    private float zoom = 2.0F;
    private MusicTrack listener;
    private String selectedPath = "";
    private ProgressCallback handler;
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
        ScreenSize.width = getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The device's photos grouped by folder, newest first, read again from the MediaStore. */
    public Map<String, ArrayList<SlideImage>> getFolderMap() {
        folderMap.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SlideImage image = new SlideImage();
                image.imagePath = cursor.getString(0);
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
        return images == null ? new ArrayList<SlideImage>() : images;
    }

    public void setCurrentBucket(String bucket) {
        currentBucket = bucket;
    }

    public String getCurrentBucketId() {
        return currentBucket;
    }

    public ArrayList<SlideImage> getSelectedImages() {
        return selectedImages;
    }

    public void addImage(SlideImage image) {
        selectedImages.add(image);
    }

    public void setImagePathAt(int position, String path) {
        selectedImages.get(position).imagePath = path;
    }

    public void clearAll() {
        selectedImages.clear();
        pathBuffer.clear();
        loading = false;
        listener = null;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public MusicTrack getListener() {
        return listener;
    }

    public void setListener(MusicTrack listener) {
        this.listener = listener;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    /** The theme's name; a project's theme (pendingThemes) is applied first. */
    public String getSavedTheme() {
        if (pendingThemes == null) {
            pendingThemes = savedTheme;
        } else if (!pendingThemes.equals(savedTheme)) {
            setSavedTheme(pendingThemes);
        }
        return savedTheme;
    }

    /** Makes the THEMES or THEMES2D constant of that name the slideshow's theme. */
    public void setSavedTheme(String savedTheme) {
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
        pendingThemes = savedTheme;
    }

    public ProgressCallback getHandler() {
        return handler;
    }

    public void setHandler(ProgressCallback handler) {
        this.handler = handler;
    }
}
