// Stands in for the StartApp 3D banner sensor hub: it holds its listener and whether it runs; the
// banner counts as visible.
package unnamed;

public final class SensorHub {
    private static final SensorHub INSTANCE = new SensorHub();
    private SensorListener listener;
    private boolean running;

    public interface SensorListener extends AppLifecycleListener {
        void setScale(float scale);
    }

    public static SensorHub getInstance() {
        return INSTANCE;
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isVisible() {
        return true;
    }
}
