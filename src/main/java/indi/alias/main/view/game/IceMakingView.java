/*
 * Drives the ice-making step: a horizontal strip of six trays scrolls in from the right, the
 * player picks one, and then drags a jug over the chosen tray's water molds to fill them one at a
 * time. Layout lines read in the constructor supply the scroll area, tray and jug geometry that
 * every later step relies on. act() animates the strip's entrance frame by frame, and a tray click
 * calls changeTray, which places the chosen tray and starts the jug's looping hint animation. Each
 * finished pour either restarts that loop or, once the tray reports itself full, shows applause
 * and the next button.
 */
package indi.alias.main.view.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import df.util.Util;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.Define;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.Jug;
import indi.alias.main.view.entity.Tray;

import java.util.List;

public class IceMakingView extends BaseLayoutView {
	public static final String TAG = Util.toTAG(IceMakingView.class);
	private Table paneWidget;
	private ScrollPane scrollPane;
	private GDXLayoutCsvLine trayLine;
	private GDXLayoutCsvLine jugLine;

	private Tray selectionTray;
	private Jug jug;

	private int lastScrollX; // 最后一个tray的位置
	private float delayTime = 0;
	private boolean needEnterAction = true;

	public IceMakingView() {
		super("layout/ice_making.csv");
		List<GDXLayoutCsvLine> list = this.gdxCM.getCsvLineList();
		for (int i = 0, size = list.size(); i < size; i++) {
			GDXLayoutCsvLine line = list.get(i);

			if (StringUtil.endsWith(line.texture, ".png")) {
				Image image = this.createImage(line, "image/ice_making/");
				this.addActor(image);
			} else if (StringUtil.equals(line.texture, "scroll_view")) {
				paneWidget = new Table();
				paneWidget.setSize(line.width, line.height);
				scrollPane = new ScrollPane(paneWidget);
				scrollPane.setPosition(line.leftX, line.bottomY);
				scrollPane.setSize(line.width, line.height);
				this.addActor(scrollPane);
			} else if (StringUtil.equals(line.texture, "tray")) {
				trayLine = line;
			} else if (StringUtil.equals(line.texture, "jug")) {
				jugLine = line;
				jug = new Jug();
				jug.setSize(jugLine.width, jugLine.height);
				jug.setOrigin(Align.center);
				// The jug starts at x = BASE_WIDTH, so the first moveTo in addJugAction slides it
				// in from there; it is added to the view only in changeTray.
				jug.setPosition(Define.BASE_WIDTH, jugLine.bottomY);
			}
		}

		// Both calls need the lines and widgets gathered by the loop above, so they run after it.
		initTrayList();
		initJugListener();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (needEnterAction) {
			// While the pane has caught up, the target drops by 30 each frame and the pane
			// follows; with a tray width of 200 the strip starts at 1200 and reaches 0 after 40
			// steps, when touch is turned back on.
			if (scrollPane.getScrollX() <= lastScrollX) {
				lastScrollX = lastScrollX - 30;
				scrollPane.setScrollX(lastScrollX);
				scrollPane.setSmoothScrolling(true);
			}

			if (lastScrollX <= 0) {
				scrollPane.setScrollX(0);
				needEnterAction = false;
				scrollPane.setTouchable(Touchable.enabled);
			}
		}

	}

