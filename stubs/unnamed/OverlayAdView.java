// Stands in for the Google Mobile Ads web view that may show an overlay (stand-in for GMS ads).
package unnamed;

import com.google.android.gms.ads.internal.overlay.zzd;

public class OverlayAdView {
    public zzd overlay;
    public zzd secondaryOverlay;

    public zzd getOverlay() {
        return overlay;
    }

    public zzd getSecondaryOverlay() {
        return secondaryOverlay;
    }
}
