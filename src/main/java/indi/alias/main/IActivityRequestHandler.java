/*
 * Lists the calls the game makes to its host platform for ads, rewarded video, purchases, ratings,
 * leaderboards, sharing and exit, together with shop tables. The game reaches it through the
 * static handler that IceSlushApplication receives in its constructor; IceSlushStage, for
 * instance, calls exit on the back key.
 */
package indi.alias.main;

import com.badlogic.gdx.scenes.scene2d.Actor;

import indi.alias.main.model.LockedItem;

public interface IActivityRequestHandler {

    public static final String PKG_NAME = "com.master.bbq.";

    void initAd();

    void showAds();

    void hideAds();

    void setBannerBottom(boolean bottom);

    void playVideoAd(LockedItem item);

    void gamePause(int gameState, int score);

    boolean splashFinished();

    void rate();

    void unlock(String unlockTag);

    void submitScore(int score, String leaderboard);

    void showLeadBoard(int i);

    String getCommentKey();

    void showPrivacy(int privacy);

    void commentNow();

    void commentLater();

    void exit();

    boolean isCommentOpen();

    void share();

    /**
     * Codes for the rewarded video kinds; 2 is not among them.
     */
    static final int VIDEO_GOLD = 0;

    static final int VIDEO_DIAMOND = 1;

    static final int VIDEO_DOUBLE_GOLD = 3;

    boolean isShopVideoAvaiable();

    boolean isVideoAvaiable();

    void purchase(String tag, Actor target);

    /**
     * Five product ids per currency, built from PKG_NAME and a suffix; each entry lines up by
     * index with the five-entry price arrays below.
     */
    String[] IOS_IAP_ITEMS1 = new String[]{
            PKG_NAME + "g6",
            PKG_NAME + "g18",
            PKG_NAME + "g30",
            PKG_NAME + "g68",
            PKG_NAME + "g128",
    };

    String[] IOS_IAP_ITEMS2 = new String[]{
            PKG_NAME + "d6",
            PKG_NAME + "d18",
            PKG_NAME + "d30",
            PKG_NAME + "d68",
            PKG_NAME + "d128",
    };

    /**
     * These amount tables hold six entries, one more than the product and price arrays.
     */
    int[] BUY_GOLDS = new int[]{
            300, 3000, 10000, 18000, 40000, 100000
    };
    int[] BUY_DIAMONDS = new int[]{
            1, 10, 35, 60, 125, 300
    };

    /**
     * Prices in whole units, with a parallel decimal table for the English store.
     */
    int[] GOLD_PRICE = new int[]{
        6,
        18,
        30,
        68,
        128
    };

    float[] GOLD_PRICE_EN = new float[]{
        0.99f,
        2.99f,
        4.99f,
        9.99f,
        19.99f,
    };

    int[] DIAMOND_PRICE = new int[]{
        6,
        18,
        30,
        68,
        128
    };

    float[] DIAMOND_PRICE_EN = new float[]{
        0.99f,
        2.99f,
        4.99f,
        9.99f,
        19.99f,
    };

    boolean isChinese();

    boolean isAllUnlock();
}
