/*
 * Holds the file path and the duration in milliseconds of one device video, as read by VideoLoader
 * and shown by VideoAlbumAdapter.
 */
package unnamed;

/** One video of the device's MediaStore. */
public class VideoItem {
    private final String path;
    private final long duration;

    public VideoItem(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
