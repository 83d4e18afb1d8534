// Stands in for the lifecycle forwarder's actions: each replays one activity callback.
package unnamed;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

public interface LifecycleAction {
    void apply(ActivityLifecycleCallbacks callbacks);
}

abstract class ActivityAction implements LifecycleAction {
    final ActivityLifecycleForwarder forwarder;
    final Activity activity;

    ActivityAction(ActivityLifecycleForwarder forwarder, Activity activity) {
        this.forwarder = forwarder;
        this.activity = activity;
    }
}

final class ActivityCreatedAction extends ActivityAction {
    final Bundle state;

    ActivityCreatedAction(ActivityLifecycleForwarder forwarder, Activity activity, Bundle state) {
        super(forwarder, activity);
        this.state = state;
    }

    @Override
    public void apply(ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityCreated(activity, state);
    }
}

final class ActivitySaveStateAction extends ActivityAction {
    final Bundle state;

    ActivitySaveStateAction(ActivityLifecycleForwarder forwarder, Activity activity, Bundle state) {
        super(forwarder, activity);
        this.state = state;
    }

    @Override
    public void apply(ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivitySaveInstanceState(activity, state);
    }
}

final class ActivityStartedAction extends ActivityAction {
    ActivityStartedAction(ActivityLifecycleForwarder forwarder, Activity activity) {
        super(forwarder, activity);
    }

    @Override
    public void apply(ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityStarted(activity);
    }
}

final class ActivityResumedAction extends ActivityAction {
    ActivityResumedAction(ActivityLifecycleForwarder forwarder, Activity activity) {
        super(forwarder, activity);
    }

    @Override
    public void apply(ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityResumed(activity);
    }
}

final class ActivityPausedAction extends ActivityAction {
    ActivityPausedAction(ActivityLifecycleForwarder forwarder, Activity activity) {
        super(forwarder, activity);
    }

    @Override
    public void apply(ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityPaused(activity);
    }
}

final class ActivityStoppedAction extends ActivityAction {
    ActivityStoppedAction(ActivityLifecycleForwarder forwarder, Activity activity) {
        super(forwarder, activity);
    }

    @Override
    public void apply(ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityStopped(activity);
    }
}

final class ActivityDestroyedAction extends ActivityAction {
    ActivityDestroyedAction(ActivityLifecycleForwarder forwarder, Activity activity) {
        super(forwarder, activity);
    }

    @Override
    public void apply(ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityDestroyed(activity);
    }
}
