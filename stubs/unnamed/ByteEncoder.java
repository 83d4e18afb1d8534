// Stands in for the Google Mobile Ads Base64 helper; the flag chooses the URL-safe alphabet.
package unnamed;

import java.util.Base64;

public final class ByteEncoder {
    public static String encode(byte[] bytes, boolean urlSafe) {
        return (urlSafe ? Base64.getUrlEncoder() : Base64.getEncoder()).encodeToString(bytes);
    }
}
