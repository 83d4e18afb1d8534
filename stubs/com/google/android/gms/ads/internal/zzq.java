// Stands in for the Google Mobile Ads internal ad manager (zzq): its ad state f, holding the
// loaded-ad listeners, and x, which keeps the data of the last ad handed out.
package com.google.android.gms.ads.internal;

import android.os.RemoteException;

import unnamed.BannerEvent;
import unnamed.InterstitialEvent;
import unnamed.NativeAdEvent;

public class zzq {
    public final State f = new State();
    public Object lastEventData;

    public void x(Object eventData) {
        lastEventData = eventData;
    }

    public interface Listener<E> {
        void a(E event) throws RemoteException;
    }

    public static final class State {
        public Listener<BannerEvent> i;
        public Listener<InterstitialEvent> j;
        public Listener<NativeAdEvent> k;
    }
}
