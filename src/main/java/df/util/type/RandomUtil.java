/*
 * Draws random ints from one shared Random.
 */
package df.util.type;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    /**
     * A random int from min to max, both ends included.
     */
    public static int toRandomInt(int min, int max) {
        // Example: 1 to 3 gives 1 plus nextInt(3), so 1, 2 or 3; a max below min makes nextInt
        // throw.
        return min + random.nextInt(max - min + 1);
    }
}
