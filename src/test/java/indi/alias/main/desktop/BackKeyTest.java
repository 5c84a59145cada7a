/*
 * Sends the delete key to the stage and expects the application to close.
 */
package indi.alias.main.desktop;

import com.badlogic.gdx.Input;

import org.junit.Test;

import static indi.alias.main.desktop.GameRunner.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BackKeyTest {

    @Test
    public void backKeyOnAShownViewEndsTheApplication() throws Exception {
        start();
        run(() -> stage().keyDown(Input.Keys.DEL));
        // Exit ends the game loop, so the application thread stops; the join waits up to ten
        // seconds for that.
        thread.join(10000);
        assertFalse(thread.isAlive());
        assertTrue(log().contains("[DesktopLauncher] exit"));
    }
}
