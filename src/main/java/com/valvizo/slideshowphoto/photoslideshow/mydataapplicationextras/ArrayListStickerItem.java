/*
 * A plain holder with getters and setters and no checks. The strings stay null and type stays
 * false until they are set.
 */
package com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras;

/** One sticker: its id, thumbnail and full image addresses, and whether a tap adds it. */
public class ArrayListStickerItem {
    private String id;
    private String drawableThumb;
    private String drawableOrignal;
    /**
     * The only flag here, read through getType.
     */
    private boolean type;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getDrawableThumb() {
        return drawableThumb;
    }

    public void setDrawableThumb(String drawableThumb) {
        this.drawableThumb = drawableThumb;
    }

    public String getDrawableOrignal() {
        return drawableOrignal;
    }

    public void setDrawableOrignal(String drawableOrignal) {
        this.drawableOrignal = drawableOrignal;
    }

    public boolean getType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
