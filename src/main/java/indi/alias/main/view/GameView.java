/*
 * Singleton host for the game's step views. It keeps a tool bar and a screenshot panel for its
 * whole life and shows one step view at a time beneath the tool bar. changeView records the new
 * type, fades out the old step if there is one, then builds a fresh view from getView.
 * changeNextView and changePreviousView walk a fixed chain of GameViewType values, and an optional
 * targetView overrides the forward move. A screenshot is taken in draw on the frame after
 * showScreenshotView hides the tool bar.
 */
package indi.alias.main.view;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;

import df.util.engine.gdx.ScreenUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.IceSlushStage;
import indi.alias.main.model.GameData;
import indi.alias.main.view.game.BlendingView;
import indi.alias.main.view.game.CutFruitView;
import indi.alias.main.view.game.DecorationView;
import indi.alias.main.view.game.DrinkView;
import indi.alias.main.view.game.FreezingView;
import indi.alias.main.view.game.GameToolListView;
import indi.alias.main.view.game.GlassesSelectionView;
import indi.alias.main.view.game.IceMakingView;
import indi.alias.main.view.game.ScreenshotView;
import indi.alias.main.view.game.SlushPourView;
import indi.alias.main.view.game.SlushSelectionView;
import indi.alias.main.view.game.StrawSelectionView;

public class GameView extends BaseLayoutView {
    /**
     * Built when the class loads, which also builds the tool bar, screenshot view and fade
     * overlay, so the texture cache must be usable before first access.
     */
    private static GameView instance = new GameView();
    private BaseView currentView;
    /**
     * Drives getView and both navigation switches; null after reset.
     */
    private GameViewType currentViewType;
    private GameToolListView toolListView;
    /**
     * One-shot override for changeNextView; cleared after use, by showNextButton() and by reset.
     */
    private GameViewType targetView;
    private ScreenshotView screenshotView;
    /**
     * Set by showScreenshotView and consumed by the next draw call.
     */
    private boolean delayForScreenshot = false;

    /**
     * The tool bar is added before the screenshot view, so the screenshot panel draws above it;
     * step views are later inserted below the tool bar.
     */
    private GameView() {
        toolListView = new GameToolListView(this);
        addActor(toolListView);
        screenshotView = new ScreenshotView();
        screenshotView.setVisible(false);
        addActor(screenshotView);
    }

    public static GameView getInstance() {
        return instance;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The capture happens after super.draw, while the tool bar is still hidden; only then are
        // the tool bar and screenshot panel shown.
        if (delayForScreenshot) {
            delayForScreenshot = false;
            Pixmap screenshotPixmap = ScreenUtil.getScreenshotPixmap();
            screenshotView.addScreenshot(screenshotPixmap);
            // The pixmap is disposed right after it is handed over, so addScreenshot must take
            // what it needs before it returns.
            screenshotPixmap.dispose();
            screenshotView.setVisible(true);
            toolListView.setVisible(true);
        }
    }

    public void changeView(GameViewType viewType) {
        // Ads are hidden only on the SlushPour step and shown on every other step.
        if (viewType == GameViewType.SlushPour) {
            IceSlushApplication.mHandler.hideAds();
        } else {
            IceSlushApplication.mHandler.showAds();
        }
        // Set before the fade, so getView, which runs later from the callback, builds the new
        // type.
        currentViewType = viewType;
        if (currentView != null) {
            // With a step on screen, the old view is removed only once the overlay is opaque; on
            // the first call, or after reset, nothing is faded and the switch is immediate.
            fadeIn(new Runnable() {
                @Override
                public void run() {
                    currentView.remove();
                    changeToTargetView();
                }
            });
        } else {
            changeToTargetView();
        }
    }

    private void changeToTargetView() {
        // Always a new instance; earlier step views are never reused.
        currentView = getView();
        if (toolListView.isShowSettingButtons()) {
            toolListView.hideOptionButtons();
        }
        currentView.reset();
        AudioManager.getInstance().stopAllMusics(true);
        // Inserted just below the tool bar, so its buttons stay above the step's content.
        addActorBefore(toolListView, currentView);
    }

    public void setTargetView(GameViewType targetView) {
        this.targetView = targetView;
    }

