package hoststubs;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer shadow, with the picture size of the real file (read with ffprobe)
 * that the stock shadow leaves at 0. Named in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected int getVideoWidth() {
        // The result of super is dropped.
        super.getVideoWidth();
        MediaProbe.Info info = HostStubs.probe(getDataSource());
        // A source that is missing, an image or unreadable by ffprobe gives 0.
        return info == null ? 0 : info.width;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        super.getVideoHeight();
        MediaProbe.Info info = HostStubs.probe(getDataSource());
        return info == null ? 0 : info.height;
    }
}
