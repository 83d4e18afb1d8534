/*
 * Singleton that ties SensorHub, ScaleRunner and a DisplayHelper together and pushes scale values
 * to every registered render target. init must run before start or stop, because both use the
 * DisplayHelper it creates. start registers this object as the SensorHub listener and starts the
 * runner only if the hub is visible; later visibility changes start or pause it. setScale keeps
 * the value and forwards it to each target's publisher.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.startapp.android.publish.ads.banner.banner3d.Banner3DSize;

import java.util.Iterator;

public final class ScaleController implements AppLifecycleListener,
SensorHub.SensorListener {
    public static ScaleController instance = null;
    public DisplayHelper displayManager;
    public float scale = 0.0f;
    public RendererRegistry renderer;

    /**
     * Both arguments are ignored, and scale stays 0 until setScale is called.
     */
    public ScaleController(Banner3DSize banner3DSize, SensorConfig sensorConfig) {
    }

    public static ScaleController getInstance() {
        if (instance == null) {
            SensorConfig sensorConfig = new SensorConfig();
            instance = new ScaleController(new Banner3DSize(), sensorConfig);
        }
        return instance;
    }

    public void init(Context context) {
        ClockSource clockSource = new ClockSource();
        Handler handler = new Handler();
        displayManager = new DisplayHelper(handler, context, clockSource, this);
    }

    public void start() {
        SensorHub.getInstance().setListener(this);
        SensorHub.getInstance().start();
        if (SensorHub.getInstance().isVisible()) {
            ScaleRunner.getInstance().start();
        }
        displayManager.start();
    }

    public void stop() {
        // stop halts the runner fully, unlike the pause on a visibility loss.
        ScaleRunner.getInstance().stop();
        SensorHub.getInstance().stop();
        displayManager.stop();
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        // The registry is looked up on the first call and reused afterwards.
        if (renderer == null) {
            renderer = RendererRegistry.getInstance();
        }

        Iterator<RenderTarget> iterator = renderer.getTargets().iterator();
        while (iterator.hasNext()) {
            RenderTarget target = iterator.next();
            target.getPublisher().setScale(scale);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
            if (visible) {
                ScaleRunner.getInstance().start();
            } else {
                ScaleRunner.getInstance().pause();
            }
    }

}
