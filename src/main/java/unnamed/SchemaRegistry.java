/*
 * Process-wide cache of one Schema per message class. The constructor tries the listed factory
 * class names by reflection and keeps the first one that loads, falling back to
 * DefaultSchemaFactory. schemaFor creates a schema on a cache miss and publishes it with
 * putIfAbsent, so concurrent callers for one class all get the same instance.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    public final ConcurrentMap<Class<?>, Schema<?>> schemaCache = new ConcurrentHashMap();
    public final SchemaFactory schemaFactory;

    public SchemaRegistry() {
        SchemaFactory factory = null;
        String[] factoryClassNames = new String[]{"com.google.protobuf.AndroidProto3SchemaFactory"};
        int i = 0;
        while (i < factoryClassNames.length) {
            if (factory != null) {
                break;
            }
            factory = loadFactory(factoryClassNames[i]);
            i = i + 1;
        }
        if (factory == null) {
            factory = new DefaultSchemaFactory();
        }
        this.schemaFactory = factory;
    }

    public static SchemaRegistry getInstance() {
        return INSTANCE;
    }

    public static SchemaFactory loadFactory(String className) {
        try {
            // Any failure yields null, including a missing class, no public no-arg constructor or
            // a wrong type.
            return (SchemaFactory) Class.forName(className).getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public final <T> Schema<T> schemaFor(Class<T> cls) {
        Checks.checkNotNull(cls, "messageType");
        Schema<T> schema = (Schema) this.schemaCache.get(cls);
        if (schema != null) {
            return schema;
        }
        schema = this.schemaFactory.createSchema(cls);
        Checks.checkNotNull(cls, "messageType");
        Checks.checkNotNull(schema, "schema");
        // If two threads both miss and create A and B, and A is stored first, the second thread
        // gets A back and B is dropped.
        Schema<T> existing = (Schema) this.schemaCache.putIfAbsent(cls, schema);
        if (existing != null) {
            return existing;
        }
        return schema;
    }

    public final <T> Schema<T> schemaForObject(T message) {
        // The runtime class is used, so a subclass instance is looked up under the subclass.
        return schemaFor((Class<T>) message.getClass());
    }
}
