// Stands in for protobuf's UnknownFieldSchema: how a message keeps the fields its schema does not know.
package unnamed;

import com.google.android.gms.internal.ads.zzbah;

import java.io.IOException;

/**
 * Untyped, and lacks protobuf's mergeOneFieldFrom and mergeFrom, which read fields into the set.
 */
public abstract class UnknownFieldSchemaBase {
    public abstract void addFixed32(Object fields, int number, int value);

    public abstract void addFixed64(Object fields, int number, long value);

    public abstract void addVarint(Object fields, int number, long value);

    public abstract void addBytes(Object fields, int number, zzbah value);

    public abstract void addGroup(Object fields, int number, Object subFields);

    public abstract Object getMutableUnknownFields(Object message);

    public abstract Object getUnknownFields(Object message);

    public abstract Object newUnknownFields();

    public abstract boolean shouldDiscardUnknownFields(SchemaFlags reader);

    public abstract Object merge(Object destination, Object source);

    public abstract void setFromCopy(Object message, Object fields);

    public abstract void setFromBuilder(Object message, Object fields);

    public abstract void makeImmutable(Object message);

    public abstract void writeAsMessageSetTo(Object fields, FieldWriter writer) throws IOException;

    public abstract Object toBuilder(Object fields);

    public abstract void writeTo(Object fields, FieldWriter writer) throws IOException;

    public abstract int getSerializedSizeAsMessageSet(Object fields);

    public abstract int getSerializedSize(Object fields);
}
