package unnamed;

import com.valvizo.slideshowphoto.photoslideshow.mydataapplitcation.VideoData;

import java.util.Comparator;

/** Orders of the made-videos list. */
public class VideoComparators {

    /** Newest first: the larger dateTaken comes earlier. */
    public static final Comparator<VideoData> BY_DATE = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData a, VideoData b) {
            // Long.compare avoids the overflow a subtraction of far-apart values could give.
            return Long.compare(b.dateTaken, a.dateTaken);
        }
    };
}
