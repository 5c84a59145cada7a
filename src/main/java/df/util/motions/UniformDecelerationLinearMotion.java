/*
 * Moves a point along X or Y with speed falling linearly from startSpeed, so s = (v0·t −
 * a·t²/2)·moveDir. The first prepare derives the deceleration from a stopping distance and always
 * stops when speed reaches zero. The second takes the deceleration directly and stops there only
 * when limitTime is set. Each transforming(delta) sets the position from elapsed time, updates
 * currentSpeed, and calls end() on the frame where the time limit is reached.
 */
package df.util.motions;

/**
 * 匀减速直线运动
 *
 */
public class UniformDecelerationLinearMotion extends BaseVariableMotion {

    public static final String TAG = "df.util.motions.UniformDecelerationLinearMotion";

    private float startSpeed;

    private int linearMode;

    private int moveDir;

    /**
     * 速度降为0 的耗时
     */
    private float moveDurationSeconds;

    /**
     * 加速度
     */
    private float acceleration;

    /**
     * 是否耗时限制
     */
    private boolean limitTime;

    private float currentSpeed;

    public UniformDecelerationLinearMotion() {
    }

    public UniformDecelerationLinearMotion(VariableMotionListener variableMotionListener) {
        super(variableMotionListener);
    }

    /**
     * 由移动距离计算加速度，限时运动
     */
    public void prepare(float x, float y, float startSpeed, int moveDir, float moveDistance, int linearMode) {
        super.prepare(x, y);

        // reset clears moveDurationSeconds, limitTime and currentSpeed, so it must run before the
        // fields below are set.
        reset();

        this.linearMode = linearMode;
        this.startSpeed = startSpeed;
        // From v² = 2as: v0 = 10 and moveDistance = 25 give a = 2, a stop after 10 / 2 = 5
        // seconds, and a span of 50 − 25 = 25. moveDistance must be nonzero.
        this.acceleration = calculateAcceleration(startSpeed, moveDistance);
        moveDurationSeconds = calculateMoveDurationSeconds(startSpeed, 0 ,this.acceleration);
        limitTime = true;
        this.moveDir = moveDir;
    }

    /**
     * 普通运动，直接指定加速度
     */
    public void prepare(float x, float y, float startSpeed, int moveDir, float acceleration, int linearMode, boolean limitTime) {
        super.prepare(x, y);

        reset();

        this.linearMode = linearMode;
        this.startSpeed = startSpeed;
        // The deceleration is used as given, without Math.abs. With limitTime false nothing clamps
        // t, so after v0/a seconds the span shrinks and currentSpeed goes negative.
        this.acceleration = acceleration;
        moveDurationSeconds = calculateMoveDurationSeconds(startSpeed, 0 ,this.acceleration);
        this.limitTime = limitTime;
        this.moveDir = moveDir;
    }

    @Override
    public void transforming(float delta) {
        boolean end = false;
        if (limitTime && moveDurationSeconds <= stateSeconds) {
            stateSeconds = moveDurationSeconds;
            // end() 内部仍需要用 stateSeconds，放在末尾执行
            end = true;
        }

        // Only the X and Y modes move the point. With any other mode, only currentSpeed changes.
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

        currentSpeed = calculateCurrentSpeed(startSpeed, acceleration, stateSeconds);

        if (end) end();
        stateSeconds += delta;
    }

    @Override
    public void reset() {
        super.reset();
        this.moveDurationSeconds = 0;
        this.limitTime = false;
        currentSpeed = 0;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public float getAcceleration() {
        return this.acceleration;
    }

    /**
     * 根据s = Vt - 0.5*a*t*t  计算得 t = (v。 - sqrt(v.v - 2as))/a
     */
    public float calculateDurationSecondsByMoveDistance(float distance) {
        // Example: v0 = 10, a = 2 and s = 16 give sqrt(100 − 64) = 6 and (10 − 6) / 2 = 2 seconds.
        // distance must not exceed v0²/(2a), or the square root is taken of a negative number.
        return (float) ((startSpeed - Math.sqrt(Math.pow(startSpeed, 2) - 2 * acceleration * distance)) / acceleration);
    }


    @Override
    public float calculateMotionSpan(float stateSeconds) {
        // This is the same clamp as in transforming, so a caller asking for a time past the stop
        // still gets the full stopping distance.
        if (limitTime && stateSeconds >= moveDurationSeconds) {
            stateSeconds = moveDurationSeconds;
        }
        return (startSpeed * stateSeconds - 0.5f * acceleration * stateSeconds * stateSeconds) * moveDir;
    }

    /**
     * 计算当前速度
     */
    private float calculateCurrentSpeed(float startSpeed, float acceleration, float stateSeconds) {
        return startSpeed - this.acceleration * stateSeconds;
    }

    /**
     * 计算 结束的（早到时）时长
     */
    private float calculateMoveDurationSeconds(float startSpeed, float endSpeed, float acceleration) {
        return -(endSpeed - startSpeed) / acceleration;
    }

    public float calculateAcceleration(float startSpeed, float moveDistance) {
        return (startSpeed * startSpeed) / 2 / moveDistance;
    }
}
