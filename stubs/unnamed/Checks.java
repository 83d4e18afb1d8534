// Stands in for protobuf's Internal.checkNotNull.
package unnamed;

public final class Checks {
    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
