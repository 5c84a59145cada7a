/*
 * Builds a blender from a CSV layout in one of two variants chosen by blenderIdx. Variant 1 has a
 * crank handle the player drags round and a spinning help icon; variant 2 has a hand hint and an
 * on/off button. addBlenderJug takes over a jug, slides it into place and drops a lid on it. Juice
 * then grows in one of two ways: after a help tap, while the handle turns (the drag listener
 * writes deltaDegree and act consumes it each frame), or after one button press, which also loops
 * the beater music.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import df.util.Util;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.CacheManager;
import indi.alias.main.Define;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.List;

public class Blender extends BaseView {

	public static final String TAG = Util.toTAG(Blender.class);

	private int blenderIdx;
	private GDXLayoutCsvLine jugLine;
	/**
	 * Handle rotation in degrees from the latest drag step; act applies it and resets it to 0.
	 */
	private float deltaDegree;
	private BlenderJug blenderJug;
	private boolean isBlending;
	private Image handle;
	private Image help;
	private Hand hand;
	private ImageButton blenderButton;
	/**
	 * Handle pivot in this group's coordinates, the same point as the handle's origin (half its
	 * width, 15 up).
	 */
	private Vector2 handlePoint;

	public Blender(int blenderIdx) {
		super("layout/entity/blender.csv");

		this.blenderIdx = blenderIdx;
		this.isBlending = false;
		List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();

		// Handle and help rows count only for variant 1, and hand and button rows only for variant
		// 2, so the other variant's fields stay null.
		for (int i = 0; i < csvLineList.size(); i++) {
			GDXLayoutCsvLine line = csvLineList.get(i);

			if (StringUtil.equals(line.texture, "machine")) {
				String path = "image/blending/blenders/" + blenderIdx + "/machine.png";
				this.addActor(createImage(line.leftX, line.bottomY, path));
			} else if (StringUtil.equals(line.texture, "handle") && blenderIdx == 1) {
				String path = "image/blending/blenders/" + blenderIdx + "/handle.png";
				this.handle = createImage(line.leftX, line.bottomY, path);
				this.handle.setOrigin(line.width * 0.5f, 15);
				this.handlePoint = new Vector2(line.leftX + line.width * 0.5f, line.bottomY + 15);
				this.addActor(this.handle);
			} else if (StringUtil.equals(line.texture, "help") && blenderIdx == 1) {
				this.help = createImage(line.leftX, line.bottomY, "image/blending/help.png");
				this.help.setOrigin(line.width * 0.5f, line.height * 0.5f);
				this.help.setVisible(false);
				this.addActor(this.help);
			} else if (StringUtil.equals(line.texture, "hand.png") && blenderIdx == 2) {
				this.hand = new Hand();
				this.hand.setPosition(line.leftX, line.bottomY);
			} else if (StringUtil.equals(line.texture, "button") && blenderIdx == 2) {
				final String onPath = "image/blending/blenders/" + blenderIdx + "/on.png";
				final String offPath = "image/blending/blenders/" + blenderIdx + "/off.png";
				ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
				style.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture(offPath)));
				style.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture(onPath)));
				this.blenderButton = new ImageButton(style);
				this.blenderButton.setSize(line.width, line.height);
				this.blenderButton.setPosition(line.leftX, line.bottomY);
				this.addActor(this.blenderButton);
				this.blenderButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Starts juice only when there is a jug that is not full and no blend is
						// running; isBlending is not cleared here, only through setIsBlending.
						if (blenderJug != null && !blenderJug.isFull() && !isBlending) {
							hand.remove();
							Blender.this.blenderJug.increaseJuice(true);
							Blender.this.isBlending = true;
							blenderButton.setTouchable(Touchable.disabled);
							AudioManager.getInstance().playMusic("mfx/beater.mp3", true);
						}
						return super.touchDown(event, x, y, pointer, button);
					}
				});

			} else if (StringUtil.equals(line.texture, "jug")) {
				this.jugLine = line;
			}
		}

		if (this.help != null) {
			if (this.handle != null)
				this.help.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						Blender.this.help.setVisible(false);
						Blender.this.blenderJug.increaseJuice(true);
						// Juice starts growing, but scaling is paused at once; act turns it on
						// only on frames where the handle turned.
						Blender.this.blenderJug.setJuiceNeedScale(false);
						return super.touchDown(event, x, y, pointer, button);
					}
				});
		}

		if (blenderIdx == 1)
			this.addHandleListener();
	}

	private void addHandleListener() {
		this.addListener(new InputListener() {

			private float lastDegree;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				lastDegree = 0;
				// Returning false when there is no jug or the jug is full means this touch sends
				// no drag or up events to this listener.
				return blenderJug != null && !blenderJug.isFull();
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (Blender.this.blenderJug == null || Blender.this.blenderJug.isFull())
					return;

				// Angle of the touch round the pivot, with 0 pointing up, negated so that turning
				// clockwise lowers it: a touch at pivot+(10,10) gives -45, then pivot+(10,0) gives
				// -90, a step of -45.
				double radian = MathUtils.atan2(x - handlePoint.x, y - handlePoint.y);
				float degree = (float) -Math.toDegrees(radian);

				// A lastDegree of 0 marks a new drag, so the first move yields a step of 0 rather
				// than a jump from the starting angle.
				if (lastDegree == 0f) {
					lastDegree = degree;
				}
				// Assigned, not added, so if several drags arrive in one frame only the last step
				// is applied.
				deltaDegree = degree - lastDegree;
				lastDegree = degree;

				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				lastDegree = 0;
				super.touchUp(event, x, y, pointer, button);
			}

		});
	}

	/**
	 * Makes one clockwise turn every 3 seconds; setting the rotation back to 0 lets the next
	 * rotateTo(-360) make a full turn again.
	 */
	private void addRotateAction(final Image help) {
		help.addAction(Actions.forever(
		Actions.sequence(
		Actions.rotateTo(-360, 3f),
		Actions.run(new Runnable() {
			@Override
			public void run() {
				help.setRotation(0);
			}
		}))));
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (blenderIdx != 1) return;
		if (this.blenderJug == null || this.blenderJug.isFull())
			return;

		// A frame with a drag step turns the handle and runs the juice; zeroing the step makes the
		// next frame without a drag stop both.
		if (Math.abs(deltaDegree) > 0) {
			// rotate
			this.handle.setRotation(this.handle.getRotation() + deltaDegree);

			this.blenderJug.setJuiceNeedScale(true);
			this.blenderJug.showSlicesAction();

			deltaDegree = 0;
		} else {
			// stop
			this.blenderJug.setJuiceNeedScale(false);
			this.blenderJug.stopSlicesAction(true);
		}
	}

	/**
	 * Needs jugLine from the layout, plus the help image in variant 1 or the hand in variant 2,
	 * because the callback below uses them.
	 */
	public void addBlenderJug(final BlenderJug blenderJug) {
		this.blenderJug = blenderJug;
		// The stage position is read before remove, while the jug still has a parent, then put
		// into this group's space so the jug does not jump.
		Vector2 vec = blenderJug.localToStageCoordinates(new Vector2());
		blenderJug.remove();
		vec = this.stageToLocalCoordinates(vec);
		blenderJug.setPosition(vec.x, vec.y);
		blenderJug.showShadow(false);
		this.addActor(blenderJug);

		// move the jug onto the blender, then show the help or hand and drop the lid
		blenderJug.addAction(Actions.sequence(
		Actions.moveTo(this.jugLine.leftX, this.jugLine.bottomY, 0.3f),
		Actions.run(new Runnable() {
			@Override
			public void run() {
				if (blenderIdx == 1) {
					Blender.this.help.setVisible(true);
					Blender.this.addRotateAction(help);
				} else {
					Blender.this.addActor(hand);
					blenderJug.getJuice().setScaleSpeed(0.85f);
				}
				Blender.this.showLidWithAction();
			}
		}))
		);
	}

	/**
	 * Swaps in this blender's lid, lifts it to the top of the screen (BASE_HEIGHT in jug
	 * coordinates) and eases it back to its layout spot in 0.3 s, then plays the lid sound.
	 */
	public void showLidWithAction() {
		if (blenderJug == null)
			return;
		blenderJug.setLid(blenderIdx);
		Image lid = blenderJug.getLid();
		float x = lid.getX();
		float y = lid.getY();
		lid.setY(blenderJug.stageToLocalCoordinates(new Vector2(0, Define.BASE_HEIGHT)).y);

		lid.addAction(Actions.sequence(
		Actions.moveTo(x, y, 0.3f, Interpolation.pow2Out),
		Actions.run(new Runnable() {
			@Override
			public void run() {
				AudioManager.getInstance().playSound("mfx/lid.mp3");
			}
		}))
		);
	}

	public boolean isBlending() {
		return isBlending;
	}

	public void setIsBlending(boolean isBlending) {
		this.isBlending = isBlending;
	}
}
