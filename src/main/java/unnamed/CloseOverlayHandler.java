package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzv;
import com.google.android.gms.ads.internal.overlay.zzd;

import java.util.Map;

public final class CloseOverlayHandler implements zzv
{
	@Override
	public final void zza(Object object, Map map)
	{
		// We should have been in an overlay.
		OverlayAdView overlayAdView = (OverlayAdView) object;
		zzd overlay = overlayAdView.getOverlay();
		if (overlay != null)
		{
			overlay.close();
			return;
		}
		overlay = overlayAdView.getSecondaryOverlay();
		if (overlay != null)
		{
			overlay.close();
			return;
		}
		Logger.warn("A GMSG tried to close something that wasn't an overlay.");
	}
}
