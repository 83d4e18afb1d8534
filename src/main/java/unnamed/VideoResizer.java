/*
 * Runs an ffmpeg scale-and-reencode on a video and reports back on the main thread. resize first
 * reads the source duration and posts onStart. It then registers a statistics callback that turns
 * encoded time into a percentage of that duration. Finally it starts the command from buildCommand
 * and posts onFinished, reporting success when the return code is 0. The statistics callback is
 * set globally through Config, so a later resize replaces the earlier one's progress reporting.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;

/** Resizes a video through the ffmpeg runner; the listener is called on the main thread. */
public class VideoResizer {

    public interface ResizeListener {
        void onStart();

        void onProgress(float percent);

        void onFinished(boolean isSuccess);
    }

    public static String[] buildCommand(String src, String dst, int width, int height, int bitrate) {
        // -y overwrites dst, and scale sets the exact output size. setsar=1 forces square pixels,
        // so the picture's shape follows width:height. The bitrate is in bits per second, and the
        // video is re-encoded as mpeg4.
        return new String[]{"-y", "-i", src, "-vf", "scale=" + width + ":" + height + ",setsar=1",
                "-b:v", String.valueOf(bitrate), "-vcodec", "mpeg4", dst};
    }

    public static void resize(String src, String dst, int width, int height, int bitrate, final ResizeListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Read before starting so progress has a denominator; a value of 0 turns progress updates
        // off.
        final long duration = durationOf(src);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        Config.enableStatisticsCallback(new StatisticsListener() {
            @Override
            public void onStatistics(FfmpegStatistics statistics) {
                if (duration <= 0) return;
                // Both values are in milliseconds. For example, 15000 ms encoded of a 60000 ms
                // source gives 25%, and the result is capped at 100.
                final float percent = Math.min(100f, statistics.getTime() * 100f / duration);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(percent);
                    }
                });
            }
        });
        FfmpegRunner.execute(buildCommand(src, dst, width, height, bitrate), new FfmpegCallback() {
            @Override
            public void onFinished(long executionId, final int returnCode) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a return code of 0 counts as success; any other code reports false.
                        listener.onFinished(returnCode == 0);
                    }
                });
            }
        });
    }

    /** Duration in ms, 0 when it cannot be read. */
    public static long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata can return null. Long.parseLong then throws NumberFormatException, a
            // RuntimeException, so the result is 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Errors from release are swallowed because an exception thrown in finally would
                // replace the result already chosen.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
