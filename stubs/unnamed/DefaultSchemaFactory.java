// Stands in for protobuf's ManifestSchemaFactory: builds the schema of a GeneratedMessage type,
// whose content here is its unknown fields.
package unnamed;

import java.io.IOException;

public class DefaultSchemaFactory implements SchemaFactory {
    public static final UnknownFieldSchema UNKNOWN_FIELDS = new UnknownFieldSchema();

    @Override
    public <T> Schema<T> createSchema(Class<T> messageType) {
        if (!GeneratedMessage.class.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
        }
        return new Schema<T>() {
            @Override
            public T newInstance() {
                try {
                    return messageType.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void mergeFrom(T message, T other) {
                UNKNOWN_FIELDS.setFromCopy(message, UNKNOWN_FIELDS.merge(
                        UNKNOWN_FIELDS.getUnknownFields(message), UNKNOWN_FIELDS.getUnknownFields(other)));
            }

            @Override
            public void makeImmutable(T message) {
                UNKNOWN_FIELDS.makeImmutable(message);
            }

            @Override
            public int getSerializedSize(T message) {
                return UNKNOWN_FIELDS.getSerializedSize(UNKNOWN_FIELDS.getUnknownFields(message));
            }

            @Override
            public void writeTo(T message, FieldWriter writer) throws IOException {
                UNKNOWN_FIELDS.writeTo(UNKNOWN_FIELDS.getUnknownFields(message), writer);
            }
        };
    }
}
