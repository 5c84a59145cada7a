/*
 * A bowl of fruit pieces, built from a CSV layout, that can pour its fruit into a jug. fallFruits
 * moves the bowl and every piece into the jug at their on-screen spots and drops each piece, and
 * the end of each drop raises fallCount. act waits until fallCount equals the number of pieces,
 * then turns the bowl upright, slides it off the left edge, hides it and runs the callback.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import df.util.type.RandomUtil;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.Define;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class BowlFruit extends BaseView {

	// 倒水果动画的回调
	private Runnable fallFruitsCallback;
	private GDXLayoutCsvLine selfLine;
	private List<Image> fruitList;
	private Image shadow;
	/**
	 * True from fallFruits until act starts the exit, so the exit sequence is queued only once.
	 */
	private boolean isFall;
	private int fallCount;

	private String fruitName;

	public BowlFruit(int fruitIdx) {
		super("layout/entity/bowl_fruit.csv");
		this.fruitList = new ArrayList<Image>();
		this.fallCount = 0;
		this.isFall = false;
		this.fruitName = Define.IDX_TO_FRUIT_MAP.get(fruitIdx);
		List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();
		for (int i = 0; i < csvLineList.size(); i++) {

			GDXLayoutCsvLine line = csvLineList.get(i);

			if (StringUtil.endsWith(line.texture, ".png")) {

				Image image = createImage(line, "image/blending/");
				this.addActor(image);

				if (StringUtil.equals("bowl_shadow.png", line.texture))
					this.shadow = image;

			} else if (line.group.contains(fruitName)){
				// fruit
				String path = "image/blending/fruits/" + fruitIdx + ".png";

				// Rows whose group contains the fruit name become pieces, each tilted about its
				// centre by a random 10 to 20 degrees either way.
				Image image = createImage(line.leftX, line.bottomY, path);
				image.setOrigin(Align.center);

				this.addActor(image);
				this.fruitList.add(image);

				int neg = RandomUtil.toRandomInt(0, 1);
				int angle = RandomUtil.toRandomInt(10, 20);

				if (neg == 0) {
					image.setRotation(-angle);
				} else {
					image.setRotation(angle);
				}

			} else if (StringUtil.equals(line.group, "/[self]/")) {
				this.selfLine = line;
			}
       }

		this.setSize(selfLine.width, selfLine.height);
	}


	@Override
	public void act(float delta) {
		super.act(delta);

		if (!isFall)
			return;

		// With no fruit rows, fallCount and the list size are both 0, so the bowl leaves on the
		// next frame.
		if (fallCount == this.fruitList.size()) {
			isFall = false;

			// Stage x 0 in the parent's coordinates, minus the bowl width, places the bowl fully
			// past the left edge of the screen.
			Vector2 vec = this.getParent().stageToLocalCoordinates(new Vector2(0, this.getY()));

			this.addAction(Actions.sequence(
			Actions.rotateTo(0, 0.3f),
			Actions.moveTo(vec.x - this.getWidth(), this.getY(), 0.3f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					BowlFruit.this.setVisible(false);
					if (fallFruitsCallback != null)
						fallFruitsCallback.run();
				}
			}))
			);

		}
	}

	/**
	 * Reads the bowl's own x and y as stage coordinates, so the bowl's parent is expected to sit
	 * at the stage origin.
	 */
	public void fallFruits(BlenderJug blenderJug, Runnable fallFruitsCallback) {
		this.fallFruitsCallback = fallFruitsCallback;
		this.isFall = true;

		// move the bowl into the jug
		Vector2 vec = blenderJug.stageToLocalCoordinates(new Vector2(this.getX(), this.getY()));
		this.remove();
		this.setPosition(vec.x, vec.y);
		blenderJug.addMixture(this);

		// move each fruit into the jug and let it fall
		for (Image image : this.fruitList) {
			vec = image.localToStageCoordinates(new Vector2());
			vec = blenderJug.stageToLocalCoordinates(vec);
			// The piece keeps its visible tilt after leaving the bowl because the bowl's rotation
			// is added to its own.
			image.setRotation(image.getParent().getRotation() + image.getRotation());
			image.setPosition(vec.x, vec.y);
			image.setOrigin(Align.bottomLeft);
			image.remove();
			blenderJug.addMixture(image);

			image.addAction(Actions.sequence(
			Actions.delay(0.1f * RandomUtil.toRandomInt(0, 1)),
			Actions.moveBy(0, -340, 0.3f),
			Actions.run(new Runnable() {
				@Override
				public void run() {

					fallCount++;

					// The sound plays on every second landing, for example after pieces 2 and 4.
					if (fallCount % 2 == 0)
						AudioManager.getInstance().playSound("mfx/fruits.mp3");
				}
			}))
			);

		}

	}

	public void hideShadow() {
		this.shadow.setVisible(false);
	}

}
