/*
 * A ScaleActor that uses the juice texture for idx as its mask texture and its size, with a scale
 * speed of 0.3. When sliceable, it also adds slice images from slices.csv, each with a scale
 * vector relative to the mask. act scrolls the slices right and wraps them at the "/[self]/" row
 * width. draw first lets ScaleActor draw, then draws each visible slice with the mask program.
 * stopSlicesAction ends the scrolling and shows or hides all slices together.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pools;

import df.util.engine.gdx.WidgetUtil;
import df.util.type.StringUtil;

import indi.alias.main.CacheManager;
import indi.alias.main.model.GDXLayoutCsvLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Juice extends ScaleActor {

    private boolean sliceable;
    private int juiceIdx;
    private Map<Image, Vector2> sliceToScaleMap;
    private List<Image> sliceList;
    private boolean isShowingSlicesAction;
    private float totalMoveSeconds;
    private GDXLayoutCsvLine sizeLine;
    private ShaderProgram maskProgram;

    public Juice(int juiceIdx) {
        this(juiceIdx, false);
    }

    public Juice(int juiceIdx, boolean sliceable) {
        super();

        this.sliceable = sliceable;
        this.juiceIdx = juiceIdx;
        sliceToScaleMap = new HashMap<>();
        sliceList = new ArrayList<>();

        setMaskTexture("image/blending/juices/" + juiceIdx + ".png");
        setSize(maskTexture.getWidth(), maskTexture.getHeight());

        setScaleSpeed(0.3f);

        if (sliceable) {
            isShowingSlicesAction = false;
            totalMoveSeconds = 0.5f;

            String image = "image/blending/slices/" + juiceIdx + ".png";

            GDXLayoutCsvLine line;
            List<GDXLayoutCsvLine> list = CacheManager.getInstance().
                    getGdxCM("layout/entity/slices.csv").getCsvLineList();
            for (int i = 0; i < list.size(); i++) {
                line = list.get(i);

                if (StringUtil.equals(line.group, "/[self]/")) {
                    sizeLine = line;
                }

                if (!StringUtil.startWith(line.texture, "slice_")) {
                    continue;
                }

                // Slices sit 30 right and 20 above their layout positions.
                Image slice = WidgetUtil.createImage(line.leftX + 30, line.bottomY + 20, image);
                addActor(slice);

                Vector2 scale = new Vector2();
                // A 50x40 slice over a 200x160 mask gives the scale vector (0.25, 0.25).
                scale.set(slice.getWidth() / maskTexture.getWidth(), slice.getHeight() / maskTexture.getHeight());

                sliceToScaleMap.put(slice, scale);
                sliceList.add(slice);
            }

            maskProgram = CacheManager.getInstance().getMaskProgram();
            // Points u_mask at texture unit 1 and binds the mask texture there. The active unit is
            // then reset to 0 so the batch's own texture binds stay on unit 0.
            maskProgram.begin();
            maskProgram.setUniformi("u_mask", 1);
            maskProgram.end();

            maskTexture.bind(1);
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

            // Slices start scrolling as soon as the juice is built.
            showSlicesAction();
        }
    }

    public void showSlicesAction() {
        // Only sets the flag, and act does the moving. A repeat call does nothing.
        if (isShowingSlicesAction) return;
        isShowingSlicesAction = true;
    }

    public void stopSlicesAction(boolean visible) {
        // Does nothing if scrolling already stopped, so slice visibility is left as it was.
        if (!isShowingSlicesAction) return;

        isShowingSlicesAction = false;
        for (Image image : sliceList) {
            // Stopping shows or hides every slice together, according to visible.
            image.setVisible(visible);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (maskTexture != null && sliceable) {
            // The batch's current shader is kept so it can be restored after the slices are drawn.
            ShaderProgram oldProgram = batch.getShader();
            batch.setShader(program);
            batch.draw(maskTexture, getX(), getY());
            // Drawn now with the scale program: begin() below binds the mask program at once.
            batch.flush();

            for (Image image : sliceList) {
                if (!image.isVisible())
                    continue;

                Vector2 offset = Pools.obtain(Vector2.class);
                Vector2 mOffset = Pools.obtain(Vector2.class);

                float cx = image.getX() - getX();
                float cy = image.getY() - getY();

                // Slice position relative to the actor, normalized to the mask and measured from
                // the top. With a 200x160 mask and a 40-high slice at cx 40, cy 20, the offset is
                // (0.2, 0.625).
                offset.set(cx / maskTexture.getWidth(),
                        (maskTexture.getHeight() - cy - image.getHeight()) / maskTexture.getHeight());

                maskProgram.begin();
                maskProgram.setUniformf("v_offset", offset);
                // A scaleY of 0.75 gives a mask offset y of 0.25.
                maskProgram.setUniformf("v_mask_offset", mOffset.set(0f, 1 - getScaleY()));
                maskProgram.setUniformf("v_scale", sliceToScaleMap.get(image));
                maskProgram.end();

                batch.setShader(maskProgram);
                image.draw(batch, parentAlpha);

                // Flushing per slice makes each slice render with its own uniforms before the next
                // begin() changes them.
                batch.flush();

                // The vectors go back to the pool zeroed.
                Pools.free(offset.setZero());
                Pools.free(mOffset.setZero());
            }

            batch.setShader(oldProgram);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (sliceable && isShowingSlicesAction) {
            // 自动移动 slices
            for (Image image : sliceList) {
                // Slices move 500 px per second. Once x passes the layout width, a slice restarts
                // just left of 0 at minus its own width.
                image.setX(image.getX() + 500 * delta);

                if (image.getX() > sizeLine.width) {
                    image.setX(0 - image.getWidth());
                }
            }
        }
    }
}
