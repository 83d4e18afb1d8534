// Stands in for protobuf's GeneratedMessageLite: a message and its unknown fields.
package unnamed;

public class GeneratedMessage {
    public UnknownFieldSet unknownFields = UnknownFieldSet.getDefaultInstance();
}
