/*
 * Keeps the state flag, start point, current position and elapsed seconds of a motion, and moves
 * it through its states. HorizontalProjectileMotion's prepare sets the start and calls reset. Each
 * update then moves a prepared motion into the transforming state and calls the subclass's
 * transforming, which advances stateSeconds, sets the position and reports the step through
 * setTransformDelta. end switches the state and tells the listener; with a null listener, steps
 * and the end go unreported.
 */
package df.util.motions;

/**
 * State, start point, position and elapsed time shared by the motions. prepare sets the start,
 * update moves the motion on while it runs, and each step is reported to the listener.
 */
public abstract class BaseVariableMotion implements VariableMotion {

    /**
     * Seconds since the motion began running; reset zeroes it and subclasses add each frame's
     * delta to it.
     */
    protected float stateSeconds;

    private int motionState;
    private float startX, startY;
    private float x, y;
    private VariableMotionListener listener;

    public BaseVariableMotion() {
    }

    public BaseVariableMotion(VariableMotionListener variableMotionListener) {
        this.listener = variableMotionListener;
    }

    /**
     * Sets the start and the current position but leaves the state and elapsed seconds as they
     * were, so a caller that reuses a motion must also call reset.
     */
    public void prepare(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
        setPosition(startX, startY);
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reports one step to the listener.
     */
    public void setTransformDelta(float deltaX, float deltaY) {
        if (listener != null) {
            listener.motionTransforming(this, startX, startY, deltaX, deltaY);
        }
    }

    /**
     * A prepared motion starts running on its first update and stops once it has ended.
     */
    @Override
    public void update(float delta) {
        if (isState(MOTION_STATE_PREPARE)) {
            setMotionState(MOTION_STATE_TRANSFORMING);
        }
        if (isState(MOTION_STATE_TRANSFORMING)) {
            transforming(delta);
        }
    }

    @Override
    public void end() {
        setMotionState(MOTION_STATE_END);
        if (listener != null) {
            listener.motionEnd(this);
        }
    }

    @Override
    public boolean isState(int stateFlag) {
        return motionState == stateFlag;
    }

    @Override
    public void setMotionState(int state) {
        this.motionState = state;
    }

    @Override
    public int getMotionState() {
        return motionState;
    }

    @Override
    public void reset() {
        motionState = MOTION_STATE_PREPARE;
        stateSeconds = 0;
    }

    @Override
    public void setListener(VariableMotionListener variableMotionListener) {
        this.listener = variableMotionListener;
    }

    /**
     * The distance travelled after the given seconds.
     */
    public abstract float calculateMotionSpan(float stateSeconds);
}
