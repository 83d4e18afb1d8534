// Stand-in for mobile-ffmpeg's Statistics: the progress of a run, read from Debian's ffmpeg.
package unnamed;

public class FfmpegStatistics {
    /**
     * Only the time is carried; mobile-ffmpeg's statistics also hold frame, fps, size, bitrate and
     * speed.
     */
    private final int time;

    public FfmpegStatistics(int time) {
        this.time = time;
    }

    /** Media time reached so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
