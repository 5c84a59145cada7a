/*
 * Drives one running game through the first screen of play. Each test starts from the state the
 * one before it leaves, because the game is started once for the class and NAME_ASCENDING keeps
 * tests a to g in sequence. Input goes through GameRunner's touch, drag and act helpers at fixed
 * screen points, and actors, GameData and the audio state are read through call or run. Glass 2 is
 * unlocked in b and stays unlocked afterwards, and d ends by entering the game again so that e
 * begins at the glass selection.
 */
package indi.alias.main.desktop;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import indi.alias.main.AudioManager;
import indi.alias.main.model.GameData;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.HomeView;
import indi.alias.main.view.entity.EmptyGlass;
import indi.alias.main.view.entity.Hand;
import indi.alias.main.view.entity.Machine;
import indi.alias.main.view.entity.SlushGlass;
import indi.alias.main.view.game.DecorationView;
import indi.alias.main.view.game.GameToolListView;
import indi.alias.main.view.game.GlassesSelectionView;
import indi.alias.main.view.game.IceMakingView;
import indi.alias.main.view.game.ScreenshotView;
import indi.alias.main.view.game.SlushSelectionView;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static indi.alias.main.desktop.GameRunner.*;
import static org.junit.Assert.*;

/**
 * The game view from the Tutorial's next button: glass selection, its tool bar, locked items and
 * slush selection, in that order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    /**
     * Runs once for the whole class, so the game, its views and its saved preferences carry over
     * from one test to the next.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    /**
     * Finds the glass whose actor name is its index as text, so glass(2) looks up the actor named
     * "2". The lookup runs through call, and findActor yields null when no actor has that name.
     */
    private static EmptyGlass glass(int idx) throws Exception {
        GlassesSelectionView view = find(GlassesSelectionView.class);
        return call(() -> view.findActor(String.valueOf(idx)));
    }

    /**
     * Works only for images backed by a TextureRegionDrawable; any other drawable makes the cast
     * throw. Returning the Texture itself lets d compare icons by identity with assertSame and
     * assertNotSame.
     */
    private static Texture texture(Image image) throws Exception {
        return call(() -> ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture());
    }

    /**
     * The picture the button shows once its pressed look of a tenth of a second is over, in a frame
     * drawn for the purpose.
     */
    private static Texture shown(ImageButton button) throws Exception {
        // The 150 ms real pause leaves 50 ms past the pressed look. The draw call then refreshes
        // the image that texture reads, so the result matches the button's current state.
        Thread.sleep(150);
        run(() -> stage().draw());
        return texture(button.getImage());
    }

    /**
     * Reads the preferences file IceSlush from prefsDir as UTF-8 text, so tests can look for the
     * exact entry lines the game wrote.
     */
    private static String savedPreferences() throws Exception {
        return new String(Files.readAllBytes(new File(prefsDir, "IceSlush").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void a_tutorialNextOpensTheGlassSelectionUnderTheToolBar() throws Exception {
        // Split with limit -1 keeps trailing empty strings, so a log of "x showAds" gives 2
        // pieces, one more than its occurrences, even when the log ends with the word. Only the
        // increase after enterGame is checked.
        int adsBefore = log().split("showAds", -1).length;
        enterGame();
        assertNotNull(find(GlassesSelectionView.class));
        assertNotNull(find(GameToolListView.class));
        assertTrue(log().split("showAds", -1).length > adsBefore);
        ScrollPane pane = find(ScrollPane.class);
        assertEquals(0, call(pane::getScrollX), 0.01f);
        assertTrue(call(pane::isTouchable));
        assertNotNull("the hint hand shows after a second", find(Hand.class));
    }

    @Test
    public void b_lockedGlassOpensTheVideoDialogAndItsRewardUnlocksIt() throws Exception {
        // Glass 2 starts locked. The touch at 340,594 brings up the video dialog for it. Then
        // 494,397 closes the dialog and keeps the lock, while 274,397 closes it with the reward
        // and clears the lock.
        assertTrue(call(glass(2)::isLock));
        touch(340, 594);
        act(0.5f);
        assertNotNull(find(DialogView.class));
        touch(494, 397);
        act(0.5f);
        assertNull(find(DialogView.class));
        assertTrue(call(glass(2)::isLock));

        touch(340, 594);
        act(0.5f);
        touch(274, 397);
        act(0.5f);
        assertNull(find(DialogView.class));
        assertFalse(call(glass(2)::isLock));
        // The unlock must already be in the preferences file under lock_empty_glass2, not only in
        // memory.
        assertTrue(savedPreferences().contains("<entry key=\"lock_empty_glass2\">true</entry>"));
    }

    @Test
    public void c_tappingAGlassSlidesItUpAndSwapsIt() throws Exception {
        // Glasses lie along y 594 at x 120, 340 and 560. Picks at 120 and 560 set
        // selectionGlassIdx to 1 and 3, so neighbouring glasses are 220 px apart.
        touch(120, 594);
        act(1);
        SlushGlass first = find(SlushGlass.class);
        // After one second the chosen glass has slid up to y 34, within half a pixel, and the next
        // button shows at 683,85.
        assertEquals(34, call(first::getY), 0.5f);
        assertEquals(1, GameData.selectionGlassIdx);
        assertTrue(shownAt(683, 85, ImageButton.class));
        touch(560, 594);
        act(1);
        SlushGlass second = find(SlushGlass.class);
        // Choosing another glass builds a new SlushGlass and removes the old one from its parent,
        // rather than reusing it.
        assertNotSame(first, second);
        assertNull(call(first::getParent));
        assertEquals(3, GameData.selectionGlassIdx);
    }

    @Test
    public void d_toolBarUnfoldsTogglesCapturesAndGoesHome() throws Exception {
        // 70,954 unfolds the tool bar, and 180,954 on the same row toggles music. The icon's
        // texture must change with the state and come back as the very same texture after a second
        // toggle.
        touch(70, 954);
        act(0.5f);
        GameToolListView tools = find(GameToolListView.class);
        assertTrue(call(tools::isShowSettingButtons));
        ImageButton music = call(() -> tools.findActor("mfx.png"));
        Texture musicOn = shown(music);
        touch(180, 954);
        assertFalse(call(() -> AudioManager.getInstance().isMusicEnabled()));
        assertNotSame("the icon shows music off", musicOn, shown(music));
        touch(180, 954);
        assertTrue(call(() -> AudioManager.getInstance().isMusicEnabled()));
        assertSame(musicOn, shown(music));

        // 70,844 takes the screenshot. The tool bar stays visible but folds its setting buttons,
        // and 660,834 closes the capture, after which its texture handle must read 0.
        touch(70, 844);
        act(0.2f);
        Thread.sleep(300);
        ScreenshotView screenshot = find(ScreenshotView.class);
        assertTrue(call(screenshot::isVisible));
        assertTrue(call(tools::isVisible));
        assertFalse(call(tools::isShowSettingButtons));
        // the capture lies between the black background and the frame
        Texture capture = texture(call(() -> (Image) screenshot.getChildren().get(1)));
        touch(660, 834);
        assertFalse(call(screenshot::isVisible));
        assertEquals("the capture's texture is freed", 0, (int) call(capture::getTextureObjectHandle));

        // The home button at 70,734 asks first: 494,397 keeps the game and 274,397 goes home. A
        // new entry keeps no SlushGlass from the earlier choice, and 70,70 on the first step also
        // leads home, so the test enters once more for e.
        touch(70, 954);
        act(0.5f);
        touch(70, 734);
        act(0.5f);
        touch(494, 397);
        act(0.5f);
        assertNull(find(DialogView.class));
        assertNotNull(find(GlassesSelectionView.class));
        touch(70, 734);
        act(0.5f);
        touch(274, 397);
        act(1);
        assertNotNull(find(HomeView.class));
        enterGame();
        assertNull("a later play starts afresh", find(SlushGlass.class));
        touch(70, 70);
        act(1);
        assertNotNull("back from the first step", find(HomeView.class));
        enterGame();
    }

    @Test
    public void e_nextLeadsToTheSlushSelectionAndAMachineToIceMaking() throws Exception {
        touch(120, 594);
        act(1);
        next();
        // next from a chosen glass reaches the slush selection and logs gamePause 4 0. The scroll
        // pane is read only after eight seconds of act.
        assertTrue(log().contains("gamePause 4 0"));
        SlushSelectionView view = find(SlushSelectionView.class);
        act(8);
        ScrollPane pane = findIn(view, ScrollPane.class);
        assertEquals(0, call(pane::getScrollX), 0.01f);
        // A 150 px drag to the left scrolls forward and stops on a whole multiple of 240, and g
        // shows that 240 brings machine 2 to the front. The 250 px drag back returns the pane to
        // 0.
        dragLine(600, 700, 450, 700, 3);
        act(3);
        float scrollX = call(pane::getScrollX);
        assertTrue(scrollX > 0);
        assertEquals(0, scrollX % 240, 0.01f);
        dragLine(400, 700, 650, 700, 5);
        act(3);
        assertEquals(0, call(pane::getScrollX), 0.01f);

        // Touching the front machine at 384,750 selects machine 1 and, after 1.5 s, opens ice
        // making.
        touch(384, 750);
        act(1.5f);
        assertEquals(1, GameData.selectionMachineIdx);
        assertNotNull(find(IceMakingView.class));
    }

    @Test
    public void f_aFullMachinePoursIntoTheGlassWhileItsTapIsHeld() throws Exception {
        // Marks machine 1 as full in the saved data. Then 70,70 steps back from ice making to the
        // slush selection, whose rebuilt machine must report itself full.
        run(() -> GameData.saveBoolean("machine_slush_1", true));
        touch(70, 70);
        act(1);
        act(8);
        SlushSelectionView view = find(SlushSelectionView.class);
        Machine machine = call(() -> view.findActor("1"));
        assertTrue(call(machine::isFull));
        SlushGlass glass = find(SlushGlass.class);
        // Holding the tap at 384,590 fills the glass, and its X scale is 1 a second later.
        fillGlassFromTap(glass, 384, 590);
        act(1);
        assertEquals(1, call(glass::getScaleX), 0.01f);
        next();
        assertNotNull(find(DecorationView.class));
    }

    @Test
    public void g_aTapOfAnotherMachineThenOfTheFirstStillFillsTheGlass() throws Exception {
        // Both machines are full here, and the view is switched directly to the slush selection.
        // Machine 1's tap is held for 2 s, the pane moves to machine 2 for only a short touch on
        // its tap, then back to machine 1 for a second hold, and the glass must still end with a
        // slush of positive Y scale.
        run(() -> GameData.saveBoolean("machine_slush_2", true));
        run(() -> GameView.getInstance().changeView(GameView.GameViewType.SlushSelection));
        act(1);
        act(8);
        SlushGlass glass = find(SlushGlass.class);
        ScrollPane pane = findIn(find(SlushSelectionView.class), ScrollPane.class);
        down(384, 590);
        act(2);
        up(384, 590);
        dragLine(600, 700, 450, 700, 3);
        act(3);
        assertEquals("machine 2 in front", 240, call(pane::getScrollX), 0.01f);
        // its tap, let go before it pours
        touch(384, 590);
        dragLine(400, 700, 650, 700, 5);
        act(3);
        down(384, 590);
        act(2);
        up(384, 590);
        assertNotNull("machine 1 pours again", call(glass::getSlush));
        assertTrue(call(() -> glass.getSlush().getScaleY()) > 0);
    }
}
