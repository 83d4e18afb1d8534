// Stands in for the Google Mobile Ads internal GMSG handler interface (gmsg.zzv).
package com.google.android.gms.ads.internal.gmsg;

import java.util.Map;

public interface zzv {
    void zza(Object object, Map map);
}
