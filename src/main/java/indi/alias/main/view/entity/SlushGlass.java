/*
 * Assembles a glass from a CSV layout and manages the slush, straw, caps and pour stream inside
 * it. The constructor sizes the view from the /[self]/ line, adds the glass front and cap images,
 * and keeps the slush and straw lines for later positioning. setSlush() creates the slush hidden,
 * slushIncrease() shows and scales it, and addDeco() passes decorations to it. Straws and the
 * stream are inserted at a set z-order relative to the slush and the glass front.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import df.util.type.StringUtil;

import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class SlushGlass extends BaseView {
    private int glassIndex = 1;
    private int slushIndex;
    private Slush slush;

    private Image glassFrontImage;
    private Image capFront, capBack;
    private SlushStream slushStream;
    private Straw straw;

    private GDXLayoutCsvLine glassFrontLine;
    private GDXLayoutCsvLine strawLine;
    private GDXLayoutCsvLine slushLine;

    private List<Image> decoList;

    private boolean isFull;
    private Runnable slushCallback;

    public SlushGlass(int glassIndex) {
        super("layout/entity/slush_glass.csv");
        this.glassIndex = glassIndex;
        decoList = new ArrayList<>();
        List<GDXLayoutCsvLine> lineList = gdxCM.getCsvLineList();
        for (int i = 0; i < lineList.size(); i++) {
            GDXLayoutCsvLine line = lineList.get(i);
            if (StringUtil.equals(line.group, "/[self]/")) {
                setSize(line.width, line.height);
            } else {
                if (StringUtil.equals(line.texture, "glass_front")){
                    glassFrontLine = line;
                    glassFrontImage = createImage(glassFrontLine.leftX, glassFrontLine.bottomY, "image/glasses/" + glassIndex + ".png");
                    // Because the front glass ignores touches, drags reach the decorations behind
                    // it.
                    glassFrontImage.setTouchable(Touchable.disabled);
                    addActor(glassFrontImage);
                }
                else if (StringUtil.equals(line.texture, "slush")) {
                    slushLine = line;
                }
                else if (StringUtil.equals(line.texture, "straw")) {
                    strawLine = line;
                    // This first straw is only positioned and hidden; it is not added as a child
                    // here, and addStraw() replaces it.
                    straw = new Straw(GameData.selectionStrawIdx);
                    straw.setPosition(strawLine.leftX, strawLine.bottomY);
                    straw.setVisible(false);
                }
                else if (StringUtil.endsWith(line.texture, ".png")) {
                    if (StringUtil.equals(line.texture, "video_lock.png")) {
                        continue;
                    }
                    Image image = createImage(line,"image/glasses/");
                    addActor(image);
                    if (StringUtil.equals(line.texture, "cap_front.png")) {
                        capFront = image;
                    }
                    else if (StringUtil.equals(line.texture, "cap_back.png")){
                        capBack = image;
                    }
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public void showCap(boolean show) {
        if (capFront != null) {
            capFront.setVisible(show);
        }
        if (capBack != null) {
            capBack.setVisible(show);
        }
    }

    public void showStraw(boolean show) {
        straw.setVisible(show);
    }

    public void setSlush(int slushIndex, Runnable callback) {
        // slushIndex starts at 0 and removeSlush() resets it to 0, so a repeat call with the
        // current index keeps the existing slush and callback.
        if (this.slushIndex == slushIndex) {
            return;
        }

        this.slushIndex = slushIndex;
        slushCallback = callback;
        if (slush != null) {
            slush.remove();
        }
        slush = new Slush(slushIndex);
        slush.setStartPos(slushLine.leftX, slushLine.bottomY);
        slush.setVisible(false);
        // With a stream present, the slush draws just above it; otherwise it draws just below the
        // front cap.
        if (slushStream != null) {
            addActorAfter(slushStream, slush);
        }
        else {
            addActorBefore(capFront, slush);
        }
    }

    public void slushIncrease(boolean increase) {
        if (slush == null) {
            return;
        }
        slush.setVisible(true);
        // Scaling starts, and the callback stored by setSlush() or setSlushCallback() is passed
        // along with the direction.
        slush.setNeedScale(true);
        slush.setIncrease(increase, slushCallback);
    }

    public void setSlushCallback(Runnable slushCallback) {
        this.slushCallback = slushCallback;
        if (slush != null) {
            slush.setFinalCallback(slushCallback);
        }
    }

    public void showSlush(boolean show) {
        if (slush == null) {
            return;
        }
        slush.setVisible(show);
    }

    public void slushScale(boolean scale) {
        if (slush == null) {
            return;
        }
        slush.setNeedScale(scale);
    }

    public Slush getSlush() {
        return slush;
    }

    public void removeSlush() {
        if (slush != null) {
            slush.remove();
        }
        slush = null;
        slushIndex = 0;
    }

    public void addDeco(Image deco) {
        if (slush == null) {
            return;
        }
        slush.addDeco(deco);
    }

    public GDXLayoutCsvLine getStrawLine(){
        return strawLine;
    }

    public void addStraw(int idx) {
        if (straw != null) {
            straw.remove();
        }

        Straw straw = new Straw(idx);

        float posX = strawLine.leftX;
        // The straw's top is aligned with the top of the layout box: bottomY 100, height 400 and a
        // 350-high straw give y 150.
        float posY = strawLine.bottomY + strawLine.height - straw.getHeight();
        if (idx == 4) {
            posX -= 50;
        }
        else if (idx == 5) {
            posX = posX - straw.getWidth() * 0.5f + 15;
        }
        // With the origin at the bottom, rotation and scale pivot at the straw's base.
        straw.setOriginY(0);
        straw.setPosition(posX, posY);
        // The straw is inserted so it draws behind the slush; without a slush it goes just behind
        // the glass front.
        if (slush != null) {
            addActorBefore(slush, straw);
        }
        else {
            addActorBefore(glassFrontImage, straw);
        }
        this.straw = straw;
    }

    public void removeStraw() {
        if (straw != null) {
            straw.remove();
            straw = null;
        }
    }

    /**
     * This repeats the placement arithmetic of addStraw() without adding anything, so the two must
     * change together; the result is in this view's coordinates.
     */
    public Vector2 getStrawPosition(Straw straw) {
        Vector2 position;
        int strawIdx = straw.getStrawIdx();
        float posX = strawLine.leftX;
        float posY = strawLine.bottomY + strawLine.height - straw.getHeight();
        if (strawIdx == 4) {
            posX -= 50;
        }
        else if (strawIdx == 5) {
            posX = posX - straw.getWidth() * 0.5f + 15;
        }
        position = new Vector2(posX, posY);
        return position;
    }

    public void addTapStream(SlushStream stream) {
        slushStream = stream;
        // The glass front draws over the stream.
        addActorBefore(glassFrontImage, slushStream);
    }

    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    /**
     * This overrides the 0.3 speed the slush sets in its constructor and has no effect until
     * setSlush() has created a slush.
     */
    public void setSlushFullSpeed(float speed) {
        if (slush != null) {
            slush.setScaleSpeed(speed);
        }
    }
}
