/*
 * Draws a mask texture through the shared scale shader and animates a vertical fill between scale
 * 0 and 1. Each scale change writes the unfilled fraction to the shader uniform v_offset and moves
 * the actor below startY by that fraction of its height, so the image slides up as it fills. act
 * advances scaleY while needScale is set and runs the final callback once an end is reached.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Pools;

import df.util.Util;

import indi.alias.main.CacheManager;

/**
 * 有缩放效果的Actor
 */
public class ScaleActor extends WidgetGroup {
    public final static String TAG = Util.toTAG(ScaleActor.class);
    protected Texture maskTexture;
    /**
     * startY is the fully filled position that update offsets from, so setStartPos must run before
     * scaling.
     */
    float startX, startY;
    private float scaleSpeed = 1f;
    private boolean needScale = false;
    private Runnable finalCallback;
    private boolean isIncrease;
    /**
     * One program from CacheManager shared by these actors; its uniform is written in update when
     * the scale changes, not in draw.
     */
    protected ShaderProgram program = CacheManager.getInstance().getScaleProgram();

    public ScaleActor() {
        // Starts full, at scaleY 1.
        this.setIncrease(false, null);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The texture is drawn at its own size with actor scale ignored; scale only reaches the
        // shader uniform and the position.
        if (maskTexture == null) return;
        ShaderProgram originProgram = batch.getShader();
        batch.setShader(program);
        batch.draw(maskTexture, getX(), getY());
        // Restoring the previous shader keeps later actors in the batch drawing normally.
        batch.setShader(originProgram);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!needScale) return;
        // scaleY moves 0.2 times scaleSpeed per second; with MachineSlush's 0.3 that is 0.06 per
        // second, about 16.7 s from empty to full.
        float d = delta * scaleSpeed;
        float currentY;
        if (isIncrease) {
            currentY = getScaleY() + (d * 0.2f);
            if (currentY >= 1) {
                currentY = 1;
                needScale = false;
                // needScale is cleared first, so the callback runs once per animation.
                if (finalCallback != null) {
                    finalCallback.run();
                }
            }
        } else {
            currentY = getScaleY() - (d * 0.2f);
            if (currentY <= 0) {
                currentY = 0;
                needScale = false;
                if (finalCallback != null) {
                    finalCallback.run();
                }
            }
        }
        //让实体的宽度不变，而高度变化
        setScale(getScaleX(), currentY);
    }

    public void setMaskTexture(String maskTexture) {
        this.maskTexture = CacheManager.getInstance().getTexture(maskTexture);
    }

    public void setStartPos(float x, float y) {
        this.startX = x;
        this.startY = y;
        this.setPosition(x, y);
    }

    /**
     * 设置是否需要缩放
     */
    public void setNeedScale(boolean isSet) {
        needScale = isSet;
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
        update();
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        update();
    }

    /**
     * 更新 ShaderProgram 的 offset 数据
     */
    protected void update() {
        program.begin();
        Vector2 offset = Pools.obtain(Vector2.class);
        // E.g. scaleY 0.75 gives an offset of 0.25.
        program.setUniformf("v_offset", offset.set(
                0,
                1 - getScaleY()));
        Pools.free(offset.setZero());
        program.end();
        // E.g. height 200, startY 50 and scaleY 0.75 give y = 50 - 50 = 0.
        setPosition(getX(), startY - (getHeight() * (1 - getScaleY())));
    }

    public void setIncrease(boolean isIncrease, Runnable callback) {
        this.isIncrease = isIncrease;
        finalCallback = callback;
        if (isIncrease) {
            // setScaleY does not go through the setScale override, hence the explicit update after
            // it. Nothing animates until setNeedScale(true).
            setScaleY(0);
        } else {
            setScaleY(1);
        }
        update();
    }

    public void setFinalCallback(Runnable callback) {
        finalCallback = callback;
    }

    public boolean isIncrease() {
        return isIncrease;
    }

    public void setScaleSpeed(float scaleSpeed) {
        this.scaleSpeed = scaleSpeed;
    }
}
