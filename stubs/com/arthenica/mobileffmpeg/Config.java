// Stand-in for mobile-ffmpeg's Config (not served by any reachable registry).
package com.arthenica.mobileffmpeg;

import android.util.Log;

import unnamed.FfmpegRunner;
import unnamed.FfmpegStatistics;
import unnamed.StatisticsListener;

public class Config {
    private static volatile StatisticsListener listener;

    public static void enableStatisticsCallback(StatisticsListener statisticsListener) {
        listener = statisticsListener;
    }

    /** Prints the output of the last run with the given log priority. */
    public static void printLastCommandOutput(int priority) {
        Log.println(priority, "mobile-ffmpeg", FfmpegRunner.getLastOutput());
    }

    /** Hands one statistics update to the registered listener; a listener that throws is logged. */
    public static void statistics(FfmpegStatistics statistics) {
        StatisticsListener current = listener;
        if (current == null) return;
        try {
            current.onStatistics(statistics);
        } catch (RuntimeException e) {
            Log.w("mobile-ffmpeg", "statistics callback threw: " + e);
        }
    }
}
