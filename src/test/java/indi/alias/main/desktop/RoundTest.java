/*
 * Plays one whole round from a fresh start through every step to the drink and back home. It then
 * checks that finishing the round saved machine 1 as full and that a new play shows that machine
 * full. The game is started inside the test itself, so nothing depends on test order.
 */
package indi.alias.main.desktop;

import indi.alias.main.model.GameData;
import indi.alias.main.view.HomeView;
import indi.alias.main.view.entity.BlenderJug;
import indi.alias.main.view.entity.Jug;
import indi.alias.main.view.entity.Machine;
import indi.alias.main.view.game.BlendingView;
import indi.alias.main.view.game.CutFruitView;
import indi.alias.main.view.game.DecorationView;
import indi.alias.main.view.game.DrinkView;
import indi.alias.main.view.game.FreezingView;
import indi.alias.main.view.game.SlushPourView;
import indi.alias.main.view.game.SlushSelectionView;
import indi.alias.main.view.game.StrawSelectionView;

import org.junit.Test;

import static indi.alias.main.desktop.GameRunner.*;
import static org.junit.Assert.*;

public class RoundTest {

    @Test
    public void aWholeRoundThenTheFilledMachineShowsFull() throws Exception {
        start();
        toIceMaking();
        touch(200, 574);
        act(1);
        Jug jug = find(Jug.class);
        for (int mold = 1; mold <= 3; mold++) {
            pourIntoNextMold(jug, mold);
            act(5);
        }
        next();
        assertNotNull(find(FreezingView.class));
        touch(694, 564);
        dragLine(190, 274, 490, 574, 6);
        act(8);
        touch(694, 564);
        act(3);
        next();
        assertNotNull(find(CutFruitView.class));
        dragLine(630, 224, 430, 524, 8);
        act(2.5f);
        dragLine(630, 224, 250, 424, 10);
        act(2.5f);
        next();
        assertNotNull(find(BlendingView.class));
        dragLine(140, 264, 384, 760, 6);
        act(3);
        dragLine(628, 264, 384, 760, 6);
        act(3.5f);
        touch(249, 524);
        act(3);
        touch(384, 190);
        BlenderJug blenderJug = find(BlenderJug.class);
        down(514, 330);
        // Turns the handle in slices of 10 while it is held, at most 30 slices covering steps 0 to
        // 290, and stops as soon as the blender jug reports full.
        for (int step = 0; step < 300 && !call(blenderJug::isFull); step += 10) turnHandle(step, 10);
        up(514, 330);
        next();
        assertNotNull(find(SlushPourView.class));
        // 25 s of act pass before the pour at 384,553 is held for 6 s.
        act(25);
        down(384, 553);
        act(6);
        up(384, 553);
        next();
        assertNotNull(find(DecorationView.class));
        touch(678, 744);
        touch(683, 939);
        act(1);
        assertNotNull(find(StrawSelectionView.class));
        dragLine(535, 350, 235, 350, 7);
        act(2);
        next();
        assertNotNull(find(DrinkView.class));
        touch(650, 934);
        act(0.5f);
        // 274,397 is the confirming dialog button, as in GameTest, and leads home.
        touch(274, 397);
        act(1);
        assertNotNull(find(HomeView.class));
        // Finishing the round saved machine_slush_1, so entering again and going on to the slush
        // selection must show that machine full.
        assertTrue(GameData.getBoolean("machine_slush_1"));

        enterGame();
        touch(120, 594);
        act(1);
        next();
        act(8);
        SlushSelectionView view = find(SlushSelectionView.class);
        Machine machine = call(() -> view.findActor("1"));
        assertTrue(call(machine::isFull));
    }
}
