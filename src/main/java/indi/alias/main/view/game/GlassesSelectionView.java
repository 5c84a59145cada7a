/*
 * Shows a shelf of nine glasses in a horizontal scroll pane and lets the player pick one. On
 * entry, act scrolls the pane back from the last glass to the first, then enables dragging and may
 * show a hand hint. Clicking an unlocked glass runs changeGlass, which slides any current
 * selection off screen before selectGlass raises the chosen glass into the selection slot. The
 * selecting flag blocks new picks until that rise ends. Locked glasses open a video dialog
 * instead. Picked glasses are cached by index, and the index is written to GameData.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import df.util.Util;
import df.util.type.NumberUtil;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.Define;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.EmptyGlass;
import indi.alias.main.view.entity.Hand;
import indi.alias.main.view.entity.SlushGlass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择杯子界面
 */
public class GlassesSelectionView extends BaseLayoutView {
    public static final String TAG = Util.toTAG(GlassesSelectionView.class);

    /**
     * 第一个展示位的杯子和阴影布局
     */
    private GDXLayoutCsvLine glass1, shadow1;

    /**
     * 已创建的杯子对象
     */
    private Map<Integer, SlushGlass> idxToGlassMap;
    /**
     * 当前选中杯子的 index
     */
    private int selectIndex;

    /**
     * 选中杯子的布局
     */
    private GDXLayoutCsvLine selectionLine;

    /**
     * 当前选中的杯子对象
     */
    private SlushGlass selectionGlass;

    /**
     * 需要播放入场滚动动画
     */
    private boolean needEnterAction;
    /**
     * Target scroll offset for the entrance scroll. It starts at the offset of the last glass and
     * is lowered by 30 each frame.
     */
    private int lastScrollX;

    /**
     * 是否需要显示有关提示
     */
    private boolean showHand;

    /**
     * 正在切换杯子
     */
    private boolean selecting;
    private float delayTime;

    /**
     * selection panel
     */
    private ScrollPane pane;
    private Table paneWidget;

    /**
     * 操作提示附带动画
     */
    private Hand hand;


    public GlassesSelectionView() {
        super("layout/glasses_selection.csv");

        this.idxToGlassMap = new HashMap<Integer, SlushGlass>();
        this.selectIndex = 0;
        this.selectionGlass = null;
        this.needEnterAction = true;
        this.showHand = true;
        this.delayTime = 0.0f;

        List<GDXLayoutCsvLine> lineList = gdxCM.getCsvLineList();
        for (int i = 0, size = lineList.size(); i < size; i++) {
            GDXLayoutCsvLine line = lineList.get(i);

            if (StringUtil.equals(line.texture, "bg.png") || StringUtil.equals(line.texture, "shelf.png")) {
                addActor(createImage(line, "image/glasses_selection/"));
            } else if (StringUtil.equals(line.texture, "scroll_view")) {
                paneWidget = new Table();
                paneWidget.setSize(line.width, line.height);

                pane = new ScrollPane(paneWidget);
                pane.setPosition(line.leftX, line.bottomY);
                pane.setSize(line.width, line.height);
                addActor(pane);

            } else if (StringUtil.equals(line.group, "/scroll/display_1/") && StringUtil.equals(line.texture, "shadow")) {
                // Only the first display's layout is kept; every glass on the shelf is built from
                // it.
                this.shadow1 = line;
            } else if (StringUtil.equals(line.group, "/scroll/display_1/") && StringUtil.equals(line.texture, "glass")) {
                this.glass1 = line;
            } else if (StringUtil.equals(line.texture, "selection")) {
                selectionLine = line;
            } else if (StringUtil.equals(line.texture, "hand.png")) {
                hand = new Hand();
                hand.setPosition(line.leftX, line.bottomY);
            }
        }

        // Called after the loop so the pane, its table and the display_1 glass and shadow layout
        // are all known, whatever their order in the file.
        initGlassesList();
    }


    /**
     * Advances the entrance scroll one step per frame, whatever the delta; from an offset of 2080
     * it takes 70 steps of 30 px to reach 0 or below.
     */
    public void act(float delta) {
        super.act(delta);

        if (needEnterAction) {
            float scrollX = pane.getScrollX();
            // Steps only while the pane has not run ahead of the target. After reset, with the
            // pane at 0, this jumps the pane straight to the end minus 30.
            if (scrollX <= lastScrollX) {
                scrollX = lastScrollX - 30;
                pane.setScrollX(scrollX);
                lastScrollX = (int) scrollX;
                pane.setSmoothScrolling(true);
            }

            // Once the target reaches 0 or below, the pane snaps to the first glass, dragging is
            // enabled again and the entrance ends.
            if (lastScrollX <= 0) {
                pane.setScrollX(0.0f);
                needEnterAction = false;
                pane.setTouchable(Touchable.enabled);

                // The hand hint appears one second later, and only if no glass was clicked in the
                // meantime.
                addAction(Actions.sequence(
                        Actions.delay(1.0f),
                        Actions.run(new Runnable() {
                            public void run() {
                                if (showHand) {
                                    addActor(hand);
                                }
                            }
                        })));
            }
        }
    }


