// Stands in for mp4parser's GroupEntry: one entry of a sample group description box.
package unnamed;

import java.nio.ByteBuffer;

public abstract class SampleGroupEntry {
    public abstract String getType();

    public abstract void parse(ByteBuffer byteBuffer);

    public abstract ByteBuffer encode();

    public abstract int getSize();
}