    public void changeNextView() {
        // A target set through setTargetView or showNextButton(target) takes precedence over the
        // default chain.
        GameViewType nextView = targetView;
        if (nextView == null) {
            switch (currentViewType) {
                case GlassesSelection:
                    // Leaving glass selection requires selectionGlassIdx above zero; at zero
                    // nextView stays null and the view does not change, though the handler call
                    // below still runs.
                    if (GameData.selectionGlassIdx > 0) {
                        nextView = GameViewType.SlushSelection;
                    } else {
                        nextView = null;
                    }
                    IceSlushApplication.mHandler.gamePause(4, 0);
                    break;
                case SlushSelection:
                    nextView = GameViewType.IceMaking;
                    break;
                case IceMaking:
                    nextView = GameViewType.Freezing;
                    break;
                case Freezing:
                    IceSlushApplication.mHandler.gamePause(4, 0);
                    nextView = GameViewType.CutFruit;
                    break;
                case CutFruit:
                    nextView = GameViewType.Blending;
                    break;
                case Blending:
                    nextView = GameViewType.SlushPour;
                    IceSlushApplication.mHandler.gamePause(4, 0);
                    break;
                case SlushPour:
                    nextView = GameViewType.Decoration;
                    break;
                case Decoration:
                    IceSlushApplication.mHandler.gamePause(4, 0);
                    nextView = GameViewType.StrawSelection;
                    break;
                case StrawSelection:
                    nextView = GameViewType.Drink;
                    break;
                // Drink is the last step, so no forward move follows it.
                default:
                    nextView = null;
                    break;
            }
        }
        if (nextView != null) {
            // Both Next buttons are hidden before the switch, and clearing targetView limits an
            // override to a single step.
            hideNextButton();
            changeView(nextView);
            targetView = null;
        }
    }

    public void changePreviousView() {
        GameViewType previousView;
        // Mirrors the forward chain; GlassesSelection falls to the default, which leaves the game
        // for the Home stage.
        switch (currentViewType) {
            case SlushSelection:
                previousView = GameViewType.GlassesSelection;
                break;
            case IceMaking:
                previousView = GameViewType.SlushSelection;
                break;
            case Freezing:
                previousView = GameViewType.IceMaking;
                break;
            case CutFruit:
                previousView = GameViewType.Freezing;
                break;
            case Blending:
                previousView = GameViewType.CutFruit;
                break;
            case SlushPour:
                previousView = GameViewType.Blending;
                break;
            case Decoration:
                previousView = GameViewType.SlushPour;
                break;
            case StrawSelection:
                previousView = GameViewType.Decoration;
                break;
            case Drink:
                previousView = GameViewType.StrawSelection;
                break;
            default:
                previousView = null;
                break;
        }
        if (previousView == null) {
            IceSlushApplication.mHandler.setBannerBottom(false);
            IceSlushApplication.instance.changeView(IceSlushStage.StageViewType.Home);
        } else {
            changeView(previousView);
        }
    }

    public BaseView getView() {
        // Some steps also change the navigation buttons here: Decoration hides Previous and shows
        // the top-right Next, StrawSelection shows Previous again, and Drink hides it.
        switch (currentViewType) {
            case GlassesSelection:
                return new GlassesSelectionView();
            case SlushSelection:
                return new SlushSelectionView();
            case IceMaking:
                return new IceMakingView();
            case Freezing:
                return new FreezingView();
            case CutFruit:
                return new CutFruitView();
            case Blending:
                return new BlendingView();
            case SlushPour:
                return new SlushPourView();
            case Decoration:
                hidePreviousButton();
                showRightTopNextButton();
                return new DecorationView();
            case StrawSelection:
                showPreviousButton();
                return new StrawSelectionView();
            case Drink:
                hidePreviousButton();
                return new DrinkView();
            default:
                return new GlassesSelectionView();
        }
    }

    public GameToolListView getToolListView() {
        return toolListView;
    }

    public void showNextButton() {
        toolListView.showNextButton();
        // Clearing targetView makes Next follow the default chain; the overload below sets a
        // target instead.
        targetView = null;
    }

    public void showNextButton(GameViewType target) {
        targetView = target;
        toolListView.showNextButton();
    }

    public void hideNextButton() {
        toolListView.hideNextButton();
        toolListView.hideRightTopNextButton();
    }

    public void hidePreviousButton() {
        toolListView.hidePreviousButton();
    }

    public void showPreviousButton() {
        toolListView.showPreviousButton();
    }

    public void showRightTopNextButton() {
        toolListView.showRightTopNextButton();
    }

    public void hideRightTopNextButton() {
        toolListView.hideRightTopNextButton();
    }

    @Override
    public void reset() {
        if (currentView != null) {
            currentView.remove();
        }
        currentView = null;
        currentViewType = null;
        targetView = null;
        delayForScreenshot = false;
        // Restores the button states that Decoration and Drink change.
        hideRightTopNextButton();
        showPreviousButton();
    }

    @Override
    public void endFadeIn() {
        // Overrides the empty base hook, so the end of a fade also clears the current step through
        // reset.
        super.endFadeIn();
        reset();
    }

    public void showScreenshotView() {
        // The capture waits for the next draw, so the tool bar is already hidden in that frame.
        delayForScreenshot = true;
        toolListView.setVisible(false);
    }

    /**
     * Declaration order matches the forward chain in changeNextView.
     */
    public enum GameViewType {
        GlassesSelection,
        SlushSelection,
        IceMaking,
        Freezing,
        CutFruit,
        Blending,
        SlushPour,
        Decoration,
        StrawSelection,
        Drink
    }
}
