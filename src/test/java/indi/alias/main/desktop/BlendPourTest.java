/*
 * Drives one shared game through the Blending and SlushPour steps. The tests run in name order on
 * one application that is started once, and each test leaves the game where the next one begins.
 * Test a uses the blender turned by its handle, b and c use the one whose lock the video reward
 * lifts, and d pours what c blended into the machine and fills a glass from its tap. Touch
 * positions are stage coordinates.
 */
package indi.alias.main.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import indi.alias.main.CacheManager;
import indi.alias.main.model.GameData;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.Blender;
import indi.alias.main.view.entity.BlenderJug;
import indi.alias.main.view.entity.BowlFruit;
import indi.alias.main.view.entity.BowlIce;
import indi.alias.main.view.entity.Machine;
import indi.alias.main.view.entity.SlushGlass;
import indi.alias.main.view.game.SlushPourView;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static indi.alias.main.desktop.GameRunner.*;
import static org.junit.Assert.*;

/**
 * Blending with either blender, then pouring the slush into the machine, in that order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlendPourTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        enterGame();
    }

    /**
     * A new Blending step, with both bowls emptied into the jug.
     */
    private static void blendingWithBowlsEmptied() throws Exception {
        run(() -> GameView.getInstance().changeView(GameView.GameViewType.Blending));
        act(1);
        // First the fruit bowl, then the ice bowl, each dragged onto the jug at (384, 760) in six
        // steps and given three seconds to pour.
        dragLine(140, 264, 384, 760, 6);
        act(3);
        dragLine(628, 264, 384, 760, 6);
        act(3);
    }

    /**
     * Plays frames of a tenth until the chosen blender has slid up into view, and touches it there,
     * on the place of blender 2's button, before the jug is on it.
     */
    private static void touchTheBlenderAsItSlidesIn() throws Exception {
        run(() -> {
            Actor blender = find(stage().getRoot(), Blender.class);
            // At most 50 frames, five seconds of game time; the loop stops at the first frame that
            // shows the blender with y at 0 or above.
            for (int i = 0; i < 50 && (blender == null || blender.getY() < 0); i++) {
                stage().act(0.1f);
                blender = find(stage().getRoot(), Blender.class);
            }
            // A y below 80, where the blender comes to rest, shows the touch lands while it is
            // still moving.
            assertTrue("still sliding in", blender.getY() < 80);
            // Touch events take screen coordinates, so the blender's local point goes to stage and
            // then to screen coordinates.
            Vector2 s = stage().stageToScreenCoordinates(blender.localToStageCoordinates(new Vector2(150, 110)));
            stage().touchDown((int) s.x, (int) s.y, 0, Input.Buttons.LEFT);
            stage().touchUp((int) s.x, (int) s.y, 0, Input.Buttons.LEFT);
        });
    }

    private static float juiceLevel(BlenderJug jug) throws Exception {
        return call(() -> jug.getJuice().getScaleY());
    }

    @Test
    public void a_bowlsPourIntoTheJugThenTheBlendersAreOffered() throws Exception {
        run(() -> GameView.getInstance().changeView(GameView.GameViewType.Blending));
        act(1);
        BowlIce ice = find(BowlIce.class);
        // Dropped at (500, 300), away from the jug, the ice bowl stays visible at x 528 and does
        // not pour.
        dragLine(628, 264, 500, 300, 3);
        assertEquals(528, call(ice::getX), 0.01f);
        assertTrue(call(ice::isVisible));

        dragLine(140, 264, 384, 760, 6);
        act(3);
        BowlFruit fruit = find(BowlFruit.class);
        assertFalse(call(fruit::isVisible));
        dragLine(628, 264, 384, 760, 6);
        act(3);
        assertFalse(call(ice::isVisible));
        act(0.5f);

        // Picks the blender offered at (249, 524); b and c pick the one at (519, 524).
        touch(249, 524);
        touchTheBlenderAsItSlidesIn();
        act(3);
        Blender blender = find(Blender.class);
        assertNotNull(blender);
        assertEquals(80, call(blender::getY), 0.01f);
        BlenderJug jug = find(BlenderJug.class);
        touch(384, 190);
        assertEquals(0, juiceLevel(jug), 0.001f);
        // (514, 330) is step 0 of turnHandle, 85 above the pivot (514, 245).
        down(514, 330);
        // Sixty steps, five full turns, fill the jug only part way.
        turnHandle(0, 60);
        act(0.1f);
        float level = juiceLevel(jug);
        assertTrue(level > 0.2f && level < 1);
        act(2);
        assertEquals("the juice stops with the handle", level, juiceLevel(jug), 0.001f);
        // Adds ten steps at a time, up to step 300, until the jug is full.
        for (int step = 60; step < 300 && !call(jug::isFull); step += 10) turnHandle(step, 10);
        up(514, 330);
        assertTrue(call(jug::isFull));
        assertNotNull(find(ApplaudActor.class));
        assertTrue(shownAt(683, 85, ImageButton.class));
    }

    @Test
    public void b_unlockAllOpensTheElectricBlender() throws Exception {
        // Unlock-all lets the locked blender open with no dialog; the flag is set back so that c
        // sees the lock.
        handler.allUnlock = true;
        blendingWithBowlsEmptied();
        touch(519, 524);
        act(0.5f);
        assertNull(find(DialogView.class));
        act(3);
        assertNotNull(find(Blender.class));
        handler.allUnlock = false;
    }

    @Test
    public void c_electricBlenderFillsOnceTheVideoIsWatched() throws Exception {
        blendingWithBowlsEmptied();
        touch(519, 524);
        act(0.5f);
        assertNull("still locked", find(Blender.class));
        // (274, 397) takes the video reward, which DesktopLauncher posts to a later frame.
        touch(274, 397);
        act(0.5f);
        // the reward comes on a later frame
        touchTheBlenderAsItSlidesIn();
        act(4);
        // The reward sets lock_blender2 to true in the saved game data.
        assertTrue(GameData.getBoolean("lock_blender2"));
        BlenderJug jug = find(BlenderJug.class);
        touch(384, 190);
        touch(70, 954);
        act(0.5f);
        touch(180, 954);
        act(3);
        assertTrue(juiceLevel(jug) > 0.3f);
        act(4);
        assertTrue(call(jug::isFull));
        Music beater = call(() -> CacheManager.getInstance().getMusic("mfx/beater.mp3"));
        assertFalse("the blender is heard no more once the jug is full, music off", call(beater::isPlaying));
        touch(180, 954);
        touch(70, 954);
        assertTrue(shownAt(683, 85, ImageButton.class));
    }

    @Test
    public void d_thePourFillsAndSavesTheMachineThenItsTapFillsTheGlass() throws Exception {
        // The preferences folder is new, so the machine flag starts unset.
        assertFalse(GameData.getBoolean("machine_slush_1"));
        next();
        assertNotNull(find(SlushPourView.class));
        Machine machine = find(Machine.class);
        BlenderJug jug = find(BlenderJug.class);
        // Ten seconds into the pour the jug is below 0.6; fifteen more fill and save the machine,
        // which then rests at y 520 with the glass at y 300.
        act(10);
        assertTrue(juiceLevel(jug) < 0.6f);
        act(15);
        assertTrue(call(machine::isFull));
        assertTrue(GameData.getBoolean("machine_slush_1"));
        assertEquals(520, call(machine::getY), 0.5f);
        SlushGlass glass = find(SlushGlass.class);
        assertEquals(300, call(glass::getY), 0.5f);

        fillGlassFromTap(glass, 384, 553);
        assertTrue(shownAt(683, 85, ImageButton.class));
    }
}
