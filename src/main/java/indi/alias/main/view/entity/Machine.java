/*
 * Builds a slush machine actor from the layout CSV by picking out rows by group or texture name,
 * then creating body, lid, label and tap images whose textures depend on whether the machine is
 * full. Closing the lid with openLid marks the machine full and rebuilds every piece through
 * updateMachine, which re-adds the video lock last so it stays on top. A touch on the tap sets
 * tapOpen and runs the down callback; the release callback runs once, either from touchUp or from
 * act when the button stops reporting pressed. Lock state toggles the video lock overlay and tap
 * touchability, and an unlock is saved to GameData under a key built from machineIndex. A
 * MachineSlush inserted behind the body shows the slush level rising or falling.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import df.util.Util;
import df.util.type.StringUtil;

import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.model.LockedItem;
import indi.alias.main.view.BaseView;

import java.util.List;

/**
 * 冰沙机座(不包括桶和吧台)+机盖+机座label+用户tap
 */
public class Machine extends BaseView implements LockedItem {
    public final static String TAG = Util.toTAG(Machine.class);
    /**
     * True from a touch down on the tap until touchUp or act handles the release; both clear it,
     * so the release callback cannot run twice for one press.
     */
    private boolean tapOpen = false;
    /**
     * Layout rows found by the constructor loop; the create methods read them without null checks,
     * so machine.csv must contain each row they use.
     */
    private GDXLayoutCsvLine machineSize, machine, machineLid, machineLabel, tapLine, lidRotatePoint, slushLine;
    private Image machineBody, lid, label, videoLock;
    private ImageButton tap;
    private MachineSlush machineSlush;
    private Runnable tapDownRun, tapUpRun, slushCallback;
    /**
     * isFull chooses between the full textures and the empty "_0" textures for every piece and
     * decides whether a tap exists; isLock mirrors the video lock overlay.
     */
    private boolean isFull, isLock;
    private int machineIndex;

    public Machine() {
        this(false, 0);
    }

