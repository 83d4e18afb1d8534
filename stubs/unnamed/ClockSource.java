// Stands in for the StartApp clock: milliseconds since boot.
package unnamed;

import android.os.SystemClock;

public class ClockSource {
    public long now() {
        return SystemClock.uptimeMillis();
    }
}
