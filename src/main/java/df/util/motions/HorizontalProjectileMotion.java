/*
 * Moves a point at a constant horizontal speed while it falls with constant acceleration,
 * reporting each frame's change through the base class. prepare sets the start, speed, direction
 * and gravity and resets the elapsed time; update then advances the point until end is called.
 */
package df.util.motions;

/**
 * 平抛运动: a steady horizontal speed in moveDir and a constant downward acceleration. It runs
 * until end() is called.
 */
public class HorizontalProjectileMotion extends BaseVariableMotion {

    private float horizontalSpeed;
    private int moveDir;
    private float gravity;

    public HorizontalProjectileMotion(VariableMotionListener variableMotionListener) {
        super(variableMotionListener);
    }

    public void prepare(float x, float y, float horizontalSpeed, int moveDir, float gravity) {
        super.prepare(x, y);
        // reset comes after super.prepare so a reused motion starts again from zero seconds in the
        // prepared state.
        reset();
        this.horizontalSpeed = horizontalSpeed;
        this.moveDir = moveDir;
        this.gravity = gravity;
    }

    /**
     * Position comes from the total elapsed time, and each step reports its dx, dy.
     */
    @Override
    public void transforming(float delta) {
        // Example: start (0, 100), speed 20, moveDir 1, gravity 10 puts the point at (20, 95)
        // after 1 s and at (40, 80) after 2 s, so that step reports (20, -15); moveDir -1 sends it
        // left instead.
        stateSeconds += delta;
        float newX = getStartX() + horizontalSpeed * stateSeconds * moveDir;
        float newY = getStartY() - calculateMotionSpan(stateSeconds);
        float deltaX = newX - getX();
        float deltaY = newY - getY();
        setPosition(newX, newY);
        setTransformDelta(deltaX, deltaY);
    }

    /**
     * The fall after the given seconds.
     */
    @Override
    public float calculateMotionSpan(float stateSeconds) {
        return 0.5f * gravity * stateSeconds * stateSeconds;
    }
}
