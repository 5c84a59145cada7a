/*
 * Plays one-shot sounds and streamed music tracks fetched through CacheManager. Playback is gated
 * by music and sound switches that are read from and written back to GameData. One background
 * track is remembered separately so the switches can stop and restart it. Every other started
 * track is kept as a path in a list, so stopAllMusics can stop them in bulk. Callers start music
 * with playMusic or playBackgroundMusic and later stop it by the same path, and the shared
 * singleton holds all of this state.
 */
package indi.alias.main;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import df.util.Util;
import df.util.type.StringUtil;

import indi.alias.main.model.GameData;

import java.util.ArrayList;
import java.util.List;

public class AudioManager {

    public final static String TAG = Util.toTAG(AudioManager.class);

    /**
     * Created eagerly when the class loads, so GameData must be readable by then.
     */
    private static AudioManager ourInstance = new AudioManager();
    /**
     * Paths of tracks this manager actually started, without duplicates; tracks skipped while
     * music was off are never added.
     */
    private List<String> playingMusicPathList;
    /**
     * Set even when music is off, so turning music back on can start it.
     */
    private Music currentBackgroundMusic;

    private boolean musicEnabled;
    private boolean soundEnabled;


    public static AudioManager getInstance() {
        return ourInstance;
    }

    private AudioManager() {
        this.musicEnabled = GameData.getMusicEnabled();
        this.soundEnabled = GameData.getSoundEnabled();
        playingMusicPathList = new ArrayList<String>();
    }

    public void playSound(String soundPath) {
        if (!soundEnabled) {
            return;
        }

        // Loads the sound synchronously on first use if it was not already loaded.
        Sound sound = CacheManager.getInstance().getSound(soundPath);

        if (null != sound) {
            sound.play();
        }
    }

    /**
     * The old track is stopped before the new one starts looping. Passing the same path again
     * stops the track and then restarts it, since playMusic skips only tracks that are still
     * playing.
     */
    public void playBackgroundMusic(String bgMusPath) {
        if (null != currentBackgroundMusic) {
            currentBackgroundMusic.stop();
        }

        playMusic(bgMusPath, true);
        // The cached instance is stored, so the identity check in stopAllMusics matches the object
        // that playMusic started.
        currentBackgroundMusic = CacheManager.getInstance().getMusic(bgMusPath);
    }

    /**
     * Pausing leaves the path in the tracking list, so stopAllMusics will still stop it later.
     */
    public void pauseMusic(String musicPath) {
        Music music = CacheManager.getInstance().getMusic(musicPath);
        if (null != music) {
            music.pause();
        }
    }

    /**
     * Stops the track and removes its path from the tracking list, whether music is enabled or
     * not, so a track started before music was turned off can still be stopped.
     */
    public void stopMusic(String musicPath) {
        Music music = CacheManager.getInstance().getMusic(musicPath);
        if (null != music) {
            music.stop();

            String alreadyPlayingMusicPath = null;
            for(String item : playingMusicPathList) {
                if(StringUtil.equals(item, musicPath)) {
                    alreadyPlayingMusicPath = item;
                    break;
                }
            }
            if(!StringUtil.empty(alreadyPlayingMusicPath)) {
                playingMusicPathList.remove(alreadyPlayingMusicPath);
            }
        }
    }

    public void stopAllMusics(boolean bgOnly) {

        // Removals are collected and applied after the loop, because removing from the list while
        // iterating it would throw ConcurrentModificationException.
        List<String> removes = new ArrayList<>();
        for(String musicPath : playingMusicPathList) {
            Music music = CacheManager.getInstance().getMusic(musicPath);
            if(null != music) {
                // With bgOnly the current background track keeps playing and stays tracked; every
                // other tracked track is stopped and dropped.
                if (bgOnly && music == currentBackgroundMusic) {
                    //keep
                } else {
                    if (music.isPlaying()) {
                        music.stop();
                    }
                    removes.add(musicPath);
                }
            }
        }

        playingMusicPathList.removeAll(removes);
    }

    public void playMusic(String musicPath, boolean repeat) {
        Music music = CacheManager.getInstance().getMusic(musicPath);

        // A track already playing is left alone, so repeated calls neither restart it nor change
        // its looping flag.
        if (null != music && !music.isPlaying()) {
            // Looping is set even when music is off, so a later play call keeps the requested
            // mode.
            music.setLooping(repeat);
            if(musicEnabled) {
                music.play();

                if(!containsInPlayingList(musicPath)) {
                    playingMusicPathList.add(musicPath);
                }
            }
        }
    }

    private boolean containsInPlayingList(String musicPath) {
        boolean contains = false;
        for(String path : playingMusicPathList) {
            if(StringUtil.equals(path, musicPath)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Turning off stops only the background track, not the other tracks in the list. Turning on
     * restarts the background track from the start, because stop reset its position.
     */
    public void toggleMusic() {
        if (musicEnabled) {
            offMusic();

            GameData.setMusicEnabled(false);
            musicEnabled = false;

        } else {
            if (null != currentBackgroundMusic) {
                currentBackgroundMusic.play();
            }

            GameData.setMusicEnabled(true);
            musicEnabled = true;
        }
    }

    public void toggleSound() {
        if (soundEnabled) {
            soundEnabled = false;

            GameData.setSoundEnabled(false);

        } else {
            soundEnabled = true;

            GameData.setSoundEnabled(true);
        }
    }

    public void offMusic() {
        if (null != currentBackgroundMusic) {
            currentBackgroundMusic.stop();
        }
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    /**
     * Unlike toggleMusic, this does not save the choice to GameData.
     */
    public void setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;

        if(musicEnabled) {
            if (null != currentBackgroundMusic) {
                currentBackgroundMusic.play();
            }
        } else {
            offMusic();
        }
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Only affects later playSound calls; sounds already playing carry on.
     */
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
}
