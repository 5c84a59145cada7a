/*
 * Builds a fruit for a two-cut scene from the layout csv named by Define.IDX_TO_FRUIT_MAP. Each
 * numbered png row gets a visible normal piece plus a hidden "_inside" twin, and both maps are
 * keyed by that number. The dotted_line rows become the two cut guides, and the knife_left and
 * knife_right rows give the start positions for the private knife. showLeftKnife and
 * showRightKnife hide one guide and animate the private knife down. The stage knife then takes
 * over, the matching cut flag is set, and the inside images are shown. Pieces 1, 2 and 3 must
 * exist, because the show methods fetch them by key.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import df.util.type.NumberUtil;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.Define;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fruit extends BaseView {

    /**
     * Keyed by the number in the texture name: "2.png" is stored under 2.
     */
    private Map<Integer, Image> normalImageMap;
    private Map<Integer, Image> insideImageMap;

    private boolean cutLeft, cutRight;
    private String fruitName;
    private Image dottedLineRight;
    private Image dottedLineLeft;
    private GDXLayoutCsvLine knifeLeftLine;
    private GDXLayoutCsvLine knifeRightLine;
    private Knife knife;

    public Fruit(int fruitIdx) {
        normalImageMap = new HashMap<>();
        insideImageMap = new HashMap<>();

        fruitName = Define.IDX_TO_FRUIT_MAP.get(fruitIdx);
        parseCsvLayout("layout/entity/" + fruitName + ".csv");

        List<GDXLayoutCsvLine> list = gdxCM.getCsvLineList();
        for (int i = 0; i < list.size(); i++) {
            GDXLayoutCsvLine line = list.get(i);

            if (StringUtil.endsWith(line.texture, ".png")) {
                Image image = createImage(line, "image/cut_fruit/fruits/" + fruitName + "/");
                addActor(image);

                // Takes the name before ".png", so "3.png" gives "3", which is used as the map key
                // and to build the "3_inside.png" path.
                String name = line.texture.substring(0, line.texture.indexOf(".png"));
                int idx = NumberUtil.toInt(name);

                normalImageMap.put(idx, image);

                // The inside twin starts at the same leftX and bottomY as its normal piece.
                Image inside = createImage(line.leftX, line.bottomY,
                        "image/cut_fruit/fruits/" + fruitName + "/" + name + "_inside.png");

                // inside halves are tilted and shifted relative to the normal piece
                if (idx == 2) {
                    // Piece 2 turns -30 degrees about its default bottom-left origin and shifts 10
                    // right. Piece 3 turns +30 degrees about its bottom-right corner, because its
                    // origin is set to (width, 0), and shifts 10 left.
                    inside.setRotation(-30);
                    inside.setX(image.getX() + 10);
                } else if (idx == 3) {
                    inside.setRotation(30);
                    inside.setOrigin(line.width, 0);
                    inside.setX(image.getX() - 10);
                }
                inside.setVisible(false);
                addActor(inside);

                insideImageMap.put(idx, inside);
            } else if (StringUtil.startWith(line.texture, "dotted_line")) {
                // Both guides share one dotted_line.png. The row's texture name only picks the
                // guide's side and its rotation.
                Image image = createImage(line.leftX, line.bottomY,
                        "image/cut_fruit/dotted_line.png");
                addActor(image);

                if (line.texture.contains("right")) {
                    dottedLineRight = image;
                } else if (line.texture.contains("left")) {
                    dottedLineLeft = image;
                }

                if (line.texture.contains("rotate")) {
                    // The angle is the last "_" part of the name. For "..._rotate_b20" the
                    // rotation is 20 and x moves right by the row width. For "..._rotate_15" the
                    // rotation is -15.
                    String[] split = StringUtil.split(line.texture, "_", true);
                    String value = split[split.length - 1];

                    float fValue;
                    if (StringUtil.startWith(value, "b")) {
                        fValue = NumberUtil.toFloat(value.substring(1, value.length()));
                        image.setX(image.getX() + line.width);
                    } else {
                        fValue = -1 * NumberUtil.toFloat(value);
                    }
                    image.setRotation(fValue);
                }
            } else if (StringUtil.equals(line.texture, "knife_left")) {
                knifeLeftLine = line;
            } else if (StringUtil.equals(line.texture, "knife_right")) {
                knifeRightLine = line;
            }
        }

        // Each fruit has one private knife, kept hidden and added to the group only when a cut
        // starts.
        knife = new Knife();
        knife.setVisible(false);
    }

    public void showNormal(boolean b) {
        // Every piece is toggled together. The keys are copied to an array before iterating.
        Integer[] keys = normalImageMap.keySet().toArray(new Integer[normalImageMap.keySet().size()]);
        for (Integer key : keys) {
            normalImageMap.get(key).setVisible(b);
        }
    }

    public void showInside(boolean b) {
        Integer[] keys = insideImageMap.keySet().toArray(new Integer[insideImageMap.keySet().size()]);
        for (Integer key : keys) {
            insideImageMap.get(key).setVisible(b);
        }
    }

    /**
     * The left cut shows the inside images of pieces 1 and 3 and hides normal piece 3. Normal
     * piece 1 stays visible under its inside twin, which was added after it.
     */
    public void showLeftInside() {
        insideImageMap.get(1).setVisible(true);
        insideImageMap.get(3).setVisible(true);
        normalImageMap.get(3).setVisible(false);
    }

    public void showRightInside() {
        insideImageMap.get(1).setVisible(true);
        insideImageMap.get(2).setVisible(true);
        normalImageMap.get(2).setVisible(false);
    }

    public Image getDottedLineRight() {
        return dottedLineRight;
    }

    public Image getDottedLineLeft() {
        return dottedLineLeft;
    }

    /**
     * The knife goes right after piece 1's inside image if a previous cut made it visible, and
     * otherwise right after normal piece 1, so it draws above that piece. showRightKnife uses
     * addActorBefore, which places it below instead.
     */
    public void showLeftKnife(final Knife stageKnife) {
        if (insideImageMap.get(1).isVisible()) {
            addActorAfter(insideImageMap.get(1), knife);
        } else {
            addActorAfter(normalImageMap.get(1), knife);
        }

        dottedLineLeft.setVisible(false);

        cutFruit(stageKnife, knifeLeftLine, new Runnable() {
            @Override
            public void run() {
                cutLeft = true;
                showLeftInside();
            }
        });
    }

    public void showRightKnife(final Knife stageKnife) {
        if (insideImageMap.get(1).isVisible()) {
            addActorBefore(insideImageMap.get(1), this.knife);
        } else {
            addActorBefore(normalImageMap.get(1), this.knife);
        }

        dottedLineRight.setVisible(false);

        cutFruit(stageKnife, knifeRightLine, new Runnable() {
            @Override
            public void run() {
                cutRight = true;
                showRightInside();
            }
        });
    }

    /**
     * Sequence: the knife moves down 150 over 1.5s while rotating to 25 degrees in 0.2s, waits
     * 0.5s, and then runs the hand-off step, 2.0s in total. The cut sound plays at once, when the
     * sequence starts.
     */
    private void cutFruit(final Knife stageKnife, GDXLayoutCsvLine knifeLine, final Runnable callback) {
        knife.setVisible(true);
        knife.setPosition(knifeLine.leftX, knifeLine.bottomY);
        knife.setOrigin(Align.center);

        MoveToAction moveDown = Actions.moveTo(knifeLine.leftX, knifeLine.bottomY - 150, 1.5f);
        RotateToAction moveRotate = Actions.rotateTo(25, 0.2f);

        ParallelAction move = Actions.parallel(moveDown, moveRotate);
        DelayAction delay = Actions.delay(0.5f);
        RunnableAction addCutFruitToStage = Actions.run(new Runnable() {
            @Override
            public void run() {
                knife.setVisible(false);
                knife.setRotation(0);
                knife.clearActions();

                // The knife's local origin is converted to stage coordinates so the stage knife
                // reappears where the private knife stopped. From there it slides back to its
                // start in 0.5s and becomes touchable again.
                Vector2 pos = knife.localToStageCoordinates(new Vector2());
                stageKnife.setVisible(true);
                stageKnife.setPosition(pos.x, pos.y);
                stageKnife.addAction(Actions.moveTo(stageKnife.getStartX(),
                        stageKnife.getStartY(), 0.5f));
                stageKnife.setTouchable(Touchable.enabled);

                // The cut flags are set here, before the isAllCut check below.
                callback.run();

                // The stage knife's pulse restarts only while one cut remains. After the second
                // cut isAllCut() is true, so the pulse is not started.
                if (!isAllCut())
                    stageKnife.playActions();

                // The knife leaves the group. The next show call adds it back at the right draw
                // position.
                knife.remove();
            }
        });

        knife.addAction(Actions.sequence(move, delay, addCutFruitToStage));

        AudioManager.getInstance().playSound("mfx/cut.mp3");
    }

    public boolean isCutRight() {
        return cutRight;
    }

    public boolean isCutLeft() {
        return cutLeft;
    }

    public boolean isAllCut() {
        return cutLeft && cutRight;
    }
}
