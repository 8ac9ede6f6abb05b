package kd.bos.dataentity.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * Stand-in for the host platform's class: one record of an entity. A reference field (named in
 * metadata.properties) holds the referenced record; set resolves an id or a {"number": N} to it.
 */
public class DynamicObject {

    private static final Properties REFS = new Properties();

    static {
        try (InputStream in = DynamicObject.class.getResourceAsStream("/metadata.properties")) {
            REFS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        String refEntity = REFS.getProperty(entityName + "." + name);
        if (refEntity != null && (value instanceof Long || value instanceof Map)) {
            QFilter qFilter = value instanceof Long ? new QFilter("id", "=", value)
                    : new QFilter("number", "=", ((Map<?, ?>) value).get("number"));
            value = TmcDataServiceHelper.loadSingleFromCache(refEntity, "id", new QFilter[] {qFilter});
        }
        values.put(name, value);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** The fields, references shown by their number. */
    @Override
    public String toString() {
        Map<String, Object> shown = new LinkedHashMap<>();
        values.forEach((k, v) -> shown.put(k, v instanceof DynamicObject ? ((DynamicObject) v).get("number") : v));
        return shown.toString();
    }
}
