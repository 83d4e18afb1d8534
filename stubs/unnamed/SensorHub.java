// Stands in for the StartApp 3D banner sensor hub: while started it passes scale and visibility
// changes to its listener.
package unnamed;

public final class SensorHub {
    private static final SensorHub INSTANCE = new SensorHub();
    private SensorListener listener;
    private boolean running;
    private boolean visible = true;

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
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (running && listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    public void updateScale(float scale) {
        if (running && listener != null) {
            listener.setScale(scale);
        }
    }
}
