/*
 * Builds a log tag from a class's fully qualified name, package included.
 */
package df.util;

public class Util {

    /**
     * Log tag of a class: its full name.
     */
    public static String toTAG(Class clazz) {
        return clazz.getName();
    }
}
