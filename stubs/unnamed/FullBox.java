// Stands in for mp4parser's AbstractFullBox: a box with a 4-character type, a version byte and
// 24 bits of flags after its size and type.
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FullBox {
    public final String type;
    public int version;
    public int flags;

    public FullBox(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return 12;
    }

    public void parseVersionAndFlags(ByteBuffer bb) {
        version = BufferReader.readUInt8(bb);
        flags = (BufferReader.readUInt16(bb) << 8) | BufferReader.readUInt8(bb);
    }

    public void writeVersionAndFlags(ByteBuffer bb) {
        BufferWriter.writeUInt8(bb, version);
        BufferWriter.writeUInt16(bb, flags >>> 8);
        BufferWriter.writeUInt8(bb, flags);
    }

    /**
     * The box header: size, type, version and flags.
     */
    public ByteBuffer getHeader() {
        ByteBuffer bb = ByteBuffer.allocate(12);
        BufferWriter.writeUInt32(bb, getSize());
        bb.put(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        writeVersionAndFlags(bb);
        bb.rewind();
        return bb;
    }
}
