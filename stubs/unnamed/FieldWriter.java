// Stands in for protobuf's Writer over CodedOutputStream: writes fields in the protobuf wire
// format to a stream, and computes the sizes of tags and varints.
package unnamed;

import com.google.android.gms.internal.ads.zzbah;

import java.io.IOException;
import java.io.OutputStream;

public class FieldWriter {
    public static final int VARINT = 0, FIXED64 = 1, LENGTH_DELIMITED = 2, START_GROUP = 3,
            END_GROUP = 4, FIXED32 = 5;
    public final OutputStream out;

    /**
     * Each write goes straight to this stream byte by byte, unlike protobuf's CodedOutputStream
     * over a stream, which buffers and needs flush() before its bytes reach the stream.
     */
    public FieldWriter(OutputStream out) {
        this.out = out;
    }

    public static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int tagSize(int fieldNumber) {
        return varintSize(fieldNumber << 3);
    }

    public void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    public void writeTag(int fieldNumber, int wireType) throws IOException {
        writeVarint(fieldNumber << 3 | wireType);
    }

    public void writeUInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, VARINT);
        writeVarint(value);
    }

    public void writeFixed32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, FIXED32);
        writeLittleEndian(value, 4);
    }

    public void writeFixed64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, FIXED64);
        writeLittleEndian(value, 8);
    }

    private void writeLittleEndian(long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    public void writeBytes(int fieldNumber, zzbah value) throws IOException {
        writeTag(fieldNumber, LENGTH_DELIMITED);
        writeVarint(value.size());
        value.writeTo(out);
    }

    public void writeStartGroup(int fieldNumber) throws IOException {
        writeTag(fieldNumber, START_GROUP);
    }

    public void writeEndGroup(int fieldNumber) throws IOException {
        writeTag(fieldNumber, END_GROUP);
    }

    /**
     * One MessageSet item: group 1 holding the type id as field 2 and the message as field 3.
     */
    public void writeMessageSetItem(int fieldNumber, zzbah value) throws IOException {
        writeStartGroup(1);
        writeUInt64(2, fieldNumber);
        writeBytes(3, value);
        writeEndGroup(1);
    }
}
