/*
 * Builds each message by appending every part's String.valueOf, with a null part giving "null" and
 * no separator between parts. d and eout pass the result to the d and e methods of one shared
 * SystemOutLogger.
 */
package df.util.type;

import df.util.log.Logger;
import df.util.log.SystemOutLogger;

/**
 * Joins the parts of a message and writes it through the shared logger.
 */
public class LogUtil {

    private static Logger logger = SystemOutLogger.getInstance();

    public static void d(String TAG, Object... parts) {
        logger.d(TAG, join(parts));
    }

    public static void eout(String TAG, Object... parts) {
        logger.e(TAG, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
