/*
 * Runs the slush-pouring scene by laying out actors from a CSV and then chaining scene2d actions
 * through callbacks, so each stage starts when the one before it ends. Once the machine's lid
 * opens, the jug slides in, tilts and pours a stream into the machine. When the jug runs the
 * callback it was given through setJuice, the stream retracts, the jug leaves, the machine shrinks
 * to its closed layout and the shelf group slides into place. A glass then rises, and the
 * machine's tap listener fills it; when it is full, the next button and applause appear. Progress
 * is saved through GameData under the selected machine's slush key.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.Define;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.BlenderJug;
import indi.alias.main.view.entity.Machine;
import indi.alias.main.view.entity.SlushGlass;
import indi.alias.main.view.entity.SlushStream;

import java.util.List;

public class SlushPourView extends BaseLayoutView{
    private Machine machine;
    private GDXLayoutCsvLine jugLine;
    private GDXLayoutCsvLine machineClosedLine;
    /**
     * Layout row that gives the shelf group's size and its final position, which it reaches in
     * fillSlush.
     */
    private GDXLayoutCsvLine scaleContainer;
    private GDXLayoutCsvLine glassLine;
    private SlushGlass glass;
    private BlenderJug blenderJug;
    /**
     * Holds the shelf and grid images so that they move as one unit.
     */
    private WidgetGroup scaleGroup = new WidgetGroup();
    private SlushStream slushStream;
    private SlushStream tapStream;

    public SlushPourView() {
        super("layout/slush_pour.csv");
        // Each row is handled by its texture. A ".png" row becomes an image, and the named keys
        // either create an entity or keep the row for later. The rows machine_open,
        // machine_closed, scale_container and jug must be present, because the code after the loop
        // reads them without null checks.
        List<GDXLayoutCsvLine> csvLineList =  gdxCM.getCsvLineList();
        for (int i = 0; i < csvLineList.size(); i++) {
            GDXLayoutCsvLine line = csvLineList.get(i);
            if(StringUtil.endsWith(line.texture, ".png")){
                Image image = this.createImage(line, "image/slush_selection/");
                this.addActor(image);
                if(StringUtil.equals("shelf.png", line.texture) || StringUtil.equals("grid.png", line.texture)){
                    // In scene2d, adding the image to the group removes it from this view, so the
                    // view draws it only inside scaleGroup.
                    this.scaleGroup.addActor(image);
                }
            }
            else if(StringUtil.equals(line.texture, "machine_open")){
                this.machine = new Machine();
                this.machine.setMachineIndex(GameData.selectionMachineIdx);
                this.machine.setPosition(line.leftX, line.bottomY);
                // Fits the actor's natural size to the row's box. For example, a row 300 wide for
                // a machine 600 wide gives a scale of 0.5.
                this.machine.setScale(line.width / this.machine.getWidth(), line.height / this.machine.getHeight());
                this.machine.openLid(true, addJugCallback());
                this.addActor(this.machine);
            }
            else if(StringUtil.equals(line.texture, "jug")){
                this.jugLine = line;
                this.blenderJug = new BlenderJug();
                // The jug starts at x = Define.BASE_WIDTH, and fillSlush sends it back to that
                // same x.
                this.blenderJug.setPosition(Define.BASE_WIDTH, this.jugLine.bottomY - 10);
                this.blenderJug.setScale(this.jugLine.width / this.blenderJug.getWidth(), this.jugLine.height / this.blenderJug.getHeight());
                this.blenderJug.showShadow(false);
                this.blenderJug.setJuice(GameData.selectionMachineIdx, getJuiceCallback());
                this.blenderJug.showJuice(true);
                // A centre origin makes the later 65 degree tilt turn around the middle of the
                // jug.
                this.blenderJug.setOrigin(Align.center);
            }
            else if(StringUtil.equals(line.texture, "machine_closed")){
                this.machineClosedLine = line;
            }
            else if(StringUtil.equals(line.texture, "scale_container")){
                this.scaleContainer = line;
            }
            else if(StringUtil.equals(line.texture, "glass")){
                this.glassLine = line;
            }
            else if(StringUtil.equals(line.texture, "stream")){
                this.slushStream = new SlushStream(GameData.selectionMachineIdx);
                this.slushStream.setSize(line.width, line.height);
                this.slushStream.setPosition(line.leftX, line.bottomY);
            }
            else if(StringUtil.equals(line.texture, "tap_stream")){
                this.tapStream = new SlushStream(GameData.selectionMachineIdx);
                this.tapStream.setSize(line.width, line.height);
                this.tapStream.setPosition(line.leftX, line.bottomY);
                // Stays hidden until the first tap callback shows it.
                this.tapStream.setVisible(false);
            }
        }
        this.scaleGroup.setSize(this.scaleContainer.width, this.scaleContainer.height);
        // The origin is the top centre of the group.
        this.scaleGroup.setOrigin(this.scaleContainer.width * 0.5f, this.scaleContainer.height);
        // Lowers the group by the gap between the closed and open machine rows. For example, a
        // closed bottomY of 100 and a machine y of 40 give y = -60. fillSlush later moves the
        // group to the scale_container row.
        this.scaleGroup.setY(0 - (this.machineClosedLine.bottomY - this.machine.getY()));
        this.addActor(this.scaleGroup);
        // Adding the machine a second time moves it to the end of the child list, so the machine
        // and the jug are drawn above the shelf group.
        this.addActor(this.machine);
        this.addActor(this.blenderJug);

        // The listener only calls the superclass behaviour and adds nothing of its own.
        this.machine.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }


        });
    }

    private Runnable pourJuiceCallback(){
        return new Runnable() {
            @Override
            public void run() {
                // This looping sound is stopped in fillSlush.
                AudioManager.getInstance().playMusic("mfx/mixture pouring.mp3", true);
                blenderJug.increaseJuice(false);
                slushStream.setScaleY(0);
                // With the origin at the top and scaleY starting at 0, the stream grows downward
                // to 1.2 times its height over 0.5 s.
                slushStream.setOrigin(Align.top);
                slushStream.addAction(Actions.sequence(
                        Actions.scaleTo(1, 1.2f, 0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The slush in the machine starts only after the stream has fully
                                // extended, and no completion callback is passed.
                                machine.setSlush(GameData.selectionMachineIdx, null);
                                machine.slushIncrease(true);
                            }
                        })
                ));
                // Puts the stream just before the machine in draw order, so the machine covers it.
                addActorBefore(machine, slushStream);
            }
        };
    }

    private Runnable addJugCallback(){
        return new Runnable() {
            @Override
            public void run() {
                // The move (0.2 s) runs first, then the tilt (0.2 s), and only then does the pour
                // start.
                MoveToAction jugMoveAction = Actions.moveTo(jugLine.leftX - 90, jugLine.bottomY - 10, 0.2f, Interpolation.pow2Out);
                RotateToAction jugRotateAction = Actions.rotateTo(65, 0.2f);
                RunnableAction jugRunnableAction = Actions.run(pourJuiceCallback());

                blenderJug.addAction(Actions.sequence(jugMoveAction, jugRotateAction, jugRunnableAction));
                // Re-adding the jug brings it to the top of the draw order.
                addActor(blenderJug);
            }
        };
    }

    /**
     * Given to the jug through setJuice in the constructor. When the jug runs it, the pour ends
     * and the rest of the scene starts.
     */
    public Runnable getJuiceCallback(){
        return new Runnable(){
            @Override
            public void run() {
                // Shrinks the stream around the top origin set in pourJuiceCallback, so it pulls
                // back upward.
                slushStream.addAction(Actions.sequence(
                        Actions.scaleTo(1, 0, 0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                slushStream.setVisible(false);
                                fillSlush();
                            }
                        })
                ));
            }
        };
    }

    private void fillSlush(){
        AudioManager.getInstance().stopMusic("mfx/mixture pouring.mp3");
        this.machine.openLid(false, null);
        // Records that this machine now holds slush. The glass fill saves the same key again once
        // it is done.
        GameData.saveBoolean(Define.getMachineSlushKey(this.machine.getMachineIndex()), true);
        //杯杯旋转，移动，隐藏
        RotateToAction rotateAction = Actions.rotateTo(0, 0.2f);
        // Keeps the jug's y and sends it back to the x where it started.
        MoveToAction moveAction = Actions.moveTo(Define.BASE_WIDTH, this.blenderJug.getY(), 0.2f);

        RunnableAction runnable = Actions.run(new Runnable(){
            @Override
            public void run() {
                blenderJug.setVisible(false);
            }
        });
        this.blenderJug.addAction(Actions.sequence(rotateAction, moveAction, runnable));

        //机器收起
        float scaleX = this.machineClosedLine.width / this.machine.getWidth();
        float scaleY = this.machineClosedLine.height / this.machine.getHeight();
        // The 1.5 s wait lets the jug's 0.4 s exit finish before the machine shrinks.
        DelayAction machineDelayAction = Actions.delay(1.5f);
        ParallelAction machineAction = Actions.parallel(
                Actions.scaleTo(scaleX, scaleY, 0.5f),
                Actions.moveTo(this.machineClosedLine.leftX, this.machineClosedLine.bottomY, 0.5f));

        this.machine.addAction(Actions.sequence(machineDelayAction, machineAction));

        //容器移动
        MoveToAction containerAction = Actions.moveTo(this.scaleContainer.leftX, this.scaleContainer.bottomY, 0.5f);

        //添加杯子
        DelayAction glassDelayAction = Actions.delay(1.5f);
        Runnable addGlassCallback = new Runnable() {
            @Override
            public void run() {
                addGlass();
            }
        };
        RunnableAction glassRunnableAction = Actions.run(addGlassCallback);

        this.scaleGroup.addAction(Actions.sequence(glassDelayAction, containerAction, glassRunnableAction));
    }

    private void addGlass(){
        // For example, leftX 400 and width 200 give glassX = 400 - 100 + 70 = 370.
        float glassX = this.glassLine.leftX - this.glassLine.width * 0.5f + 70;
        this.glass = new SlushGlass(GameData.selectionGlassIdx);
        // Starts the glass fully below y = 0, so it rises into view.
        this.glass.setPosition(glassX, 0 - this.glass.getHeight());
        this.glass.setScale(this.glassLine.width / this.glass.getWidth(), this.glassLine.height / this.glass.getHeight());
        // A bottom origin makes the final scaleTo(1, 1) grow the glass up from its base.
        this.glass.setOrigin(Align.bottom);
        this.addActor(this.glass);
        // The step order is a 0.2 s wait, the 0.2 s rise, and then the tap setup.
        this.glass.showCap(false);
        MoveToAction glassAction = Actions.moveTo(glassX, this.glassLine.bottomY, 0.2f, Interpolation.pow2Out);
        DelayAction delayAction = Actions.delay(0.2f);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float x = tapStream.getX();
                float y = tapStream.getY();
                // Converts the stream's position from this view's coordinates into the glass's
                // local coordinates before the stream is handed to the glass.
                Vector2 localVector = glass.parentToLocalCoordinates(new Vector2(x, y));
                tapStream.setPosition(localVector.x + 10, localVector.y + 170);
                // Cancels the glass's scale so the stream keeps its own size. A glass scale of 0.5
                // gives the stream a scale of 2, and the drawn scale comes out as 1.
                tapStream.setScale(1.0f / glass.getScaleX(), 1.0f / glass.getScaleY());
                glass.addTapStream(tapStream);
                //灌注，减出口
                float outScaleX = tapStream.getScaleX();
                float outScaleY = tapStream.getScaleY();
                Runnable tapFullRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Once the glass is full, further taps do nothing.
                        if(glass != null && glass.isFull()){
                            return;
                        }
                        tapStream.setVisible(true);
                        // Clearing the actions drops any shrink still running from the pause
                        // callback. A quick alternation of the two callbacks therefore cancels the
                        // unfinished step, including its trailing runnable.
                        tapStream.clearActions();
                        tapStream.setScaleY(0);
                        // The origin is taken from slushStream's size, not from tapStream's own
                        // size.
                        tapStream.setOrigin(slushStream.getWidth() * 0.5f, slushStream.getHeight());
                        tapStream.addAction(Actions.sequence(
                                Actions.scaleTo(outScaleX, outScaleY, 0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first time the stream fully extends, the glass has
                                        // no slush, so it is set up with the completion runnable
                                        // below. After that, slushScale(true) resumes filling.
                                        if(glass.getSlush() == null){
                                            Runnable runnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    AudioManager.getInstance().stopMusic("mfx/slush machine.mp3");
                                                    // Setting the full flag first makes both tap
                                                    // callbacks return early from now on, so this final
                                                    // shrink is not interrupted.
                                                    glass.setIsFull(true);
                                                    GameView.getInstance().showNextButton();
                                                    GameData.saveBoolean(Define.getMachineSlushKey(GameData.selectionMachineIdx), true);
                                                    tapStream.setVisible(true);
                                                    tapStream.clearActions();
                                                    tapStream.setOrigin(Align.top);
                                                    tapStream.addAction(Actions.sequence(
                                                            Actions.scaleTo(outScaleX, 0, 0.5f),
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                // Stops the slush motion, plays the applause, and
                                                                // scales the glass from its bottom origin back to 1,
                                                                // 1 over 0.3 s.
                                                                glass.slushScale(false);
                                                                AudioManager.getInstance().playMusic("mfx/applaude.mp3", false);
                                                                addActor(new ApplaudActor());
                                                                glass.addAction(Actions.scaleTo(1, 1, 0.3f));
                                                                }
                                                            })
                                                    ));



                                                }
                                            };
                                            glass.setSlush(GameData.selectionMachineIdx, runnable);
                                            glass.slushIncrease(true);
                                            // The fill starts with a speed of 1 and calls the
                                            // runnable above when the glass reports it is full.
                                            glass.setSlushFullSpeed(1);
                                        }
                                        else{
                                            glass.slushScale(true);
                                        }
                                    }
                                })
                        ));
                        // This loop is paused by the second callback and stopped once the glass is
                        // full.
                        AudioManager.getInstance().playMusic("mfx/slush machine.mp3", true);
                    }
                };
                Runnable tapPauseRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // On release the stream shrinks from its top edge and the slush stops. The
                        // sound is paused, not stopped, so the next press can resume it. Once the
                        // glass is full, the full step's own shrink is left to run.
                        if(glass.isFull()){
                            return;
                        }
                        tapStream.setVisible(true);
                        // Clearing the actions cancels a grow still in progress, so its slush step
                        // never runs if the release comes within 0.5 s.
                        tapStream.clearActions();
                        tapStream.setOrigin(Align.top);
                        tapStream.addAction(Actions.sequence(
                                Actions.scaleTo(outScaleX, 0, 0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        glass.slushScale(false);

                                    }
                                })
                        ));
                        AudioManager.getInstance().pauseMusic("mfx/slush machine.mp3");
                    }
                };
                // Hands both callbacks to the machine, which decides when each one runs.
                machine.addTapListener(tapFullRunnable, tapPauseRunnable);
            }
        };
        RunnableAction runnableAction = Actions.run(runnable);
        this.glass.addAction(Actions.sequence(delayAction, glassAction, runnableAction));
        // The sound plays at once, while the glass is still waiting through its 0.2 s delay.
        AudioManager.getInstance().playSound("mfx/bar coming.mp3");
    }
}
