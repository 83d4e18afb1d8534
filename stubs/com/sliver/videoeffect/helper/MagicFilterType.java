// Stands in for the video-effect library's MagicFilterType: the effect names, in the order whose
// ordinals unnamed.FilterFactory.getFilterIcon matches (12 SEPIA, 17 BLACKANDWHITE, 25 TEMPERATURE).
package com.sliver.videoeffect.helper;

public enum MagicFilterType {
    NONE, BILATERAL, BOXBLUR, BULGEDISTORTION, CGACOLORSPACE, GAUSSIANBLUR, GRAYSCALE, HAZE, INVERT, LUT,
    MONOCHROME, POSTERIZE, SEPIA, SHARPEN, SPHEREREFRACTION, TONECURVE, VIGNETTE, BLACKANDWHITE, OVERLAY,
    BARRELBLUR, SKETCH, CONTRAST, GAMMA, CROSSPROCESS, HUE, TEMPERATURE
}
