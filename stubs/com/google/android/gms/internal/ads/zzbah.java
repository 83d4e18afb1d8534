// Stands in for protobuf's ByteString as bundled in Google Mobile Ads (zzbah): an immutable byte
// sequence compared by content.
package com.google.android.gms.internal.ads;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public final class zzbah {
    private final byte[] bytes;

    private zzbah(byte[] bytes) {
        this.bytes = bytes;
    }

    public static zzbah copyFrom(byte[] bytes) {
        return new zzbah(bytes.clone());
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof zzbah && Arrays.equals(bytes, ((zzbah) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
