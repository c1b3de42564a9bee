/*
 * Sets up and tears down the libGDX headless backend for tests and lets them drive a SpikeBallGame
 * by hand. start wipes the preference and level files, builds the application, then installs a
 * proxy GL and a fixed-size graphics object, so it must run before a game is constructed; stop
 * ends the loop and wipes the files again. The application runs an empty listener, so the game
 * moves only when a test calls render, directly or through renderUntil and tap. top reads the
 * private screen stack by reflection, and renderUntil uses it to see where the game is.
 */
package com.raldavik.mkenin.spikeball;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;
import com.raldavik.mkenin.spikeball.level.BaseScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Stack;

/**
 * Test helper: libGDX's headless backend with a stand-in GL (shaders compile, every other call
 * answers 1, false or null) and a 1280x720 screen of 0.1 s frames; fresh preferences and save
 * files for each test.
 */
public class HeadlessGame {
    /**
     * Preferences directory handed to the backend; clean deletes the settings file at this
     * relative path under the user home directory, so the two must agree.
     */
    static final String PREFS = ".prefs-spikeball-test/";

    /**
     * Subclassed only to read the backend's protected running flag, which exited polls.
     */
    static class App extends HeadlessApplication {
        App(HeadlessApplicationConfiguration config) {
            // An empty listener gives the backend's loop nothing of its own to render, so the game
            // under test advances only on explicit render calls.
            super(new ApplicationAdapter() {}, config);
        }

        boolean isRunning() {
            return running;
        }
    }

    static App app;

    /** True once the application's loop has ended, waiting up to a second for it. */
    public static boolean exited() throws InterruptedException {
        // Polls 50 times at 20 ms, so a loop still running after about one second counts as not
        // exited.
        for (int i = 0; i < 50 && app.isRunning(); i++) {
            Thread.sleep(20);
        }
        return !app.isRunning();
    }

    public static void start() {
        // Cleared here as well as in stop, so files left by a run that never reached stop do not
        // carry into this one.
        clean();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = PREFS;
        app = new App(config);
        // Assigned after the App is built, so these replace whatever the backend's constructor
        // installed.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    // Every glGet...iv query writes into slot 0 of its output buffer: 0 active
                    // uniforms and attributes leaves a shader nothing to look up, while 1 for any
                    // other name, such as a compile or link status, reads as success.
                    if (method.getName().startsWith("glGet") && method.getName().endsWith("iv")) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
                    }
                    Class<?> type = method.getReturnType();
                    // Other calls answer by return type: ints give 1 so created handles look
                    // valid, except glGetError, which gives 0 for no error; booleans give false;
                    // objects, strings included, give null.
                    return type == int.class ? (method.getName().equals("glGetError") ? 0 : 1) : type == boolean.class ? false : null;
                });
        // A fixed 1280x720 screen and a constant 0.1 s frame make game time depend only on the
        // number of frames rendered: 60 frames are 6 s whatever the wall clock does.
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return 1280; }
            public int getHeight() { return 720; }
            public float getDeltaTime() { return 0.1f; }
        };
        InputHelper.update();
    }

    public static void stop() {
        // Ends the application loop; exited then sees running turn false.
        Gdx.app.exit();
        clean();
    }

    static void clean() {
        // File.delete reports failure by returning false, which is ignored, so files that are
        // already absent are fine.
        new File(System.getProperty("user.home"), PREFS + "settingsBall2").delete();
        new File("ballLevels.stn").delete();
        new File("ballLevelsTime.stn").delete();
    }

    /** The screen on top of the game's stack. */
    @SuppressWarnings("unchecked")
    public static BaseScreen top(SpikeBallGame game) throws Exception {
        // The stack is private to ScreenStack; peek throws EmptyStackException if no screen has
        // been pushed.
        Field states = ScreenStack.class.getDeclaredField("states");
        states.setAccessible(true);
        return ((Stack<BaseScreen>) states.get(game.screenManager)).peek();
    }

    /** Renders frames until the top screen is of the given class. */
    public static <T extends BaseScreen> T renderUntil(SpikeBallGame game, Class<T> screen) throws Exception {
        // Compares exact classes, so a subclass does not stop the loop; after 200 frames without a
        // match the cast below throws ClassCastException, which is how the caller fails.
        for (int i = 0; i < 200 && top(game).getClass() != screen; i++) {
            game.render();
        }
        return screen.cast(top(game));
    }

    /** A tap at the centre of the rectangle, then two frames (touch down and up). */
    public static void tap(SpikeBallGame game, com.badlogic.gdx.math.Rectangle r) {
        // Pointer 0 goes to the centre: a rectangle at (100, 200) sized 50x40 is tapped at (125,
        // 220), in the rectangle's own units.
        InputHelper.setTouchPosition(0, r.x + r.width / 2, r.y + r.height / 2);
        // Key 4 of pointer 0 is held for one frame and released for the next, so the game sees a
        // down frame followed by an up frame.
        InputHelper.setKey(0, 4, true);
        game.render();
        InputHelper.setKey(0, 4, false);
        game.render();
    }
}
