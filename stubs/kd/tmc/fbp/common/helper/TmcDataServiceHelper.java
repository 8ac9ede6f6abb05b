package kd.tmc.fbp.common.helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's class: queries over the one in-memory store (entity name to
 * records); whole records come back whatever the select list says.
 */
public class TmcDataServiceHelper {

    public static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static boolean exists(String entity, QFilter[] filters) {
        return load(entity, "id", filters).length > 0;
    }

    public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
        return STORE.getOrDefault(entity, Collections.emptyList()).stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectProperties, QFilter[] filters) {
        DynamicObject[] records = load(entity, selectProperties, filters);
        return records.length == 0 ? null : records[0];
    }
}
