// Stands in for the StartApp 3D banner sensor hub: no sensor reports here, so it keeps no listener
// and the banner counts as visible.
package unnamed;

public final class SensorHub {
    private static final SensorHub INSTANCE = new SensorHub();

    public interface SensorListener extends AppLifecycleListener {
        void setScale(float scale);
    }

    public static SensorHub getInstance() {
        return INSTANCE;
    }

    public void setListener(SensorListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }

    public boolean isVisible() {
        return true;
    }
}
