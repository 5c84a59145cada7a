/*
 * Assembles a jug from a CSV layout and manages its juice, lid and shadow. Images are stacked in
 * layout order; the juice and any added mixtures go just below the front image, so the front glass
 * draws over them. setJuice must run before increaseJuice, which hands the stored callback to the
 * juice. The lid can later be swapped per blender with setLid.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import df.util.type.StringUtil;

import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.List;

public class BlenderJug extends BaseView {

	private GDXLayoutCsvLine jugSizeLine;
	private Image lid;
	private GDXLayoutCsvLine lidLine;
	private Image front;
	private Juice juice;
	/**
	 * Stored by setJuice and given to the juice on each increaseJuice call.
	 */
	private Runnable juiceCallback;
	/**
	 * Changed only through setIsFull; Blender checks it and stops accepting turns or button
	 * presses once it is true.
	 */
	private boolean isFull = false;
	private Image shadow;
	private GDXLayoutCsvLine juiceLine;

	public BlenderJug() {
		super("layout/entity/jug.csv");
		List<GDXLayoutCsvLine> csvLineList = gdxCM.getCsvLineList();
		for (int i = 0; i < csvLineList.size(); i++) {
			GDXLayoutCsvLine line = csvLineList.get(i);

			if (StringUtil.endsWith(line.texture, ".png")) {
				String folder = "image/blending/";
				// The first lid comes from blender 1's folder and starts hidden; lidLine is kept
				// so setLid can rebuild the lid at the same spot.
				if (StringUtil.equals(line.texture, "lid.png")){
					folder = folder + "blenders/1/";
					this.lidLine = line;
				}

				Image image = createImage(line, folder);
				this.addActor(image);
				if (StringUtil.equals(line.texture, "lid.png")) {
					this.lid = image;
					lid.setVisible(false);
				}

				if (StringUtil.equals(line.texture, "jug_shadow.png")) {
					this.shadow = image;
				}

				if (StringUtil.equals(line.texture, "jug-front.png")) {
					this.front = image;
				}
			} else if (StringUtil.equals(line.group, "/[self]/")) {
				this.jugSizeLine = line;
			} else if (StringUtil.equals(line.texture, "juice")) {
				this.juiceLine = line;
			}

		}

		// Requires a /[self]/ row in the layout to give the jug its size.
		this.setSize(this.jugSizeLine.width, this.jugSizeLine.height);
	}

	public void showLid(boolean show) {
		this.lid.setVisible(show);
	}

	public void showShadow(boolean show) {
		this.shadow.setVisible(show);
	}

	public void setJuice(int fruitIdx, Runnable juiceCallback) {
		this.setJuice(fruitIdx, false, juiceCallback);
	}

	public void setJuice(int fruitIdx, boolean sliceable, Runnable juiceCallback) {
		this.juiceCallback = juiceCallback;

		// A new juice replaces any previous one and stays hidden until increaseJuice or showJuice
		// makes it visible.
		if (this.juice != null)
			this.juice.remove();
		this.juice = new Juice(fruitIdx, sliceable);
		this.juice.setStartPos(this.juiceLine.leftX, this.juiceLine.bottomY);
		this.juice.setVisible(false);
		this.addActorBefore(this.front, this.juice);
	}

	public Juice getJuice() {
		return this.juice;
	}

	public void showJuice(boolean show) {
		if (this.juice == null)
			return;
		this.juice.setVisible(show);
	}

	public void addMixture(Actor actor) {
		this.addActorBefore(this.front, actor);
	}

	public void increaseJuice(boolean isIncrease) {
		// Assumes setJuice has already run; until then juice is null.
		this.juice.setVisible(true);
		this.juice.setNeedScale(true);
		this.juice.setIncrease(isIncrease, this.juiceCallback);
	}

	public boolean isFull() {
		return isFull;
	}

	public void setIsFull(boolean isFull) {
		this.isFull = isFull;
	}

	/**
	 * The new lid is added last, so it draws above the front image and starts visible; an earlier
	 * showLid(false) does not carry over to it.
	 */
	public void setLid(int idx) {
		if (this.lid != null) {
			lid.remove();
		}
		String folder = "image/blending/blenders/" + idx + "/";
		Image image = createImage(lidLine, folder);
		this.addActor(image);
		this.lid = image;

	}

	public Image getLid() {
		return lid;
	}

	public void setJuiceNeedScale(boolean needScale) {
		if (this.juice != null)
			this.juice.setNeedScale(needScale);
	}

	public void showSlicesAction() {
		if (this.juice != null)
			this.juice.showSlicesAction();
	}

	public void stopSlicesAction(boolean visible) {
		if (this.juice != null)
			this.juice.stopSlicesAction(visible);
	}

	public void setJuiceScale(float x, float y) {
		if (juice != null)
			juice.setScale(x, y);
	}
}
