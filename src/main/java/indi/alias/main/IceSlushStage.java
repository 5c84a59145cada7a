/*
 * Acts as the single scene2d stage, which takes all input and shows one full-screen view at a
 * time. changeView first stops every tracked music except the background track and records the
 * target type. It then swaps the old view for a new one from getView, waiting for the old view's
 * fade when that view is Fadeable. The back and delete keys ask the platform to exit.
 */
package indi.alias.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.viewport.Viewport;

import indi.alias.main.view.Fadeable;
import indi.alias.main.view.GameView;
import indi.alias.main.view.HomeView;
import indi.alias.main.view.TestView;
import indi.alias.main.view.TutorialView;

public class IceSlushStage extends Stage {

    public static final String TAG = IceSlushStage.class.getName();

    public enum StageViewType {
        Home,
        Tutorial,
        Game,
        Test,
    }

    private StageViewType currentViewType;
    private WidgetGroup currentView;

    public IceSlushStage(Viewport viewport) {
        super(viewport);

        // Input goes only to this stage unless another processor replaces it later.
        Gdx.input.setInputProcessor(this);
        // Catching back keeps Android from closing the activity on its own, so keyDown decides
        // what happens.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void act() {
        super.act();
    }

    @Override
    public boolean keyDown(int keyCode) {

        // Exit is requested only once a view is shown, and the key is still passed on to the
        // stage.
        if (Keys.BACK == keyCode || Keys.DEL == keyCode) {
            if (null != currentView) {
                IceSlushApplication.mHandler.exit();
            }
        }

        return super.keyDown(keyCode);
    }

    public void changeView(StageViewType viewType) {

        Gdx.app.log(TAG, "changeView currentViewType: " + currentViewType + ", target viewType: " + viewType);

        AudioManager.getInstance().stopAllMusics(true);

        // This must be set before getView, which builds the view from this field. The fade
        // callback reads it later, so a second changeView during a fade builds the newer target.
        this.currentViewType = viewType;

        if (null != this.currentView) {
            if (this.currentView instanceof Fadeable) {
                final Fadeable fadeable = (Fadeable) this.currentView;
                fadeable.fadeIn(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the fade finishes; endFadeIn is then called on the outgoing
                        // view.
                        currentView.remove();
                        currentView = getView();
                        IceSlushStage.this.addActor(currentView);
                        fadeable.endFadeIn();
                    }
                });
            } else {
                this.currentView.remove();
                this.currentView = getView();
                addActor(this.currentView);
            }
        } else {
            this.currentView = getView();
            addActor(currentView);
        }
    }

    public WidgetGroup getView() {
        switch (currentViewType) {
            case Home:
                return new HomeView(this);
            case Tutorial:
                return new TutorialView(this);
            case Game:
                // Game reuses one shared GameView and resets it to glasses selection each time,
                // while the other types build a new view.
                GameView gameView = GameView.getInstance();
                gameView.changeView(GameView.GameViewType.GlassesSelection);
                return gameView;
            case Test:
                return new TestView(this);
            default:
                return new HomeView(this);
        }
    }
}
