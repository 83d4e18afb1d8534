// Stands in for protobuf's Schema: creates, merges, measures and writes messages of one type.
package unnamed;

import java.io.IOException;

public interface Schema<T> {
    T newInstance();

    void mergeFrom(T message, T other);

    void makeImmutable(T message);

    int getSerializedSize(T message);

    void writeTo(T message, FieldWriter writer) throws IOException;
}
