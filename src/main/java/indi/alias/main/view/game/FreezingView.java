/*
 * Builds the freezing screen and runs its step-by-step flow. A hand hint prompts opening the
 * fridge. The first opening swaps in a second hint showing the tray drag. Once the fridge is open,
 * the tray can be dragged, and when it overlaps the slot rectangle it animates in and hides. The
 * fridge then closes and locks, and the progress bar starts. act watches for 100% and then calls
 * openFridge. That re-enables the fridge and swaps its open callback, so the next opening brings
 * the tray back holding ice, plays applause and shows the next button.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Pools;

import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.Fridge;
import indi.alias.main.view.entity.Hand;
import indi.alias.main.view.entity.Progressbar;
import indi.alias.main.view.entity.Tray;

import java.util.List;

public class FreezingView extends BaseLayoutView {

	private Fridge fridge;
	private Tray tray;
	/**
	 * Slot bounds, in the view's coordinates, that the dragged tray must overlap to go into the
	 * fridge.
	 */
	private Rectangle trayInRect;

	private Progressbar progressbar;
	/**
	 * Set when the tray is in and the bar starts; act polls progress only while this is true.
	 */
	private boolean startFrezzing;
	private float totalSeconds = 5f;
	private float deltaSeconds = 0;
	private GDXLayoutCsvLine trayLine;
	private GDXLayoutCsvLine trayInLine;
	private Image hand;
	private Hand hand2;
	private GDXLayoutCsvLine hand2Line;

	public FreezingView() {
		super("layout/freezing.csv");

		List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();
		for (int i = 0; i < csvLineList.size(); i++) {
			GDXLayoutCsvLine line = csvLineList.get(i);
			// Checked first, so every .png except hand.png becomes a static image; the named
			// entries below have no suffix.
			if (StringUtil.endsWith(line.texture, ".png")
					&& !StringUtil.equals(line.texture, "hand.png")) {
				addActor(createImage(line, "image/freezing/"));
			} else if (StringUtil.equals(line.texture, "fridge")) {
				fridge = new Fridge();
				fridge.setPosition(line.leftX, line.bottomY);
				fridge.setScale(line.width / fridge.getWidth(),
						line.height / fridge.getHeight());
				addActor(fridge);
			} else if (StringUtil.equals(line.texture, "tray")) {
				trayLine = line;
				tray = new Tray(GameData.selectionTrayIdx);
				tray.setPosition(trayLine.leftX, trayLine.bottomY);
				tray.setScale(trayLine.width / tray.getWidth(), trayLine.height
						/ tray.getHeight());
				tray.showWaterMold();
				addActor(tray);
			} else if (StringUtil.equals(line.texture, "tray_in")) {
				trayInLine = line;
				trayInRect = new Rectangle(trayInLine.leftX,
						trayInLine.bottomY, trayInLine.width,
						trayInLine.height);
			} else if (StringUtil.equals(line.texture, "progressbar")) {
				progressbar = new Progressbar();
				progressbar.setPosition(line.leftX, line.bottomY);
				progressbar.setSize(line.width, line.height);
				progressbar.setVisible(false);
				addActor(progressbar);
			} else if (StringUtil.equals(line.texture, "hand.png")) {
				// Added here and again after the listeners. Re-adding moves it to the end of the
				// children, so the hand draws above the tray.
				hand = new Hand();
				hand.setPosition(line.leftX, line.bottomY);
				addActor(hand);
			} else if (StringUtil.equals(line.texture, "hand2")) {
				hand2Line = line;
				hand2 = new Hand(false);
				hand2.setPosition(hand2Line.leftX, hand2Line.bottomY);
				// Loops forever: wait 0.3 s, rise 300 px over 1.5 s, wait, hide, wait, jump back
				// to the layout point and show. It only appears once the fridge open callback adds
				// it.
				hand2.addAction(Actions.forever(Actions.sequence(
						Actions.delay(0.3f),
						Actions.moveTo(hand2.getX(), hand2.getY() + 300f, 1.5f),
						Actions.delay(0.3f),
						Actions.hide(),
						Actions.delay(0.3f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								hand2.setPosition(
										hand2Line.leftX,
										hand2Line.bottomY
										);
								hand2.setVisible(true);
							}
						})
						)));
			}
		}

		tray.addListener(new DragListener() {
			// Grab point inside the tray. drag moves the tray by the pointer's change from this
			// point, so the grab spot follows the finger.
			float startX, startY;
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				super.dragStart(event, x, y, pointer);
				startX = x;
				startY = y;
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				super.dragStop(event, x, y, pointer);
				// A released drag snaps the tray back to its layout spot.
				tray.setPosition(trayLine.leftX, trayLine.bottomY);
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// The tray cannot move until the fridge is open.
				if (!fridge.isOpen()) {
					return;
				}
				
				tray.setPosition(tray.getX() - startX + x,
						tray.getY() - startY + y);
				// Pooled rectangle holding the tray's current bounds; it is freed after the
				// overlap test.
				Rectangle rect = Pools.obtain(Rectangle.class);
				rect.set(tray.getX(),
						tray.getY(), tray.getWidth(), tray.getHeight());
				if (rect.overlaps(trayInRect)) {
					this.cancel();
					// Blocks further touches while the tray animates into the slot.
					tray.setTouchable(Touchable.disabled);
					ScaleToAction scaleToAction = Actions.scaleTo(
							trayInLine.width / tray.getWidth(),
							trayInLine.height / tray.getHeight(), 0.5f);
					MoveToAction moveToAction = Actions.moveTo(
							trayInLine.leftX, trayInLine.bottomY, 0.5f);
					ParallelAction parallelAction = Actions.parallel(
							scaleToAction, moveToAction);
					DelayAction delayAction = Actions.delay(1.0f);
					// Moves and scales into the slot together over 0.5 s, waits 1 s, then hides
					// the tray, closes and locks the fridge and starts the 5-second bar.
					tray.addAction(Actions.sequence(parallelAction, delayAction,
							Actions.run(new Runnable() {
								@Override
								public void run() {
									tray.setVisible(false);
									fridge.open(false);
									fridge.setCanOpen(false);
									progressbar.setVisible(true);
									progressbar.setTotalSeconds(totalSeconds);
									progressbar.start();
									startFrezzing = true;
									tray.clearActions();
									// Drops this drag listener, so the tray can't be dragged again
									// after it returns.
									tray.clearListeners();
									AudioManager.getInstance().playMusic("mfx/tick.mp3", true);
								}
							})));
				}
				Pools.free(rect);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The first touch on the tray removes the drag hint.
				hand2.remove();
				return super.touchDown(event, x, y, pointer, button);
			}
			
		});
		
		addActor(hand);
		// The first open callback swaps the open hint for the drag hint; openFridge later replaces
		// it.
		fridge.setOpenCallback(new Runnable() {
			@Override
			public void run() {
				hand.remove();
				addActor(hand2);
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (startFrezzing) {
			if (progressbar.getPercent() == 100f) {
				AudioManager.getInstance().stopMusic("mfx/tick.mp3");
				// Clearing the flag makes this block run only once after the bar reaches 100.
				startFrezzing = false;
				progressbar.showDisplayActions(new Runnable() {
					@Override
					public void run() {
						openFridge();
					}
				});
			}
		}
	}

	private void openFridge() {
		// The hand hint returns to prompt opening the fridge again.
		addActor(hand);
		
		fridge.setCanOpen(true);
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				// After a 1 s wait, the tray scales back to 1 and moves home over 1 s. Then the
				// applause and the next button come.
				ScaleToAction scaleAction = Actions.scaleTo(1f, 1f, 1.0f);
				MoveToAction moveAction = Actions.moveTo(trayLine.leftX,
						trayLine.bottomY, 1.0f);
				DelayAction delayAction = Actions.delay(1.0f);
				RunnableAction runAction = Actions.run(new Runnable() {
					@Override
					public void run() {
						AudioManager.getInstance().playMusic("mfx/applaude.mp3", false);
						addActor(new ApplaudActor());
						GameView.getInstance().showNextButton();
					}
				});
				tray.addAction(Actions.sequence(delayAction,
						Actions.parallel(scaleAction, moveAction), runAction));
				tray.setVisible(true);
				tray.showIceMold();
				hand.remove();
			}
		};
		// Replaces the first callback, so this opening runs the return animation and does not add
		// the drag hint again.
		fridge.setOpenCallback(callback);
	}
}
