// Stands in for the StartApp listener told when the banner becomes visible or hidden.
package unnamed;

public interface AppLifecycleListener {
    void onVisibilityChanged(boolean visible);
}
