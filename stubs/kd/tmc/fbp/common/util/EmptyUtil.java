package kd.tmc.fbp.common.util;

/**
 * Stand-in for the host platform's class: null or an empty string is empty.
 */
public class EmptyUtil {

    public static boolean isEmpty(Object value) {
        return value == null || "".equals(value);
    }
}
