// Stand-in for mobile-ffmpeg's StatisticsCallback (the library is not served; see README "stubs/").
package unnamed;

public interface StatisticsListener {
    void onStatistics(FfmpegStatistics statistics);
}
