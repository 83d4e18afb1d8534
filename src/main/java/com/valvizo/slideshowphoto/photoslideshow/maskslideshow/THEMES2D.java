package com.valvizo.slideshowphoto.photoslideshow.maskslideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valvizo.slideshowphoto.R;

/**
 * 2D themes: the next photo slides in from the right, pushing the last one out, or zooms up from
 * the centre over it. Each theme has its own music.
 */
public enum THEMES2D {
    SLIDE_LEFT("Slide", R.raw.theme_slide, R.drawable.thumb_theme_slide),
    ZOOM_IN("Zoom", R.raw.theme_zoom, R.drawable.thumb_theme_zoom);

    public final String title;
    public final int thumb;
    private final int music;

    /**
     * Argument order is title, music, thumb, as in THEMES.
     */
    THEMES2D(String title, int music, int thumb) {
        this.title = title;
        this.thumb = thumb;
        this.music = music;
    }

    public int getThemeMusic() {
        return music;
    }

    /** Draws one frame of the move from one photo to the next (both of the canvas size). */
    public void drawFrame(Canvas canvas, Bitmap from, Bitmap to, float progress) {
        int width = canvas.getWidth();
        if (this == SLIDE_LEFT) {
            // Example: width 720 at 0.5 puts the old photo at -360 and the new one at 360; at 0
            // only the old shows, at 1 only the new.
            canvas.drawBitmap(from, -progress * width, 0, null);
            canvas.drawBitmap(to, (1 - progress) * width, 0, null);
            return;
        }
        canvas.drawBitmap(from, 0, 0, null);
        canvas.save();
        // Kept at least 0.01 so the scale is never zero at progress 0.
        float scale = Math.max(progress, 0.01f);
        // Scaled around the centre so the new photo grows from there; restore undoes the scale.
        canvas.scale(scale, scale, width / 2f, canvas.getHeight() / 2f);
        canvas.drawBitmap(to, 0, 0, null);
        canvas.restore();
    }
}
