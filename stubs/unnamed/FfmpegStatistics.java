// Stand-in for mobile-ffmpeg's Statistics: the progress of a run, read from Debian's ffmpeg.
package unnamed;

public class FfmpegStatistics {
    private final long executionId;
    private final int time;

    public FfmpegStatistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    public long getExecutionId() {
        return executionId;
    }

    /** Media time reached so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
