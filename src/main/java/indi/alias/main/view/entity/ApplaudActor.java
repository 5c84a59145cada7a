/*
 * Plays a particle burst from CacheManager at a fixed stage spot and removes itself once the burst
 * has finished, so adding it to a stage is enough to show one round of applause.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

import indi.alias.main.CacheManager;

public class ApplaudActor extends Actor {

	private ParticleEffect particleEffect;

	public ApplaudActor() {
		this.particleEffect = CacheManager.getInstance().getParticleEffect();
		particleEffect.reset();
		particleEffect.start();
		particleEffect.setPosition(384, 612);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		particleEffect.draw(batch);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		particleEffect.update(delta);
		// isComplete turns true once every emitter has finished; the effect is then reset and the
		// actor detaches itself.
		if (particleEffect.isComplete()){
			particleEffect.reset();
			remove();
		}
	}

}
