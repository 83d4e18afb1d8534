// Stands in for mp4parser's IsoTypeReader: unsigned big-endian reads.
package unnamed;

import java.nio.ByteBuffer;

public final class BufferReader {
    public static int readUInt8(ByteBuffer bb) {
        return bb.get() & 0xFF;
    }

    public static int readUInt16(ByteBuffer bb) {
        return (readUInt8(bb) << 8) | readUInt8(bb);
    }

    public static long readUInt32(ByteBuffer bb) {
        return bb.getInt() & 0xFFFFFFFFL;
    }

    public static long readUInt48(ByteBuffer bb) {
        return ((long) readUInt16(bb) << 32) | readUInt32(bb);
    }
}
