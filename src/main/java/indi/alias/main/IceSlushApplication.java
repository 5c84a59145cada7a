/*
 * Boots the game by storing the platform handler in static fields and creating a stage over a
 * stretched 768 by 1024 viewport. Each frame it clears the screen, then advances and draws the
 * stage.
 */
package indi.alias.main;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class IceSlushApplication extends  ApplicationAdapter {

    /**
     * Static so views can reach the platform without holding a reference; it is set only by the
     * constructor.
     */
    public static IActivityRequestHandler mHandler;

    public static IceSlushApplication instance;

    private IceSlushStage stage;

    private IceSlushStage.StageViewType defaultViewType = null;

    public IceSlushApplication(IActivityRequestHandler handler) {
        instance = this;
        mHandler = handler;
    }

    @Override
    public void create() {
        // Starts on the Test view rather than Define.DEFAULT_VIEW_TYPE.
        defaultViewType = IceSlushStage.StageViewType.Test;

        StretchViewport viewport = new StretchViewport(Define.BASE_WIDTH, Define.BASE_HEIGHT);
        stage = new IceSlushStage(viewport);

        stage.changeView(defaultViewType);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0.19f, 0.18f, 0.18f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // Passing false keeps the camera where it is instead of centering it.
        stage.getViewport().update(width, height, false);
    }


    public void changeView(IceSlushStage.StageViewType viewType) {
        stage.changeView(viewType);
    }
}
