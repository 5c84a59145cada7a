/*
 * Builds the straw-picking screen from a CSV layout: decoration images, a holder of straws, and
 * the slush glass, reused from GameData.decoGlass when set. Each straw gets a drag listener. On
 * touch down the straw is lifted out of the holder into the holder's parent, drawn after the
 * glass, and a hidden copy takes its place in the holder's list. Dropping it over the central part
 * of the glass animates it in, squashes the glass and fades the copy in; releasing it elsewhere
 * flies it back to its slot and shows the copy again.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;

import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.SlushGlass;
import indi.alias.main.view.entity.Straw;
import indi.alias.main.view.entity.StrawGlass;

import java.util.List;

public class StrawSelectionView extends BaseLayoutView {

    private GDXLayoutCsvLine strawLine;
    private StrawGlass strawGlass;
    /**
     * Glass that receives straws; when taken from GameData.decoGlass it is first detached from its
     * previous parent.
     */
    private SlushGlass slushGlass;

    public StrawSelectionView() {
        super("layout/straw_selection.csv");

        List<GDXLayoutCsvLine> list = gdxCM.getCsvLineList();
        for (GDXLayoutCsvLine line : list) {
            if (StringUtil.endsWith(line.texture, ".png")) {
                addActor(createImage(line, "image/decoration/"));
            } else if (StringUtil.equals(line.texture, "straw_glass")) {
                strawLine = line;
                strawGlass = new StrawGlass();
                strawGlass.setPosition(strawLine.leftX, strawLine.bottomY);
                addActor(strawGlass);
            } else if (StringUtil.equals(line.texture, "slush_glass")) {
                // Reuses the glass carried over from the previous screen when there is one;
                // otherwise makes a new glass of the selected glass index.
                if (GameData.decoGlass != null) {
                    slushGlass = GameData.decoGlass;
                    slushGlass.remove();
                } else
                    slushGlass = new SlushGlass(GameData.selectionGlassIdx);

                slushGlass.showCap(true);
                slushGlass.setPosition(line.leftX, line.bottomY);
                slushGlass.setScale(line.width / slushGlass.getWidth(), line.height / slushGlass.getHeight());
                // Bottom-centre origin, so the squash on drop keeps the glass's base in place.
                slushGlass.setOrigin(Align.bottom);
                addActor(slushGlass);
            }
        }

        // Straws come from the holder, so the layout must contain a straw_glass row.
        for (Straw straw : strawGlass.getStrawList()) {
            addStrawListener(straw);
        }
    }

    /**
     * Attaches drag handling to one straw; touchDown also calls this for each placeholder it
     * creates, so every straw in the holder's list can be picked again.
     */
    private void addStrawListener(final Straw straw) {

        // 事件傳遞 OnTouch -> OnDrag
        straw.addListener(new DragListener() {

            // Touch point in the straw's own coordinates at drag start; drag() moves the straw by
            // how far the pointer has moved from it.
            float startX;
            float startY;
            float strawX;
            float strawY;

            // True until the straw is dropped on the glass; touchUp flies the straw back only
            // while this holds.
            boolean isNeedBack;

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playSound("mfx/itempick.mp3");

                Group currParent = straw.getParent();
                List<Straw> strawList = strawGlass.getStrawList();
                isNeedBack = true;

                // Lifting only happens while the straw sits in a parent that itself has a parent;
                // a straw already lifted keeps its earlier slot.
                if (currParent != null && currParent.getParent() != null) {

                    // Straw位置
                    Vector2 strawGlassPosition = strawGlass.localToStageCoordinates(new Vector2(straw.getX(), straw.getY()));

                    Group sampleParent = currParent.getParent();
                    // 把舞台坐標轉到sampleParent的坐標系
                    strawGlassPosition = sampleParent.stageToLocalCoordinates(strawGlassPosition);

                    // Offset of the touch from the straw's centre in the holder's coordinates.
                    // Example: a 40×200 straw at (0, 0) touched at (20, 150) gives (0, 50), so the
                    // lifted straw is placed 50 above its slot.
                    Vector2 distancePosition = straw.localToParentCoordinates(new Vector2(x, y));
                    float deltaX = distancePosition.x - (straw.getX() + straw.getWidth() * .5f);
                    float deltaY = distancePosition.y - (straw.getY() + straw.getHeight() * .5f);

                    // 留一個Straw當作假象
                    Straw tempStraw = new Straw(straw.getStrawIdx());
                    tempStraw.setPosition(straw.getX(), straw.getY());
                    tempStraw.setRotation(strawGlass.getStrawRotation(straw.getStrawIdx()));
                    strawGlass.addActor(tempStraw);
                    tempStraw.setZIndex(straw.getZIndex());
                    tempStraw.setVisible(false);
                    addStrawListener(tempStraw);

                    strawList.remove(straw);
                    strawList.add(tempStraw);

                    // TouchStraw 從 Glass中抽離出來
                    straw.remove();
                    straw.clearActions();
                    straw.setPosition(strawGlassPosition.x + deltaX, strawGlassPosition.y + deltaY);
                    straw.setOrigin(Align.bottom | Align.left);
                    straw.setRotation(straw.getRotation());
                    // Inserted right after the glass among sampleParent's children, so it is drawn
                    // over the glass while dragged.
                    sampleParent.addActorAfter(slushGlass, straw);

                    // Its slot, where the return animation in touchUp ends.
                    strawX = strawGlassPosition.x;
                    strawY = strawGlassPosition.y;
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);

                startX = x;
                startY = y;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);
                final List<Straw> strawList = strawGlass.getStrawList();

                // Moves by the pointer's change in the straw's own coordinates, so the grabbed
                // point stays under the pointer.
                straw.setPosition(straw.getX() - startX + x, straw.getY() - startY + y);

                // Tests the straw's box against the glass's box with 100 pixels taken off each
                // side; both rectangles come from the pool and are zeroed and returned on every
                // call.
                final Rectangle drag = Pools.obtain(Rectangle.class);
                Rectangle inner = Pools.obtain(Rectangle.class);
                drag.set(straw.getX(), straw.getY(), straw.getWidth(), straw.getHeight());
                inner.set(slushGlass.getX() + 100, slushGlass.getY(), slushGlass.getWidth() - 200, slushGlass.getHeight());
                boolean isCatch = drag.overlaps(inner);

                if (isCatch) {

                    // 把Straw放回杯內
                    slushGlass.removeStraw();
                    // Placed just below the glass in draw order, so the glass is drawn over it as
                    // it drops in.
                    straw.setZIndex(slushGlass.getZIndex() - 1);

                    Vector2 strawP = slushGlass.getStrawPosition(straw);
                    Vector2 slushP = slushGlass.localToParentCoordinates(strawP);
                    // Rises to 200 above the glass's straw spot while straightening, waits, then
                    // drops onto the spot, each step taking 0.2s.
                    ParallelAction p = Actions.parallel(Actions.moveTo(slushP.x, slushP.y + 200, .2f, Interpolation.pow2Out), Actions.rotateTo(0, .2f));
                    DelayAction d = Actions.delay(.2f);
                    MoveToAction m = Actions.moveTo(slushP.x, slushP.y, .2f, Interpolation.pow2In);
                    RunnableAction r = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("mfx/straw.mp3");

                            // Squashes the glass to 0.8×0.7 and back to its earlier scale, 0.1s
                            // each; only after that is the placeholder faded in and the next
                            // button shown.
                            final float originX = slushGlass.getScaleX();
                            final float originY = slushGlass.getScaleY();
                            ScaleToAction action = Actions.scaleTo(.8f, .7f, .1f);
                            slushGlass.addAction(Actions.sequence(action, Actions.scaleTo(originX, originY, .1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    showStraw(strawList, straw);
                                    GameView.getInstance().showNextButton();
                                }
                            })));

                            // The glass records this straw's index and the dragged actor is
                            // removed.
                            slushGlass.addStraw(straw.getStrawIdx());
                            straw.remove();
                        }
                    });
                    straw.addAction(Actions.sequence(p, d, m, r));
                    // isNeedBack false keeps touchUp from flying the straw back, and cancel()
                    // stops further drag calls for this press.
                    straw.setTouchable(Touchable.disabled);
                    isNeedBack = false;
                    cancel();
                }
                drag.set(0, 0, 0, 0);
                inner.set(0, 0, 0, 0);
                Pools.free(drag);
                Pools.free(inner);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // When not dropped on the glass, the straw flies back to its slot in 0.2s with
                // touch off, then is removed and each list straw with its index is made visible,
                // which reveals the placeholder.
                if (isNeedBack) {
                    final List<Straw> strawList = strawGlass.getStrawList();

                    straw.setTouchable(Touchable.disabled);
                    MoveToAction moveTo = Actions.moveTo(strawX, strawY, .2f);
                    RunnableAction r = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            straw.setTouchable(Touchable.enabled);
                            straw.remove();
                            for (Straw s : strawList) {
                                if (s.getStrawIdx() == straw.getStrawIdx()) s.setVisible(true);
                            }
                        }
                    });
                    AudioManager.getInstance().playSound("mfx/out.mp3");
                    straw.addAction(Actions.sequence(moveTo, r));
                }
            }
        });
    }

    /**
     * Fades in the first list straw with the dropped straw's index from transparent over one
     * second, keeping it untouchable until the fade ends.
     */
    private void showStraw(List<Straw> strawList, Straw straw) {
        for (final Straw s : strawList) {
            if (s.getStrawIdx() == straw.getStrawIdx()) {
                s.setVisible(true);
                s.getColor().a = 0;
                s.setTouchable(Touchable.disabled);
                s.addAction(Actions.sequence(Actions.fadeIn(1), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        s.setTouchable(Touchable.enabled);
                    }
                })));
                break;
            }
        }
    }

}
