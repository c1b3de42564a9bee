package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class LevelScreenTest {
    @Test
    public void allMaps() throws Exception {
        new HeadlessApplication(new ApplicationAdapter() {});
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    // shaders compile and link; every other call answers 0, false or null
                    if (method.getName().matches("glGet(Shader|Program)iv") && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
                        ((java.nio.IntBuffer) args[2]).put(0, 1);
                    if (method.getName().startsWith("glCreate")) return 1;
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        // a 1280x720 screen, as the desktop window has
        Gdx.graphics = new com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics() {
            @Override public int getWidth() { return 1280; }
            @Override public int getHeight() { return 720; }
            @Override public GL20 getGL20() { return Gdx.gl20; }
        };
        SpikeBallGame game = new SpikeBallGame(null);
        game.create();
        SpikeBallGame.assets.finishLoading();
        SpikeBallGame.assets.beginStaging();
        java.lang.reflect.Field f = SpikeBallGame.class.getDeclaredField("screenManager");
        f.setAccessible(true);
        ScreenStack stack = (ScreenStack) f.get(game);
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < 42; n++) {
            game.levelIndex = n;
            try {
                LevelScreen s = new LevelScreen(stack);
                s.create();
                for (int i = 0; i < 30; i++) { s.update(1 / 60f); s.render(); }
                s.dispose();
            } catch (Throwable t) {
                if (game.getBatch().isDrawing()) game.getBatch().end();
                java.io.StringWriter w = new java.io.StringWriter(); t.printStackTrace(new java.io.PrintWriter(w));
                String[] l = w.toString().split("\n");
                sb.append("level " + n + ": " + String.join(" | ", java.util.Arrays.copyOf(l, Math.min(7, l.length))) + "\n");
            }
        }
        System.out.println("RESULT\n" + sb);
    }

    @Test
    public void debug() throws Exception {
        new HeadlessApplication(new ApplicationAdapter() {});
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    if (method.getName().matches("glGet(Shader|Program)iv") && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
                        ((java.nio.IntBuffer) args[2]).put(0, 1);
                    if (method.getName().startsWith("glCreate")) return 1;
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        Gdx.graphics = new com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics() {
            @Override public int getWidth() { return 1280; }
            @Override public int getHeight() { return 720; }
            @Override public GL20 getGL20() { return Gdx.gl20; }
        };
        SpikeBallGame game = new SpikeBallGame(null);
        game.create();
        SpikeBallGame.assets.finishLoading();
        SpikeBallGame.assets.beginStaging();
        java.lang.reflect.Field f = SpikeBallGame.class.getDeclaredField("screenManager");
        f.setAccessible(true);
        ScreenStack stack = (ScreenStack) f.get(game);
        game.levelIndex = 0;
        LevelScreen s = new LevelScreen(stack);
        s.create();
        com.raldavik.mkenin.spikeball.engine.InputHelper.setTouchPosition(0, 640, 400);
        for (int i = 0; i < 200; i++) {
            if (i == 10) com.raldavik.mkenin.spikeball.engine.InputHelper.setKey(0, 4, true);
            if (i == 12) com.raldavik.mkenin.spikeball.engine.InputHelper.setKey(0, 4, false);
            if (i == 40) com.raldavik.mkenin.spikeball.engine.InputHelper.setKey(0, 2, true);
            s.update(1 / 60f); s.render();
            com.raldavik.mkenin.spikeball.engine.InputHelper.update();
            if (i % 20 == 0) System.out.println("DBG " + i + " ball=" + (s.playerBody == null ? null : s.playerBody.getPosition()) + " v=" + (s.playerBody == null ? null : s.playerBody.getLinearVelocity())
                + " cam=" + s.camera.position + " pauseShown=" + s.pauseShown + " frozen=" + s.frozen + " offsetY=" + s.offsetY + " ready=" + s.ready + " loaded=" + s.loaded + " started=" + s.started + " input=" + s.inputVector + " lives=" + game.lives + " dead=" + s.dead + " exiting=" + s.exiting + " finished=" + s.finished);
        }
    }
}
