/*
 * Builds the title screen from the rows of layout/home.csv, turning each recognised texture name
 * into a static image, an animated image or a button, and skipping rows it does not recognise. The
 * constructor also sets up ads, starts the menu music and begins loading all sounds. After that,
 * act polls the sound loading every frame: it drives the progress bar until loading ends, then
 * reveals the play button and its rotating glow. From then on it adds bursts of shines every half
 * second until play is pressed. The layout must contain play.png and playglow.png rows, because
 * the code after the loop and act dereference startGame and bgLight.
 */
package indi.alias.main.view;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;

import df.util.engine.gdx.WidgetUtil;
import df.util.type.RandomUtil;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.CacheManager;
import indi.alias.main.Define;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.IceSlushStage;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.view.entity.Progressbar;
import indi.alias.main.view.entity.Shine;

import java.util.List;

public class HomeView extends BaseLayoutView {
    /**
     * True while act is still tracking sound loading; while set, act only updates the progress
     * bar, and once cleared it switches to spawning shines.
     */
    private boolean isNeedLoadSound;
    /**
     * Set when play is touched; stops act from adding further shine bursts after the tutorial view
     * has been requested.
     */
    private boolean isStarted;
    /**
     * Play button, hidden until the sounds are loaded; it is also the anchor for the progress
     * bar's position and the actor after which shines are inserted.
     */
    private ImageButton startGame;
    private IceSlushStage iceSlushStage;
    /**
     * Rotating glow behind the play button; it is made visible at the same moment as startGame.
     */
    private Image bgLight;
    /**
     * Created only when the sounds were not already loaded at construction, which is also the only
     * case where isNeedLoadSound stays true, so act never reads it while it is null.
     */
    private Progressbar progressbar;

