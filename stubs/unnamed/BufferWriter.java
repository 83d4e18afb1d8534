// Stands in for mp4parser's IsoTypeWriter: unsigned big-endian writes.
package unnamed;

import java.nio.ByteBuffer;

public final class BufferWriter {
    public static void writeUInt8(ByteBuffer bb, int value) {
        bb.put((byte) value);
    }

    public static void writeUInt16(ByteBuffer bb, int value) {
        writeUInt8(bb, value >>> 8);
        writeUInt8(bb, value);
    }

    public static void writeUInt32(ByteBuffer bb, long value) {
        bb.putInt((int) value);
    }

    public static void writeUInt48(ByteBuffer bb, long value) {
        writeUInt16(bb, (int) (value >>> 32));
        writeUInt32(bb, value);
    }
}
