/*
 * Builds the drinking screen from its layout CSV, reusing the decorated glass from DecorationView
 * when there is one. Holding a touch on the glass calls slushScale(true) and loops the slurp
 * sound. Releasing stops the scaling and pauses the sound. When the glass runs its slush callback,
 * the handler's pause call is made and the drink-again button appears. Touching that button calls
 * slushIncrease(false) and hides it again. The listeners are attached after the CSV loop, so the
 * layout must supply help, drink_again and slush_glass lines, or they would be null.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.CacheManager;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.IceSlushStage;
import indi.alias.main.model.ButtonTouchListener;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.entity.SlushGlass;

import java.util.List;

public class DrinkView extends BaseLayoutView {
	private Image help;
	private Image drinkAgain;
	private SlushGlass slushGlass;
	
	public DrinkView() {
		super("layout/drink.csv");
		
		List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();
		for (int i = 0; i < csvLineList.size(); i++) {
			GDXLayoutCsvLine line = csvLineList.get(i);
			
			if (StringUtil.equals(line.texture, "bg.png")) {
				addActor(createImage(line, "image/decoration/"));
			} else if (StringUtil.equals("help.png", line.texture)) {
				// The help hint pulses between 100% and 110% size in 0.3 s steps, scaling around
				// its centre, until the glass is first touched.
				help = createImage(line, "image/drink/");
				help.setOrigin(help.getWidth() * 0.5f, help.getHeight() * 0.5f);
				help.addAction(Actions.forever(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.3f),
						Actions.scaleTo(1.0f, 1.0f, 0.3f)
						)));
				addActor(help);				
			} else if (StringUtil.equals("drink_again.png", line.texture)) {
				drinkAgain = createImage(line, "image/drink/");
				drinkAgain.setOrigin(drinkAgain.getWidth() * 0.5f, drinkAgain.getHeight() * 0.5f);
				SequenceAction seqAction = Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.3f),
						Actions.scaleTo(1.0f, 1.0f, 0.3f)
				);
				// Hidden and not added inside the loop; after the loop it is inserted just after
				// the glass, so it draws on top of it.
				drinkAgain.setVisible(false);
				drinkAgain.addAction(Actions.forever(seqAction));
			} else if (StringUtil.equals(line.texture, "home.png") 
					|| StringUtil.equals(line.texture, "moreapps.png")
					|| StringUtil.equals(line.texture, "fblike.png")
					|| StringUtil.equals(line.texture, "rate.png")) {
				// Each button's pressed image is the same file name with an extra "s", e.g.
				// home.png and homes.png.
				ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
				
				if (StringUtil.equals(line.texture, "home.png")) {
					buttonStyle.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/drink/home.png")));
					buttonStyle.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/drink/homes.png")));
				} else if (StringUtil.equals(line.texture, "moreapps.png")) {
					buttonStyle.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/drink/moreapps.png")));
					buttonStyle.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/drink/moreappss.png")));
				} else if (StringUtil.equals(line.texture, "fblike.png")) {
					buttonStyle.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/drink/fblike.png")));
					buttonStyle.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/drink/fblikes.png")));
				} else if (StringUtil.equals(line.texture, "rate.png")) {
					buttonStyle.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/drink/rate.png")));
					buttonStyle.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/drink/rates.png")));
				}
				final ImageButton imageButton = new ImageButton(buttonStyle);
				imageButton.setName(line.texture);
				imageButton.setPosition(line.leftX, line.bottomY);
				// Only the home button is placed in the view, though every one of these buttons
				// gets the menu listener.
				if (StringUtil.equals(line.texture, "home.png")) {
					addActor(imageButton);
				}
				addMenuButtonListener(imageButton);
			} else if (StringUtil.equals("slush_glass", line.texture)) {
				if (GameData.decoGlass != null) {
					slushGlass = GameData.decoGlass;
					// Detaching the glass from the decoration screen's group lets it be added here
					// with its decorations kept.
					slushGlass.remove();
				} else {
					slushGlass = new SlushGlass(GameData.selectionGlassIdx);
				}
				// With a bottom-left origin, scaling leaves the glass's corner at the layout
				// point. The scale is the layout size over the glass size, e.g. 300 / 200 = 1.5.
				slushGlass.setOrigin(Align.bottomLeft);
				slushGlass.setPosition(line.leftX, line.bottomY);
				slushGlass.setScale(line.width / slushGlass.getWidth(), line.height / slushGlass.getHeight());
				slushGlass.showStraw(true);
				addActor(slushGlass);
			}
		}
		
		slushGlass.setSlushCallback(new Runnable() {
			@Override
			public void run() {
				// Fires from the glass itself, not from a touch. It reports to the platform
				// handler, shows drink-again and stops the looping slurp.
				IceSlushApplication.mHandler.gamePause(2, 0);
				drinkAgain.setVisible(true);
				AudioManager.getInstance().stopMusic("mfx/slurp.mp3");
			}
		});
		slushGlass.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The hint is hidden on the first touch and never shown again.
				if (help.isVisible()) {
					help.setVisible(false);
				}
				slushGlass.slushScale(true);
				AudioManager.getInstance().playMusic("mfx/slurp.mp3", true);
				// Returning true claims the touch, so this listener also gets the matching touchUp
				// that stops the slurp.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				slushGlass.slushScale(false);
				AudioManager.getInstance().pauseMusic("mfx/slurp.mp3");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Group.addActorAfter puts drinkAgain after the glass in draw order, so the button is
		// painted above it.
		addActorAfter(slushGlass, drinkAgain);
		drinkAgain.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Resets the glass with slushIncrease(false) and slushScale(false), then hides the
				// button until the callback shows it again.
				slushGlass.slushIncrease(false);
				slushGlass.slushScale(false);
				drinkAgain.setVisible(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}
	
	private void addMenuButtonListener(final ImageButton imageButton) {	
		imageButton.addListener(new ButtonTouchListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				if (StringUtil.equals(imageButton.getName(), "home.png")) {
					// The home button only opens a confirmation dialog; the view changes to Home
					// only if the dialog runs its action.
					DialogView.obtain(DialogView.DialogType.Home,
							new Runnable() {
								@Override
								public void run() {
									IceSlushApplication.instance.changeView(IceSlushStage.StageViewType.Home);
								}
							}).scaleIn(DrinkView.this);
				} else if (StringUtil.equals(imageButton.getName(), "moreapps.png")) {
					
				} else if (StringUtil.equals(imageButton.getName(), "fblike.png")) {
					
				} else if (StringUtil.equals(imageButton.getName(), "rate.png")){
					
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}
}
