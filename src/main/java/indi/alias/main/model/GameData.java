package indi.alias.main.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import indi.alias.main.view.entity.SlushGlass;

/**
 * Static game settings and current selections, saved in the IceSlush Preferences store.
 */
public class GameData {
    /**
     * Read at class load, so Gdx.app must exist before GameData is first used.
     */
    private static Preferences preferences = Gdx.app.getPreferences("IceSlush");
    public static int selectionGlassIdx = 1;
    public static int selectionMachineIdx = 1;
    public static int selectionTrayIdx = 6;
    public static int selectionStrawIdx = 1;
    public static SlushGlass decoGlass;

    public GameData() {
    }

    public static boolean getMusicEnabled() {
        return getBoolean("state_music", true);
    }

    public static void setMusicEnabled(boolean enabled) {
        saveBoolean("state_music", enabled);
    }

    public static boolean getSoundEnabled() {
        return getBoolean("state_sound", true);
    }

    public static void setSoundEnabled(boolean enabled) {
        saveBoolean("state_sound", enabled);
    }

    public static void saveInteger(String key, int value) {
        preferences.putInteger(key, value);
        // Flushed on every write, so each value persists at once, with one write per call.
        preferences.flush();
    }

    public static void saveBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
        preferences.flush();
    }

    public static int getInteger(String key) {
        // A missing key reads as 0.
        return preferences.getInteger(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key);
    }
}
