// Stands in for protobuf's Utf8.Processor: validates and encodes UTF-8.
package unnamed;

public abstract class Utf8Processor {
    /**
     * 0 when complete and well formed, -1 when malformed, otherwise the state of an unfinished
     * trailing sequence.
     */
    public abstract int partialState(int state, byte[] bytes, int index, int limit);

    /**
     * Writes the UTF-8 form of in to out from offset, within length bytes; returns the end position.
     */
    public abstract int encodeUtf8(CharSequence in, byte[] out, int offset, int length);
}
