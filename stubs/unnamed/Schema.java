// Stands in for protobuf's Schema: the schema of one message type, which SchemaRegistry keeps.
package unnamed;

/**
 * Empty in this stub, unlike protobuf's Schema, which declares methods such as mergeFrom, writeTo
 * and getSerializedSize.
 */
public interface Schema<T> {
}
