// Stands in for the Google Mobile Ads report serializer: the protobuf wire form, package name as
// field 1, event time as field 2.
package unnamed;

import com.google.android.gms.internal.ads.zzbah;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ReportMapper {
    public static byte[] toBytes(ReportRequest request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldWriter writer = new FieldWriter(out);
        if (request.packageName != null) {
            writer.writeBytes(1, zzbah.copyFrom(request.packageName.getBytes(StandardCharsets.UTF_8)));
        }
        writer.writeUInt64(2, request.eventTime);
        return out.toByteArray();
    }
}
