/*
 * Runs the blending step: the layout CSV builds images, two draggable bowls, a funnel drop zone,
 * the jug, hint hands and a hidden blender picker. Dragging a bowl onto the funnel rectangle snaps
 * it there, tips it and pours its contents into the jug, and the shared isPouring flag blocks bowl
 * drags until the pour ends. Once both bowls are hidden, act shows the picker. Picking a blender
 * lifts the jug, slides the blender in and starts the juice, whose completion plays applause and
 * shows the next button.
 */
package indi.alias.main.view.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Pools;

import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.model.LockedItem;
import indi.alias.main.view.BaseLayoutView;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.Blender;
import indi.alias.main.view.entity.BlenderJug;
import indi.alias.main.view.entity.BowlFruit;
import indi.alias.main.view.entity.BowlIce;
import indi.alias.main.view.entity.Hand;

import java.util.List;

public class BlendingView extends BaseLayoutView {

	private Blender blender;
	/**
	 * Last picked blender, 1 or 2; set only by selectBlender.
	 */
	private int blenderIdx;
	private WidgetGroup blenderSelection = new WidgetGroup();
	/**
	 * Lets act add the picker a single time.
	 */
	private boolean needSelection = true;
	/**
	 * Shared by both bowls: true from the moment a bowl overlaps the funnel until its pour
	 * callback runs, and while true both drag and dragStop return early.
	 */
	private boolean isPouring = false;
	private Image manual, electric;
	private Image hand;
	private GDXLayoutCsvLine bowlFruitLine, bowlIceLine;
	private BowlFruit bowlFruit;
	private BowlIce bowlIce;
	private GDXLayoutCsvLine bowlInfundeLine;
	private Rectangle bowlInfundeRect;
	private BlenderJug blenderJug;
	private GDXLayoutCsvLine blenderLine;
	private Hand handLeft, handRight;
	/**
	 * Set when each bowl's pour finishes; a hint hand comes back only while the other bowl is
	 * still unpoured.
	 */
	private boolean pouredFruit, pouredIce;  
	
	
	public BlendingView() {
		super("layout/blending.csv");
		// Lines are handled in CSV order, so bowl_infunde must precede hand_left and hand_right
		// because addHandActions reads bowlInfundeLine. The bowl and hand lines must also exist
		// for the code after the loop.
		List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();
		for (int i = 0; i < csvLineList.size(); i++) {
			GDXLayoutCsvLine csv = csvLineList.get(i);
			if (StringUtil.equals(csv.group, "/blender_selection/") && StringUtil.endsWith(csv.texture, ".png")) {
				String dir = "image/common/";
				Touchable touchable;
				// When blender 2 is already available the lock overlay is skipped; otherwise it is
				// added with touch disabled, so touches on it fall through to what lies beneath.
				if (StringUtil.startWith(csv.texture, "video_lock_2.png")) {
					if (getBlenderLockState(2)) {
						continue;
					} else {
						touchable = Touchable.disabled;
					}
				} else {
					touchable = Touchable.enabled;
					dir = "image/blending/select_blender/";
				}
				Image img = createImage(csv, dir);
				img.setTouchable(touchable);
				blenderSelection.addActor(img);
				if (StringUtil.equals(csv.texture, "manual.png")) {
					manual = img;
					manual.addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							selectBlender(1);
							return super.touchDown(event, x, y, pointer, button);
						}
					});
				} else if (StringUtil.equals(csv.texture, "electric.png")) {
					electric = img;
					electric.addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// If available, select directly; otherwise a watch-video dialog opens,
							// and its action plays an ad with a BlenderMachine that receives the
							// unlock result.
							if (getBlenderLockState(2)) {
								selectBlender(2);
							} else {
								DialogView.obtain(DialogView.DialogType.WatchVideo, new Runnable() {
									@Override
									public void run() {
										BlenderMachine blenderMachine = new BlenderMachine();
										IceSlushApplication.mHandler.playVideoAd(blenderMachine);
									}
								}).scaleIn(BlendingView.this);
							}
							return super.touchDown(event, x, y, pointer, button);
						}
					});
				}
			} else if (StringUtil.endsWith(csv.texture, ".png")) {
				String dir = "image/common/";
				if (!StringUtil.equals(csv.texture, "hand.png")) {
					dir = "image/blending/";
				}
				Image img = createImage(csv, dir);
				addActor(img);
				if (StringUtil.equals(csv.texture, "hand.png")) {
					hand = img;
					hand.setVisible(false);
				}
			} else if (StringUtil.equals(csv.texture, "bowl_fruit")) {
				bowlFruitLine = csv;
				// Both bowls are built from the saved machine and tray choices but added only
				// after the loop, ice first, so the fruit bowl draws on top.
				bowlFruit = new BowlFruit(GameData.selectionMachineIdx);
				bowlFruit.setPosition(bowlFruitLine.leftX, bowlFruitLine.bottomY);
				bowlFruit.setSize(bowlFruitLine.width, bowlFruitLine.height);
				bowlFruit.setOrigin(bowlFruitLine.width * .5f, bowlFruitLine.height * .5f);
			} else if (StringUtil.equals(csv.texture, "bowl_ice")) {
				bowlIceLine = csv;
				bowlIce = new BowlIce(GameData.selectionTrayIdx);
				bowlIce.setPosition(bowlIceLine.leftX, bowlIceLine.bottomY);
				bowlIce.setSize(bowlIceLine.width, bowlIceLine.height);
				bowlIce.setOrigin(bowlIceLine.width * .5f, bowlIceLine.height * .5f);
			} else if (StringUtil.equals(csv.texture, "bowl_infunde")) {
				bowlInfundeLine = csv;
				bowlInfundeRect = new Rectangle(bowlInfundeLine.leftX, bowlInfundeLine.bottomY,
						bowlInfundeLine.width, bowlInfundeLine.height);
			} else if (StringUtil.equals(csv.texture, "jug")) {
				blenderJug = new BlenderJug();
				blenderJug.setPosition(csv.leftX, csv.bottomY);
				addActor(blenderJug);
			} else if (StringUtil.equals(csv.texture, "blender")) {
				blenderLine = csv;
			} else if (StringUtil.equals(csv.texture, "hand_left")) {
				handLeft = new Hand(false);
				handLeft.setPosition(csv.leftX, csv.bottomY);
				addHandActions(handLeft, csv);
			} else if (StringUtil.equals(csv.texture, "hand_right")) {
				handRight = new Hand(false);
				handRight.setPosition(csv.leftX, csv.bottomY);
				addHandActions(handRight, csv);
			}
		}
		// The picker stays hidden until act finds both bowls hidden.
		blenderSelection.setVisible(false);
		addActor(bowlIce);
		addActor(bowlFruit);
		// Only the left hint hand is on screen at first; handRight is added by the fruit pour
		// callback.
		addActor(handLeft);
		
		bowlFruit.addListener(new DragListener() {
			
			float startX, startY;
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				AudioManager.getInstance().playSound("mfx/itempick.mp3");
				// Any touch on a bowl takes both hint hands off the view, which also pauses their
				// looping actions.
				handLeft.remove();
				handRight.remove();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				super.dragStart(event, x, y, pointer);
				// The grab point, in the bowl's own coordinates.
				startX = x;
				startY = y;
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				if (isPouring) {
					return;
				}

				handLeft.remove();
				handRight.remove();
				// Moving by the pointer's offset from the grab point keeps that point under the
				// finger: grabbed at x 20, a drag at x 35 moves the bowl 15 right.
				bowlFruit.setPosition(bowlFruit.getX() - startX + x, bowlFruit.getY() - startY + y);
				Rectangle bowlFruitRect = Pools.obtain(Rectangle.class);
				bowlFruitRect.set(bowlFruit.getX(), bowlFruit.getY(), 
						bowlFruit.getWidth(), bowlFruit.getHeight());
				Pools.free(bowlFruitRect);
				// On overlap the bowl moves to the funnel corner in 0.3 s, turns to 180 degrees in
				// 0.3 s, then pours; isPouring is set at once so later drag events skip this
				// block.
				if (bowlInfundeRect.overlaps(bowlFruitRect)) {
					// 倒入搅拌杯
					SequenceAction action = Actions.sequence(
							Actions.moveTo(bowlInfundeLine.leftX, bowlInfundeLine.bottomY, .3f),
							Actions.rotateTo(180, .3f), 
							Actions.run(new Runnable() {
								@Override
								public void run() {
									bowlFruit.fallFruits(blenderJug, new Runnable() {
										@Override
										public void run() {
											isPouring = false;
											if (!pouredIce && !isPouring) {
												handRight.setVisible(true);
												addActor(handRight);
											}
											pouredFruit = true;
										}
									});
								}
							}));
					bowlFruit.addAction(action);
					bowlFruit.hideShadow();
					// With all listeners removed, the fruit bowl cannot be dragged again.
					bowlFruit.clearListeners();
					isPouring = true;
				}
			}
			
			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				super.dragStop(event, x, y, pointer);
				if (isPouring) {
					return;
				}
				AudioManager.getInstance().playSound("mfx/out.mp3");
				// A release away from the funnel plays a sound and snaps the bowl back to its
				// layout position.
				bowlFruit.setPosition(bowlFruitLine.leftX, bowlFruitLine.bottomY);
			}
		});
		
		// Mirrors the fruit bowl listener, but the pour calls fallIces, the listener stays
		// attached, and the callback brings back the left hand while the fruit is unpoured.
		bowlIce.addListener(new DragListener() {
			
			float startX, startY;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				AudioManager.getInstance().playSound("mfx/itempick.mp3");
				handLeft.remove();
				handRight.remove();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				super.dragStart(event, x, y, pointer);
				startX = x;
				startY = y;
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				if (isPouring) {
					return;
				}

				handLeft.remove();
				handRight.remove();
				bowlIce.setPosition(bowlIce.getX() - startX + x, bowlIce.getY() - startY + y);
				Rectangle rect = Pools.obtain(Rectangle.class);
				rect.set(bowlIce.getX(), bowlIce.getY(), 
						bowlIce.getWidth(), bowlIce.getHeight());
				Pools.free(rect);
				if (bowlInfundeRect.overlaps(rect)) {
					// 倒入搅拌杯
					SequenceAction action = Actions.sequence(
							Actions.moveTo(bowlInfundeLine.leftX, bowlInfundeLine.bottomY, .3f),
							Actions.rotateTo(180, .3f), 
							Actions.run(new Runnable() {
								@Override
								public void run() {
									bowlIce.fallIces(blenderJug, new Runnable() {
										@Override
										public void run() {
											isPouring = false;
											if (!pouredFruit && !isPouring) {
												handLeft.setVisible(true);
												addActor(handLeft);
											}
											pouredIce = true;
										}
									});
								}
							}));
					bowlIce.addAction(action);
					bowlIce.hideShadow();
					isPouring = true;
				}
			}
			
			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				super.dragStop(event, x, y, pointer);
				if (isPouring) {
					return;
				}
				AudioManager.getInstance().playSound("mfx/out.mp3");
				bowlIce.setPosition(bowlIceLine.leftX, bowlIceLine.bottomY);
			}
		});
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Checked every frame: once both bowls are hidden, the picker is shown and added on top.
		if (needSelection && !bowlFruit.isVisible() && !bowlIce.isVisible()) {
			needSelection = false;
			blenderSelection.setVisible(true);
			addActor(blenderSelection);
		}
	}
	
	/**
	 * One action chain on the jug: wait 0.5 s, rise 450 units in 0.3 s, wait 0.5 s, then build the
	 * blender. The blender starts just below the bottom edge (y = -height) and slides to its
	 * layout line in 0.3 s. It then takes the jug, and setJuice is told whether blender 1 was
	 * picked. The juice callback marks the jug full, stops blending and its sound, and plays
	 * applause.
	 */
	private void selectBlender(final int blenderIdx) {
		this.blenderIdx = blenderIdx;
		blenderSelection.setVisible(false);
		DelayAction delay1 = Actions.delay(.5f);
		MoveByAction moveBy = Actions.moveBy(0, 450, .3f, Interpolation.pow2Out);
		DelayAction delay = Actions.delay(.5f);
		RunnableAction run = Actions.run(new Runnable() {
			@Override
			public void run() {
				blender = new Blender(blenderIdx);
				blender.setPosition(blenderLine.leftX, 0 - blender.getHeight());
				addActor(blender);
				MoveToAction moveInAction = Actions.moveTo(blenderLine.leftX, 
						blenderLine.bottomY, .3f, Interpolation.pow2Out);
				RunnableAction runStartBlending = Actions.run(new Runnable() {
					@Override
					public void run() {
						blender.addBlenderJug(blenderJug);
						blenderJug.setJuice(GameData.selectionMachineIdx,
								blenderIdx == 1, new Runnable() {
									@Override
									public void run() {
										blenderJug.setIsFull(true);
										blenderJug.stopSlicesAction(false);
										blender.setIsBlending(false);
										AudioManager.getInstance().stopMusic("mfx/beater.mp3");
										AudioManager.getInstance().playMusic("mfx/applaude.mp3", false);
										addActor(new ApplaudActor());
										GameView.getInstance().showNextButton();
									}
								});
						
					}
				});
				blender.addAction(Actions.sequence(moveInAction, runStartBlending));
			}
		});
		blenderJug.showShadow(false);
		blenderJug.addAction(Actions.sequence(delay1, moveBy, delay, run));
	}
	
	/**
	 * True when the saved flag lock_blender plus the index is true or the handler reports
	 * everything unlocked; true means the blender can be picked directly.
	 */
	private boolean getBlenderLockState(int blenderIdx) {
		return GameData.getBoolean("lock_blender" + blenderIdx) 
				|| IceSlushApplication.mHandler.isAllUnlock();
	}
	
	
	/**
	 * Loops a 2.4 s hint forever: 0.3 s wait, shrink to 0.8, 0.3 s wait, a 0.8 s move to 100 units
	 * below the funnel's horizontal center, three 0.1 s scale pulses, 0.3 s wait, hide, 0.3 s
	 * wait, then jump back to the layout spot and show.
	 */
	private void addHandActions(final Hand hand, final GDXLayoutCsvLine csv) {
		SequenceAction sequence = Actions.sequence(
				Actions.delay(.3f), 
				Actions.scaleTo(.8f, .8f, .1f), 
				Actions.delay(.3f),
				Actions.moveTo(bowlInfundeLine.leftX + bowlInfundeLine.width * .5f, bowlInfundeLine.bottomY - 100, .8f), 
				Actions.scaleTo(1, 1, .1f),
				Actions.scaleTo(.9f, .9f, .1f),
				Actions.scaleTo(1, 1, .1f),
				Actions.delay(.3f),
				Actions.hide(),
				Actions.delay(.3f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						hand.setPosition(csv.leftX, csv.bottomY);
						hand.setVisible(true);
					}
				}));
		hand.addAction(Actions.forever(sequence));
	}
	
	/**
	 * Handed to the video ad player; setIsLock saves the inverse of isLocked under lock_blender2,
	 * then selects blender 2 whatever the argument.
	 */
	public class BlenderMachine implements LockedItem {
		@Override
		public void setIsLock(boolean isLocked) {
			GameData.saveBoolean("lock_blender2", !isLocked);
			selectBlender(2);
		}
	}
	
}
