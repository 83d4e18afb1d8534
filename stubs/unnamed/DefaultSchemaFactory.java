// Stands in for protobuf's ManifestSchemaFactory: builds the schema of a GeneratedMessage type and
// refuses other types.
package unnamed;

public class DefaultSchemaFactory implements SchemaFactory {

    @Override
    public <T> Schema<T> createSchema(Class<T> messageType) {
        if (!GeneratedMessage.class.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
        }
        // The anonymous schema overrides nothing; protobuf's factory returns a schema built from
        // the message's fields.
        return new Schema<T>() {
        };
    }
}
