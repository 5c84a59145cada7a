/*
 * Drives one shared game from Decoration through straw selection to drinking. Setup jumps straight
 * to the Decoration view. The tests run in name order, each carrying on from the last: the
 * decorations added in a are still on the slush in d, and d ends back on Home.
 */
package indi.alias.main.desktop;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import indi.alias.main.model.GameData;
import indi.alias.main.view.DialogView;
import indi.alias.main.view.GameView;
import indi.alias.main.view.HomeView;
import indi.alias.main.view.entity.Slush;
import indi.alias.main.view.entity.SlushGlass;
import indi.alias.main.view.entity.Straw;
import indi.alias.main.view.game.DecorationView;
import indi.alias.main.view.game.DrinkView;
import indi.alias.main.view.game.StrawSelectionView;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static indi.alias.main.desktop.GameRunner.*;
import static org.junit.Assert.*;

/**
 * Decoration, straw selection and drinking, in that order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DecoDrinkTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        enterGame();
        run(() -> GameView.getInstance().changeView(GameView.GameViewType.Decoration));
        act(1);
    }

    private static Image decoration(Slush slush, String name) throws Exception {
        return call(() -> {
            // Only direct children of the slush are searched, and the cast assumes a matching
            // decoration is an Image.
            for (Actor actor : slush.getChildren()) if (name.equals(actor.getName())) return (Image) actor;
            return null;
        });
    }

    @Test
    public void a_thumbnailsPutDecorationsOnTheSlush() throws Exception {
        assertNotNull(find(DecorationView.class));
        assertFalse("no back button", shownAt(70, 70, ImageButton.class));
        SlushGlass glass = find(SlushGlass.class);
        Slush slush = call(glass::getSlush);
        touch(678, 744);
        Image candy = decoration(slush, "candies");
        assertNotNull(candy);
        assertEquals(300 - 40 - 150, call(candy::getX), 0.5f);

        ScrollPane pane = find(ScrollPane.class);
        Actor candies = call(pane::getActor);
        // The thumbnail at (678, 849) swaps the pane's content, so the same thumbnail spot then
        // adds fruits.
        touch(678, 849);
        assertNotSame(candies, call(pane::getActor));
        touch(678, 744);
        assertNotNull(decoration(slush, "fruits"));

        float x = call(candy::getX);
        dragLine(320, 550, 400, 550, 4);
        // Four steps of 20 move the candy 60, not 80, because the first drag step only starts the
        // drag.
        assertEquals(x + 60, call(candy::getX), 0.5f);
    }

    @Test
    public void b_evenDecorationsAreLockedUntilTheReward() throws Exception {
        // The flag is false on the fresh preferences and turns true once the reward has run.
        assertFalse(GameData.getBoolean("lock_deco2"));
        touch(678, 624);
        act(0.5f);
        assertNotNull(find(DialogView.class));
        touch(274, 397);
        // Two waits let the posted reward run on a later frame before the flag is read.
        act(0.5f);
        act(0.5f);
        assertTrue(GameData.getBoolean("lock_deco2"));
    }

    @Test
    public void c_aStrawDroppedOnTheGlassGoesIn() throws Exception {
        touch(683, 939);
        act(1);
        // Entering straw selection logs gamePause with state 4 and score 0.
        assertTrue(log().contains("gamePause 4 0"));
        StrawSelectionView view = find(StrawSelectionView.class);
        SlushGlass glass = find(SlushGlass.class);
        // Straw selection shows the very glass that was decorated, the one kept in
        // GameData.decoGlass.
        assertSame(GameData.decoGlass, glass);

        // A short drag that ends away from the glass puts the straw back.
        dragLine(575, 310, 575, 370, 3);
        act(0.5f);
        assertTrue("the straw went back", call(() -> {
            for (Actor actor : view.getChildren()) if (actor instanceof Straw) return false;
            return true;
        }));

        // Dragged left onto the glass, straw 1 becomes a child of the glass, and the glass stays
        // at full scale.
        dragLine(535, 350, 235, 350, 7);
        act(2);
        Straw straw = findIn(glass, Straw.class);
        assertNotNull(straw);
        assertEquals(1, (int) call(straw::getStrawIdx));
        assertEquals(1, call(glass::getScaleX), 0.01f);
        assertTrue(shownAt(683, 85, ImageButton.class));
        next();
        assertNotNull(find(DrinkView.class));
    }

    @Test
    public void d_holdingTheGlassDrinksTheSlushAndDrinkAgainRefillsIt() throws Exception {
        SlushGlass glass = find(SlushGlass.class);
        Slush slush = call(glass::getSlush);
        down(250, 300);
        act(5);
        up(250, 300);
        float level = call(slush::getScaleY);
        assertTrue(level > 0 && level < 1);
        assertEquals("nothing of the slush shows below the glass", pixel(30, 100), pixel(250, 100));
        Image candy = decoration(slush, "candies");
        Vector2 at = call(() -> candy.localToStageCoordinates(new Vector2(candy.getWidth() / 2, candy.getHeight() / 2)));
        // The stage hit at the candy's centre must return the candy itself, not the glass or the
        // slush.
        assertSame("a decoration can still be touched after a sip", candy, call(() -> stage().hit(at.x, at.y, true)));
        act(2);
        assertEquals(level, call(slush::getScaleY), 0.001f);
        // A partial drink does not log gamePause 2 0; only draining the slush does.
        assertFalse(log().contains("gamePause 2 0"));
        down(250, 300);
        act(15);
        up(250, 300);
        assertEquals(0, call(slush::getScaleY), 0.001f);
        assertTrue(log().contains("gamePause 2 0"));
        touch(584, 524);
        assertEquals(1, call(slush::getScaleY), 0.001f);

        // (650, 934), then the dialog's (274, 397), lead back to Home.
        touch(650, 934);
        act(0.5f);
        touch(274, 397);
        act(1);
        assertNotNull(find(HomeView.class));
    }
}