    public HomeView(IceSlushStage iceSlushStage) {
        super("layout/home.csv");
        this.iceSlushStage = iceSlushStage;
        isNeedLoadSound = true;
        isStarted = false;
        // The banner is placed at the bottom for this screen; the play listener sets it back to
        // false when leaving.
        IceSlushApplication.mHandler.initAd();
        IceSlushApplication.mHandler.showAds();
        IceSlushApplication.mHandler.setBannerBottom(true);

        // Rows are processed in CSV order and each addActor appends, so later rows draw on top of
        // earlier ones.
        List<GDXLayoutCsvLine> list = gdxCM.getCsvLineList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            GDXLayoutCsvLine line = list.get(i);
            // Background pieces are placed at the row's left/bottom corner with no animation.
            if (StringUtil.equals(line.texture, "bg.png") || StringUtil.equals(line.texture, "flowers.png") || StringUtil.equals(line.texture, "slush.png")) {
                Image image = new Image(CacheManager.getInstance().getTexture("image/home/" + line.texture));
                image.setPosition(line.leftX, line.bottomY);
                addActor(image);
            } else if (StringUtil.equals(line.texture, "logo.png")) {
                Image image = new Image(CacheManager.getInstance().getTexture("image/home/" + line.texture));
                image.setPosition(line.leftX, line.bottomY);
                // A centre origin makes the scaling and wobble pivot on the logo's middle instead
                // of its bottom-left corner.
                image.setOrigin(Align.center);
                // One cycle grows to 105% in 0.2s, pauses 0.2s, wobbles to +5 and -5 degrees three
                // times (0.8s each, 2.4s), pauses 0.3s, shrinks back in 0.2s and rests 3s, so each
                // loop lasts 6.3s.
                image.addAction(Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.05f, 1.05f, 0.2f)
                        , Actions.delay(0.2f)
                        , Actions.repeat(3, Actions.sequence(
                                Actions.rotateTo(5, 0.3f)
                                , Actions.rotateTo(-5, 0.3f)
                                , Actions.rotateTo(0, 0.2f)))
                        , Actions.delay(0.3f)
                        , Actions.scaleTo(1, 1, 0.2f)
                        , Actions.delay(3f))));
                addActor(image);
            } else if (StringUtil.equals(line.texture, "mfx.png") || StringUtil.equals(line.texture, "sfx.png") || StringUtil.equals(line.texture, "moregames.png") || StringUtil.equals(line.texture, "rates.png")) {
                // canAdd is cleared for the moregames and rates rows, so for them a style and
                // listener are built but no button is added to the view.
                boolean canAdd = true;
                InputListener listener = null;
                ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
                // Starts the toggle checked when the saved setting is off, so the off image shows
                // from the first frame.
                boolean isChecked = false;
                if (StringUtil.equals(line.texture, "mfx.png")) {
                    style.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/mfx.png")));
                    style.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/mfx-off.png")));
                    if (!GameData.getMusicEnabled()) {
                        isChecked = true;
                        style.imageChecked = style.imageDown;
                    }
                    listener = new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Music is toggled before the click sound plays; the sound toggle does
                            // the reverse, so its click is issued under the previous sound
                            // setting.
                            AudioManager.getInstance().toggleMusic();
                            AudioManager.getInstance().playSound("mfx/btn.mp3");

                            // The style object built here is the one the button draws from, so
                            // assigning imageChecked on touch gives the checked state the off
                            // image even when the button started unchecked. The button's own click
                            // handling flips the checked flag.
                            style.imageChecked = style.imageDown;
                            // The base InputListener returns false, so this listener asks for no
                            // later touchUp or drag events, and the button's own click handling
                            // still receives the touch.
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    };
                } else if (StringUtil.equals(line.texture, "sfx.png")) {
                    style.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/sfx.png")));
                    style.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/sfx-off.png")));
                    if (!GameData.getSoundEnabled()) {
                        isChecked = true;
                        style.imageChecked = style.imageDown;
                    }
                    listener = new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            AudioManager.getInstance().playSound("mfx/btn.mp3");
                            AudioManager.getInstance().toggleSound();

                            style.imageChecked = style.imageDown;
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    };
                } else if (StringUtil.equals(line.texture, "moregames.png")) {
                    style.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/moregames.png")));
                    style.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/moregamess.png")));
                    listener = new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            AudioManager.getInstance().playSound("mfx/btn.mp3");
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    };
                    canAdd = false;
                } else if (StringUtil.equals(line.texture, "rates.png")) {
                    style.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/rate.png")));
                    style.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/rates.png")));
                    listener = new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            AudioManager.getInstance().playSound("mfx/btn.mp3");
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    };
                    canAdd = false;
                }
                // Only the music and sound toggles reach here with canAdd still true.
                if (canAdd) {
                    ImageButton button = new ImageButton(style);
                    button.setChecked(isChecked);
                    button.setPosition(line.leftX, line.bottomY);
                    if (listener != null) {
                        button.addListener(listener);
                    }
                    addActor(button);
                }
            } else if (StringUtil.equals(line.texture, "playglow.png")) {
                bgLight = new Image(CacheManager.getInstance().getTexture("image/home/" + line.texture));
                bgLight.setPosition(line.leftX, line.bottomY);
                bgLight.setOrigin(Align.center);
                // Each loop turns from 0 to 360 degrees in 2s. The rotation is then snapped back
                // to 0, so the next rotateTo(360) again makes a full turn rather than starting
                // already at its target.
                bgLight.addAction(Actions.forever(Actions.sequence(
                        Actions.rotateTo(360, 2)
                        , Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                bgLight.setRotation(0);
                            }
                        }))));
                // Kept hidden until sound loading finishes, in the constructor or in act.
                bgLight.setVisible(false);
                addActor(bgLight);
            } else if (StringUtil.equals(line.texture, "play.png")) {
                ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
                style.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/play.png")));
                style.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture("image/home/plays.png")));
                startGame = WidgetUtil.createImageButton(style, line.leftX, line.bottomY, line.width, line.height, Align.center);
                // Pulses between 100% and 105% scale, 0.4s per cycle.
                WidgetUtil.addImageButtonActions(startGame, Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.05f, 1.05f, 0.2f)
                        , Actions.scaleTo(1, 1, 0.2f))));
                startGame.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        AudioManager.getInstance().playSound("mfx/btn.mp3");
                        // The switch happens on touch down, not on release. Setting isStarted also
                        // makes act stop adding shines.
                        iceSlushStage.changeView(IceSlushStage.StageViewType.Tutorial);
                        IceSlushApplication.mHandler.setBannerBottom(false);
                        isStarted = true;
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
                startGame.setVisible(false);
                addActor(startGame);
            }
        }
        // 隐私协议
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            Image privacy = new Image(CacheManager.getInstance().getTexture("image/home/btn_privacy0.png"));
            privacy.setPosition(10, 950);
            privacy.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("mfx/btn.mp3");
                    IceSlushApplication.mHandler.showPrivacy(0);
                }
            });
            addActor(privacy);
            privacy = new Image(CacheManager.getInstance().getTexture("image/home/btn_privacy1.png"));
            privacy.setPosition(145, 950);
            privacy.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("mfx/btn.mp3");
                    IceSlushApplication.mHandler.showPrivacy(1);
                }
            });
            addActor(privacy);
            privacy = new Image(CacheManager.getInstance().getTexture("image/home/btn_privacy2.png"));
            privacy.setPosition(280, 950);
            privacy.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("mfx/btn.mp3");
                    IceSlushApplication.mHandler.showPrivacy(-1);
                }
            });
            addActor(privacy);
        }
        // When CacheManager already reports every sound loaded, no progress bar is created, and
        // act goes straight to spawning shines on its first frame.
        if (CacheManager.getInstance().isAllSoundLoad()) {
            isNeedLoadSound = false;
            startGame.setVisible(true);
            bgLight.setVisible(true);
        } else {
            // 进度条的位置正好在开始游戏按钮显示的地方
            progressbar = new Progressbar();
            // Centres the bar on the button. For example, a button at x=300 with width 200 and a
            // bar of width 160 gives 300 + 100 - 80 = 320.
            progressbar.setPosition(startGame.getX() + startGame.getWidth() * 0.5f - progressbar.getWidth() * 0.5f
                    , startGame.getY() + startGame.getHeight() * 0.5f - progressbar.getHeight() * 0.5f);
            addActor(progressbar);
        }
        // loadAllSound is called in both branches, after the menu music has been started.
        AudioManager.getInstance().playBackgroundMusic("mfx/mm.mp3");
        CacheManager.getInstance().loadAllSound();
    }

    private float stateTime;

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isNeedLoadSound) {
            boolean isLoadFinish = CacheManager.getInstance().isLoadAllSound();
            // The bar is updated every frame until loading reports finished, including the
            // finishing frame itself.
            progressbar.setPercent(CacheManager.getInstance().getLoadSoundPercent());
            if (isLoadFinish) {
                // The flag is cleared before the display actions start, so this branch runs once.
                // Play and the glow appear only when the progress bar runs the callback.
                isNeedLoadSound = false;
                progressbar.showDisplayActions(new Runnable() {
                    @Override
                    public void run() {
                        startGame.setVisible(true);
                        bgLight.setVisible(true);
                    }
                });
            }
        } else {
            // Shines start accumulating as soon as loading finishes, even while the progress bar's
            // display actions are still running.
            stateTime += delta;
            if (stateTime >= 0.5f && !isStarted) {
                // Resetting to 0 drops the overshoot. With 0.3s frames, bursts come at 0.6s, 1.2s
                // and so on, not every 0.5s.
                stateTime = 0;
                addShine();
            }
        }
    }

    private void addShine() {
        // Each burst takes 20 pooled shines at random positions across the base area. The scale is
        // a random tenth plus 1, so a draw of 3 gives 1.3.
        for (int i = 0; i < 20; i++) {
            Shine shine = Pools.obtain(Shine.class);
            shine.setPosition(RandomUtil.toRandomInt(0, Define.BASE_WIDTH), RandomUtil.toRandomInt(0, Define.BASE_HEIGHT));
            float scale = RandomUtil.toRandomInt(1, 10) / 10f + 1;
            shine.setScale(scale, scale);
            // Inserting right after startGame draws the shines above the play button but below
            // every actor added after it, such as the privacy images and the progress bar.
            addActorAfter(startGame, shine);
        }
    }
}
