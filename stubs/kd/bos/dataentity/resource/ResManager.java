package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's class: a message is its text, formatted with its arguments.
 */
public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return String.format(text, args);
    }
}
