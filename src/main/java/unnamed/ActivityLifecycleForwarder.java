/*
 * Relays every activity lifecycle event to a callbacks object held only through a weak reference,
 * so registering the forwarder with the application does not keep those callbacks alive. Each
 * override wraps its arguments in an action object and passes it to dispatch. Dispatch applies the
 * action to the callbacks while they are still reachable. Once they have been collected, it
 * unregisters the forwarder from the application a single time.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
    /**
     * Guards the unregister call so it runs at most once, even if further events arrive before the
     * platform stops delivering to this forwarder.
     */
    public boolean unregistered = false;
    public final Application application;
    public final WeakReference<Application.ActivityLifecycleCallbacks> callbacks;

    public ActivityLifecycleForwarder(Application application, Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        this.callbacks = new WeakReference<>(activityLifecycleCallbacks);
        this.application = application;
    }

    // Forwards to the weakly held callbacks; unregisters itself once they have been collected.
    public final void dispatch(LifecycleAction action) {
        // Any exception from the callbacks or from unregistering is caught here, so none
        // propagates back into the platform's lifecycle delivery.
        try {
            // Reading the reference once into a local keeps the callbacks strongly reachable for
            // the rest of this call, so they cannot vanish between the null check and apply.
            Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = this.callbacks.get();
            if (activityLifecycleCallbacks != null) {
                action.apply(activityLifecycleCallbacks);
            } else if (!this.unregistered) {
                this.application.unregisterActivityLifecycleCallbacks(this);
                this.unregistered = true;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The action carries this forwarder plus the event arguments; dispatch alone decides
        // whether it runs or triggers unregistering.
        dispatch(new ActivityCreatedAction(this, activity, savedInstanceState));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        dispatch(new ActivityDestroyedAction(this, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        dispatch(new ActivityPausedAction(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        dispatch(new ActivityResumedAction(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        dispatch(new ActivitySaveStateAction(this, activity, outState));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        dispatch(new ActivityStartedAction(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        dispatch(new ActivityStoppedAction(this, activity));
    }
}
