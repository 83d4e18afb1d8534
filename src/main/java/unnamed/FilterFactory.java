/*
 * Maps each MagicFilterType to a filter object, a drawable icon and a string-resource name.
 * getCurrentFilter builds a filter for the type currently held by the FilterManager singleton.
 * Every call creates a new instance rather than returning a shared one. Types without an explicit
 * case fall back to a plain BaseFilter, the generic filter icon and the filter_none name.
 */
package unnamed;

import com.valvizo.slideshowphoto.R;
import com.sliver.videoeffect.helper.MagicFilterType;

/**
 * 滤镜工厂类
 */
public class FilterFactory {

    public static BaseFilter getCurrentFilter(){
        return createFilter(FilterManager.getInstance().getFilterType());
    }

    /**
     * Matching on ordinals ties these cases to the declaration order of MagicFilterType, so
     * reordering or inserting constants there shifts which icon each type gets. Thirteen ordinals
     * are listed; all others share the generic filter drawable.
     */
    public static int getFilterIcon(MagicFilterType type){
        // Matched by the ordinal position of the filter type
        switch (type.ordinal()) {
            // Ordinal 0 and the default branch return the same generic drawable.
            case 0:
                return R.drawable.filter;
            case 4:
                return R.drawable.filter_cgacolorspace;
            case 6:
                return R.drawable.filter_grayscale;
            case 8:
                return R.drawable.filter_invert;
            case 12:
                return R.drawable.filter_sepia;
            case 17:
                return R.drawable.filter_blackandwhite;
            case 18:
                return R.drawable.filter_overlay;
            case 19:
                return R.drawable.filter_barrelblur;
            case 21:
                return R.drawable.filter_contrast;
            case 22:
                return R.drawable.filter_gamma;
            case 23:
                return R.drawable.filter_crossprocess;
            case 24:
                return R.drawable.filter_hue;
            case 25:
                return R.drawable.filter_temperature;
            default:
                return R.drawable.filter;
        }
    }

    /**
     * Parameterised filters get fixed settings here, for example HAZE at 0.5 and 0.3, and SHARPEN
     * at 3.0.
     */
    public static BaseFilter createFilter(MagicFilterType type){
        switch (type) {
            case NONE:
            // NONE shares the default branch, so any type without its own case also yields a
            // BaseFilter.
            default:
                return new BaseFilter();
            case BILATERAL:
                return new BilateralFilter();
            case BOXBLUR:
                return new BoxBlurFilter();
            case BULGEDISTORTION:
                return new BulgeDistortionFilter();
            case CGACOLORSPACE:
                return new CgaColorSpaceFilter();
            case GAUSSIANBLUR:
                return new GaussianBlurFilter();
            case GRAYSCALE:
                return new GrayscaleFilter();
            case HAZE:
                return new HazeFilter(0.5f,0.3f);
            case INVERT:
                return new InvertFilter();
            case LUT:
                return new LutFilter();
            case MONOCHROME:
                return new MonochromeFilter();
            case SEPIA:
                return new SepiaFilter();
            case SHARPEN:
                return new SharpenFilter(3.0f);
            case SPHEREREFRACTION:
                return new SphereRefractionFilter();
            case TONECURVE:
                return new ToneCurveFilter();
            // VIGNETTE is built as a LutFilter through its four-float constructor, so changes to
            // that constructor affect this filter too.
            case VIGNETTE:
                return new LutFilter(0.5f,0.5f,0.2f,0.85f);
            case BLACKANDWHITE:
                return new BlackAndWhiteFilter();
            case OVERLAY:
                return new OverlayFilter();
            case BARRELBLUR:
                return new BarrelBlurFilter();
            case POSTERIZE:
                return new PosterizeFilter();
            case CONTRAST:
                return new ContrastFilter();
            case GAMMA:
                return new GammaFilter();
            case CROSSPROCESS:
                return new CrossProcessFilter();
            case HUE:
                return new HueFilter();
            case TEMPERATURE:
                return new TemperatureFilter();
            case SKETCH:
                return new SketchFilter();
        }
    }

    /**
     * Returns a string resource id, not text; the caller resolves it through a Context. BOXBLUR,
     * GAUSSIANBLUR and LUT have no case here and fall to the default, filter_none.
     */
    public static int getFilterName(MagicFilterType type) {
        switch (type) {
            case NONE:
            default:
                return R.string.filter_none;
            case BILATERAL:
                return R.string.filter_bilateral;
            case BULGEDISTORTION:
                return R.string.filter_bulgedistortion;
            case CGACOLORSPACE:
                return R.string.filter_cgacolorspace;
            case GRAYSCALE:
                return R.string.filter_grayscale;
            case HAZE:
                return R.string.filter_haze;
            case INVERT:
                return R.string.filter_invert;
            case MONOCHROME:
                return R.string.filter_monochrome;
            case SEPIA:
                return R.string.filter_sepia;
            case SHARPEN:
                return R.string.filter_sharpen;
            case SPHEREREFRACTION:
                return R.string.filter_sphererefraction;
            case TONECURVE:
                return R.string.filter_tonecurve;
            case VIGNETTE:
                return R.string.filter_vignette;
            case BLACKANDWHITE:
                return R.string.filter_blackandwhite;
            case OVERLAY:
                return R.string.filter_overlay;
            case BARRELBLUR:
                return R.string.filter_barrelblur;
            case POSTERIZE:
                return R.string.filter_posterize;
            case CONTRAST:
                return R.string.filter_contrast;
            case GAMMA:
                return R.string.filter_gamma;
            case CROSSPROCESS:
                return R.string.filter_crossprocess;
            case HUE:
                return R.string.filter_hue;
            case TEMPERATURE:
                return R.string.filter_temperature;
            case SKETCH:
                return R.string.filter_sketch;
        }
    }

}
