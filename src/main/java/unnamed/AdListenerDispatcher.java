/*
 * Runnable that hands a stored interstitial event to the listener at adTarget.f.j when one is set,
 * then passes the event's data to adTarget.x. A RemoteException from either call is logged rather
 * than rethrown.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzq;

public final class AdListenerDispatcher implements Runnable {
    public final InterstitialEvent event;
    public final zzq adTarget;

    public AdListenerDispatcher(zzq adTarget, InterstitialEvent event) {
        this.adTarget = adTarget;
        this.event = event;
    }

    @Override
    public final void run() {
        try {
            // With no listener set, the run does nothing at all.
            if (this.adTarget.f.j != null) {
                this.adTarget.f.j.a(this.event);
                this.adTarget.x(this.event.getEventData());
            }
        } catch (RemoteException e) {
            Logger.error("#007 Could not call remote method.", e);
        }
    }
}
