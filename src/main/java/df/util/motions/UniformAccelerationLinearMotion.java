/*
 * Moves a point with constant acceleration, either along one axis or in a straight line toward a
 * target point. A prepare call sets the start, speed and acceleration. Each transforming(delta)
 * then places the point at s = (v0·t + a·t²/2)·moveDir from the start and records the step as a
 * transform delta. Only the target-point mode sets the END state, once its precomputed
 * moveDuration has passed.
 */
package df.util.motions;

import com.badlogic.gdx.math.Vector2;

/**
 * 匀加速直线运动
 *
 */
public class UniformAccelerationLinearMotion extends BaseVariableMotion {

    public static final String TAG = "df.util.motions.UniformAccelerationLinearMotion";

    private float acceleration;

    private float startSpeed;

    private float endX;
    private float endY;

    private int linearMode;

    boolean moveEnd;

    private int moveDir;

    private float moveDuration;
    private Vector2 calculateVector;

    public UniformAccelerationLinearMotion() {
        this.calculateVector = new Vector2();
    }

    public UniformAccelerationLinearMotion(VariableMotionListener variableMotionListener) {
        super(variableMotionListener);
        this.calculateVector = new Vector2();
    }

    public void prepare(float startX, float startY, float startSpeed, float acceleration, int linearMode, int moveDir) {

        super.prepare(startX, startY);

        reset();

        // The sign is dropped so that acceleration always adds to speed. Direction comes only from
        // moveDir.
        this.acceleration = Math.abs(acceleration);
        this.linearMode = linearMode;
        this.startSpeed = startSpeed;
        this.moveDir = moveDir;
    }

    // 直线运动，与目标点， 距离计算运动时间
    public void prepare(Vector2 start, Vector2 end, float startSpeed, float acceleration) {
        super.prepare(start.x, start.y);
        reset();
        this.acceleration = Math.abs(acceleration);
        this.startSpeed = startSpeed;
        this.moveDir = 1;
        this.endX = end.x;
        this.endY = end.y;
        this.linearMode = VariableMotion.LINEAR_MODE_X_AND_Y;
        // The time needed to cover the start-to-end distance, computed by MotionUtil from the
        // start speed and the magnitude of the acceleration.
        moveDuration = MotionUtil.toUniformAccelerationLinearMotionDuration(start.x, start.y, endX, endY, startSpeed, this.acceleration);
    }

    @Override
    public void transforming(float delta) {
        if (linearMode == VariableMotion.LINEAR_MODE_X) {
            float distance = calculateMotionSpan(stateSeconds);
            final float startX = getStartX();
            final float startY = getStartY();
            float preX = getX();
            float newX = startX + distance;

            setPosition(newX, startY);
            setTransformDelta(newX - preX, 0);
        }
        else if (linearMode == VariableMotion.LINEAR_MODE_Y) {
            float distance = calculateMotionSpan(stateSeconds);
            final float startX = getStartX();
            final float startY = getStartY();

            float preY = getY();
            float newY = startY + distance;
            setPosition(startX, newY);
            setTransformDelta(0, newY - preY);
        }
        else if (linearMode == LINEAR_MODE_X_AND_Y) {
            final float startX = getStartX();
            final float startY = getStartY();
            float preX = getX();
            float preY = getY();
            // Clamping t to moveDuration makes the last frame land on the full span, and END is
            // set on that same frame.
            if (stateSeconds >= moveDuration) {
                stateSeconds = moveDuration;
                setMotionState(VariableMotion.MOTION_STATE_END);
            }

            float distance = calculateMotionSpan(this.stateSeconds);
            float len = calculateVector.set(endX, endY).sub(getStartX(), getStartY()).len();

            // Scaling the start-to-end vector by distance/len gives the offset along the line.
            // When start equals end, len is 0 and the point stays at start.
            if (len > 0) calculateVector.scl(distance / len);
            float newX = startX + calculateVector.x;
            float newY = startY + calculateVector.y;
            setPosition(newX, newY);
            setTransformDelta(newX - preX, newY - preY);
        }

        // t advances after positioning, so the first frame uses t = 0 and reports a zero delta.
        stateSeconds += delta;
    }

    public float calculateDurationSecondsByMoveDistance(float distance) {
        // Inverts s = v0·t + a·t²/2. With v0 = 2, a = 4 and s = 4, sqrt(4 + 32) = 6 and (6 − 2) /
        // 4 = 1 second. acceleration must be nonzero.
        return (float) ((Math.sqrt(Math.pow(startSpeed, 2) + 2 * acceleration * distance) - startSpeed) / acceleration);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public float calculateMotionSpan(float stateSeconds) {
        return (startSpeed * stateSeconds + 0.5f * acceleration * stateSeconds * stateSeconds) * moveDir;
    }
}
