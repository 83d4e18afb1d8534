// Stands in for a Google Mobile Ads loaded-ad kind (stand-in for GMS ads).
package unnamed;

public class BannerEvent extends AdEvent {
    public BannerEvent(Object eventData) {
        super(eventData);
    }
}
