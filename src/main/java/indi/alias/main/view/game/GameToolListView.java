/*
 * Builds the in-game tool bar from a CSV layout: a menu button that fans out option buttons
 * (music, sound, camera, home), a previous button, and two next buttons that call the owning
 * GameView. The constructor stacks every option button, hidden, at the menu button's position and
 * remembers each button's layout position. toggleButtons then slides the buttons out to those
 * positions or back onto the menu. The showSettingButtons flag holds which of the two the next
 * toggle does. Option clicks are dispatched by the actor name each button got from its layout
 * texture. Next buttons pulse while shown.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Align;

import df.util.engine.gdx.WidgetUtil;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.IceSlushStage;
import indi.alias.main.model.ButtonTouchListener;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseView;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.GameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理 菜单 图标
 */
public class GameToolListView extends BaseView {
    /**
     * Owner that the previous and next buttons call to switch views; the option buttons reach the
     * game view through GameView.getInstance() instead.
     */
    private GameView gameView;

    /**
     * 设置图标和对应的坐标
     */
    private Map<ImageButton, Vector2> menuButtonToPositionMap;

    /**
     * 设置图标
     */
    private List<ImageButton> settingButtonList;

    /**
     * 是否显示设置图标
     */
    private boolean showSettingButtons;

    /**
     * 菜单图标的坐标
     */
    private float menuX, menuY;
    /**
     * Menu button that expands and collapses the option buttons; hideOptionButtons puts it back to
     * unchecked.
     */
    private ImageButton settingButton;

    /**
     * 上一个图标
     */
    private ImageButton previousButton;


    /**
     * 下一个图标
     */
    private ImageButton nextButton;
    /**
     * Second next button, built from the next_2 layout entry with the same images and action as
     * nextButton, but shown and hidden through its own pair of methods.
     */
    private ImageButton nextButton2;

