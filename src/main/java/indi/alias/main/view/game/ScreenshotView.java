/*
 * Builds a full-screen overlay that shows a captured screenshot inside a photo frame. The
 * constructor reads layout lines for a 70% dimmed background, the frame, a close button and the
 * screenshot's rectangle, and addScreenshot later fills that rectangle from a pixmap. Closing
 * through the button hides the overlay and releases the picture, so addScreenshot can be called
 * again for the next capture.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import df.util.engine.gdx.WidgetUtil;
import df.util.type.StringUtil;

import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.List;

public class ScreenshotView extends BaseView {
	private Image screenshot;
	private Image frameImage;
	private GDXLayoutCsvLine screenshotLine;

	public ScreenshotView() {
		super("layout/screenshot.csv");
		List<GDXLayoutCsvLine> list = this.gdxCM.getCsvLineList();
		for (int i = 0; i < list.size(); i++) {
			GDXLayoutCsvLine line = list.get(i);
			// Background and frame share one loader; the frame is kept so that screenshots can be
			// inserted beneath it.
			if (StringUtil.equals("blackbg.png", line.texture) || StringUtil.equals("photoframe.png", line.texture)) {
				Image image = this.createImage(line, "image/common/");
				this.addActor(image);
				if (StringUtil.equals("blackbg.png", line.texture)) {
					image.getColor().a = 0.7f;
				}

				if (StringUtil.equals("photoframe.png", line.texture)) {
					this.frameImage = image;
				}
			} else if (StringUtil.equals("cross button.png", line.texture)) {
				Image image = this.createImage(line, "image/common/");
				// The close button sits 20 units lower than its layout line places it.
				image.moveBy(0, -20);
				this.addActor(image);
				image.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Closing hides the overlay and removes the current screenshot, so the
						// next one does not stack on top of it, and frees its texture.
						setVisible(false);
						if (screenshot != null) {
							screenshot.remove();
							((TextureRegionDrawable) screenshot.getDrawable()).getRegion().getTexture().dispose();
						}
						return super.touchDown(event, x, y, pointer, button);
					}
				});
			} else if (StringUtil.equals("moregames.png", line.texture)) {
				ImageButton imageButton = WidgetUtil.createImageButton(line, "image/home/moregames.png", "image/home/moregamess.png", Align.center);
				// Pulses between scale 1 and 1.1, 0.2 seconds each way, for as long as the image
				// exists.
				RepeatAction action = Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
				imageButton.getImage().addAction(action);
				imageButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						return super.touchDown(event, x, y, pointer, button);
					}
				});
			} else if (StringUtil.equals("screenshot", line.texture)) {
				// Only the rectangle is kept here; the picture itself arrives later through
				// addScreenshot.
				this.screenshotLine = line;
			}
		}
	}

	/**
	 * Needs the "screenshot" and "photoframe.png" layout lines. Each call builds a new texture
	 * from the pixmap, freed when the overlay is closed.
	 */
	public void addScreenshot(Pixmap pixmap) {
		screenshot = new Image(new Texture(pixmap));
		screenshot.setPosition(screenshotLine.leftX, screenshotLine.bottomY);
		screenshot.setSize(screenshotLine.width, screenshotLine.height);
		// Inserting before the frame draws the picture under it, so the frame's border overlaps
		// the screenshot's edges.
		addActorBefore(frameImage, screenshot);
	}

}
