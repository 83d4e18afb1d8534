package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;
import com.google.android.gms.ads.internal.zzi;

import java.util.Map;

public final class GmsgForwarder implements zzv {
	public final zzi adsInternal;

	public GmsgForwarder(zzi adsInternal) {
		this.adsInternal = adsInternal;
	}

	@Override
	public final void zza(Object object, Map map) {
		final OverlayAdView overlayAdView = (OverlayAdView) object;
		adsInternal.b(overlayAdView);
	}
}
