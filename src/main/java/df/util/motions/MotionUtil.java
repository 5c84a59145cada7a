/*
 * Computes how long a straight move takes under constant acceleration.
 */
package df.util.motions;

public class MotionUtil {

    /**
     * Seconds to cover the distance from start to end, from startSpeed under a constant
     * acceleration: s = v0*t + a*t*t/2 solved for t.
     */
    public static float toUniformAccelerationLinearMotionDuration(float startX, float startY, float endX, float endY, float startSpeed, float acceleration) {
        // Only the straight-line distance counts, not the direction. Example: distance 4,
        // startSpeed 3, acceleration 2 gives (sqrt(9 + 16) - 3) / 2 = 1 second.
        double distance = Math.hypot(endX - startX, endY - startY);
        if (acceleration == 0) {
            return (float) (distance / startSpeed);
        }
        return (float) ((Math.sqrt(startSpeed * startSpeed + 2 * acceleration * distance) - startSpeed) / acceleration);
    }
}
