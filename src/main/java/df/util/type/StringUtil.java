/*
 * Gathers string tests and joins that accept null: null never equals a non-null string, and
 * endsWith and startWith answer false for any null argument.
 */
package df.util.type;

import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

    public static boolean equals(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static boolean empty(String s) {
        // There is no trimming, so a string of spaces is not empty.
        return s == null || s.length() == 0;
    }

    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    public static boolean startWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /**
     * Joins the parts in order; a null part adds nothing.
     */
    public static String connect(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) sb.append(part);
        }
        return sb.toString();
    }

    public static String[] split(String s, String separator) {
        return split(s, separator, false);
    }

    /**
     * Splits literally on separator, so "mold_square_flipx" by "_" gives three parts. A null
     * string gives no parts; trim trims each part.
     */
    public static String[] split(String s, String separator, boolean trim) {
        if (s == null) return new String[0];
        // Pattern.quote makes separators such as "." or "|" literal, and the -1 limit keeps
        // trailing empty parts, so "a__" split by "_" gives "a" and two empty parts.
        String[] array = s.split(Pattern.quote(separator), -1);
        if (trim) {
            for (int i = 0; i < array.length; i++) array[i] = array[i].trim();
        }
        return array;
    }
}
