/*
 * Strips a file name's suffix at its last dot, so "a.b.png" gives "a.b".
 */
package df.util.type;

public class ImageUtil {

    /**
     * "1.png" gives "1"; a name without a suffix is returned as it is.
     */
    public static String removeImageSuffix(String name) {
        int idx = name.lastIndexOf('.');
        return idx < 0 ? name : name.substring(0, idx);
    }
}
