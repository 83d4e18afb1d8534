// Stands in for the Google Mobile Ads event logging client. No network: sent calls are kept in
// memory, in the order they were sent.
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceClient {
    public final Context context;
    public final List<ServiceCall> sent = new CopyOnWriteArrayList<>();

    public ServiceClient(Context context) {
        this.context = context;
    }

    public ServiceCall newCall(byte[] payload) {
        return new ServiceCall(this, payload);
    }
}
