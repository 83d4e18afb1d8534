package unnamed;

/** One video of the device's MediaStore. */
public class VideoItem {
    private final long id;
    private final String path;
    private final String name;
    private final long duration;
    private final long size;

    public VideoItem(long id, String path, String name, long duration, long size) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
