// Stands in for the StartApp screen watcher: while started, screen on and off reach the listener
// as visibility changes, on the given handler.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class DisplayHelper extends BroadcastReceiver {
    public final Handler handler;
    public final Context context;
    public final ClockSource clock;
    public final AppLifecycleListener listener;
    public long lastChange;
    private boolean registered;

    public DisplayHelper(Handler handler, Context context, ClockSource clock, AppLifecycleListener listener) {
        this.handler = handler;
        this.context = context;
        this.clock = clock;
        this.listener = listener;
    }

    public void start() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(this, filter, null, handler);
            registered = true;
        }
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        lastChange = clock.now();
        listener.onVisibilityChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}
