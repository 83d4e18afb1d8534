package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The player's time labels and seek-bar percentages at their edges. */
public class GalleryTimeFormatterTest {
    private final TimeFormatter formatter = new TimeFormatter();

    @Test
    public void formatsMinutesAndHours() {
        assertEquals("0:00", formatter.formatTime(0));
        assertEquals("0:00", formatter.formatTime(-500));
        assertEquals("0:59", formatter.formatTime(59999));
        assertEquals("1:00", formatter.formatTime(60000));
        assertEquals("59:59", formatter.formatTime(3599999));
        assertEquals("1:00:00", formatter.formatTime(3600000));
        assertEquals("2:05:07", formatter.formatTime(7507000));
    }

    @Test
    public void percentOfDuration() {
        assertEquals(0, formatter.getProgressPercent(1000, 0));
        assertEquals(0, formatter.getProgressPercent(29, 3000));
        assertEquals(50, formatter.getProgressPercent(1500, 3000));
        assertEquals(100, formatter.getProgressPercent(3000, 3000));
        assertEquals(100, formatter.getProgressPercent(3100, 3000));
    }

    @Test
    public void progressBackToPosition() {
        assertEquals(0, formatter.progressToPosition(0, 3000));
        assertEquals(1500, formatter.progressToPosition(50, 3001));
        assertEquals(3000, formatter.progressToPosition(100, 3000));
        assertEquals(3000, formatter.progressToPosition(150, 3000));
        assertEquals(Integer.MAX_VALUE, formatter.progressToPosition(100, Integer.MAX_VALUE));
        assertEquals(0, formatter.progressToPosition(-5, 3000));
    }
}
