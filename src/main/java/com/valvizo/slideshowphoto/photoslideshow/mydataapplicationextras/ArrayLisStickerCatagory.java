package com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras;

/** One sticker category: its id, its thumbnail (an asset path) and whether it is usable. */
public class ArrayLisStickerCatagory {
    /**
     * Fields stay null, and type false, until their setters run; nothing here checks the values.
     */
    private String id;
    private String drawableThumb;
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

    public void setType(boolean type) {
        this.type = type;
    }
}
