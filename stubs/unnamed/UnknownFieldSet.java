// Stands in for protobuf's UnknownFieldSetLite: the unknown fields of a message as tag/value
// pairs, with their wire-format sizes and writers.
package unnamed;

import com.google.android.gms.internal.ads.zzbah;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public final class UnknownFieldSet {
    private static final UnknownFieldSet DEFAULT_INSTANCE =
            new UnknownFieldSet(0, new int[0], new Object[0], false);

    public int count;
    public int[] tags;
    public Object[] objects;
    public boolean isMutable;

    private UnknownFieldSet(int count, int[] tags, Object[] objects, boolean isMutable) {
        this.count = count;
        this.tags = tags;
        this.objects = objects;
        this.isMutable = isMutable;
    }

    public static UnknownFieldSet getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UnknownFieldSet newInstance() {
        return new UnknownFieldSet(0, new int[8], new Object[8], true);
    }

    /**
     * A new mutable set holding the fields of first, then those of second.
     */
    public static UnknownFieldSet merge(UnknownFieldSet first, UnknownFieldSet second) {
        int count = first.count + second.count;
        int[] tags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, tags, first.count, second.count);
        Object[] objects = Arrays.copyOf(first.objects, count);
        System.arraycopy(second.objects, 0, objects, first.count, second.count);
        return new UnknownFieldSet(count, tags, objects, true);
    }

    public void makeImmutable() {
        isMutable = false;
    }

    public void addField(int tag, Object value) {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
        if (count == tags.length) {
            int length = Math.max(8, count * 2);
            tags = Arrays.copyOf(tags, length);
            objects = Arrays.copyOf(objects, length);
        }
        tags[count] = tag;
        objects[count] = value;
        count++;
    }

    /**
     * The size is worked out anew on each call, here and in getSerializedSizeAsMessageSet;
     * protobuf's UnknownFieldSetLite keeps the first result in a memoized size field and returns
     * that on later calls.
     */
    public int getSerializedSize() {
        int size = 0;
        for (int i = 0; i < count; i++) {
            int tagSize = FieldWriter.tagSize(tags[i] >>> 3);
            switch (tags[i] & 7) {
                case FieldWriter.VARINT:
                    size += tagSize + FieldWriter.varintSize((Long) objects[i]);
                    break;
                case FieldWriter.FIXED64:
                    size += tagSize + 8;
                    break;
                case FieldWriter.LENGTH_DELIMITED:
                    int length = ((zzbah) objects[i]).size();
                    size += tagSize + FieldWriter.varintSize(length) + length;
                    break;
                case FieldWriter.START_GROUP:
                    size += 2 * tagSize + ((UnknownFieldSet) objects[i]).getSerializedSize();
                    break;
                case FieldWriter.FIXED32:
                    size += tagSize + 4;
                    break;
                default:
                    throw new IllegalStateException("Invalid wire type " + (tags[i] & 7));
            }
        }
        return size;
    }

    public int getSerializedSizeAsMessageSet() {
        int size = 0;
        for (int i = 0; i < count; i++) {
            int length = ((zzbah) objects[i]).size();
            size += 2 * FieldWriter.tagSize(1)
                    + FieldWriter.tagSize(2) + FieldWriter.varintSize(tags[i] >>> 3)
                    + FieldWriter.tagSize(3) + FieldWriter.varintSize(length) + length;
        }
        return size;
    }

    public void writeTo(FieldWriter writer) throws IOException {
        for (int i = 0; i < count; i++) {
            int number = tags[i] >>> 3;
            switch (tags[i] & 7) {
                case FieldWriter.VARINT:
                    writer.writeUInt64(number, (Long) objects[i]);
                    break;
                case FieldWriter.FIXED64:
                    writer.writeFixed64(number, (Long) objects[i]);
                    break;
                case FieldWriter.LENGTH_DELIMITED:
                    writer.writeBytes(number, (zzbah) objects[i]);
                    break;
                case FieldWriter.START_GROUP:
                    writer.writeStartGroup(number);
                    ((UnknownFieldSet) objects[i]).writeTo(writer);
                    writer.writeEndGroup(number);
                    break;
                case FieldWriter.FIXED32:
                    writer.writeFixed32(number, (Integer) objects[i]);
                    break;
                default:
                    throw new IllegalStateException("Invalid wire type " + (tags[i] & 7));
            }
        }
    }

    public void writeAsMessageSetTo(FieldWriter writer) throws IOException {
        for (int i = 0; i < count; i++) {
            writer.writeMessageSetItem(tags[i] >>> 3, (zzbah) objects[i]);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UnknownFieldSet)) {
            return false;
        }
        UnknownFieldSet other = (UnknownFieldSet) o;
        return count == other.count
                && Arrays.equals(tags, 0, count, other.tags, 0, count)
                && Arrays.equals(objects, 0, count, other.objects, 0, count);
    }

    @Override
    public int hashCode() {
        int hash = count;
        for (int i = 0; i < count; i++) {
            hash = 31 * (31 * hash + tags[i]) + Objects.hashCode(objects[i]);
        }
        return hash;
    }
}
