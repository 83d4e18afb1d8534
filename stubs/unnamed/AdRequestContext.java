// Stands in for the Google Mobile Ads signal context: the app Context and the executor for its tasks.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public class AdRequestContext {
    public final Context context;
    public final Executor executor;

    public AdRequestContext(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    public Context getContext() {
        return context;
    }

    public Executor getExecutor() {
        return executor;
    }
}
