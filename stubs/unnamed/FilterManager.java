// Stands in for the video-effect library's FilterManager: holds the effect chosen for the video,
// which FilterFactory.getCurrentFilter builds.
package unnamed;

import com.sliver.videoeffect.helper.MagicFilterType;

public class FilterManager {
    private static final FilterManager INSTANCE = new FilterManager();
    private volatile MagicFilterType filterType = MagicFilterType.NONE;

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(MagicFilterType filterType) {
        this.filterType = filterType;
    }
}
