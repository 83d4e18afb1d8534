package com.valvizo.slideshowphoto.photoslideshow.servicecreateslideshow;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;
import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES;
import com.valvizo.slideshowphoto.photoslideshow.maskslideshow.THEMES2D;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AppFolders;
import unnamed.ProgressCallback;
import unnamed.SlideImage;

/**
 * Renders the slideshow's frames: FRAMES_PER_IMAGE JPEGs of the theme's transition for each pair
 * of consecutive selected photos, each added to the launcher's pathBuffer as soon as it is
 * written. It goes on from the frames already in the buffer, so a start while frames exist only
 * adds the missing ones, and a cleared buffer starts again from the first pair. While the launcher
 * is busy it waits. It stops at maxItems, when the saved theme is no longer the one it was started
 * with (a start with the new theme follows), on the break flag (isBreak) and when it is
 * stopped. running is set by its first start and stays set: the preview reads it as "this
 * slideshow has frames", so photos appended from the preview restart it.
 */
public class ImageCreatorService extends IntentService {
    /**
     * Frames for n photos: (n - 1) * 30. Example: 5 photos make 120.
     */
    public static final int FRAMES_PER_IMAGE = 30;
    /**
     * Set on the first start and never cleared here.
     */
    public static volatile boolean running;
    public static volatile boolean isCompleted;

    private String fromPath;
    private String toPath;
    private Bitmap from;
    private Bitmap to;
    private volatile boolean destroyed;

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        running = true;
        // False while rendering; the finally sets it true even after an early return or an
        // exception.
        isCompleted = false;
        MyApplicationLuncher app = MyApplicationLuncher.getInstance();
        // The extra wins; without it the saved theme is used.
        String theme = intent == null ? null : intent.getStringExtra("selected_theme");
        try {
            createFrames(app, theme == null ? app.getSavedTheme() : theme);
        } finally {
            // Cleared so the next intent reloads both photos instead of reusing these bitmaps.
            fromPath = toPath = null;
            isCompleted = true;
        }
    }

    @Override
    public void onDestroy() {
        // Volatile and read by the render loop on the worker thread, which ends at the next check.
        destroyed = true;
        super.onDestroy();
    }

    /** Renders the missing frames. */
    public void createFrames(MyApplicationLuncher app, String theme) {
        // The overlay is scaled to defaultWidth x defaultHeight (width x height), so frames are too.
        int width = MyApplicationLuncher.defaultWidth;
        int height = MyApplicationLuncher.defaultHeight;
        File folder = new File(AppFolders.tempFolder, "frames");
        // One frame bitmap and canvas reused for every frame of the run.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // A theme change ends the run; the frames already buffered stay.
        while (!destroyed && theme.equals(app.getSavedTheme())) {
            if (MyApplicationLuncher.isBreak) {
                return;
            }
            // While busy, polls every 100 ms without touching the buffer.
            if (app.busy) {
                SystemClock.sleep(100);
                continue;
            }
            // A copy, so the size and the two paths read for this frame agree.
            ArrayList<SlideImage> images = new ArrayList<>(app.getSelectedImages());
            // Fewer than two photos give 0 frames and the run ends at once; max keeps an empty
            // selection from going to -30.
            int total = Math.max(0, images.size() - 1) * FRAMES_PER_IMAGE;
            // Frames already buffered, so the next frame's number.
            int index = app.pathBuffer.size();
            if (index >= total || index >= app.maxItems) {
                return;
            }
            // Example: index 65 is pair 2, frame 5 in it, progress 5 / 29 ≈ 0.17; each pair's last
            // frame is at exactly 1.
            int pair = index / FRAMES_PER_IMAGE;
            loadPair(images.get(pair).imagePath, images.get(pair + 1).imagePath, width, height);
            float progress = (index % FRAMES_PER_IMAGE) / (float) (FRAMES_PER_IMAGE - 1);
            // Black first, so nothing from the last frame is left where photos do not cover.
            canvas.drawColor(Color.BLACK);
            drawFrame(canvas, theme, progress);
            folder.mkdirs();
            // Written under .tmp and renamed, so the final name never holds a half-written JPEG.
            File temp = new File(folder, "frame_" + index + ".tmp");
            // Five-digit padding makes names sort by index: frame_00065.jpg.
            File file = new File(folder, String.format("frame_%05d.jpg", index));
            try (FileOutputStream out = new FileOutputStream(temp)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
                // A write failure ends the run; a later start goes on from the same index.
                return;
            }
            // Added only if the buffer, theme and break flag did not change while it was drawn.
            synchronized (app.pathBuffer) {
                if (app.pathBuffer.size() != index || MyApplicationLuncher.isBreak
                        || !theme.equals(app.getSavedTheme()) || !temp.renameTo(file)) {
                    // Nothing is added; the loop reads the state again and decides whether to go
                    // on.
                    temp.delete();
                    continue;
                }
                app.pathBuffer.add(file.getAbsolutePath());
            }
            // Example: index 59 of 120 reports 50%.
            reportPreparing(app, 100f * (index + 1) / total);
        }
    }

    /** A THEMES2D constant of that name draws the frame, else the THEMES one (the first if none). */
    private void drawFrame(Canvas canvas, String theme, float progress) {
        // Fallback when no constant matches.
        THEMES mask = THEMES.values()[0];
        for (THEMES2D theme2D : THEMES2D.values()) {
            if (theme2D.name().equals(theme)) {
                theme2D.drawFrame(canvas, from, to, progress);
                return;
            }
        }
        for (THEMES value : THEMES.values()) {
            if (value.name().equals(theme)) {
                mask = value;
            }
        }
        mask.drawFrame(canvas, from, to, progress);
    }

    private void loadPair(String first, String second, int width, int height) {
        if (!first.equals(fromPath)) {
            // When moving on to the next pair, the old second photo becomes the first without
            // decoding it again.
            from = first.equals(toPath) ? to : loadPhoto(first, width, height);
            fromPath = first;
        }
        if (!second.equals(toPath)) {
            to = loadPhoto(second, width, height);
            toPath = second;
        }
    }

    /** The photo scaled and cropped to fill width x height; black if it cannot be read. */
    public static Bitmap loadPhoto(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The largest power-of-two sample that keeps both sides at or above the target. Example:
        // 4000x3000 for 1280x720 stops at 2, decoding 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        if (source != null && source.getWidth() > 0 && source.getHeight() > 0) {
            // The larger factor fills the frame and the overflow is cut evenly on both sides.
            // Example: 2000x1500 to 1280x720 scales by 0.64 to 1280x960 and moves up 120.
            float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
            canvas.drawBitmap(source, matrix, null);
        }
        return result;
    }

    private void reportPreparing(final MyApplicationLuncher app, final float percent) {
        // Delivered on the main thread; the callback is read when the post runs, and a null one is
        // skipped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressCallback callback = app.getProgressCallback();
                if (callback != null) {
                    callback.onPreparing(percent);
                }
            }
        });
    }
}