    /**
     * The show and hide methods below use the menu, prev, next and next_2 buttons directly, so the
     * layout must contain those entries.
     */
    public GameToolListView(final GameView gameView) {
        super("layout/game_tool_list.csv");
        this.gameView = gameView;

        menuButtonToPositionMap = new HashMap<ImageButton, Vector2>();
        settingButtonList = new ArrayList<ImageButton>();
        showSettingButtons = false;

        // Each layout line is matched on its texture name; lines that match no branch are ignored.
        List<GDXLayoutCsvLine> lineList = gdxCM.getCsvLineList();
        for (int i = 0, size = lineList.size(); i < size; i++) {
            GDXLayoutCsvLine line = lineList.get(i);

            if (StringUtil.equals(line.texture, "menu.png")) {
                // Kept so the option buttons can start stacked on the menu button's corner and
                // collapse back to it.
                menuX = line.leftX;
                menuY = line.bottomY;

                settingButton = createImageButton(line, "image/btn/menu.png",
                        "image/btn/menus.png", "image/btn/menus.png");
                addActor(settingButton);
                settingButton.addListener(new InputListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        AudioManager.getInstance().playSound("mfx/settingbtn.mp3");
                        // Acts on touch down, so each press flips the fan-out state at once.
                        toggleButtons();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });

            } else if (StringUtil.equals(line.texture, "mfx.png") || StringUtil.equals(line.texture, "sfx.png") || StringUtil.equals(line.texture, "camera.png") || StringUtil.equals(line.texture, "home.png") || StringUtil.equals(line.texture, "rate.png")) {
                String image = null, imageDown = null, imageChecked = null;
                boolean checked = false;

                // For music and sound the button starts checked when that channel is disabled;
                // with music on it starts unchecked.
                if (StringUtil.equals(line.texture, "mfx.png")) {
                    if (GameData.getMusicEnabled()) {
                        image = "image/btn/mfx-off.png";
                        imageDown = "image/btn/mfx-off.png";
                        imageChecked = "image/btn/mfx.png";
                        checked = false;
                    } else {
                        image = "image/btn/mfx-off.png";
                        imageDown = "image/btn/mfx-off.png";
                        imageChecked = "image/btn/mfx.png";
                        checked = true;
                    }
                } else if (StringUtil.equals(line.texture, "sfx.png")) {
                    if (GameData.getSoundEnabled()) {
                        image = "image/btn/sfx-off.png";
                        imageDown = "image/btn/sfx-off.png";
                        imageChecked = "image/btn/sfx.png";
                        checked = false;
                    } else {
                        image = "image/btn/sfx-off.png";
                        imageDown = "image/btn/sfx-off.png";
                        imageChecked = "image/btn/sfx.png";
                        checked = true;
                    }
                } else if (StringUtil.equals(line.texture, "camera.png")) {
                    image = "image/btn/camera.png";
                    imageDown = "image/btn/cameras.png";
                } else if (StringUtil.equals(line.texture, "home.png")) {
                    image = "image/btn/home.png";
                    imageDown = "image/btn/homes.png";
                } else if (StringUtil.equals(line.texture, "rate.png")) {
                }

                // A button is only built when both a normal and a pressed image were chosen above.
                if (!StringUtil.empty(image) && !StringUtil.empty(imageDown)) {
                    //生成按钮
                    ImageButton imageButton;
                    if (StringUtil.empty(imageChecked)) {
                        imageButton = WidgetUtil.createImageButton(line, image, imageDown);
                    } else {
                        imageButton = WidgetUtil.createImageButton(line, image, imageDown, imageChecked);
                        imageButton.setChecked(true);
                    }
                    // This call settles the checked state: true for mfx or sfx whose channel is
                    // off, false for every other option button.
                    imageButton.setChecked(checked);
                    // The name is the layout texture, which addButtonsListener and toggleButtons
                    // compare against to tell the buttons apart.
                    imageButton.setName(line.texture);

                    // Option buttons stay hidden until toggleButtons fans them out; the centre
                    // origin keeps any scaling centred on the button.
                    imageButton.setVisible(false);//隐藏按钮
                    imageButton.setOrigin(Align.center);

                    //加入数据
                    menuButtonToPositionMap.put(imageButton, new Vector2(line.leftX, line.bottomY));
                    // The map holds the layout position because the loop after this one moves
                    // every option button onto the menu position.
                    settingButtonList.add(imageButton);

                    //加入点击监听
                    addActor(imageButton);
                    addButtonsListener(imageButton);
                }
            } else if (StringUtil.equals(line.texture, "prev.png")) {
                previousButton = createImageButton(line, "image/btn/prev.png", "image/btn/prevs.png");
                addActor(previousButton);

                previousButton.addListener(new ButtonTouchListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        gameView.changePreviousView();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });

            } else if (StringUtil.equals(line.texture, "next.png")) {
                //右键按钮
                nextButton = WidgetUtil.createImageButton(
                        line, "image/btn/next.png", "image/btn/nexts.png", 1);
                // Hidden until showNextButton is called, which also starts its pulse.
                nextButton.setVisible(false);
                addActor(nextButton);

                //加入点击监听
                nextButton.addListener(new ButtonTouchListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        gameView.changeNextView();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
            } else if (StringUtil.equals(line.texture, "next_2")) {
                //右键按钮
                nextButton2 = WidgetUtil.createImageButton(
                        line, "image/btn/next.png", "image/btn/nexts.png", 1);
                nextButton2.setVisible(false);
                addActor(nextButton2);

                //加入点击监听
                nextButton2.addListener(new ButtonTouchListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        gameView.changeNextView();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
            }
        }//for

        // Runs after the layout loop so menuX and menuY are known wherever the menu line sits in
        // the file; every option button starts on the point toggleButtons slides out from.
        for (ImageButton imageButton : settingButtonList) {
            imageButton.setPosition(menuX, menuY);
        }
    }


