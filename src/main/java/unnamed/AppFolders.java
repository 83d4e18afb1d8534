/*
 * Holds the app's folder paths under external storage as static fields that init fills, along with
 * a recursive delete. Callers must run init before reading any of the fields, because until then
 * they are null. Only the output folder is created by init; the others are paths only.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, set when the application starts, and small file
 * helpers.
 */
public class AppFolders {
    /**
     * Static, so every screen reads the same paths once init has run; they stay null until then.
     */
    public static File ROOT_DIR;
    public static File folder;
    public static File tempFolder;
    public static File outputFolder;
    public static File imageFolder;
    public static File musicFolder;
    public static File overlayFile;
    public static File EDITED_DIR;
    public static File SLOW_MOTION_DIR;
    public static File ROTATE_DIR;
    public static File FRAMES_DIR;
    public static File CUT_DIR;
    public static File AUDIO_DIR;
    public static File VIDEO_OUTPUT_DIR;

    public static void init() {
        ROOT_DIR = new File(Environment.getExternalStorageDirectory(), "SlideshowPhoto");
        folder = new File(ROOT_DIR, ".project");
        tempFolder = new File(ROOT_DIR, ".temp");
        overlayFile = new File(tempFolder, "overlay.png");
        outputFolder = new File(ROOT_DIR, "Slideshow");
        // The only folder made here; a parent that already exists is left as it is.
        outputFolder.mkdirs();
        imageFolder = new File(ROOT_DIR, "Photo");
        musicFolder = new File(ROOT_DIR, "Music");
        EDITED_DIR = new File(ROOT_DIR, "Edited");
        SLOW_MOTION_DIR = new File(ROOT_DIR, "SlowMotion");
        ROTATE_DIR = new File(ROOT_DIR, "Rotate");
        FRAMES_DIR = new File(ROOT_DIR, "VideoToPhoto");
        CUT_DIR = new File(ROOT_DIR, "Cut");
        AUDIO_DIR = new File(ROOT_DIR, "Audio");
        VIDEO_OUTPUT_DIR = new File(ROOT_DIR, "Slim");
    }

    /** Removes the temporary files of the last slideshow: frames, lists and the overlay. */
    public void cleanUp() {
        // The call removes the temp folder as well as its contents.
        deleteFile(tempFolder);
    }

    /**
     * Depth-first: children are deleted before their parent, since a directory must be empty to be
     * deleted. For a tree .temp/a/b.png, b.png goes first, then a, then .temp. listFiles returns
     * null for a plain file, which ends the recursion. Only the top file's delete result is
     * returned.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