    private void initGlassesList() {
        // Glass numbers run from 1 to 9, one above the loop index; changeGlass parses this number
        // back from the glass's name.
        for (int i = 0; i < 9; ++i) {
            final EmptyGlass glass = new EmptyGlass(glass1, shadow1, i + 1);
            // Left and right padding add up to 60 px, so each cell is the glass width plus 60.
            paneWidget.add(glass).padLeft(40.0f).padRight(20.0f)
                    .size(glass1.width, glass1.height);
            glass.addListener(
                    new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            AudioManager.getInstance().playSound("mfx/btn.mp3");

                            if (showHand) {
                                removeActor(hand);
                                showHand = false;
                            }

                            // Locked glasses never reach changeGlass; the dialog's runnable passes
                            // the glass to the video ad handler.
                            if (glass.isLock()) {
                                //被锁定，点击弹出解锁的提示界面
                                DialogView.obtain(DialogView.DialogType.WatchVideo,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                IceSlushApplication.mHandler.playVideoAd(glass);
                                            }
                                        }).scaleIn(GlassesSelectionView.this);
                            } else {
                                changeGlass(glass);
                            }
                        }
                    });
        }

        paneWidget.row();

        // The pane is laid out first so it has measured the table before the scroll offset is set.
        pane.layout();
        pane.setSmoothScrolling(false);
        // Offset of the ninth cell, eight cells of glass width plus padding; a 200 px glass gives
        // 260 × 8 = 2080.
        lastScrollX = (glass1.width + 60) * 8;

        pane.setScrollX(lastScrollX);
        // Touch stays off until act finishes the entrance scroll.
        pane.setTouchable(Touchable.disabled); //禁止拖动屏幕
    }

    private void changeGlass(final EmptyGlass glass) {
        final int glassIdx = NumberUtil.toInt(glass.getName());

        // Clicks are ignored while a selection is still animating, and clicking the glass already
        // selected does nothing. selectIndex starts at 0, below every glass number, so the first
        // click always gets through.
        if (selecting) {
            return;
        }

        if (selectIndex == glassIdx) {
            return;
        }
        GameView.getInstance().hideNextButton();

        selecting = true;
        glass.addAction(Actions.sequence(
                Actions.scaleTo(0.95f, 0.95f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.1f)));

        // A glass already in the slot first nudges 100 px left, then slides right to x = its width
        // plus Define.BASE_WIDTH. The new glass comes in only after the old one is removed.
        if (selectionGlass != null) {
            selectionGlass.addAction(Actions.sequence(
                    Actions.moveTo(selectionGlass.getX() - 100, selectionGlass.getY(), 0.1f, Interpolation.pow2),
                    Actions.run(new Runnable() {
                        public void run() {
                            AudioManager.getInstance().playSound("mfx/swipe right.mp3");
                        }
                    }),
                    Actions.moveTo(selectionGlass.getWidth() + Define.BASE_WIDTH, selectionGlass.getY(), 0.3f, Interpolation.pow3),
                    Actions.run(new Runnable() {
                        public void run() {
                            selectionGlass.remove();
                            selectGlass(glass);
                        }
                    })
            ));
        } else {
            selectGlass(glass);
        }
    }


    private void selectGlass(final EmptyGlass glass) {
        // The picked index is also written to the static GameData.selectionGlassIdx.
        selectIndex = NumberUtil.toInt(glass.getName());
        GameData.selectionGlassIdx = selectIndex;

        // Each index gets one SlushGlass, created and scaled on its first pick and reused when it
        // is picked again.
        if (idxToGlassMap.containsKey(selectIndex)) {
            selectionGlass = idxToGlassMap.get(selectIndex);
        } else {
            selectionGlass = new SlushGlass(selectIndex);
            // Scaled so its drawn size matches the selection slot's width and height.
            selectionGlass.setScale(
                    selectionLine.width / selectionGlass.getWidth(),
                    selectionLine.height / selectionGlass.getHeight());
            idxToGlassMap.put(selectIndex, selectionGlass);
        }

        // Starts one unscaled height below y = 0 and rises to the slot in 0.2 s.
        selectionGlass.setPosition(selectionLine.leftX, 0.0f - selectionGlass.getHeight());
        addActor(selectionGlass);

        selectionGlass.addAction(Actions.sequence(
                Actions.moveTo(selectionLine.leftX, selectionLine.bottomY, 0.2f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    public void run() {
                        // Selecting ends only when the rise finishes, and only then is the next
                        // button shown again.
                        selecting = false;
                        GameView.getInstance().showNextButton();
                    }
                })
        ));
        AudioManager.getInstance().playSound("mfx/swipe left.mp3");
    }

    /**
     * Re-arms the entrance scroll from the last glass; act carries it out over the following
     * frames.
     */
    public void reset() {
        needEnterAction = true;
        lastScrollX = (glass1.width + 60) * 8;
        delayTime = 0.0f;
    }
}
