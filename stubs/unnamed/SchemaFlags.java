// Stands in for the protobuf reader options a schema consults while parsing.
package unnamed;

public class SchemaFlags {
    public boolean discardUnknownFields;
}
