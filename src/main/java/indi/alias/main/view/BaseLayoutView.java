/*
 * Adds a black overlay image used for fade transitions to the base view. fadeIn raises the overlay
 * from transparent to opaque over 0.3 s and then runs the caller's callback while the overlay
 * covers the content. It then detaches the overlay and resets it to transparent for the next fade.
 */
package indi.alias.main.view;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BaseLayoutView extends BaseView implements Fadeable {
    private Image fadeInImage;

    public BaseLayoutView(String csvLayoutPath) {
        super(csvLayoutPath);
        initFadeInImage();
    }

    public BaseLayoutView() {
        initFadeInImage();
    }

    private void initFadeInImage() {
        fadeInImage = createImage(0, 0, "image/common/blackbg.png");
        // Starts fully transparent so the fade animates alpha up from 0.
        fadeInImage.getColor().a = 0;
    }

    @Override
    public void fadeIn(final Runnable callback) {
        if (fadeInImage == null) {
            return;
        }
        AlphaAction fadeIn = Actions.fadeIn(.3f);
        RunnableAction run = Actions.run(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
                // The callback runs first, while the overlay is still opaque; clearing actions and
                // resetting alpha afterwards leaves the overlay ready for another fadeIn.
                fadeInImage.clearActions();
                fadeInImage.remove();
                fadeInImage.getColor().a = 0;
            }
        });
        fadeInImage.addAction(Actions.sequence(fadeIn, run));
        // Added last, so it draws above every existing child.
        addActor(fadeInImage);
    }

    @Override
    public void endFadeIn() {
    }
}
