/*
 * Formats the current time as 14 digits, year down to second, in the default time zone, with a new
 * formatter on each call.
 */
package df.util.type;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String toStringOfyyyyMMddHHmmss() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
