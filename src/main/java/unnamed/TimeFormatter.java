package unnamed;

/**
 * Time labels and seek-bar percentages for the music player: formatTime gives m:ss (h:mm:ss past
 * an hour), getProgressPercent maps a position to 0..100 and progressToPosition maps it back.
 */
public class TimeFormatter {

    public String formatTime(long millis) {
        // Negative input counts as 0; 3725000 ms gives "1:02:05" and 65000 gives "1:05".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        String secs = (seconds < 10 ? "0" : "") + seconds;
        if (hours > 0) {
            return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + secs;
        }
        return minutes + ":" + secs;
    }

    public int getProgressPercent(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        // Multiplies before dividing so integer division keeps precision: 30000 of 120000 gives
        // 25.
        long percent = Math.max(0, position) * 100 / duration;
        return (int) Math.min(100, percent);
    }

    public int progressToPosition(int progress, int duration) {
        int clamped = Math.max(0, Math.min(100, progress));
        // Widened to long so progress times duration cannot overflow int: 50 of 200000 gives
        // 100000.
        return (int) ((long) clamped * Math.max(0, duration) / 100);
    }
}
