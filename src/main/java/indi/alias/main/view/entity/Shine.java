/*
 * Pooled sparkle image: after a random delay in steps of 0.1 s it fades in over 0.3 s and out over
 * 0.5 s, then frees itself to the Pools pool. The pool calls reset on free, which detaches it,
 * restores scale and queues the same sequence again, so an instance obtained from the pool replays
 * the sparkle once added to the stage.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import df.util.type.RandomUtil;

import indi.alias.main.CacheManager;

/**
 * 星星闪光动画
 */
public class Shine extends Image implements Pool.Poolable {
    public Shine() {
        super(CacheManager.getInstance().getTexture("particle/shine.png"));
        addShineActions();
        setTouchable(Touchable.disabled);
    }

    private void addShineActions() {
        addAction(Actions.sequence(
                Actions.delay(RandomUtil.toRandomInt(1, 5) * 0.1f),
                Actions.fadeIn(0.3f),
                Actions.fadeOut(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Pools.free(Shine.this);
                    }
                })));
    }

    @Override
    public void reset() {
        remove();
        setScale(1, 1);
        // Clearing first leaves only the freshly queued sequence.
        clearActions();
        addShineActions();
    }
}
