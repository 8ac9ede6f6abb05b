package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's class: conditions joined by and; cp is =, != or in. A property
 * may be a path (orgview.id); values compare by their text, a record by its id.
 */
public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[] {property, cp, value});
        return this;
    }

    public boolean test(DynamicObject record) {
        for (Object[] condition : conditions) {
            Object value = record;
            for (String name : ((String) condition[0]).split("\\.")) {
                value = value == null ? null : ((DynamicObject) value).get(name);
            }
            String text = text(value);
            boolean matches;
            if ("in".equals(condition[1])) {
                matches = ((Collection<?>) condition[2]).stream().anyMatch(v -> text(v).equals(text));
            } else {
                matches = text(condition[2]).equals(text) == "=".equals(condition[1]);
            }
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    private static String text(Object value) {
        return String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
    }
}
