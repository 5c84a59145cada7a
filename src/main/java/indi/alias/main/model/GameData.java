/*
 * Static game state. The selection indices and the decorated glass live only in memory, while the
 * music and sound switches and other keyed values go through a libGDX Preferences store. Each save
 * method puts the value and flushes at once, so every setter call persists on its own.
 */
package indi.alias.main.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import indi.alias.main.Define;
import indi.alias.main.view.entity.SlushGlass;

public class GameData {
    /**
     * Built when the class first loads, so Gdx.app must already exist before any GameData member
     * is touched.
     */
    private static Preferences preferences = Gdx.app.getPreferences(Define.PREFERENCES_NAME);
    public static int selectionGlassIdx = Define.DEFAULT_SELECTION_GLASS_IDX;
    public static int selectionMachineIdx = Define.DEFAULT_SELECTION_MACHINE_IDX;
    public static int selectionTrayIdx = Define.DEFAULT_SELECTION_TRAY_IDX;
    public static int selectionStrawIdx = Define.DEFAULT_SELECTION_STRAW_IDX;
    public static SlushGlass decoGlass;

    public GameData() {
    }

    public static boolean getMusicEnabled() {
        // Music and sound default to on while nothing has been saved.
        return getBoolean(Define.KEY_STATE_MUSIC, true);
    }

    public static void setMusicEnabled(boolean enabled) {
        saveBoolean(Define.KEY_STATE_MUSIC, enabled);
    }

    public static boolean getSoundEnabled() {
        return getBoolean(Define.KEY_STATE_SOUND, true);
    }

    public static void setSoundEnabled(boolean enabled) {
        saveBoolean(Define.KEY_STATE_SOUND, enabled);
    }

    public static void saveInteger(String key, int value) {
        preferences.putInteger(key, value);
        // Flushing on every write keeps the stored value current if the app stops right after the
        // call.
        preferences.flush();
    }

    public static void saveBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
        preferences.flush();
    }

    public static int getInteger(String key) {
        // Returns 0 for a key that was never saved.
        return preferences.getInteger(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        // Returns false for a key that was never saved.
        return preferences.getBoolean(key);
    }
}
