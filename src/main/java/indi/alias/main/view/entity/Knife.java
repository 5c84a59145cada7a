/*
 * Knife image that copies its x, y, width and height into a Rectangle on each act, so callers can
 * test overlap. It also stores a start position, which Fruit uses to send the stage knife back
 * after a cut, and an isCutting flag that callers set. playActions adds an endless pulse between
 * scale 0.95 and 1.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import indi.alias.main.CacheManager;

public class Knife extends Image {

    private boolean isCutting;
    private float startX;
    private float startY;
    private Rectangle rectangle;

    public Knife() {
        super(CacheManager.getInstance().getTexture("image/cut_fruit/knife.png"));
        rectangle = new Rectangle();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The rectangle ignores scale and rotation and is updated only in act, so a move shows up
        // in it on the next frame.
        rectangle.set(getX(), getY(), getWidth(), getHeight());
    }

    public boolean isCutting() {
        return isCutting;
    }

    public void setIsCutting(boolean isCutting) {
        this.isCutting = isCutting;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }

    /**
     * A replacement rectangle has its values overwritten on the next act.
     */
    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    /**
     * Each cycle takes 0.6s, and each call adds another endless action to the knife.
     */
    public void playActions() {
        addAction(Actions.forever(
                Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.3f), Actions.scaleTo(1f, 1f, 0.3f))
        ));
    }
}
