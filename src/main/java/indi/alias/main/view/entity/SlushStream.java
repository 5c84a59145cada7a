/*
 * Plays a two-frame looping pour animation for one slush index. act() advances its clock, and
 * draw() paints the current frame with the actor's position, origin, size and scale.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import indi.alias.main.CacheManager;

public class SlushStream extends Actor {
    private int slushIdx;
    private Animation<TextureRegion> animation;
    private float stateTime;

    public SlushStream(int slushIdx) {
        this.slushIdx = slushIdx;
        initAnimation(slushIdx);
    }


    private void initAnimation(int slushIdx) {
        Array<TextureRegion> frames = new SnapshotArray<>();
        frames.add(new TextureRegion(CacheManager.getInstance().getTexture("image/slush_selection/streams/" + slushIdx + ".png")));
        frames.add(new TextureRegion(CacheManager.getInstance().getTexture("image/slush_selection/streams/" + slushIdx + "-2.png")));
        // Each frame lasts 0.1 seconds, so the pair repeats every 0.2 seconds.
        animation = new Animation<>(0.1f, frames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Setting the batch colour to white draws the frame untinted, and parentAlpha is not used.
        batch.setColor(Color.WHITE);
        // The frame is stretched to the actor's size, which stays zero until a caller sets it.
        batch.draw(animation.getKeyFrame(stateTime, true), getX(), getY(),
                getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), 0);
    }

    public int getSlushIdx() {
        return slushIdx;
    }

    public void setSlushIdx(int slushIdx) {
        this.slushIdx = slushIdx;
        // The clock is not reset, so the new animation continues from the current time.
        initAnimation(slushIdx);
    }
}
