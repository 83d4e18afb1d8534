// Stands in for protobuf's list field schema without raw memory access: the same list rules,
// the field at the offset reached by reflection, so a wrong type fails instead of corrupting memory.
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class SafeAccessor extends UnsafeAccessor {
    static Field fieldAt(Object message, long offset) {
        for (Class<?> c = message.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && offsetOf(field) == offset) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("No field at offset " + offset);
    }

    @Override
    Object read(Object message, long offset) {
        try {
            return fieldAt(message, offset).get(message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    void write(Object message, long offset, Object value) {
        try {
            fieldAt(message, offset).set(message, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
