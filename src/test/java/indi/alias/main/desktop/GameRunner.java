/*
 * Starts the game once per JVM on its own thread and gives tests blocking helpers that run on its
 * render thread. Every helper that reads or changes actors goes through call, which posts the work
 * with Gdx.app.postRunnable and waits for it. touch, down, up and move turn stage coordinates into
 * screen touches, act plays frames of a tenth of a second, and find and shownAt look actors up.
 * Standard output is copied into a buffer that log returns, so tests can check what the game and
 * DesktopLauncher wrote.
 */
package indi.alias.main.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import indi.alias.main.IceSlushApplication;
import indi.alias.main.view.HomeView;
import indi.alias.main.view.entity.ApplaudActor;
import indi.alias.main.view.entity.Jug;
import indi.alias.main.view.entity.SlushGlass;
import indi.alias.main.view.game.GlassesSelectionView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the game as the launcher does, in one window, with its preferences in a new folder, and
 * drives it on the render thread. What the game logs is kept for the tests to read.
 */
public class GameRunner {
    /**
     * The launcher given to the game, kept so tests can set its allUnlock flag.
     */
    static DesktopLauncher handler;
    /**
     * The application thread; once it is set, start returns at once, so all test classes in a JVM
     * share one game.
     */
    static Thread thread;
    /**
     * A fresh temporary folder, so saved flags such as unlocks start unset on every run.
     */
    static File prefsDir;
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    static synchronized void start() throws Exception {
        if (thread != null) return;
        final PrintStream console = System.out;
        // Copies every byte written to System.out into out, under its lock, and passes it on to
        // the console; Gdx.app.log on LWJGL3 prints here as "[tag] message".
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (out) {
                    out.write(b);
                }
                console.write(b);
            }
        }, true));
        handler = new DesktopLauncher();
        prefsDir = java.nio.file.Files.createTempDirectory("prefs").toFile();
        final Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfiguration();
        config.setPreferencesConfig(prefsDir.getAbsolutePath(), Files.FileType.Absolute);
        // The Lwjgl3Application constructor runs the loop until exit, so it needs its own thread;
        // a daemon thread lets the JVM end while the window is still open.
        thread = new Thread(() -> new Lwjgl3Application(new IceSlushApplication(handler), config));
        thread.setDaemon(true);
        thread.start();
        // start returns only once Home is on the stage, so callers can touch it straight away.
        waitFor(HomeView.class);
    }

    /**
     * From Home through the Tutorial into the game, with the glasses scrolled in.
     */
    static void enterGame() throws Exception {
        touch(384, 209);
        act(1);
        touch(683, 99);
        act(1);
        waitFor(GlassesSelectionView.class);
        act(8);
    }

    /**
     * A drag in equal steps from the first point to the second.
     */
    static void dragLine(float x1, float y1, float x2, float y2, int steps) throws Exception {
        down(x1, y1);
        // Each point is the start plus i/steps of the way, so the last step lands exactly on the
        // end point; with 0 steps there is a press at the start and a release at the end with no
        // move.
        for (int i = 1; i <= steps; i++) move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        up(x2, y2);
    }

    /**
     * Taps the Next button and lets the next step come in.
     */
    static void next() throws Exception {
        touch(683, 85);
        act(1);
    }

    /**
     * Glass 1 and machine 1, on to Ice making.
     */
    static void toIceMaking() throws Exception {
        enterGame();
        touch(120, 594);
        act(1);
        next();
        act(8);
        touch(384, 750);
        act(1.5f);
        act(8);
    }

    /**
     * Drags the jug left onto the next mold, from the right: the first step of a drag only
     * starts it, and each further one moves the jug 50.
     */
    static void pourIntoNextMold(Jug jug, int mold) throws Exception {
        // Steps of 3, 4 and 6 move the jug 100, 150 and 250 for molds 1, 2 and 3; any other mold
        // throws ArrayIndexOutOfBoundsException.
        int steps = new int[]{3, 4, 6}[mold - 1];
        float x = call(() -> jug.getX() + jug.getWidth() / 2);
        float y = call(() -> jug.getY() + jug.getHeight() / 2);
        dragLine(x, y, x - 50 * steps, y, steps);
    }

    /**
     * Turns of the manual blender's handle about its pivot, a twelfth of a circle a step.
     */
    static void turnHandle(int fromStep, int steps) throws Exception {
        float[] xy = new float[steps * 2];
        for (int i = 0; i < steps; i++) {
            // The angle is 90 minus 30 per step: step 0 is straight above the pivot (514, 245) at
            // (514, 330), step 1 at 60 degrees is about (556.5, 318.6), and twelve steps make one
            // clockwise turn.
            float angle = 90 - 30 * (fromStep + i);
            xy[2 * i] = 514 + 85 * MathUtils.cosDeg(angle);
            xy[2 * i + 1] = 245 + 85 * MathUtils.sinDeg(angle);
        }
        // All points go into one move call, so the whole turn happens within one render-thread
        // task.
        move(xy);
    }

    /**
     * Holds the tap at the point, lets go and checks that the glass stops filling, then holds it
     * until the glass is full, lets go at once and checks the applause.
     */
    static void fillGlassFromTap(SlushGlass glass, float x, float y) throws Exception {
        down(x, y);
        act(2);
        up(x, y);
        act(1);
        float level = call(() -> glass.getSlush().getScaleY());
        org.junit.Assert.assertTrue(level > 0 && level < 1);
        act(1);
        org.junit.Assert.assertEquals(level, call(() -> glass.getSlush().getScaleY()), 0.001f);
        down(x, y);
        // Up to 50 frames, five seconds, with a check between frames, so the press ends soon after
        // the glass is full.
        for (int i = 0; i < 50 && !call(glass::isFull); i++) act(0.1f);
        up(x, y);
        act(1);
        org.junit.Assert.assertTrue(call(glass::isFull));
        org.junit.Assert.assertNotNull(find(ApplaudActor.class));
    }

    /**
     * The colour drawn at a stage point, from a frame drawn for the purpose.
     */
    static int pixel(float x, float y) throws Exception {
        return call(() -> {
            // Clears and redraws the stage inside the task so the buffer holds this frame, then
            // reads one pixel from it.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            stage().draw();
            // Points on the 768 by 1024 stage are scaled to the back buffer; with a 540 by 720
            // buffer, (250, 100) reads pixel (175, 70).
            Pixmap pixmap = Pixmap.createFromFrameBuffer((int) (x * Gdx.graphics.getBackBufferWidth() / 768),
                    (int) (y * Gdx.graphics.getBackBufferHeight() / 1024), 1, 1);
            int color = pixmap.getPixel(0, 0);
            // Pixmaps hold native memory and must be disposed.
            pixmap.dispose();
            return color;
        });
    }

    static String log() {
        synchronized (out) {
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static <T> T call(final Callable<T> callable) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                // Anything thrown, assertion errors included, is caught and handed back, so it
                // fails the test thread instead of the render loop.
                result.set(callable.call());
            } catch (Throwable t) {
                result.set(t);
            }
            latch.countDown();
        });
        // Waits at most 20 seconds. call must not be used inside another call, because the outer
        // task would block the render thread that has to run the inner one.
        if (!latch.await(20, TimeUnit.SECONDS)) throw new AssertionError("render thread did not answer");
        if (result.get() instanceof Throwable) throw new AssertionError("on the render thread", (Throwable) result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    static void run(final Runnable runnable) throws Exception {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    static Stage stage() {
        // Assumes the game's input processor is its Stage; this is null before the game sets one.
        return (Stage) Gdx.input.getInputProcessor();
    }

    /**
     * Moves the game on by the given seconds in steps of a tenth.
     */
    static void act(float seconds) throws Exception {
        run(() -> {
            // All frames run in one task with no drawing between them; act(0.05) still plays one
            // frame, and act(0) plays none.
            for (float t = 0; t < seconds; t += 0.1f) stage().act(0.1f);
        });
    }

    /**
     * The first actor of the class named, anywhere on the stage, or null.
     */
    static <T extends Actor> T find(Class<T> type) throws Exception {
        // The search and the cast both run on the render thread; the result is null when nothing
        // matches.
        return call(() -> type.cast(find(stage().getRoot(), type)));
    }

    static <T extends Actor> T findIn(Group group, Class<T> type) throws Exception {
        // Searches only below group; group itself is never matched.
        return call(() -> type.cast(find(group, type)));
    }

    /**
     * Whether what a touch at the point would hit is, or lies in, an actor of the class.
     */
    static boolean shownAt(float x, float y, Class<?> type) throws Exception {
        return call(() -> {
            // hit takes stage coordinates and finds touchable actors only; walking up the parents
            // lets a hit on a button's image count for the button.
            for (Actor actor = stage().hit(x, y, true); actor != null; actor = actor.getParent()) {
                if (type.isInstance(actor)) return true;
            }
            return false;
        });
    }

    /**
     * Breadth first, so the shallowest such actor is found.
     */
    static Actor find(Group group, Class<?> type) {
        java.util.ArrayDeque<Group> groups = new java.util.ArrayDeque<>();
        groups.add(group);
        while (!groups.isEmpty()) {
            // Children are checked in drawing order, and a group's children only after all of its
            // siblings.
            for (Actor actor : groups.poll().getChildren()) {
                if (type.isInstance(actor)) return actor;
                if (actor instanceof Group) groups.add((Group) actor);
            }
        }
        return null;
    }

    /**
     * Waits, with the game running in real time, until an actor of the class named is shown.
     */
    static void waitFor(Class<? extends Actor> type) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Gdx.app and Gdx.input stay null until the application thread has set them up, and
            // call needs Gdx.app, so each is checked first.
            if (Gdx.app != null && Gdx.input != null && stage() != null
                    && find(type) != null) return;
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " was not shown");
    }

    static void touch(float x, float y) throws Exception {
        down(x, y);
        up(x, y);
    }

    static void down(float x, float y) throws Exception {
        run(() -> {
            // Stage.touchDown takes screen coordinates, with y from the top, so the stage point is
            // converted; the touch uses pointer 0 and the left button.
            Vector2 s = stage().stageToScreenCoordinates(new Vector2(x, y));
            stage().touchDown((int) s.x, (int) s.y, 0, Input.Buttons.LEFT);
        });
    }

    static void up(float x, float y) throws Exception {
        run(() -> {
            Vector2 s = stage().stageToScreenCoordinates(new Vector2(x, y));
            stage().touchUp((int) s.x, (int) s.y, 0, Input.Buttons.LEFT);
        });
    }

    /**
     * Moves a pressed touch through the points, a tenth of a second each, within one frame of the
     * window, so the game sees a move every step.
     */
    static void move(float... xy) throws Exception {
        run(() -> {
            for (int i = 0; i < xy.length; i += 2) {
                Vector2 s = stage().stageToScreenCoordinates(new Vector2(xy[i], xy[i + 1]));
                stage().touchDragged((int) s.x, (int) s.y, 0);
                // Acting after each drag lets the game react to every point; pointer 0 must
                // already be down.
                stage().act(0.1f);
            }
        });
    }
}
