// Stands in for one Google Mobile Ads log event: its payload, event id and value.
package unnamed;

public class ServiceCall {
    public final ServiceClient client;
    public final byte[] payload;
    public int eventId;
    public int eventValue;

    public ServiceCall(ServiceClient client, byte[] payload) {
        this.client = client;
        this.payload = payload;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventValue(int eventValue) {
        this.eventValue = eventValue;
    }

    public void send() {
        client.sent.add(this);
    }
}
