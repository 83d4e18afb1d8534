/*
 * Serializable record of one video's name, duration, full path, size text and date taken, with a
 * getter and setter per field. The fields are also public, so callers can read and write them
 * without the accessors.
 */
package com.valvizo.slideshowphoto.photoslideshow.mydataapplitcation;

import java.io.Serializable;

public class VideoData implements Serializable {
    /**
     * Fixed value, so serialized instances stay readable as long as it and the field layout stay
     * unchanged.
     */
    public static final long serialVersionUID = 1797860026700764929L;
    public String videoName;
    public long videoDuration;
    public String videoFullPath;
    /**
     * Held as text, unlike the numeric duration and dateTaken.
     */
    public String videoSize;
    public long dateTaken;

    public long getDateTaken() {
        return dateTaken;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoFullPath() {
        return videoFullPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoFullPath(String videoFullPath) {
        this.videoFullPath = videoFullPath;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }
}
