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
        };
        SpikeBallGame game = new SpikeBallGame(null);
        game.create();
        SpikeBallGame.assets.finishLoading();
        SpikeBallGame.assets.beginStaging();
        java.lang.reflect.Field f = SpikeBallGame.class.getDeclaredField("screenManager");
        f.setAccessible(true);
        ScreenStack stack = (ScreenStack) f.get(game);
        StringBuilder sb = new StringBuilder();
        for (int n = 1; n <= 42; n++) {
            game.levelIndex = n;
            try {
                LevelScreen s = new LevelScreen(stack);
                s.create();
                for (int i = 0; i < 30; i++) { s.update(1 / 60f); s.render(); }
                s.dispose();
            } catch (Throwable t) {
                java.io.StringWriter w = new java.io.StringWriter(); t.printStackTrace(new java.io.PrintWriter(w));
                String[] l = w.toString().split("\n");
                sb.append("level " + n + ": " + String.join(" | ", java.util.Arrays.copyOf(l, Math.min(7, l.length))) + "\n");
            }
        }
        System.out.println("RESULT\n" + sb);
    }
}
