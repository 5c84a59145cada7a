/*
 * Draws a pooled water drop that grows from half scale to 1.2 and falls under a projectile motion
 * advanced in act. Each motion step moves the image by its change until y reaches endY. The
 * optional callback then runs, the actor leaves the stage and is freed, and reset readies it for
 * reuse.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import df.util.motions.HorizontalProjectileMotion;
import df.util.motions.VariableMotion;
import df.util.motions.VariableMotionListener;

import indi.alias.main.CacheManager;

public class Water extends Image implements VariableMotionListener, Pool.Poolable {

	private HorizontalProjectileMotion motion = new HorizontalProjectileMotion(this);
	
	private float endY;
	
	private Runnable endCallback;
	
	public Water() {
		super(CacheManager.getInstance().getTexture("image/ice_making/water.png"));
		addScaleAction();
	}
	
	public void prepare(float x, float y) {
		setPosition(x, y);
		motion.prepare(x, y, 80f, -1, 250);
	}

	
	@Override
	public void act(float delta) {
		super.act(delta);
		motion.update(delta);
	}
	
	@Override
	public void motionTransforming(VariableMotion motion, float startX, float startY, float changeX, float changeY) {
		setPosition(getX() + changeX, getY() + changeY);
		// endY is 0 after construction or reset, so without setEndY the drop falls until y is at
		// or below 0.
		if (getY() <= endY) {
			motion.end();
		}
	}

	@Override
	public void motionEnd(VariableMotion motion) {
		if (endCallback != null) {
			endCallback.run();
		}
		remove();
		// Freeing a Poolable calls reset, which drops the callback that has just run and restarts
		// the growth action.
		Pools.free(this);
	}
	
	public void setEndY(float endY) {
		this.endY = endY;
	}

	public void setEndCallback(Runnable endCallback) {
		this.endCallback = endCallback;
	}
	
	public void addScaleAction() {
		clearActions();
		setScale(0.5f);
		addAction(Actions.sequence(
				Actions.scaleTo(1.2f, 1.2f, 1f), 
				Actions.run(new Runnable() {
					@Override
					public void run() {
						clearActions();
					}
				})
		));
	}

	@Override
	public void reset() {
		if (motion != null) {
			motion.reset();
		}
		if (endCallback != null) {
			endCallback = null;
		}
		endY = 0;
		addScaleAction();
	}
	
}
