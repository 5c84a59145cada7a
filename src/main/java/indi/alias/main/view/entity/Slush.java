/*
 * Renders a slush fill from a mask texture and clips decoration images to the fill's shape. The
 * constructor loads the mask for the index and points the mask shader's u_mask sampler at texture
 * unit 1. draw() paints the mask with the inherited scale shader, then paints each decoration with
 * the mask shader, whose uniforms place it inside the mask's texture space. addDeco() keeps
 * decorations sorted by compare() and makes them draggable, and update() shifts them by how far
 * the slush has moved.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Pools;

import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.CacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Slush extends ScaleActor implements Comparator<Image> {
    private float stateTime;
    private int slushIdx;
    private List<Image> decoList;
    private Map<Image, Vector2> decoToScaleMap, decoToStartPositionMap;
    private ShaderProgram maskProgram;

    public Slush(int slushIdx) {
        this.slushIdx = slushIdx;
        decoList = new ArrayList<>();

        decoToScaleMap = new HashMap<>();
        decoToStartPositionMap = new HashMap<>();

        setMaskTexture("image/slush_selection/glass_slushes/" + this.slushIdx + ".png");
        setSize(maskTexture.getWidth(), maskTexture.getHeight());

        setScaleSpeed(0.3f);

        maskProgram = CacheManager.getInstance().getMaskProgram();
        maskProgram.begin();
        maskProgram.setUniformi("u_mask", 1);
        maskProgram.end();

        // Unit 1 holds the mask for the sampler set above, and switching back to unit 0 keeps
        // later batch binds on the unit the batch samples from.
        maskTexture.bind(1);
        Gdx.gl.glActiveTexture(GL30.GL_TEXTURE0);
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        if (maskTexture == null) {
            return;
        }
        ShaderProgram oldShader = batch.getShader();
        batch.setShader(program);
        batch.draw(maskTexture, getX(), getY());
        // Drawn now with the scale program: begin() below binds the mask program at once.
        batch.flush();

        for (Image deco : decoList) {
            Vector2 vectorOffset = Pools.obtain(Vector2.class);
            Vector2 vectorMaskOffset = Pools.obtain(Vector2.class);
            float xOffset = deco.getX() - getX();
            float yOffset = deco.getY() - getY();
            // This is the offset of the decoration's top-left corner as a fraction of the mask,
            // with y measured from the top: a 200x300 mask and a 60-high decoration at local (50,
            // 100) give (0.25, 0.467).
            vectorOffset.set(xOffset / maskTexture.getWidth(), (maskTexture.getHeight() - yOffset - deco.getHeight()) / maskTexture.getHeight());
            maskProgram.begin();
            maskProgram.setUniformf("v_offset", vectorOffset);
            // At scaleY 0.5 the shader gets (0, 0.5).
            maskProgram.setUniformf("v_mask_offset", vectorMaskOffset.set(0, 1 - getScaleY()));
            maskProgram.setUniformf("v_scale", decoToScaleMap.get(deco));
            maskProgram.end();
            batch.setShader(maskProgram);
            deco.draw(batch, delta);
            // Each decoration is flushed so it is drawn before the next begin() changes the
            // uniforms.
            batch.flush();

            Pools.free(vectorOffset.setZero());
            Pools.free(vectorMaskOffset.setZero());
        }

        batch.setShader(oldShader);
    }

    public void addDeco(Image deco) {
        // Callers pass a position relative to the slush, so adding the slush's own position gives
        // the frame that draw() and update() subtract against.
        deco.setPosition(deco.getX() + getX(), deco.getY() + getY());
        // Every decoration is detached and re-added after sorting, so the child order matches
        // compare().
        for (Image image : decoList) {
            image.remove();
        }
        decoList.add(deco);

        Collections.sort(decoList, this);

        for (Image image : decoList) {
            addActor(image);
        }
        decoToStartPositionMap.put(deco, new Vector2(deco.getX(), deco.getY()));

        Vector2 scale = new Vector2();
        // This ratio goes to the shader as v_scale: a 50x60 decoration on a 200x300 mask gives
        // (0.25, 0.2).
        scale.set(deco.getWidth() / maskTexture.getWidth(), deco.getHeight() / maskTexture.getHeight());
        decoToScaleMap.put(deco, scale);

        deco.addListener(new DragListener() {
            float startX, startY;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);
                AudioManager.getInstance().playSound("mfx/itempick.mp3");
                startX = x;
                startY = y;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                super.dragStop(event, x, y, pointer);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);
                // x and y are in the decoration's own coordinates, so moving it by the change from
                // the grab point keeps that point under the pointer.
                deco.setPosition(deco.getX() - startX + x, deco.getY() - startY + y);
                // The dragged position becomes the new base, so update() does not snap the
                // decoration back.
                decoToStartPositionMap.get(deco).set(deco.getX(), deco.getY());
            }
        });
    }

    @Override
    protected void update() {
        super.update();
        float curX = getX();
        float curY = getY();
        // This is the distance from the inherited start position, and each decoration's stored
        // base is shifted by it.
        float xOffset = curX - startX;
        float yOffset = curY - startY;

        // The check covers update() calls that arrive before the constructor body has created
        // decoList.
        if (decoList != null) {
            for (Image image : decoList) {
                Vector2 vector = decoToStartPositionMap.get(image);
                image.setX(vector.x + xOffset);
                image.setY(vector.y + yOffset);
            }
        }
    }

    @Override
    public int compare(Image o1, Image o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();

        // Only sprinkles before fruits, fruits before candies and sprinkles before candies rank
        // lower; equal names give 0 and every other pair gives 1, so compare(fruits, sprinkles) is
        // 1.
        if (StringUtil.equals(name1, "sprinkles") && StringUtil.equals(name2, "fruits")){
            return -1;
        }
        if (StringUtil.equals(name1, "fruits") && StringUtil.equals(name2, "candies")) {
            return -1;
        }
        if (StringUtil.equals(name1, "sprinkles") && StringUtil.equals(name2, "candies")) {
            return -1;
        }
        if (StringUtil.equals(name1, name2)){
            return 0;
        }

        return 1;
    }
}
