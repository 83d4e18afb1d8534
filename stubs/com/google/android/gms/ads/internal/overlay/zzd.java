// Stands in for the Google Mobile Ads internal ad overlay (overlay.zzd): close finishes the
// activity that shows it.
package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;

public class zzd {
    public final Activity activity;
    public boolean closed;

    public zzd(Activity activity) {
        this.activity = activity;
    }

    public void close() {
        closed = true;
        if (activity != null) {
            activity.finish();
        }
    }
}
