// Stands in for a Google Mobile Ads loaded-ad kind (stand-in for GMS ads).
package unnamed;

public class NativeAdEvent extends AdEvent {
    public NativeAdEvent(Object eventData) {
        super(eventData);
    }
}
