/*
 * Builds the tutorial screen from layout/tutorial.csv. The background and recipe rows become
 * images from image/tutorial/, and the next.png row becomes a button that switches the stage to
 * the game view; other rows are ignored. The constructor then switches the background music to the
 * gameplay track.
 */
package indi.alias.main.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.IceSlushStage;
import indi.alias.main.model.GDXLayoutCsvLine;

import java.util.List;

public class TutorialView extends BaseLayoutView {
    private IceSlushStage iceSlushStage;

    public TutorialView(IceSlushStage iceSlushStage) {
        super("layout/tutorial.csv");
        this.iceSlushStage = iceSlushStage;

        List<GDXLayoutCsvLine> list = gdxCM.getCsvLineList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            GDXLayoutCsvLine line = list.get(i);
            if (StringUtil.equals(line.texture, "bg.png") || StringUtil.equals(line.texture, "recipe.png")) {
                addActor(createImage(line, "image/tutorial/"));
            } else if (StringUtil.equals(line.texture, "next.png")) {
                ImageButton button = createImageButton(line, "image/btn/next.png", "image/btn/nexts.png");
                addActor(button);
                button.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        AudioManager.getInstance().playSound("mfx/btn.mp3");
                        // The enclosing instance is named explicitly because the listener is an
                        // anonymous class. As on the home screen, the switch fires on touch down.
                        TutorialView.this.iceSlushStage.changeView(IceSlushStage.StageViewType.Game);
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
            }
        }
        AudioManager.getInstance().playBackgroundMusic("mfx/gp.mp3");
    }
}
