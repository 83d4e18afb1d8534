// Stands in for the StartApp 3D banner registry of live banner renderers.
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RendererRegistry {
    private static final RendererRegistry INSTANCE = new RendererRegistry();
    private final List<RenderTarget> targets = new CopyOnWriteArrayList<>();

    public static RendererRegistry getInstance() {
        return INSTANCE;
    }

    public List<RenderTarget> getTargets() {
        return targets;
    }
}
