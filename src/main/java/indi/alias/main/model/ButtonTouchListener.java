/*
 * Plays the button click sound on every touch-down, then returns the base listener's result so
 * subclasses can add their own handling on top.
 */
package indi.alias.main.model;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import indi.alias.main.AudioManager;

public class ButtonTouchListener extends InputListener {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        AudioManager.getInstance().playSound("mfx/btn.mp3");
        return super.touchDown(event, x, y, pointer, button);
    }
}
