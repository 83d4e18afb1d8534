// Stands in for mp4parser's AbstractFullBox: a box with a 4-character type, a version byte and
// 24 bits of flags after its size and type.
package unnamed;

import java.nio.ByteBuffer;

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

    public void parseVersionAndFlags(ByteBuffer bb) {
        version = BufferReader.readUInt8(bb);
        flags = (BufferReader.readUInt16(bb) << 8) | BufferReader.readUInt8(bb);
    }

    public void writeVersionAndFlags(ByteBuffer bb) {
        BufferWriter.writeUInt8(bb, version);
        BufferWriter.writeUInt16(bb, flags >>> 8);
        BufferWriter.writeUInt8(bb, flags);
    }
}
