/*
 * Callbacks through which a motion reports each movement step and its end.
 */
package df.util.motions;

public interface VariableMotionListener {

    void motionTransforming(VariableMotion motion, float startX, float startY, float translationDistanceX, float translationDistanceY);

    void motionEnd(VariableMotion motion);

}
