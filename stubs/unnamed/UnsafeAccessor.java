// Stands in for protobuf's list field schema: the List field of a message at a field offset, read
// and written through sun.misc.Unsafe.
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sun.misc.Unsafe;

public class UnsafeAccessor extends FieldAccessor {
    static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static long offsetOf(Field field) {
        return UNSAFE.objectFieldOffset(field);
    }

    Object read(Object message, long offset) {
        return UNSAFE.getObject(message, offset);
    }

    void write(Object message, long offset, Object value) {
        UNSAFE.putObject(message, offset, value);
    }

    /**
     * Leaves a new empty list in the field; a list handed out before is not changed.
     */
    @Override
    public void clearField(Object message, long offset) {
        write(message, offset, new ArrayList<>());
    }

    /**
     * The field's list, first replaced by an ArrayList (a copy when there was one) unless it is
     * already one, so the caller can always add to it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <L> List<L> getList(Object message, long offset) {
        List<L> list = (List<L>) read(message, offset);
        if (!(list instanceof ArrayList)) {
            list = list == null ? new ArrayList<>() : new ArrayList<>(list);
            write(message, offset, list);
        }
        return list;
    }

    /**
     * Appends the elements of other's list to message's list.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <L> void mergeList(Object message, Object other, long offset) {
        List<L> otherList = (List<L>) read(other, offset);
        if (otherList != null && !otherList.isEmpty()) {
            // Always adds into message's own list, unlike protobuf's list field schema, which
            // stores other's list itself when message's list is empty.
            this.<L>getList(message, offset).addAll(otherList);
        }
    }
}
