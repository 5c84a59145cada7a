/*
 * Jug actor that swaps between upright and tilted textures and can spawn a stream of pooled Water
 * actors. showWater spawns one Water at once, carrying the callback, and act then spawns another
 * each time more than 0.05s has built up, until setTilt(false) stops spawning and resets the
 * timer. Each Water starts at the jug-local point (15,70) in parent coordinates and is inserted
 * into the parent just before the jug. The jug therefore needs a parent before showWater is
 * called.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pools;

import indi.alias.main.CacheManager;

public class Jug extends WidgetGroup {

    private TextureRegionDrawable defaultDrawable;
    private TextureRegionDrawable tiltDrawable;
    private Image jugImage;
    private boolean isTilt;
    private boolean needAddWater = false;
    private float stateTime;
    private float waterEndY;

    public Jug() {
        defaultDrawable = createDrawable("image/ice_making/jug.png");
        tiltDrawable = createDrawable("image/ice_making/jug_tilt.png");
        jugImage = new Image(defaultDrawable);

        setSize(jugImage.getWidth(), jugImage.getHeight());

        addActor(jugImage);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (needAddWater) {
            stateTime += delta;

            // With a delta of 0.02 the time reaches 0.06 on the third frame, which spawns a Water.
            // Resetting to 0 drops the excess over 0.05.
            if (stateTime > 0.05f) {
                addWater();
                stateTime = 0;
            }
        }
    }

    private TextureRegionDrawable createDrawable(String path) {
        Texture texture = CacheManager.getInstance().getTexture(path);
        return new TextureRegionDrawable(new TextureRegion(texture));
    }

    public boolean isTilt() {
        return isTilt;
    }

    public void setTilt(boolean isTilt) {
        this.isTilt = isTilt;

        // Tilting only changes the texture, and the image is resized because the two textures
        // differ in size. Water starts only through showWater.
        if (isTilt) {
            jugImage.setDrawable(tiltDrawable);
            jugImage.setSize(tiltDrawable.getRegion().getRegionWidth(),
                    tiltDrawable.getRegion().getRegionHeight());
        } else {
            needAddWater = false;
            stateTime = 0;
            waterEndY = 0;
            jugImage.setDrawable(defaultDrawable);
            jugImage.setSize(defaultDrawable.getRegion().getRegionWidth(),
                    defaultDrawable.getRegion().getRegionHeight());
        }
    }

    private Water addWater() {
        // localToParentCoordinates changes the vector it is given and returns it, so the pooled
        // vector can be freed after prepare has read it.
        Vector2 endPos = Pools.obtain(Vector2.class);
        endPos = localToParentCoordinates(endPos.set(15, 70));

        Water water = Pools.obtain(Water.class);
        water.prepare(endPos.x, endPos.y);
        water.setEndY(waterEndY);

        // Inserted before the jug in the parent, so the water draws behind it.
        getParent().addActorBefore(this, water);

        Pools.free(endPos.setZero());

        return water;
    }

    public void showWater(float endY, final Runnable callback) {
        needAddWater = true;
        stateTime = 0;
        waterEndY = endY;

        // Only this first Water gets the callback. The ones spawned later in act get none.
        Water water = addWater();
        water.setEndCallback(callback);
    }
}
