/*
 * A bowl of ice cubes, built from a CSV layout, that pours its cubes into a jug. fallIces moves
 * the bowl and each cube into the jug at their on-screen spots and drops every cube by 340 units.
 * act waits until every drop has finished, then turns the bowl upright, slides it off the right
 * edge, hides it and runs the callback.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import df.util.type.RandomUtil;
import df.util.type.StringUtil;

import indi.alias.main.Define;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class BowlIce extends BaseView{

	// 倒冰块动画的回调
	private Runnable fallIcesCallback;
	private GDXLayoutCsvLine selfLine;
	private List<Image> iceList;
	private Image shadow;
	/**
	 * Set by fallIces and cleared by act when the exit starts, so the exit is queued only once.
	 */
	private boolean isFall;
	private int fallCount;

	public BowlIce(int iceIdx) {
		super("layout/entity/bowl_ice.csv");
		this.iceList = new ArrayList<Image>();
		this.fallCount = 0;
		this.isFall = false;

		String iceName = "ice_" + iceIdx;
		List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();
		for (int i = 0; i < csvLineList.size(); i++) {

			GDXLayoutCsvLine line = csvLineList.get(i);

			if (StringUtil.endsWith(line.texture, ".png")) {

				Image image = createImage(line, "image/blending/");
				this.addActor(image);

				if (StringUtil.equals("bowl_shadow.png", line.texture))
					this.shadow = image;

			} else if (line.group.contains(iceName)) {
				// Cube rows use ice/<idx>.png, or ice/<idx>-.png when the row's texture name
				// contains a dash; each cube gets a small random tilt between 5 and 6 degrees
				// either way.
				String path = "image/blending/ice/" + iceIdx + ".png";

				if (line.texture.contains("-")) {
					path = "image/blending/ice/" + iceIdx + "-.png";
				}

				Image image = createImage(line.leftX, line.bottomY, path);
				this.addActor(image);
				image.setOrigin(Align.center);
				this.iceList.add(image);

				int neg = RandomUtil.toRandomInt(0, 1);
				int angle = RandomUtil.toRandomInt(5, 6);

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

		if (!this.isFall)
			return;

		// An empty cube list matches a fallCount of 0, so the bowl leaves at once.
		if (fallCount == this.iceList.size()) {
			this.isFall = false;

			// Stage x BASE_WIDTH in the parent's coordinates is the right edge of the screen;
			// moving the bowl's left side there takes it fully off screen.
			Vector2 vec = this.getParent().stageToLocalCoordinates(new Vector2(Define.BASE_WIDTH, this.getY()));

			this.addAction(Actions.sequence(
			Actions.rotateTo(0, 0.3f),
			Actions.moveTo(vec.x, this.getY(), 0.3f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					BowlIce.this.setVisible(false);
					if (fallIcesCallback != null)
						fallIcesCallback.run();
				}
			}))
			);

		}
	}

	/**
	 * Reads the bowl's x and y as stage coordinates, so its parent is expected at the stage
	 * origin.
	 */
	public void fallIces(BlenderJug blenderJug, Runnable fallIcesCallback) {
		this.isFall = true;
		this.fallIcesCallback = fallIcesCallback;
		// move the bowl into the jug
		Vector2 vec = blenderJug.stageToLocalCoordinates(new Vector2(this.getX(), this.getY()));
		this.remove();
		this.setPosition(vec.x, vec.y);
		blenderJug.addMixture(this);

		// move each ice cube into the jug and let it fall
		for (Image image : this.iceList) {
			vec = image.localToStageCoordinates(new Vector2());
			vec = blenderJug.stageToLocalCoordinates(vec);
			image.setRotation(image.getParent().getRotation() + image.getRotation());
			image.setOrigin(Align.bottomLeft);
			image.setPosition(vec.x, vec.y);
			image.remove();
			blenderJug.addMixture(image);

			image.addAction(Actions.sequence(
			Actions.delay(0.1f * RandomUtil.toRandomInt(0, 1)),
			Actions.moveBy(0, -340, 0.3f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					// Landings play no sound here; act compares this count with the number of
					// cubes.
					fallCount++;
				}
			}))
			);

		}

	}

	public void hideShadow() {
		this.shadow.setVisible(false);
	}

}
