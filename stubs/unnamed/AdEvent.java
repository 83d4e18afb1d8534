// Stands in for the Google Mobile Ads loaded-ad object handed to listeners (stand-in for GMS ads).
package unnamed;

public class AdEvent {
    public final Object eventData;

    public AdEvent(Object eventData) {
        this.eventData = eventData;
    }

    public Object getEventData() {
        return eventData;
    }
}
