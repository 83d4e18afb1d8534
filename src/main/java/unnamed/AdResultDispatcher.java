/*
 * Runnable that routes one ad event, taken from a list at a given position, to the listener on
 * owner.f that fits the event's type. Before delivering, it records on owner.d whether more items
 * follow. Interstitial and banner events prefer the f.k listener, receiving the NativeAdEvent
 * returned by zzbc.b. Otherwise interstitials go to f.j and banners to f.i. With no fitting
 * listener, owner.a receives 3 and the same "more follow" flag.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.zzbc;

import java.util.List;

public final class AdResultDispatcher implements Runnable {
    public final AdEvent event;
    public final zzbc owner;
    public final int position;
    public final List items;

    public AdResultDispatcher(zzbc owner, AdEvent event, int position, List items) {
        this.owner = owner;
        this.event = event;
        this.position = position;
        this.items = items;
    }

    // Hands the event to the first matching listener; the "more pending" flag is set unless this is the last item.
    @Override
    public final void run() {
        try {
            if (this.event instanceof InterstitialEvent && this.owner.f.k != null) {
                // Example: position 2 in a 3-item list gives 2 != 2, false, so the last item
                // clears the flag; position 0 gives true.
                this.owner.d = this.position != this.items.size() - 1;
                NativeAdEvent nativeAd = zzbc.b(this.event);
                this.owner.f.k.a(nativeAd);
                this.owner.x(nativeAd.getEventData());
            } else if (this.event instanceof InterstitialEvent && this.owner.f.j != null) {
                this.owner.d = this.position != this.items.size() - 1;
                InterstitialEvent interstitial = (InterstitialEvent) this.event;
                this.owner.f.j.a(interstitial);
                this.owner.x(interstitial.getEventData());
            } else if (this.event instanceof BannerEvent && this.owner.f.k != null) {
                this.owner.d = this.position != this.items.size() - 1;
                NativeAdEvent nativeAd = zzbc.b(this.event);
                this.owner.f.k.a(nativeAd);
                this.owner.x(nativeAd.getEventData());
            } else if (!(this.event instanceof BannerEvent) || this.owner.f.i == null) {
                this.owner.a(3, this.position != this.items.size() - 1);
            } else {
                // Only banner events with f.k unset and f.i set reach this branch.
                this.owner.d = this.position != this.items.size() - 1;
                BannerEvent banner = (BannerEvent) this.event;
                this.owner.f.i.a(banner);
                this.owner.x(banner.getEventData());
            }
        } catch (RemoteException e) {
            Logger.error("#007 Could not call remote method.", e);
        }
    }
}
