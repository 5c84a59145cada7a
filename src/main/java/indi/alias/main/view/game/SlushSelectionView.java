/*
 * Builds the slush-machine picker from a CSV layout: eleven machines sit in one row of a
 * horizontal scroll pane between two spacer actors, and a glass holding a hidden stream sits
 * beside them. On entry the pane scrolls from far right back to zero before it accepts touch, and
 * after each pan or fling act() snaps it to the nearest machine and records that machine as
 * focused. Clicking an unlocked machine shows an enlarged copy of it and then asks GameView for
 * the next view. Pressing the tap of a filled, focused machine pours into the glass until it is
 * full. The capture listener, changeMachine and the tap callbacks share selectionMachine,
 * disableMachine and isPouring.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import df.util.Util;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.Define;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.Machine;
import indi.alias.main.view.entity.SlushGlass;
import indi.alias.main.view.entity.SlushStream;

import java.util.List;

public class SlushSelectionView extends BaseLayoutView {
    public final static String TAG = Util.toTAG(SlushSelectionView.class);

    private Image shelfImage;
    /**
     * Size row for a list machine; its width plus the 40-pixel right padding is the scroll step
     * used both for snapping and for scrolling to a chosen machine.
     */
    private GDXLayoutCsvLine machineLine;
    /**
     * Target size and position of the enlarged copy shown after a machine is clicked.
     */
    private GDXLayoutCsvLine machineSelectionLine;
    /**
     * Single-row table of spacers and machines that serves as the scroll pane's content.
     */
    private Table paneWidget;
    private ScrollPane scrollPane;
    /**
     * Scroll target of the entry animation; it starts at machineLine.width * 10 and drops by 35
     * each frame until it reaches zero.
     */
    private int lastScrollX;
    /**
     * Set while the pane is being panned or flung, so act() snaps exactly once after the movement
     * stops.
     */
    private boolean isNeedAdjust = false;
    /**
     * Set by an accepted tap press and cleared by the next release, so a release with no pour
     * behind it does nothing.
     */
    private boolean isPouring = false;

    // === ScrollPane Selection Machine ===
    private Machine disableMachine;
    /**
     * Enlarged copy drawn over the list after a click; disableMachine is the list entry hidden
     * while that copy is shown, and both are undone by the next touch on the pane.
     */
    private Machine selectionMachine;

    // === Glass ===
    private SlushGlass slushGlass;
    /**
     * Layout row for the glass; the glass also owns the stream as a child once the constructor
     * finishes.
     */
    private GDXLayoutCsvLine glassLine;

    // === Pour Stream Tap Area ===
    private GDXLayoutCsvLine tapStreamLine;
    /**
     * Stream shown while pouring; its origin is its top centre, so animating scaleY grows or
     * shrinks it from the top end.
     */
    private SlushStream tapStream;

    /**
     * True until the entry scroll reaches zero; reset() sets it again.
     */
    private boolean needEnterAction = true;
    private float delayTime = 0;
    /**
     * One-based index of the machine at the snapped scroll position, and only that machine may
     * pour; it starts at 1 because the entry scroll ends at zero.
     */
    private int focusMachineIdx = 1;
    /**
     * Full stream scale after reparenting into the glass; pours grow back to it from zero height
     * and retract from it to zero.
     */
    private float tapStreamScaleX;
    private float tapStreamScaleY;

    /**
     * Walks the layout rows once, creating images, the scroll pane, the glass and the stream and
     * remembering the size rows; the steps after the loop dereference paneWidget, machineLine,
     * tapStream and slushGlass, so the layout must contain those rows.
     */
    public SlushSelectionView() {
        super("layout/slush_selection.csv");
        List<GDXLayoutCsvLine> list = gdxCM.getCsvLineList();
        for (int i = 0; i < list.size(); i++) {
            GDXLayoutCsvLine line = list.get(i);
            if (StringUtil.equals(line.texture, "bg.png") || StringUtil.equals(line.texture, "shelf.png") || StringUtil.equals(line.texture, "grid.png")) {
                addActor(createImage(line, "image/slush_selection/"));
            } else if (StringUtil.equals(line.texture, "scroll_view")) {
                paneWidget = new Table();
                paneWidget.setSize(line.width, line.height);
                scrollPane = new ScrollPane(paneWidget);
                scrollPane.setPosition(line.leftX, line.bottomY);
                scrollPane.setSize(line.width, line.height);
                // The capture phase runs before the machines see the touch: any touch in the pane
                // first discards the enlarged copy, hides the next button and shows the hidden
                // list machine again. Returning the base result, false, leaves the touch
                // unclaimed, so scrolling and machine clicks still work.
                scrollPane.addCaptureListener(new InputListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (selectionMachine != null) {
                            selectionMachine.remove();
                            GameView.getInstance().hideNextButton();
                        }

                        if (disableMachine != null)
                            disableMachine.setVisible(true);

                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
                scrollPane.addListener(new InputListener() {
                });
                addActor(scrollPane);
            } else if (StringUtil.equals(line.texture, "machine_size") && StringUtil.equals(line.group, "/machine/")) {
                machineLine = line;
            } else if (StringUtil.equals(line.texture, "machine_selection_size") && StringUtil.equals(line.group, "/machine/")) {
                machineSelectionLine = line;
            } else if (StringUtil.equals(line.texture, "glass")) {
                glassLine = line;
                // create glass
                slushGlass = new SlushGlass(GameData.selectionGlassIdx);
                // Scales the glass to the layout row; for example a 200-wide row and a 400-wide
                // glass give scaleX 0.5.
                slushGlass.setScale(glassLine.width / slushGlass.getWidth(), glassLine.height / slushGlass.getHeight());
                // Origin at bottom centre (originY stays 0), so later scaling keeps the glass
                // centred on its base.
                slushGlass.setOriginX(slushGlass.getWidth() * 0.5f);
                // fix glass position
                slushGlass.setPosition(glassLine.leftX - 48, glassLine.bottomY);
                slushGlass.showCap(false);
                addActor(slushGlass);
            } else if (StringUtil.equals(line.texture, "stream")) {
                tapStreamLine = line;
                // create stream(Slush)
                tapStream = new SlushStream(GameData.selectionMachineIdx);
                tapStream.setSize(tapStreamLine.width, tapStreamLine.height);
                tapStream.setPosition(tapStreamLine.leftX, tapStreamLine.bottomY);
                tapStream.setOrigin(tapStream.getWidth() * 0.5f, tapStream.getHeight());
                // Stays hidden until a tap press; it is moved into the glass after
                // initMachineList.
                tapStream.setVisible(false);
            }
        }

        // Runs after the loop because it needs paneWidget, scrollPane and machineLine from it.
        initMachineList();

        // slush 是slushGlass的子節點 所以坐標系以slushGlass為主
        float stageX = tapStream.getX();
        float stageY = tapStream.getY();
        // Converts the stream's layout position into the glass's local space so it keeps its place
        // after becoming the glass's child, then shifts it by fixed offsets.
        Vector2 mVec = slushGlass.stageToLocalCoordinates(new Vector2(stageX, stageY));
        tapStream.setPosition(8 + mVec.x, 145 + mVec.y);
        // Inverse of the glass scale, so the child stream draws at its layout size; a glass scale
        // of 0.5 gives the stream scale 2.
        tapStream.setScale(1f / slushGlass.getScaleX(), 1f / slushGlass.getScaleY());
        slushGlass.addTapStream(tapStream);

        // Saved after the inverse scaling, since every pour animates back to this scale.
        tapStreamScaleX = tapStream.getScaleX();
        tapStreamScaleY = tapStream.getScaleY();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Marks a snap as due whenever the pane is flinging or panning but not both at once; the
        // flag stays set until both have stopped.
        if (scrollPane.isFlinging() && !scrollPane.isPanning() && !isNeedAdjust || !scrollPane.isFlinging() && scrollPane.isPanning() && !isNeedAdjust)
            isNeedAdjust = true;

        // Once movement stops, snaps to the nearest machine. Example: machine width 300 gives a
        // gap of 340; scrollX 500 gives 500 / 340 ≈ 1.47, rounded to 1, so focusMachineIdx becomes
        // 2 and scrollX 340.
        if (!scrollPane.isFlinging() && !scrollPane.isPanning() && isNeedAdjust) {
            int gap = machineLine.width + 40;
            // snap to the nearest machine
            int index = Math.round(scrollPane.getScrollX() / (float) gap);
            focusMachineIdx = index + 1;
            scrollPane.setScrollX(index * (float) gap);
            isNeedAdjust = false;
        }

        // With smooth scrolling on, each frame moves the target 35 pixels left. With width 300 the
        // start is 3000, so on the 86th frame lastScrollX reaches -10, the scroll is set to 0 and
        // touch is enabled again.
        if (needEnterAction) {
            if (scrollPane.getScrollX() <= lastScrollX) {
                lastScrollX = lastScrollX - 35;
                scrollPane.setScrollX(lastScrollX);
                scrollPane.setSmoothScrolling(true);
            }

            if (lastScrollX <= 0) {
                scrollPane.setScrollX(0);
                needEnterAction = false;
                scrollPane.setTouchable(Touchable.enabled);
            }
        }

    }

    /**
     * Fills the pane with a leading spacer as wide as machineLine.leftX, machines 1 to 11 each
     * padded 40 on the right, and a trailing spacer, then jumps to the far end with touch off so
     * act() can play the entry scroll.
     */
    private void initMachineList() {
        paneWidget.add(new Actor()).size(machineLine.leftX, machineLine.height);
        for (int i = 0; i < 11; i++) {
            int machineIndex = i + 1;

            final Machine machine = new Machine(true, machineIndex);
            // Scale Size
            float scaleX = machineLine.width / machine.getWidth();
            float scaleY = machineLine.height / machine.getHeight();

            // Machine already filled with slush
            if (GameData.getBoolean(Define.getMachineSlushKey(machineIndex))) {
                machine.showFull(machineIndex);
                addTapListener(machine);
            }


            machine.setScale(scaleX, scaleY);
            machine.setMachineIndex(machineIndex);
            paneWidget.add(machine).padRight(40).size(machineLine.width, machineLine.height);
            // A click on a locked machine offers a video ad for that machine; any other click goes
            // to changeMachine with the click point in the machine's own coordinates, which it
            // uses to recognise tap presses.
            machine.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    AudioManager.getInstance().playSound("mfx/itemapply.mp3");

                    if (machine.isLock()) {
                        DialogView.obtain(DialogView.DialogType.WatchVideo, new Runnable() {
                            @Override
                            public void run() {
                                IceSlushApplication.mHandler.playVideoAd(machine);
                            }
                        }).scaleIn(SlushSelectionView.this);
                    } else {
                        changeMachine(x, y, machine, machineIndex);
                    }

                }
            });
        }
        paneWidget.add(new Actor()).size(machineLine.leftX - 10, machineLine.height);
        paneWidget.row();
        // Layout first so the pane knows its content width, since setScrollX clamps to the range
        // computed there; smooth scrolling is off so this jump is immediate.
        scrollPane.layout();
        scrollPane.setSmoothScrolling(false);
        int initX = machineLine.width * 10;
        scrollPane.setScrollX(initX);
        lastScrollX = initX;
        // Touch stays off until act() brings the entry scroll to zero.
        scrollPane.setTouchable(Touchable.disabled);
    }

    /**
     * Replaces any earlier enlarged copy with one for the clicked machine, hides the original,
     * grows the copy to the selection size and then asks GameView for the next view. A click on
     * the tap area of a full machine returns after only undoing the old copy, so pouring does not
     * also select.
     */
    private void changeMachine(float x, float y, Machine disableMachine, int machineIndex) {
        if (selectionMachine != null)
            selectionMachine.remove();

        if (this.disableMachine != null)
            this.disableMachine.setVisible(true);

        if (disableMachine.isFull() && disableMachine.isTapArea(x, y)) {
            return;
        }

        this.disableMachine = disableMachine;

        selectionMachine = new Machine();
        if (this.disableMachine.isFull()) {
            selectionMachine.showFull(machineIndex);
        }

        // The copy takes scale, position, index and lock state from the list machine.
        selectionMachine.setScale(disableMachine.getScaleX(), disableMachine.getScaleY());
        selectionMachine.setPosition(disableMachine.getX(), disableMachine.getY());
        selectionMachine.setMachineIndex(disableMachine.getMachineIndex());
        // Bottom-centre origin so the scale-up grows upward around the middle.
        selectionMachine.setOrigin(selectionMachine.getWidth() * 0.5f, 0);
        selectionMachine.setIsLock(this.disableMachine.isLock());
        addActor(selectionMachine);
        this.disableMachine.setVisible(false);

        // Add Anim
        ScaleToAction scale = Actions.scaleTo(machineSelectionLine.width / selectionMachine.getWidth(), machineSelectionLine.height / selectionMachine.getHeight(), .2f);
        MoveToAction move = Actions.moveTo(machineSelectionLine.leftX - machineSelectionLine.width * 0.5f, machineSelectionLine.bottomY);
        DelayAction delayAction = Actions.delay(.3f);
        RunnableAction nextFunc = Actions.run(new Runnable() {
            @Override
            public void run() {
                GameView.getInstance().setTargetView(null);
                GameView.getInstance().changeNextView();
            }
        });
        selectionMachine.addAction(Actions.sequence(Actions.parallel(scale, move), delayAction, nextFunc));

        // Scrolls to the same slot the snap in act() uses; machine 3 with width 300 gives (3 - 1)
        // * 340 = 680.
        scrollPane.setScrollX(((disableMachine.getMachineIndex() - 1) * (machineLine.width + 40)));
        GameData.selectionMachineIdx = selectionMachine.getMachineIndex();
    }

    /**
     * Registers a press callback and a release callback on the machine's tap: the press starts or
     * resumes a pour, and the release retracts the stream and pauses the pour unless the glass has
     * already filled.
     */
    public void addTapListener(final Machine machine) {
        machine.addTapListener(new Runnable() {
            @Override
            public void run() {
                // Nothing pours into a full glass, and only the focused machine pours, so taps on
                // other machines are ignored.
                if (slushGlass != null && slushGlass.isFull())
                    return;

                if (machine.getMachineIndex() != focusMachineIdx) return;

                isPouring = true;

                // change Stream and Slush
                if (tapStream.getSlushIdx() != machine.getMachineIndex()) {
                    tapStream.setSlushIdx(machine.getMachineIndex());
                    slushGlass.removeSlush();
                }

                tapStream.setVisible(true);
                // Clearing first drops a pending retract, whose last step would otherwise stop the
                // slush right after this pour resumes it; the stream then grows from zero height
                // to full over 0.5s.
                tapStream.clearActions();
                tapStream.setScaleY(0);
                SequenceAction sequenceAction = Actions.sequence(Actions.scaleTo(tapStreamScaleX, tapStreamScaleY, .5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The first pour creates the slush with a completion callback and starts
                        // it filling at speed 1; later pours only resume it.
                        if (slushGlass.getSlush() == null) {
                            // Runs when the glass fills: stops the machine loop, marks the glass
                            // full so later presses and releases do nothing, offers the Decoration
                            // step, and retracts the stream before the applause and the glass
                            // scaling back to 1.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().stopMusic("mfx/slush machine.mp3");
                                    slushGlass.setIsFull(true);
                                    GameView.getInstance().showNextButton(GameView.GameViewType.Decoration);

                                    // Stream Stop
                                    tapStream.setVisible(true);
                                    tapStream.clearActions();
                                    SequenceAction sequenceAction = Actions.sequence(Actions.scaleTo(tapStreamScaleX, 0, .5f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            slushGlass.slushScale(false);
                                            AudioManager.getInstance().playMusic("mfx/applaude.mp3", false);

                                            ApplaudActor applaudActor = new ApplaudActor();
                                            addActor(applaudActor);
                                            slushGlass.addAction(Actions.scaleTo(1f, 1f, .3f));
                                        }
                                    }));
                                    tapStream.addAction(sequenceAction);

                                }
                            };

                            GameData.selectionMachineIdx = machine.getMachineIndex();
                            slushGlass.setSlush(GameData.selectionMachineIdx, runnable);
                            slushGlass.slushIncrease(true);
                            slushGlass.setSlushFullSpeed(1);
                        } else {
                            slushGlass.slushScale(true);
                        }
                    }
                }));
                tapStream.addAction(sequenceAction);

                // Looped machine sound; a release pauses it and the completion callback stops it.
                AudioManager.getInstance().playMusic("mfx/slush machine.mp3", true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Only a release after an accepted press acts; once the glass is full the
                // completion callback handles the retract instead.
                if (isPouring) {
                    isPouring = false;
                    if (slushGlass == null || !slushGlass.isFull()) {
                        // Stream Stop
                        tapStream.setVisible(true);
                        tapStream.clearActions();
                        SequenceAction sequenceAction = Actions.sequence(Actions.scaleTo(tapStreamScaleX, 0, .5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                slushGlass.slushScale(false);
                            }
                        }));
                        tapStream.addAction(sequenceAction);
                        AudioManager.getInstance().pauseMusic("mfx/slush machine.mp3");
                    }
                }
            }
        });
    }

    @Override
    public void reset() {
        // Re-arms the entry scroll with the same start as initMachineList.
        needEnterAction = true;
        lastScrollX = machineLine.width * 10;
        delayTime = 0;
    }


}
