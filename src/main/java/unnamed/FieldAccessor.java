/*
 * Abstract access to list fields of a message object found by a long offset, with two shared
 * instances, an UnsafeAccessor and a SafeAccessor, returned by the getters.
 */
package unnamed;

import java.util.List;

public abstract class FieldAccessor {
    public static final FieldAccessor unsafe = new UnsafeAccessor();
    public static final FieldAccessor safe = new SafeAccessor();

    public static FieldAccessor getUnsafe() {
        return unsafe;
    }

    public static FieldAccessor getSafe() {
        return safe;
    }

    public abstract void clearField(Object message, long offset);

    public abstract <L> List<L> getList(Object message, long offset);

    public abstract <L> void mergeList(Object message, Object other, long offset);
}
