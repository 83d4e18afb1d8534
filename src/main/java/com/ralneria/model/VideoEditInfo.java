/*
 * Serializable holder pairing a path with a long time, so it can travel in Intent extras; toString
 * quotes both values.
 */
package com.ralneria.model;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
