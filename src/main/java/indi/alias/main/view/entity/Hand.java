/*
 * Non-touchable hand image. The no-argument constructor also starts a looping flicker.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import indi.alias.main.CacheManager;

public class Hand extends Image {

    public Hand() {
        this(true);
    }

    public Hand(boolean addFlicker) {
        super(CacheManager.getInstance().getTexture("image/common/hand.png"));
        // Disabled, so touches pass through to the actors beneath the hand.
        setTouchable(Touchable.disabled);

        if (addFlicker) {
            addFlickerAction();
        }
    }

    /**
     * Each loop takes 1.8s: two blinks, each a 0.2s wait, hide, 0.2s wait and show, then a 1s
     * pause.
     */
    private void addFlickerAction() {
        addAction(Actions.forever(
                Actions.sequence(Actions.delay(0.2f), Actions.hide(), Actions.delay(0.2f), Actions.show(),
                        Actions.delay(0.2f), Actions.hide(), Actions.delay(0.2f), Actions.show(),
                        Actions.delay(1f))));
    }
}
