/*
 * Starts the game on the desktop and answers its platform requests. main builds an
 * IceSlushApplication around a new launcher and runs it in an LWJGL3 window. The game then calls
 * the handler methods, most of which only log their name and arguments through Gdx.app.log under
 * the tag DesktopLauncher, where the tests read them. playVideoAd, exit and the fixed answers of
 * the boolean checks are what change the game's course.
 */
package indi.alias.main.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;

import indi.alias.main.IActivityRequestHandler;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.LockedItem;

/**
 * Desktop start, and the platform bridge of the desktop. Its ad, billing, leaderboard, rating,
 * privacy and sharing calls are plain stand-ins: they log what was asked and return. A rewarded
 * video stands in for one watched to its end and grants its reward; a purchase answers unpaid.
 */
public class DesktopLauncher implements IActivityRequestHandler {
    private static final String TAG = "DesktopLauncher";

    /**
     * The answer of isAllUnlock; only a test sets it.
     */
    boolean allUnlock = false;

    public static void main(String[] arg) {
        // The Lwjgl3Application constructor runs the game loop and returns only after the window
        // closes.
        new Lwjgl3Application(new IceSlushApplication(new DesktopLauncher()), createConfiguration());
    }

    /**
     * A 3:4 window that fits a 1024x768 screen.
     */
    static Lwjgl3ApplicationConfiguration createConfiguration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Ice Slush");
        // 540 by 720 keeps the 3:4 ratio of the 768 by 1024 stage coordinates the tests address.
        config.setWindowedMode(540, 720);
        config.setForegroundFPS(60);
        return config;
    }

    @Override
    public void initAd() {
        Gdx.app.log(TAG, "initAd");
    }

    @Override
    public void showAds() {
        Gdx.app.log(TAG, "showAds");
    }

    @Override
    public void hideAds() {
        Gdx.app.log(TAG, "hideAds");
    }

    @Override
    public void setBannerBottom(boolean bottom) {
        Gdx.app.log(TAG, "setBannerBottom " + bottom);
    }

    /**
     * Stands in for a rewarded video watched to its end: the reward is granted on the render
     * thread.
     */
    @Override
    public void playVideoAd(final LockedItem item) {
        Gdx.app.log(TAG, "playVideoAd");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                item.setIsLock(false);
            }
        });
    }

    @Override
    public void gamePause(int gameState, int score) {
        // Tests look for this text in the log, for example "gamePause 4 0".
        Gdx.app.log(TAG, "gamePause " + gameState + " " + score);
    }

    @Override
    public boolean splashFinished() {
        return true;
    }

    @Override
    public void rate() {
        Gdx.app.log(TAG, "rate");
    }

    @Override
    public void unlock(String unlockTag) {
        Gdx.app.log(TAG, "unlock " + unlockTag);
    }

    @Override
    public void submitScore(int score, String leaderboard) {
        Gdx.app.log(TAG, "submitScore " + score + " " + leaderboard);
    }

    @Override
    public void showLeadBoard(int i) {
        Gdx.app.log(TAG, "showLeadBoard " + i);
    }

    @Override
    public String getCommentKey() {
        return null;
    }

    @Override
    public void showPrivacy(int privacy) {
        Gdx.app.log(TAG, "showPrivacy " + privacy);
    }

    @Override
    public void commentNow() {
        Gdx.app.log(TAG, "commentNow");
    }

    @Override
    public void commentLater() {
        Gdx.app.log(TAG, "commentLater");
    }

    @Override
    public void exit() {
        Gdx.app.log(TAG, "exit");
        // Gdx.app.exit ends the render loop, so the application thread finishes.
        Gdx.app.exit();
    }

    @Override
    public boolean isCommentOpen() {
        return false;
    }

    @Override
    public void share() {
        Gdx.app.log(TAG, "share");
    }

    @Override
    public boolean isShopVideoAvaiable() {
        return true;
    }

    @Override
    public boolean isVideoAvaiable() {
        return true;
    }

    /**
     * Unpaid: nothing is unlocked.
     */
    @Override
    public void purchase(String tag, Actor target) {
        // The target actor is left as it is and no unlock is posted, unlike playVideoAd.
        Gdx.app.log(TAG, "purchase " + tag + ": unpaid");
    }

    @Override
    public boolean isChinese() {
        return false;
    }

    @Override
    public boolean isAllUnlock() {
        return allUnlock;
    }
}
