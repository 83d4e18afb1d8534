package com.valvizo.slideshowphoto.photoslideshow.maskslideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

import com.valvizo.slideshowphoto.R;

/**
 * Mask themes: the next photo shows through a shape that grows from the centre until it covers
 * the frame. Each theme has its own music.
 */
public enum THEMES {
    CIRCLE_OPEN("Circle", R.raw.theme_circle, R.drawable.thumb_theme_circle),
    SQUARE_OPEN("Square", R.raw.theme_square, R.drawable.thumb_theme_square),
    DIAMOND_OPEN("Diamond", R.raw.theme_diamond, R.drawable.thumb_theme_diamond);

    public final String title;
    public final int thumb;
    private final int music;

    /**
     * Argument order is title, music, thumb; the constants pass the raw resource before the
     * drawable.
     */
    THEMES(String title, int music, int thumb) {
        this.title = title;
        this.thumb = thumb;
        this.music = music;
    }

    public int getThemeMusic() {
        return music;
    }

    /** The shape at progress 0..1; at 1 it covers the whole width x height frame. */
    public Path getMask(int width, int height, float progress) {
        float cx = width / 2f;
        float cy = height / 2f;
        Path path = new Path();
        switch (this) {
            case CIRCLE_OPEN:
                // The radius grows to half the diagonal, reaching the corners at 1. Example:
                // 1280x720 ends at about 734.
                path.addCircle(cx, cy, progress * (float) Math.hypot(cx, cy), Path.Direction.CW);
                break;
            case SQUARE_OPEN:
                // Half side grows to the larger half dimension, so at 1 the square covers both
                // axes.
                float half = progress * Math.max(cx, cy);
                path.addRect(cx - half, cy - half, cx + half, cy + half, Path.Direction.CW);
                break;
            default:
                // A corner lies cx + cy from the centre along the diamond's edge, so d must reach
                // cx + cy to cover it.
                float d = progress * (cx + cy);
                path.moveTo(cx, cy - d);
                path.lineTo(cx + d, cy);
                path.lineTo(cx, cy + d);
                path.lineTo(cx - d, cy);
                path.close();
        }
        return path;
    }

    /** Draws one frame of the move from one photo to the next (both of the canvas size). */
    public void drawFrame(Canvas canvas, Bitmap from, Bitmap to, float progress) {
        canvas.drawBitmap(from, 0, 0, null);
        // save and restore keep the clip from applying to later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(getMask(canvas.getWidth(), canvas.getHeight(), progress));
        canvas.drawBitmap(to, 0, 0, null);
        canvas.restore();
    }
}
