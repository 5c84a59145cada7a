/*
 * Checks that preparing a UniformLinearMotion again moves it to the new start and direction.
 */
package df.util.motions;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UniformLinearMotionTest {

    @Test
    public void aMotionPreparedAgainStartsAtItsNewStart() {
        UniformLinearMotion motion = new UniformLinearMotion();
        motion.prepare(0, 0, 10, VariableMotion.MOVE_DIR_POSITIVE, VariableMotion.LINEAR_MODE_X);
        for (int i = 0; i < 5; i++) motion.update(1);
        // Five one-second updates at speed 10 are expected to end at 40, not 50, because the first
        // update after a prepare leaves the motion at its start.
        assertEquals(40, motion.getX(), 0.001f);

        motion.prepare(100, 0, 10, VariableMotion.MOVE_DIR_NEGATIVE, VariableMotion.LINEAR_MODE_X);
        motion.update(1);
        assertEquals(100, motion.getX(), 0.001f);
        motion.update(1);
        assertEquals(90, motion.getX(), 0.001f);
    }
}