    /**
     * 右键按钮
     */
    public void showNextButton() {
        // Returning when already visible keeps a second forever pulse from being stacked on the
        // image.
        if (nextButton.isVisible()) {
            return;
        }

        SequenceAction actionSequence = Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.2f),
                Actions.scaleTo(1.0f, 1.0f, 0.2f));
        // The pulse scales from 1.0 up to 1.1 in 0.2 s and back in 0.2 s, repeating until
        // hideNextButton clears it; it runs on the button's image, not on the button itself.
        RepeatAction action = Actions.forever(actionSequence);
        nextButton.getImage().addAction(action);
        nextButton.setVisible(true);
    }

    public void showRightTopNextButton() {
        // Same guard and 0.4 s pulse as showNextButton, applied to the second next button.
        if (nextButton2.isVisible()) {
            return;
        }

        ScaleToAction scale1 = Actions.scaleTo(1.1f, 1.1f, 0.2f);
        ScaleToAction scale2 = Actions.scaleTo(1.0f, 1.0f, 0.2f);
        SequenceAction action = Actions.sequence(scale1, scale2);
        Action foreverAction = Actions.forever(action);
        nextButton2.getImage().addAction(foreverAction);
        nextButton2.setVisible(true);
    }

    public void hideNextButton() {
        if (nextButton.isVisible()) {
            nextButton.setVisible(false);
            // Clearing the image's actions stops the forever pulse, so a later show starts a
            // single fresh pulse.
            nextButton.getImage().clearActions();
        }
    }

    public void hideRightTopNextButton() {
        if (nextButton2.isVisible()) {
            nextButton2.setVisible(false);
            nextButton2.getImage().clearActions();
        }
    }

    public void hidePreviousButton() {
        previousButton.setVisible(false);
    }

    public void showPreviousButton() {
        previousButton.setVisible(true);
    }


    //加入点击监听
    private void addButtonsListener(final ImageButton imageButton) {
        // One listener per option button, choosing its action by the button's name.
        imageButton.addListener(new ButtonTouchListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (StringUtil.equals(imageButton.getName(), "mfx.png")) {
                    AudioManager.getInstance().toggleMusic();
                } else if (StringUtil.equals(imageButton.getName(), "sfx.png")) {
                    AudioManager.getInstance().toggleSound();
                } else if (StringUtil.equals(imageButton.getName(), "camera.png")) {
                    AudioManager.getInstance().playSound("mfx/camera.mp3");
                    GameView.getInstance().showScreenshotView();
                    // Collapses the option buttons immediately, without the slide, right after the
                    // screenshot view is asked to show.
                    hideOptionButtons();
                } else if (StringUtil.equals(imageButton.getName(), "home.png")) {
                    // Asks for confirmation first. Only the dialog's runnable switches the
                    // application to the Home stage view, and the dialog scales in over this view.
                    DialogView.obtain(DialogView.DialogType.Home, new Runnable() {
                        @Override
                        public void run() {
                            IceSlushApplication.instance.changeView(IceSlushStage.StageViewType.Home);
                        }
                    }).scaleIn(GameToolListView.this);

                } else if (StringUtil.equals(imageButton.getName(), "rate.png")) {
                    IceSlushApplication.mHandler.rate();
                }

                return super.touchDown(event, x, y, pointer, button);
            }

        });
    }

    /**
     * 打开/关闭 设置图标动画
     */
    public void toggleButtons() {
        // The loop variable shadows the settingButton field, so inside the loop it is each option
        // button, never the menu button. The branch taken reads showSettingButtons before it is
        // flipped after the loop.
        for (final ImageButton settingButton : settingButtonList) {
            // A slide still running from a tap just before is dropped first.
            settingButton.clearActions();
            if (showSettingButtons) {
                // Collapse: slide back onto the menu position in 0.2 s and hide only at the end,
                // so the button stays visible while it moves.
                settingButton.addAction(Actions.sequence(Actions.moveTo(menuX, menuY, 0.2f, Interpolation.pow2),
                        Actions.run(new Runnable() {
                            public void run() {
                                settingButton.setVisible(false);
                            }
                        })));
            } else {
                Vector2 position = menuButtonToPositionMap.get(settingButton);
                // Made visible before moving, since the slide starts from where the button is,
                // normally stacked on the menu button.
                settingButton.setVisible(true);

                if (StringUtil.equals(settingButton.getName(), "mfx.png") || StringUtil.equals(settingButton.getName(), "sfx.png")) {
                    // Music and sound overshoot 10 px to the right and then settle, taking 0.1 s
                    // for each step; with a layout x of 200 the button reaches 210, then 200.
                    settingButton.addAction(Actions.sequence(
                            Actions.moveTo(position.x + 10, position.y, 0.1f, Interpolation.pow2In),
                            Actions.moveTo(position.x, position.y, 0.1f, Interpolation.pow2Out)));

                    // Re-syncs the icon to unchecked when that channel is enabled; a disabled
                    // channel leaves the checked state as it was.
                    if (StringUtil.equals(settingButton.getName(), "mfx.png") && GameData.getMusicEnabled()) {
                        settingButton.setChecked(false);
                    }

                    if (StringUtil.equals(settingButton.getName(), "sfx.png") && GameData.getSoundEnabled()) {
                        settingButton.setChecked(false);
                    }
                } else if (StringUtil.equals(settingButton.getName(), "home.png") || StringUtil.equals(settingButton.getName(), "camera.png") || StringUtil.equals(settingButton.getName(), "rate.png")) {
                    // Home, camera and rate overshoot 10 px below their layout y instead, then
                    // rise back into place.
                    settingButton.addAction(Actions.sequence(
                            Actions.moveTo(position.x, position.y - 10, 0.1f, Interpolation.pow2In),
                            Actions.moveTo(position.x, position.y, 0.1f, Interpolation.pow2Out)));
                }

            }
        }

        // Flipped right after starting the slides, so isShowSettingButtons reports the new state
        // while they are still running.
        showSettingButtons = !showSettingButtons;
    }


    /**
     * 隐藏 按键
     */
    public void hideOptionButtons() {
        // Marks the menu as collapsed without any animation, so the next toggleButtons call
        // expands it again.
        showSettingButtons = false;
        // Returns the menu button to its unchecked image.
        settingButton.setChecked(false);

        for (ImageButton imageButton : settingButtonList) {
            imageButton.setPosition(menuX, menuY);
            imageButton.setVisible(false);
        }
    }


    //设置图标是否已展开
    public boolean isShowSettingButtons() {
        return showSettingButtons;
    }

}//class
