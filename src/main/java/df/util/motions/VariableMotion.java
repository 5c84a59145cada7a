/*
 * The contract shared by the motion classes: state codes, axis modes, and ±1 direction multipliers
 * that scale each computed span, plus lifecycle and listener calls.
 */
package df.util.motions;

public interface VariableMotion {

    int MOTION_STATE_PREPARE = 0;
    int MOTION_STATE_TRANSFORMING = 1;
    int MOTION_STATE_END = 2;

    int LINEAR_MODE_X = 0;
    int LINEAR_MODE_Y = 1;
    int LINEAR_MODE_X_AND_Y = 2;

    int MOVE_DIR_POSITIVE = 1;
    int MOVE_DIR_NEGATIVE = -1;

    boolean isState(int stateFlag);

    void update(float delta);

    void transforming(float delta);

    void end();

    void setMotionState(int state);

    int getMotionState();

    void reset();

    void setListener(VariableMotionListener variableMotionListener);

}
