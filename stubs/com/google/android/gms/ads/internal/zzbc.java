// Stands in for the Google Mobile Ads internal native ad manager (zzbc): d tells whether more ads
// of the batch are pending, a(int, boolean) records a failed load, b turns an ad into a native one.
package com.google.android.gms.ads.internal;

import unnamed.AdEvent;
import unnamed.NativeAdEvent;

public class zzbc extends zzq {
    public boolean d;
    public int errorCode;

    public void a(int errorCode, boolean morePending) {
        this.errorCode = errorCode;
        this.d = morePending;
    }

    public static NativeAdEvent b(AdEvent event) {
        return new NativeAdEvent(event.getEventData());
    }
}
