package unnamed;

/**
 * The slideshow's music: the file path and its duration in milliseconds.
 */
public class MusicTrack {
    public String path;
    /**
     * Milliseconds. Both fields start as null and 0 until set.
     */
    public int duration;
}
