/*
 * Both methods trim before parsing, and any failure, including null, returns 0, so "1.5" given to
 * toInt and a real zero look alike.
 */
package df.util.type;

/**
 * Parses numbers; text that is not a number gives 0.
 */
public class NumberUtil {

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    public static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception ex) {
            return 0;
        }
    }
}
