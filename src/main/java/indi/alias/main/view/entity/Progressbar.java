/*
 * Timed progress bar: a back image with an inner Bar actor offset by (11, 11). After
 * setTotalSeconds and start, act turns elapsed time into a percent each frame and stops at 100;
 * the Bar then draws its sprite cut to that percent by rewriting vertex positions and texture
 * coordinates. showDisplayActions plays a sound, bounces the bar up, drops it to y=-50, runs the
 * callback and removes the bar from its parent.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import indi.alias.main.AudioManager;
import indi.alias.main.CacheManager;

/**
 * 进度条
 */
public class Progressbar extends WidgetGroup {
    /**
     * Duration used by start(); with 0, the first frame reaches the end and shows 100.
     */
    private float totalSeconds;
    private Bar bar;
    /**
     * Ranges 0 to 100; starts at 100, so the bar shows full until started.
     */
    private float percent;
    private float deltaSecond;
    private boolean start;

    public Progressbar() {
        Image progressbar = new Image(CacheManager.getInstance().getTexture(
                "image/common/progressbar/back.png"));
        bar = new Bar();
        bar.setPosition(11, 11);
        addActor(progressbar);
        addActor(bar);
        setSize(progressbar.getWidth(), progressbar.getHeight());
        percent = 100;
        deltaSecond = 0;
        start = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (start) {
            deltaSecond += delta;
            // On reaching the total the percent clamps to 100 and timing stops; deltaSecond is not
            // reset, so a later start() finishes on its next frame.
            if (deltaSecond >= totalSeconds) {
                percent = 100;
                start = false;
            } else {
                // E.g. totalSeconds 2 and 0.5 s elapsed give 25.
                percent = deltaSecond / totalSeconds * 100;
            }
        }
        // Pushed every frame, so a value from setPercent is also shown when not started.
        if (bar != null) bar.update(percent);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public float getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(float totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public float getPercent() {
        return percent;
    }

    public void start() {
        start = true;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    private class Bar extends Actor {
        private float percent;
        private Sprite sprite;

        public Bar() {
            sprite = new Sprite(CacheManager.getInstance().getTexture(
                    "image/common/progressbar/bar.png"));
        }

        public void update(float p) {
            percent = p;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Vertices are rewritten on every draw because the sprite itself is never moved; its
            // on-screen position comes from the Bar actor's position added to the sprite's own x
            // and y.
            updateVertices();
            sprite.draw(batch, parentAlpha);
        }

        private void updateVertices() {
            float[] vertices = sprite.getVertices();
            // E.g. a 200 px wide sprite at 25 percent draws 50 px wide.
            float currentWidth = sprite.getWidth() * (percent / 100);

            float x = sprite.getX();
            float y = sprite.getY();
            float originX = getX();
            float originY = getY();
            float width = sprite.getWidth();
            float height = sprite.getHeight();

            final Color color = getColor();
            final float color0 = color.toFloatBits();

            final float u = sprite.getU();
            final float v = sprite.getV();
            // Scaling u2 crops the texture instead of squashing it; for a region with u=0 and
            // u2=1, 25 percent gives u2=0.25.
            final float u2 = sprite.getU2() * (percent / 100);
            final float v2 = sprite.getV2();

            //bl
            vertices[0] = x + originX;
            vertices[1] = y + originY;
            vertices[2] = color0;
            vertices[3] = u;
            vertices[4] = v2;

            //tl
            vertices[5] = x + originX;
            vertices[6] = y + originY + height;
            vertices[7] = color0;
            vertices[8] = u;
            vertices[9] = v;

            //tr
            vertices[10] = x + originX + currentWidth;
            vertices[11] = y + originY + height;
            vertices[12] = color0;
            vertices[13] = u2;
            vertices[14] = v;

            //br
            vertices[15] = x + originX + currentWidth;
            vertices[16] = y + originY;
            vertices[17] = color0;
            vertices[18] = u2;
            vertices[19] = v2;
        }
    }

    /**
     * Exit animation: 0.1 s up by 50, 0.2 s down to y=-50, then the callback runs and the bar
     * removes itself.
     */
    public void showDisplayActions(Runnable callback) {
        AudioManager.getInstance().playSound("mfx/swipe left.mp3");
        addAction(Actions.sequence(
                Actions.moveTo(getX(), getY() + 50, 0.1f, Interpolation.pow2Out),
                Actions.moveTo(getX(), -50, 0.2f, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.run();
                        remove();
                    }
                })
        ));
    }
}
