package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    public final ConcurrentMap<Class<?>, Schema<?>> schemaCache = new ConcurrentHashMap();
    public final SchemaFactory schemaFactory;

    /**
     * Uses the first named factory that loads by reflection and falls back to
     * DefaultSchemaFactory.
     */
    public SchemaRegistry() {
        SchemaFactory androidProto3SchemaFactory = null;
        String[] strArr = new String[]{"com.google.protobuf.AndroidProto3SchemaFactory"};
        int i = 0;
        while (i < strArr.length) {
            if (androidProto3SchemaFactory != null) {
                break;
            }
            androidProto3SchemaFactory = loadFactory(strArr[i]);
            i = i + 1;
        }
        if (androidProto3SchemaFactory == null) {
            androidProto3SchemaFactory = new DefaultSchemaFactory();
        }
        this.schemaFactory = androidProto3SchemaFactory;
    }

    public static SchemaRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Any failure returns null and makes the caller try the next name: a missing class, no public
     * no-arg constructor, or a constructor that throws.
     */
    public static SchemaFactory loadFactory(String str) {
        try {
            return (SchemaFactory) Class.forName(str).getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException th) {
            return null;
        } catch (Throwable th2) {
            return null;
        }
    }

    public final <T> Schema<T> schemaFor(Class<T> cls) {
        Checks.checkNotNull((Object) cls, "messageType");
        Schema<T> schema = (Schema) this.schemaCache.get(cls);
        if (schema != null) {
            return schema;
        }
        // Two threads may both build a schema here.
        schema = this.schemaFactory.createSchema(cls);
        Checks.checkNotNull((Object) cls, "messageType");
        Checks.checkNotNull((Object) schema, "schema");
        // Only the first stored schema is kept and returned, so every caller gets one instance per
        // class.
        Schema<T> schema2 = (Schema) this.schemaCache.putIfAbsent(cls, schema);
        if (schema2 != null) {
            return schema2;
        }
        return schema;
    }

    public final <T> Schema<T> schemaForObject(T t) {
        // A null argument throws NullPointerException from getClass.
        return schemaFor((Class<T>) t.getClass());
    }
}
