/*
 * Keeps one libGDX AssetManager and hands out sounds, music, textures and a particle effect from
 * it, loading each on first request and blocking until it is ready. It also keeps a per-path cache
 * of parsed layout CSV files. Shader programs are built fresh on each call. Sound files can
 * instead be queued together with loadAllSound and loaded a step at a time. The caller then polls
 * isLoadAllSound each frame, and may show getLoadSoundPercent, until it returns true.
 */
package indi.alias.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import df.util.Util;
import df.util.type.StringUtil;

import indi.alias.main.model.GDXCsvMatrix;
import indi.alias.main.model.GDXLayoutCsvLine;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {

    private static final String TAG = Util.toTAG(CacheManager.class);

    /**
     * Built eagerly on class load, which registers the AssetManager with Texture at once.
     */
    private static CacheManager ourInstance = new CacheManager();

    private Map<String, GDXCsvMatrix> pathToGDXCsvMatrixMap;
    private AssetManager assetManager;
    private ShaderProgram maskProgram;

    private boolean isAllSoundLoad;

    public static CacheManager getInstance() {
        return ourInstance;
    }

    private CacheManager() {
        pathToGDXCsvMatrixMap = new HashMap<String, GDXCsvMatrix>();

        assetManager = new AssetManager();

        // Registers the manager with Texture, so managed textures are reloaded through it after
        // the GL context is lost.
        Texture.setAssetManager(assetManager);
        isAllSoundLoad = false;
    }

    public Sound getSound(String soundPath) {
        // finishLoadingAsset blocks until just this asset is loaded, so the get below never sees
        // an unloaded path.
        if (!assetManager.isLoaded(soundPath, Sound.class)) {
            assetManager.load(soundPath, Sound.class);
            assetManager.finishLoadingAsset(soundPath);
        }
        return assetManager.get(soundPath, Sound.class);
    }

    public Music getMusic(String musicPath) {
        if (!assetManager.isLoaded(musicPath, Music.class)) {
            assetManager.load(musicPath, Music.class);
            assetManager.finishLoadingAsset(musicPath);
        }
        return assetManager.get(musicPath, Music.class);
    }

    public Texture getTexture(String texturePath) {
        if (!assetManager.isLoaded(texturePath, Texture.class)) {
            assetManager.load(texturePath, Texture.class);
            assetManager.finishLoadingAsset(texturePath);
        }

        Texture texture = assetManager.get(texturePath, Texture.class);
        // The linear filter is set again on every call, on the shared instance that all callers
        // receive.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Creates and returns a new ShaderProgram on each call, which the caller owns; a compile
     * failure is only logged and the uncompiled program is still returned.
     */
    public ShaderProgram getScaleProgram() {
        FileHandle vertex = Gdx.files.internal("shader/vertex.glsl");
        FileHandle fragment = Gdx.files.internal("shader/scale_fragment.glsl");
        ShaderProgram shaderProgram = new ShaderProgram(vertex, fragment);
        if(!shaderProgram.isCompiled()) {
            Gdx.app.error(TAG, "scaleProgram error:" + shaderProgram.getLog());
        }
        return shaderProgram;
    }

    public ShaderProgram getMaskProgram() {
        FileHandle vertex = Gdx.files.internal("shader/vertex.glsl");
        FileHandle fragment = Gdx.files.internal("shader/mask_fragment.glsl");
        // Unlike the scale program, compile errors here are not checked or logged.
        return new ShaderProgram(vertex, fragment);
    }

    public ParticleEffect getParticleEffect() {
        if (!assetManager.isLoaded("particle/star.p", ParticleEffect.class)) {
            assetManager.load("particle/star.p", ParticleEffect.class);
            assetManager.finishLoadingAsset("particle/star.p");
        }
        return assetManager.get("particle/star.p", ParticleEffect.class);
    }

    public GDXCsvMatrix<GDXLayoutCsvLine> getGdxCM(String csvPath) {
        // The first request parses the internal CSV file into rows of GDXLayoutCsvLine; later
        // requests for the same path return the same matrix object.
        if (pathToGDXCsvMatrixMap.containsKey(csvPath)) {
            return pathToGDXCsvMatrixMap.get(csvPath);
        } else {
            GDXCsvMatrix<GDXLayoutCsvLine> csvMatrix = new GDXCsvMatrix<GDXLayoutCsvLine>(GDXLayoutCsvLine.class);
            csvMatrix.loadFromFile(csvPath, Gdx.files.internal(csvPath).read());
            pathToGDXCsvMatrixMap.put(csvPath, csvMatrix);
            return csvMatrix;
        }
    }

    public void loadAllSound() {
        // Only files directly in mfx are queued and subfolders are skipped. Nothing is read until
        // isLoadAllSound drives update.
        FileHandle sounds = Gdx.files.internal("mfx");
        FileHandle[] childs = sounds.list();
        for(FileHandle soundFile : childs) {
            if(soundFile.isDirectory()) {
                continue;
            }
            String soundPath = "mfx/" + soundFile.name();

            // These listed files are queued as streamed Music, so they are meant for
            // AudioManager's music methods; every other file becomes a Sound.
            if(StringUtil.equals(soundFile.name(), "mm.mp3") || StringUtil.equals(soundFile.name(), "gp.mp3")
                    || StringUtil.equals(soundFile.name(), "applaude.mp3")
                    || StringUtil.equals(soundFile.name(), "beater.mp3")
                    || StringUtil.equals(soundFile.name(), "pour.mp3")
                    || StringUtil.equals(soundFile.name(), "slurp.mp3")
                    || StringUtil.equals(soundFile.name(), "tick.mp3")
                    || StringUtil.equals(soundFile.name(), "mixture pouring.mp3")
                    || StringUtil.equals(soundFile.name(), "slush machine.mp3")
                    ) {
                assetManager.load(soundPath, Music.class);
            } else {
                assetManager.load(soundPath, Sound.class);
            }
        }
    }

    public boolean isLoadAllSound() {
        // Each call advances the queue by one update step, so it has to be polled, usually once a
        // frame; it returns true once the queue is empty.
        boolean isLoadAllSound = assetManager.update();
        // The flag latches true the first time loading completes and is never reset.
        if(isLoadAllSound && !isAllSoundLoad) {
            isAllSoundLoad = true;
        }
        return isLoadAllSound;
    }

    public float getLoadSoundPercent() {
        // Progress runs from 0 to 1 and is scaled to a percentage, so 0.45 becomes 45.
        return assetManager.getProgress() * 100f;
    }

    public boolean isAllSoundLoad() {
        return isAllSoundLoad;
    }

}
