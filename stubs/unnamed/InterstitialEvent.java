// Stands in for a Google Mobile Ads loaded-ad kind (stand-in for GMS ads).
package unnamed;

public class InterstitialEvent extends AdEvent {
    public InterstitialEvent(Object eventData) {
        super(eventData);
    }
}
