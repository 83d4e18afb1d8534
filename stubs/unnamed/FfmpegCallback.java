// Stand-in for mobile-ffmpeg's ExecuteCallback (the library is not served; see README "stubs/").
package unnamed;

public interface FfmpegCallback {
    void onFinished(long executionId, int returnCode);
}