    /**
     * With needLock and a positive index, even-indexed machines that have no saved unlock flag
     * start locked, unless the application reports everything unlocked; e.g. index 2 with no flag
     * starts locked, while index 3 never does.
     */
    public Machine(boolean needLock, int machineIndex) {
        super("layout/entity/machine.csv");
        List<GDXLayoutCsvLine> lines = gdxCM.getCsvLineList();
        // A later row with the same texture overwrites an earlier match.
        for (int i = 0, size = lines.size(); i < size; i++) {
            GDXLayoutCsvLine line = lines.get(i);
            if (StringUtil.equals(line.group, "/[self]/")) {
                machineSize = line;
            } else if (StringUtil.equals(line.texture, "machine.png")) {
                machine = line;
            } else if (StringUtil.equals(line.texture, "machine_lid.png")) {
                machineLid = line;
            } else if (StringUtil.equals(line.texture, "label")) {
                machineLabel = line;
            } else if (StringUtil.equals(line.texture, "tap")) {
                tapLine = line;
            } else if (StringUtil.equals(line.texture, "lid_rotate_point")) {
                lidRotatePoint = line;
            } else if (StringUtil.equals(line.texture, "slush")) {
                slushLine = line;
            } else if (StringUtil.equals(line.texture, "video_lock_2.png")) {
                // Created hidden and untouchable so it never swallows touches meant for the tap;
                // setIsLock only toggles its visibility.
                videoLock = this.createImage(line.leftX, line.bottomY, "image/common/video_lock_2.png");
                videoLock.setSize(line.width, line.height);
                videoLock.setVisible(false);
                videoLock.setTouchable(Touchable.disabled);
            }
        }

        // These run while isFull is still false, so a new machine always starts with the empty
        // textures and no tap.
        createMachineBody();
        createLid();
        createTap();
        setSize(machineSize.width, machineSize.height);
        addActor(machineBody);
        addActor(lid);
        if (tap != null) addActor(tap);
        if (!IceSlushApplication.mHandler.isAllUnlock()) {
            // Added after body, lid and tap so it draws above them.
            addActor(videoLock);
            if (needLock && machineIndex > 0) {
                boolean isUnlock = GameData.getBoolean(getDataKey(machineIndex));
                // machineIndex is only stored in this branch; otherwise it stays 0 until
                // setMachineIndex or setSlush sets it.
                this.machineIndex = machineIndex;
                if (machineIndex % 2 == 0 && !isUnlock) {
                    setIsLock(true);
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        //判断是否应该关断tap
        if (tap != null && tapOpen && !tap.isPressed()) {
            if (tapUpRun != null) tapUpRun.run();
            tapOpen = false;
        }
    }

    private void createLabel() {
        String file;
        file = "image/slush_selection/flavor_labels/" + machineIndex + "_0.png";
        // Full machines use "<index>.png", empty ones "<index>_0.png"; e.g. index 3 when full
        // loads flavor_labels/3.png.
        file = isFull ? "image/slush_selection/flavor_labels/" + machineIndex
                + ".png" : file;
        label = createImage(0, 0, file);
        label.setSize(machineLabel.width, machineLabel.height);
        label.setPosition(machineLabel.leftX, machineLabel.bottomY);
    }

    private void createTap() {
        // Only full machines get a tap; otherwise the field keeps whatever it held.
        if (!isFull) return;
        tap = createImageButton(tapLine, "image/slush_selection/tap_2.png",
                "image/slush_selection/tap_1.png");
    }

    private void createLid() {
        String file = isFull ? "image/slush_selection/machine lid.png" :
                "image/slush_selection/machine_lid_0.png";
        lid = createImage(0, 0, file);
        lid.setSize(machineLid.width, machineLid.height);
        // The origin is relative to the lid's lower-left corner, so rotation pivots on the
        // lid_rotate_point row; e.g. lid at x=100 and pivot at x=130 give an origin x of 30.
        lid.setOrigin(lidRotatePoint.leftX - machineLid.leftX,
                lidRotatePoint.bottomY - machineLid.bottomY);
        lid.setPosition(machineLid.leftX, machineLid.bottomY);
    }

    private void createMachineBody() {
        String file = isFull ? "image/slush_selection/machine.png" : "image/slush_selection/machine_0.png";
        machineBody = createImage(0, 0, file);
        machineBody.setSize(machine.width, machine.height);
        machineBody.setPosition(machine.leftX, machine.bottomY);
    }

    public int getMachineIndex() {
        return machineIndex;
    }

    /**
     * 设置机座指针
     */
    public void setMachineIndex(int machineIndex) {
        // The actor name is the index as a string, so a parent can find this machine by index; the
        // label is then rebuilt for the new index and added on top.
        this.machineIndex = machineIndex;
        setName(String.valueOf(machineIndex));
        setMachineLabel();
        addActor(label);
    }

    public boolean isLock() {
        return isLock;
    }

    @Override
    public void setIsLock(boolean isLock) {
        //解锁
        if (this.isLock && !isLock) {
            // Written only on a locked-to-unlocked change, so clearing the lock on an already
            // unlocked machine saves nothing.
            GameData.saveBoolean(getDataKey(machineIndex), true);
        }
        this.isLock = isLock;
        if (isLock) {
            if (tap != null) tap.setTouchable(Touchable.disabled);
            if (videoLock != null) videoLock.setVisible(true);
        } else {
            if (tap != null) tap.setTouchable(Touchable.enabled);
            if (videoLock != null) videoLock.setVisible(false);
        }
    }

    private void setMachineLabel() {
        //移除原来的label
        if (label != null) {
            label.remove();
        }
        //创造机座图像的label
        createLabel();
    }

    /**
     * Opening rotates the lid to 60 degrees in half a second and then runs the callback; closing
     * rotates it back to 0, then marks the machine full and rebuilds it before the callback, so
     * the callback already sees full textures and a tap.
     */
    public void openLid(boolean isOpen, Runnable callback) {
        if (isOpen) {
            RotateToAction rotateToAction = Actions.rotateTo(60, 0.5f);
            lid.addAction(Actions.sequence(rotateToAction, Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.run();
                    }
                }
            })));
        } else {
            RotateToAction rotateToAction = Actions.rotateTo(0, 0.5f);
            RunnableAction action = Actions.run(new Runnable() {
                @Override
                public void run() {
                    isFull = true;
                    updateMachine();
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
            lid.addAction(Actions.sequence(rotateToAction, action));
        }
    }

    /**
     * Recreates every piece from the current isFull and machineIndex; the addActor order fixes the
     * draw order as body, lid, label, tap, then video lock. Listeners from addTapListener are
     * attached to the tap instance, so they must be added after the last rebuild.
     */
    public void updateMachine() {
        if (machineBody != null) {
            machineBody.remove();
        }
        if (lid != null) lid.remove();
        if (label != null) label.remove();
        if (tap != null) tap.remove();
        createMachineBody();
        createLid();
        createLabel();
        createTap();
        addActor(machineBody);
        addActor(lid);
        addActor(label);
        if (tap != null) addActor(tap);
        // Removing and re-adding moves the lock overlay to the top of the child list.
        videoLock.remove();
        addActor(videoLock);
    }

    /**
     * Needs a tap, which only a full machine has.
     */
    public void addTapListener(Runnable tapDown, Runnable tapUp) {
        this.tapDownRun = tapDown;
        this.tapUpRun = tapUp;
        tap.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                     int button) {
                // Cancelling stops this event from propagating further.
                event.cancel();
                tapOpen = true;
                if (tapDown != null) {
                    tapDown.run();
                }
                // Returning true makes this listener receive the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Skips the callback when act has already closed the tap.
                if (tapOpen) {
                    tapOpen = false;
                    if (tapUp != null) {
                        tapUp.run();
                    }
                }
            }
        });
    }

    /**
     * Replaces any existing slush actor with a hidden one for the given index, placed at the slush
     * row, and also overwrites machineIndex, which the label uses on the next rebuild.
     */
    public void setSlush(int machineIndex, Runnable callback) {
        this.machineIndex = machineIndex;
        slushCallback = callback;
        //移除原盒子
        if (machineSlush != null) {
            machineSlush.remove();
        }

        machineSlush = new MachineSlush(machineIndex);
        machineSlush.setStartPos(slushLine.leftX, slushLine.bottomY);
        machineSlush.setVisible(false);
        // Inserted before the body so the body draws over the slush.
        addActorBefore(machineBody, machineSlush);
    }

    public void showSlush(boolean isShow) {
        if (machineSlush != null) machineSlush.setVisible(isShow);
    }

    /**
     * setSlush must have run first. setIncrease resets the scale to 0 for filling or 1 for
     * draining, act then animates it, and slushCallback runs when the end is reached.
     */
    public void slushIncrease(boolean isIncrease) {
        machineSlush.setVisible(true);
        machineSlush.setNeedScale(true);
        machineSlush.setIncrease(isIncrease, slushCallback);
    }

    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    /**
     * 直接显示全充满
     */
    public void showFull(int idx) {
        // A new slush starts at full scale, so it appears full at once; the machine is then marked
        // full and rebuilt with full textures and a tap.
        setSlush(idx, null);
        showSlush(true);
        setIsFull(true);
        updateMachine();
    }

    /**
     * Bounds are in this actor's coordinates with inclusive edges; needs a tap.
     */
    public boolean isTapArea(float x, float y) {
        return (x >= tap.getX() && x <= tap.getX() + tap.getWidth())
                && (y >= tap.getY() && y <= tap.getY() + tap.getHeight());
    }

    /**
     * One key per index, e.g. index 2 gives "lock_machine2".
     */
    private String getDataKey(int machineIndex) {
        return "lock_machine" + machineIndex;
    }
}
