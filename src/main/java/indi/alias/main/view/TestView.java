/*
 * Start-up screen: it fills the base area with a flat colour, bobs a logo up and down and starts
 * loading all sounds. act switches the stage to the home view once the sounds report loaded and
 * the platform handler reports the splash finished. The other private methods are small test
 * setups for the glass, slush, shader-mask and particle classes, each paired with its own update
 * or draw helper.
 */
package indi.alias.main.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import df.util.Util;
import df.util.type.LogUtil;

import indi.alias.main.CacheManager;
import indi.alias.main.Define;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.IceSlushStage;
import indi.alias.main.view.entity.Slush;
import indi.alias.main.view.entity.SlushGlass;

public class TestView extends BaseView {
    public static final String TAG = Util.toTAG(TestView.class);

    /**
     * Latches after the first switch, so changeView(Home) is requested only once.
     */
    boolean isLoaded = false;
    IceSlushStage iceSlushStage;

    public TestView(IceSlushStage iceSlushStage) {
        this.iceSlushStage = iceSlushStage;

        // 背景
        addActor(makeColorImage(new Color(244f / 255f, 198f / 255f, 166f / 255f, 1f)));

        // logo
        Image logo = createImage(244, 557, "image/test/logo.png");
        addActor(logo);
        // Rises 70 px in 0.5s, slowing as it goes, then falls back speeding up, ending each 1s
        // cycle at its starting height.
        logo.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0, 70, 0.5f, Interpolation.sineOut)
                , Actions.moveBy(0, -70, 0.5f, Interpolation.sineIn))));

        CacheManager.getInstance().loadAllSound();
    }

    public static Image makeColorImage(Color color) {
        // A 4x4 pixmap is filled and uploaded to a texture, then disposed because the texture
        // keeps its own copy. The NinePatch's 1 px borders let the image stretch to the full base
        // width and height.
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture tex = new Texture(pixmap);
        pixmap.dispose();
        NinePatch ninePatch = new NinePatch(tex, 1, 1, 1, 1);
        Image image = new Image(ninePatch);
        image.setSize(Define.BASE_WIDTH, Define.BASE_HEIGHT);
        return image;
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isLoaded) {
            // Both conditions must hold in the same frame; until then the screen stays up.
            if (CacheManager.getInstance().isLoadAllSound() && IceSlushApplication.mHandler.splashFinished()) {
                isLoaded = true;
                iceSlushStage.changeView(IceSlushStage.StageViewType.Home);
            }
        }
    }

    /**
     * 测试SlushGlass类.
     */
    private Texture deco;

    private void initSlushGlass() {
        SlushGlass slushGlass = new SlushGlass(1);
        slushGlass.setPosition(200, 100);
        slushGlass.setSlush(1, null);
        slushGlass.showSlush(true);
        addActor(slushGlass);
        deco = CacheManager.getInstance().getTexture("image/decoration/candies/images/1.png");
        Image decoImage = new Image(deco);
        decoImage.setPosition(50, 400);
        slushGlass.addDeco(decoImage);
        slushGlass.slushIncrease(false);
    }

    /**
     * 测试Slush类.
     */
    private Slush slush;

    private void updateSlush(float delta) {
        slush.act(delta);
    }

    private void initSlush() {
        slush = new Slush(1);
        slush.setPosition(200, 100);
        deco = CacheManager.getInstance().getTexture("image/decoration/candies/images/1.png");
        Image decoImage = new Image(deco);
        decoImage.setPosition(20, 0);
        slush.addDeco(decoImage);
    }

    /**
     * 测试ShaderProgram动态遮罩效果.
     */
    private Texture maskTexture;
    private Image decoImage;
    private ShaderProgram maskProgram;
    private Vector2 offset;

    /**
     * Draws the mask texture plainly at (200,100), then draws decoImage through the mask shader.
     * The previous shader is restored so later batch drawing is unaffected.
     */
    private void drawMask(Batch batch, float delta) {
        batch.draw(maskTexture, 200, 100);
        ShaderProgram oldSp = batch.getShader();
        batch.setShader(maskProgram);
        decoImage.draw(batch, delta);
        batch.setShader(oldSp);
    }

    float stateTime;

    /**
     * The decoration slides right at 50 px/s and wraps from 400 back to 200. The revealed height
     * grows at 50 px/s until it reaches the mask height, then the timer restarts.
     */
    private void updateMask(float delta) {
        if (decoImage.getX() >= 400) {
            decoImage.setX(200);
        }
        decoImage.setX(decoImage.getX() + 50 * delta);
        float height = 50 * (stateTime += delta);
        if (height >= maskTexture.getHeight()) {
            height = maskTexture.getHeight();
            stateTime = 0;
        }
        maskProgram.begin();
        // Works on a copy so the offset field keeps its base value from initMask across frames.
        Vector2 tmpOffset = new Vector2(offset);
        // For a 100x200 mask with x=250 and height=50, this adds (0.5, 0.75) to the base offset.
        tmpOffset.add((decoImage.getX() - 200) / maskTexture.getWidth(), 1 - height / maskTexture.getHeight());
        LogUtil.d(TAG, "offset: [", tmpOffset.x, ":", tmpOffset.y, "], position: [", decoImage.getX(), ":", decoImage.getY(), "]");
        maskProgram.setUniformf("v_offset", tmpOffset);
        maskProgram.end();
    }

    private void initMask() {
        maskTexture = CacheManager.getInstance().getTexture("image/slush_selection/glass_slushes/1.png");
        deco = CacheManager.getInstance().getTexture("image/decoration/candies/images/1.png");
        decoImage = new Image(deco);
        decoImage.setPosition(200, 80);
        // The ratio of decoration size to mask size. For example, a 50x40 decoration over a
        // 100x200 mask gives (0.5, 0.2), sent as v_scale.
        float sx = 1f * deco.getWidth() / maskTexture.getWidth();
        float sy = 1f * deco.getHeight() / maskTexture.getHeight();
        offset = new Vector2(sx, sy);
        maskProgram = CacheManager.getInstance().getMaskProgram();
        maskProgram.begin();
        // The mask sampler reads texture unit 1. After binding the mask there, unit 0 is made
        // active again so the batch's own textures bind to unit 0.
        maskProgram.setUniformi("u_mask", 1);
        maskProgram.setUniformf("v_scale", offset);
        maskProgram.end();
        maskTexture.bind(1);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }

    /**
     * 测试ParticleEffect粒子效果.
     */
    private ParticleEffect particleEffect;

    private void drawParticleEffect(Batch batch) {
        // Ending and restarting the batch flushes whatever was queued before and after the effect,
        // so the effect is drawn in its own batch run.
        batch.end();
        batch.begin();
        particleEffect.draw(batch);
        batch.end();
        batch.begin();
    }

    private void initParticleEffect() {
        addActor(createImage(0, 0, "image/blending/bg.png"));
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("particle/star.p"), Gdx.files.internal("particle/"));
        particleEffect.setPosition(384, 512);
        particleEffect.start();
    }

    /**
     * Resetting on completion restarts the effect, so it loops.
     */
    private void updateParticleEffect(float delta) {
        particleEffect.update(delta);
        if (particleEffect.isComplete()) {
            particleEffect.reset();
        }
    }
}
