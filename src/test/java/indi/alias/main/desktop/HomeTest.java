/*
 * Checks start-up and the home screen on one game started once. NAME_ASCENDING keeps tests a to d
 * in order, since each relies on the view and audio state the previous one left. Screen points are
 * fixed: privacy buttons along y 960, music and sound at 600,60 and 700,60, and play at 384,200.
 */
package indi.alias.main.desktop;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import indi.alias.main.AudioManager;
import indi.alias.main.CacheManager;
import indi.alias.main.view.HomeView;
import indi.alias.main.view.TutorialView;
import indi.alias.main.view.entity.Shine;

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
 * Start, Home and the way to the Tutorial, in that order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void a_splashLoadsTheSoundsThenHome() throws Exception {
        // The log must show the switch from no view to Test and then from Test to Home, and the
        // sound cache must report everything loaded.
        assertTrue(log().contains("changeView currentViewType: null, target viewType: Test"));
        assertTrue(log().contains("changeView currentViewType: Test, target viewType: Home"));
        assertTrue(call(() -> CacheManager.getInstance().isAllSoundLoad()));
        act(1);
        HomeView home = find(HomeView.class);
        // After one more second exactly three image buttons are visible on Home.
        assertTrue("play shown once loaded", call(() -> visibleButtons(home) == 3));
        assertNotNull("shines", find(Shine.class));
    }

    /**
     * Counts only direct children of HomeView that are visible ImageButtons, so buttons nested
     * inside groups are not counted. It reads actors, so the test calls it inside call.
     */
    private static int visibleButtons(HomeView home) {
        int n = 0;
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : home.getChildren()) {
            if (actor instanceof ImageButton && actor.isVisible()) n++;
        }
        return n;
    }

    @Test
    public void b_privacyButtonsAskTheHandler() throws Exception {
        // The three touches must put showPrivacy with 0, 1 and -1 in the log; which touch gave
        // which value is not checked.
        touch(20, 960);
        touch(155, 960);
        touch(290, 960);
        String log = log();
        assertTrue(log.contains("showPrivacy 0") && log.contains("showPrivacy 1") && log.contains("showPrivacy -1"));
    }

    @Test
    public void c_musicAndSoundButtonsToggleAndPersist() throws Exception {
        touch(600, 60);
        touch(700, 60);
        assertFalse(call(() -> AudioManager.getInstance().isMusicEnabled()));
        assertFalse(call(() -> AudioManager.getInstance().isSoundEnabled()));
        String saved = new String(Files.readAllBytes(new File(prefsDir, "IceSlush").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("<entry key=\"state_music\">false</entry>")
                && saved.contains("<entry key=\"state_sound\">false</entry>"));
        // Toggling both again turns them back on, so d starts with music enabled and can expect
        // the gameplay music to play.
        touch(600, 60);
        touch(700, 60);
        assertTrue(call(() -> AudioManager.getInstance().isMusicEnabled() && AudioManager.getInstance().isSoundEnabled()));
    }

    @Test
    public void d_playLeadsToTheTutorialAndItsMusic() throws Exception {
        touch(384, 200);
        act(1);
        assertNotNull(find(TutorialView.class));
        assertNull(find(HomeView.class));
        // Leaving Home for the Tutorial must have mfx/gp.mp3 from the cache playing after one
        // second.
        Music gameplay = call(() -> CacheManager.getInstance().getMusic("mfx/gp.mp3"));
        assertTrue(call(gameplay::isPlaying));
    }
}
