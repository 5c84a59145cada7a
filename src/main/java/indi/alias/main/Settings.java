/*
 * Stores player progress and options in a libGDX Preferences file. These cover the sound and music
 * switches, gold, diamonds, the current level, per-level stars, expense and fee, and a first-level
 * guide flag. Each setter writes and flushes at once, so values are on disk as soon as it returns.
 * It also holds constant keys and reward tables, and getDamonds picks a diamond reward from the
 * login streak.
 */
package indi.alias.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public class Settings {
    static boolean DEBUG=false;

    public static  String pref_file="icd_slush";
    /**
     * Opened when the class initializes, so Settings must not be touched before the libGDX
     * application exists.
     */
    static  public Preferences prefs = Gdx.app.getPreferences(pref_file);

    public static  Color bgColor = Color.valueOf("#F080BA");

    public static final String LAST_REWARD_NUM="LAST_REWARD_NUM";

    public static final int WIDTH=854;
    public static final int HEIGHT=480;

    public final static String CURRENT_LEVEL="current_level";

    public static final int[] RewardGolds=new int[]{500,1000,1500,2000,2500};


    /**
     * Streaks above 9 count as 9 and are matched to a range in days, and index picks a column of
     * that range's row. For example, 5 days and index 2 fall in the range 4 to 6, giving 120.
     * Streaks under 1, and any index above 3, give 0.
     */
    public static int getDamonds(int continueDays, int index){
        if(index<=3) {
            if (continueDays >= 9) {
                continueDays = 9;
            }
            for (int i = 0; i < days.length; i++) {
                if (continueDays >= days[i][0] && continueDays <= days[i][1]) {
                    return damonds[i][index];
                }
            }
            return 0;
        }else{
            return 0;
        }
    }

    /**
     * Rows match the three ranges in days, with four rewards per row.
     */
    public static final int[][] damonds=new int[][]{{15,30,65,90},{50,70,120,160},{120,160,220,300}};

    public static final String LEVEL="level";
    public static final String LEFT_COUNT="left_count";
    public static final String GOLD="gold";
    public static final String DIAMOND="diamond";
    public static final String FIRST_LOGIN="first_login";
    public static final String CONTINUE_LOGIN_DAYS="CONTINUE_LOGIN_DAYS";
    public static final String SCORE_1min="score_1min";
    public static final String SOUND_ON="sound_on";
    public static final String MUSIC_ON="music_on";
    public static final String SCORE_5min="score_5min";
    public static final String SCORE_10min="score_10min";
    public static final String SCORE_ENDLESS="score_endless";
    public static final String HAS_BUY="has_buy";
    public static final String CHALLENGE_UNLOCK="challenge_unlock";
    public static final String ENDLESS_UNLOCK="endless_unlock";
    public static final String COMMENT="comment";
    public static final String DiamondShopWindow="Diamond_Shop";
    public static final String GoldShopWindow="Gold_Shop";
    public static final String SHARED="share";

    public static final String  BEST_SCORE="best_score";
    public static final String  BURGER="burger_";
    public static final String  FIRST_UNLOCK="burger_first_";
    public static final String  LAST_LOGIN_TIME="last_login_time";

    public static final int[] piggyTime=new int[]{0,2,4,6};

    public static final float[] ScoreRate=new float[]{1f,1.2f,1.5f};
    /**
     * Inclusive streak ranges, in the same order as the rows of damonds.
     */
    public static final int[][] days=new int[][]{{1,3},{4,6},{7,9}};
    public static final float[] starNumRate=new float[]{1f,1.5f,2.2f};

    public static final int hpNeedTimes=900;

    public static final int GAME_PAUSE=1;
    public static final int GAME_PASS=2;
    public static final int GAME_FAIL=4;

    public static final int max_level=80;

    public static boolean getSound() {
        // Sound and music default to on when nothing is stored.
        return prefs.getBoolean(SOUND_ON, true);
    }

    public static void setSound(boolean sound) {
        Settings.prefs.putBoolean(SOUND_ON, sound).flush();
    }

    public static boolean getMusic() {
        return prefs.getBoolean(MUSIC_ON, true);
    }

    public static void setMusic(boolean music) {
        Settings.prefs.putBoolean(MUSIC_ON, music).flush();
    }

    public static int getGold() {
        return prefs.getInteger(GOLD, 0);
    }

    public static int getDiamond() {
        return prefs.getInteger(DIAMOND, 0);
    }

    public static void setGold(int gold) {
        Settings.prefs.putInteger(GOLD, gold).flush();
    }

    public static boolean isFirstLevel() {
        return prefs.getBoolean("guide_first_level",true);
    }

    public static void setFirstLevel(boolean firstLevel) {
        Settings.prefs.putBoolean("guide_first_level",firstLevel).flush();
    }


    public static void addGold(int gold) {
        // Reads the stored total and writes back the sum, so 200 stored plus 50 gives 250;
        // negative amounts subtract.
        Settings.prefs.putInteger(GOLD, gold + getGold()).flush();
    }

    public static void setDiamond(int diamond) {
        Settings.prefs.putInteger(DIAMOND, diamond).flush();
    }

    public static void addDiamond(int diamond) {
        Settings.prefs.putInteger(DIAMOND, diamond + getDiamond()).flush();
    }
    //关卡

    public static int getCurrentLevel() {
        // With DEBUG on, the stored value is ignored and max_level, 80, is returned.
        if(DEBUG){
            return max_level;
        }
        // The key is "burger_" joined to "current_level", and a new player starts at 0.
        return prefs.getInteger(BURGER + CURRENT_LEVEL, 0);
    }

    public static void setCurrentLevel(int level) {
        Settings.prefs.putInteger(BURGER + CURRENT_LEVEL, level).flush();
    }

    public static int getLevelStar(int level) {
        // Levels with nothing stored read as 0 stars.
        return Settings.prefs.getInteger("levelstar_" + level, 0);
    }

    public static void setLevelStar(int level, int stars) {
        Settings.prefs.putInteger("levelstar_" + level, stars).flush();
    }

    public static void setLevelExpense(int level, int expense) {
        Settings.prefs.putInteger("levelexpense_" + level, expense).flush();
    }

    public static void setLevelFee(int level, int fee) {
        Settings.prefs.putInteger("levelfee_" + level, fee).flush();
    }

    public static int getMaxLevel() {
        return Settings.max_level;
    }
}
