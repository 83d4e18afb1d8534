// Stands in for protobuf's Utf8.UnpairedSurrogateException as bundled in Google Mobile Ads (zzbep).
package com.google.android.gms.internal.ads;

public final class zzbep extends IllegalArgumentException {
    public zzbep(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