	private void initJugListener() {
		jug.addListener(new DragListener() {
			float startX;
			float startY;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				AudioManager.getInstance().playSound("mfx/itempick.mp3");
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				super.dragStart(event, x, y, pointer);
				// Stops the looping hint animation and undoes its tilt and squash, so the drag
				// moves an upright jug.
				jug.clearActions();
				jug.setRotation(0f);
				jug.setScale(1, 1);
				jug.setOrigin(Align.center);
				startX = x;
				startY = y;
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				super.dragStop(event, x, y, pointer);
				if (!jug.isTilt()) {
					// A drop that did not start a pour sends the jug home and restarts the hint
					// loop.
					jug.setPosition(jugLine.leftX, jugLine.bottomY);
					addJugAction();
				}
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// x and y are local to the jug, so subtracting the grab point keeps the same spot
				// of the jug under the pointer as it moves.
				jug.setPosition(jug.getX() - startX + x, jug.getY() - startY + y);
				List<Image> waterMoldList = selectionTray.getWaterMoldList();
				float jugX = jug.getX();
				for (int i = 0; i < waterMoldList.size(); i++) {
					Image image = waterMoldList.get(i);
					Vector2 rv = new Vector2();
					image.localToStageCoordinates(rv);
					// A mold counts as empty while it is hidden; the jug's left edge falling
					// inside such a mold's stage bounds starts a pour.
					if (jugX >= rv.x && jugX <= rv.x + image.getWidth() && !image.isVisible()) {
						jug.setPosition(rv.x + image.getWidth(), rv.y + image.getHeight());
						jug.setTilt(true);
						jug.showWater(rv.y + image.getHeight() * 0.5f, new Runnable() {
							@Override
							public void run() {
								AudioManager.getInstance().playMusic("mfx/pour.mp3", false);
								showWaterCallback(image);
							}
						});
						jug.setTouchable(Touchable.disabled);
						// Ending the drag here leaves the jug tilted over the mold instead of
						// following the pointer; touch stays off until the pour callback turns it
						// back on.
						cancel();
						break;
					}
				}
			}

		});
	}

	private void showWaterCallback(Image image) {
		// The filled mold grows from scale 0 to 1 over 3 seconds, and only then is the jug
		// returned home and made touchable again.
		image.setScale(0);
		image.setVisible(true);
		image.addAction(sequence(scaleTo(1f, 1f, 3), run(new Runnable() {
			@Override
			public void run() {
				AudioManager.getInstance().playSound("mfx/out.mp3");
				jug.setTilt(false);
				jug.setPosition(jugLine.leftX, jugLine.bottomY);
				jug.setTouchable(Touchable.enabled);
				// A full tray ends the step; otherwise the hint loop restarts for the next mold.
				if (selectionTray.isFillAll()) {
					AudioManager.getInstance().playMusic("mfx/applaude.mp3", false);
					addActor(new ApplaudActor());
					GameView.getInstance().showNextButton();
				} else {
					addJugAction();
				}
			}
		})));
	}

	private void initTrayList() {
		for (int i = 0; i < 6; i++) {
			final Tray tray = new Tray(i + 1, true);
			// Scaling, not resizing, fits the tray's drawn content to the layout cell size.
			tray.setScale(trayLine.width / tray.getWidth(), trayLine.height / tray.getHeight());
			paneWidget.add(tray).padRight(10).padLeft(50).size(trayLine.width, trayLine.height);
			tray.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.getInstance().playSound("mfx/itemapply.mp3");
					// A locked tray opens a watch-video dialog whose action passes the tray to the
					// platform handler; an unlocked one is chosen.
					if (tray.isLock()) {
						DialogView.obtain(DialogView.DialogType.WatchVideo, new Runnable() {
							@Override
							public void run() {
								// 点击开始观看视频
								IceSlushApplication.mHandler.playVideoAd(tray);
							}
						}).scaleIn(IceMakingView.this);
					} else {
						changeTray(tray);
					}
					super.clicked(event, x, y);
				}
			});
		}
		paneWidget.row();
		// Layout runs first so the pane knows its content width before the offset is set; smooth
		// scrolling is off so the offset applies at once, and touch stays disabled until act
		// finishes the entrance.
		scrollPane.layout();
		scrollPane.setSmoothScrolling(false);
		this.lastScrollX = trayLine.width * 6;
		scrollPane.setScrollX(lastScrollX);
		scrollPane.setTouchable(Touchable.disabled);
	}

	/** 选择托盘 */
	private void changeTray(final Tray tray) {
		// After a 0.3 second delay a new Tray with the same index and lock flag replaces the
		// strip; the jug is added after it so it draws on top.
		this.addAction(sequence(delay(0.3f), run(new Runnable() {
			@Override
			public void run() {
				selectionTray = new Tray(tray.getTrayIndex());
				selectionTray.setSize(trayLine.width, trayLine.height);
				selectionTray.setPosition(trayLine.leftX, trayLine.bottomY);
				selectionTray.setIsLock(tray.isLock());
				addActor(selectionTray);
				jug.setVisible(true);
				addJugAction();
				addActor(jug);
				scrollPane.setVisible(false);

				GameData.selectionTrayIdx = selectionTray.getTrayIndex();
			}
		})));
	}

	private void addJugAction() {
		AudioManager.getInstance().playSound("mfx/out.mp3");
		// A full tray gets no hint loop, so the jug stays still.
		if (selectionTray.isFillAll()) {
			return;
		}
		// One cycle of about 3.3 seconds: slide to the home spot, squash to 1.3 by 0.7 and back,
		// lift 100 units, wobble to 50 and -50 degrees, settle and drop back; forever repeats it
		// until dragStart clears it.
		SequenceAction action = sequence(
				moveTo(jugLine.leftX, jugLine.bottomY, 0.2f, Interpolation.pow2Out),//出场
				delay(1), scaleTo(1.3f, 0.7f, 0.1f), scaleTo(1, 1, 0.1f),
				delay(0), moveTo(jugLine.leftX, jugLine.bottomY+100, 0.2f, Interpolation.pow2Out),//提起来
				delay(0.2f),
				rotateTo(50, 0.2f, Interpolation.pow2Out),
				rotateTo(-50, 0.2f, Interpolation.pow2Out),
				rotateTo(50, 0.2f, Interpolation.pow2Out),
				rotateTo(0, 0.2f, Interpolation.pow2Out), delay(0.5f),//晃动
				moveTo(jugLine.leftX, jugLine.bottomY, 0.2f, Interpolation.pow2Out)//下场
		);
		jug.addAction(forever(action));
	}

	@Override
	public void reset() {
		// Rearms the entrance scroll; on its next frame act moves the pane near the new target and
		// counts down again.
		this.needEnterAction = true;
		this.lastScrollX = trayLine.width * 6;
		this.delayTime = 0;
	}

}
