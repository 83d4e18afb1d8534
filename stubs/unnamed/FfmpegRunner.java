// Stand-in for mobile-ffmpeg's FFmpeg.executeAsync: runs Debian's ffmpeg (system property
// "hoststubs.ffmpeg" may name another binary) on a background thread and reports its exit code
// on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FfmpegRunner {
    private static final AtomicLong NEXT_ID = new AtomicLong(3000);
    private static volatile String lastOutput = "";

    /** Starts ffmpeg with the arguments and returns the execution id given to the callback. */
    public static long execute(final String[] arguments, final FfmpegCallback callback) {
        final long id = NEXT_ID.incrementAndGet();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int rc = FfmpegRunner.run(id, arguments);
                if (callback == null) return;
                // Like mobile-ffmpeg's async run, the callback comes on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(id, rc);
                    }
                });
            }
        }, "ffmpeg-" + id);
        thread.start();
        return id;
    }

    /** Runs ffmpeg on the calling thread and returns its exit code (255 when it cannot start). */
    public static int run(long id, String[] arguments) {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("hoststubs.ffmpeg", "ffmpeg"));
        // The stub puts these flags ahead of the caller's arguments so that progress lines arrive
        // on stdout for readProgress, whereas mobile-ffmpeg runs its bundled library in-process
        // rather than a separate program.
        cmd.addAll(Arrays.asList("-nostdin", "-hide_banner", "-progress", "pipe:1", "-nostats"));
        cmd.addAll(Arrays.asList(arguments));
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(cmd).start();
            process.getOutputStream().close();
            Thread progress = readProgress(id, process.getInputStream());
            BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
            for (String line; (line = err.readLine()) != null; ) {
                output.append(line).append('\n');
            }
            int rc = process.waitFor();
            progress.join();
            return rc;
        } catch (IOException e) {
            output.append(e).append('\n');
            // A process that cannot start, like an interrupted wait, gives 255 here, which is also
            // the code mobile-ffmpeg uses for a cancelled run.
            return 255;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        } finally {
            lastOutput = output.toString();
        }
    }

    private static Thread readProgress(final long id, final InputStream in) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        // out_time=HH:MM:SS.micro is the media time reached.
                        if (line.startsWith("out_time=")) {
                            long ms = parseTime(line.substring(9));
                            // Only the media time is reported, unlike mobile-ffmpeg, whose
                            // statistics also carry frame number, fps, size, bitrate and speed; a
                            // time of zero or one that cannot be parsed sends nothing.
                            if (ms > 0) Config.statistics(new FfmpegStatistics((int) ms));
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }, "ffmpeg-progress-" + id);
        thread.start();
        return thread;
    }

    private static long parseTime(String value) {
        String[] parts = value.trim().split(":");
        if (parts.length != 3 || value.startsWith("-")) return -1;
        try {
            return Math.round((Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                    + Double.parseDouble(parts[2])) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getLastOutput() {
        return lastOutput;
    }
}
