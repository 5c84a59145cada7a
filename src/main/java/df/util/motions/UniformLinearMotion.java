/*
 * Moves a point at constant speed along X or Y, placing it at start + speed·t·moveDir and using
 * its own elapsed-time field. prepare must come first: reset nulls startPosition, and transforming
 * throws through requireNonNull until prepare sets it again.
 */
package df.util.motions;

import com.badlogic.gdx.math.Vector2;

import java.util.Objects;

/**
 * UniformLinearMotion 唯一个速度, 也无匀加速度或匀减速
 *
 */
public class UniformLinearMotion extends BaseVariableMotion {

    private float linearSpeed;

    private Vector2 startPosition;

    private int moveDir;

    /**
     * Separate from the stateSeconds the other motions use. Only transforming advances it, and
     * reset() sets it back to 0.
     */
    private float stateSeconds;

    private int linearMode;


    public UniformLinearMotion() {
    }

    public UniformLinearMotion(VariableMotionListener variableMotionListener) {
        super(variableMotionListener);
    }

    public void prepare(float x, float y, float linearSpeed, int moveDir, int linearMode) {
        super.prepare(x, y);

        // reset zeroes linearSpeed and nulls startPosition, so both are assigned after it.
        reset();

        this.linearSpeed = linearSpeed;
        this.linearMode = linearMode;
        this.moveDir = moveDir;
        this.startPosition = new Vector2(x, y);
    }

    @Override
    public void transforming(float delta) {

        Objects.requireNonNull(startPosition, "Please invoke motion prepare before motionTransforming.");

        // Only LINEAR_MODE_X and LINEAR_MODE_Y move the point. The delta is measured against the
        // previous position, so the first frame, at t = 0, reports zero.
        if (linearMode == LINEAR_MODE_X) {
            float newX = getStartX() + linearSpeed * stateSeconds * moveDir;
            float deltaX = newX - getX();
            setPosition(newX, startPosition.y);
            setTransformDelta(deltaX, 0);
        }
        else if (linearMode == LINEAR_MODE_Y) {
            float newY = getStartY() + linearSpeed * stateSeconds * moveDir;
            float deltaY = newY - getY();
            setPosition(startPosition.x, newY);
            setTransformDelta(0, deltaY);
        }

        stateSeconds += delta;
    }

    public float getDurationSecondsByMoveDistance(float distance) {
        // Example: a distance of 30 at linearSpeed 10 takes 3 seconds. Neither the sign nor
        // moveDir is applied.
        return distance / linearSpeed;
    }

    @Override
    public void reset() {
        super.reset();
        this.stateSeconds = 0;
        this.startPosition = null;
        this.linearSpeed = 0;
    }

    @Override
    public float calculateMotionSpan(float stateSeconds) {
        return linearSpeed * stateSeconds * moveDir;
    }
}
