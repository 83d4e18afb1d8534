// Stands in for protobuf's Utf8 state helpers: the state of an unfinished sequence packs its bytes,
// the lead byte lowest; -1 is malformed.
package unnamed;

public final class Utf8Utils {
    public static final int MALFORMED = -1;

    /**
     * bytes[index - 1] is the lead byte; index .. limit holds the rest seen so far (0 to 2 bytes).
     */
    public static int incompleteState(byte[] bytes, int index, int limit) {
        int lead = bytes[index - 1];
        switch (limit - index) {
            case 0:
                return lead > (byte) 0xF4 ? MALFORMED : lead;
            case 1:
                return incompleteState(lead, bytes[index]);
            case 2:
                return incompleteState(lead, bytes[index], bytes[index + 1]);
            default:
                throw new AssertionError();
        }
    }

    public static int incompleteState(int lead, int b1) {
        return (lead > (byte) 0xF4 || b1 > (byte) 0xBF) ? MALFORMED : lead ^ (b1 << 8);
    }

    public static int incompleteState(int lead, int b1, int b2) {
        return (lead > (byte) 0xF4 || b1 > (byte) 0xBF || b2 > (byte) 0xBF)
                ? MALFORMED : lead ^ (b1 << 8) ^ (b2 << 16);
    }
}
