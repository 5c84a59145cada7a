/*
 * Takes one game straight to ice making in the class setup, then runs the tray, freezing and
 * cutting steps in name order. Each test picks up the view and actors the one before left.
 * Progress is read through call from actor state: visible molds, the jug's tilt, the fridge's open
 * flag, the fruit's cut flags, and a next button at 683,85.
 */
package indi.alias.main.desktop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import indi.alias.main.model.GameData;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.Fridge;
import indi.alias.main.view.entity.Fruit;
import indi.alias.main.view.entity.Jug;
import indi.alias.main.view.entity.Knife;
import indi.alias.main.view.entity.Progressbar;
import indi.alias.main.view.entity.Tray;
import indi.alias.main.view.game.CutFruitView;
import indi.alias.main.view.game.FreezingView;
import indi.alias.main.view.game.IceMakingView;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static indi.alias.main.desktop.GameRunner.*;
import static org.junit.Assert.*;

/**
 * Ice making, freezing and cutting fruit, in that order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IceFruitTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        toIceMaking();
    }

    /**
     * A mold counts as filled when its image is visible; the tray's mold list is walked inside
     * call.
     */
    private static int filledMolds(Tray tray) throws Exception {
        return call(() -> {
            int n = 0;
            for (Image mold : tray.getWaterMoldList()) if (mold.isVisible()) n++;
            return n;
        });
    }

    @Test
    public void a_jugPoursIntoEachMoldUntilTheTrayIsFull() throws Exception {
        IceMakingView view = find(IceMakingView.class);
        // 200,574 picks tray 1, which ends at y 264 after one second.
        touch(200, 574);
        act(1);
        assertEquals(1, GameData.selectionTrayIdx);
        Tray tray = findIn(view, Tray.class);
        Jug jug = findIn(view, Jug.class);
        assertEquals(264, call(tray::getY), 0.01f);

        // The drag starts at the jug's centre and goes 200 px up in 4 steps. It leaves the jug at
        // x 560 with no mold filled yet.
        float x = call(() -> jug.getX() + jug.getWidth() / 2);
        float y = call(() -> jug.getY() + jug.getHeight() / 2);
        dragLine(x, y, x, y + 200, 4);
        assertEquals(560, call(jug::getX), 0.01f);
        assertEquals(0, filledMolds(tray));

        // Each pour tilts the jug. After 5 s of act, the count of filled molds equals the pours so
        // far and the jug is upright again, and after three pours the applause and the next button
        // show.
        for (int poured = 1; poured <= 3; poured++) {
            pourIntoNextMold(jug, poured);
            assertTrue(call(jug::isTilt));
            act(5);
            assertEquals(poured, filledMolds(tray));
            assertFalse(call(jug::isTilt));
        }
        assertNotNull(find(ApplaudActor.class));
        assertTrue(shownAt(683, 85, ImageButton.class));
        next();
        assertNotNull(find(FreezingView.class));
    }

    @Test
    public void b_theTrayFreezesInTheOpenedFridge() throws Exception {
        Fridge fridge = find(Fridge.class);
        Tray tray = find(Tray.class);
        // Dragging the tray while the fridge is shut leaves it at x 40. Once 694,564 opens the
        // fridge, the drag to 490,574 takes the tray in, hides it, shuts the fridge and shows the
        // progress bar.
        down(190, 274);
        move(260, 344);
        move(330, 414);
        assertEquals("the tray stays while the fridge is shut", 40, call(tray::getX), 0.01f);
        up(330, 414);

        touch(694, 564);
        assertTrue(call(fridge::isOpen));
        dragLine(190, 274, 490, 574, 6);
        act(2);
        assertFalse(call(tray::isVisible));
        assertFalse(call(fridge::isOpen));
        Progressbar bar = find(Progressbar.class);
        assertTrue(call(bar::isVisible));
        // After 6 s of freezing, opening the fridge again brings the tray back at x 40, and next
        // shows.
        act(6);
        touch(694, 564);
        act(3);
        assertTrue(call(tray::isVisible));
        assertEquals(40, call(tray::getX), 0.01f);
        assertTrue(shownAt(683, 85, ImageButton.class));
        next();
        assertNotNull(find(CutFruitView.class));
    }

    @Test
    public void c_theKnifeCutsAlongBothLines() throws Exception {
        Fruit fruit = find(Fruit.class);
        Knife knife = find(Knife.class);
        // A drag ending at 500,180 moves the knife to x 600 but cuts nothing. The drag to 430,524
        // cuts only the right side, and the one to 250,424 finishes the fruit.
        dragLine(630, 224, 500, 180, 4);
        assertEquals(600, call(knife::getX), 0.01f);
        assertFalse(call(fruit::isCutRight) || call(fruit::isCutLeft));

        // The knife's hit box follows a step behind, after the step that starts the drag.
        dragLine(630, 224, 430, 524, 8);
        act(2.5f);
        assertTrue(call(fruit::isCutRight));
        assertFalse(call(fruit::isCutLeft));
        dragLine(630, 224, 250, 424, 10);
        act(2.5f);
        assertTrue(call(fruit::isAllCut));
        assertNotNull(find(ApplaudActor.class));
        assertTrue(shownAt(683, 85, ImageButton.class));
    }
}
