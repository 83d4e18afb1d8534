// Stands in for the Google Mobile Ads internal receiver of ad view messages (zzi).
package com.google.android.gms.ads.internal;

import unnamed.OverlayAdView;

public interface zzi {
    void b(OverlayAdView view);
}
