/*
 * Gives every screen the game, its shared SpriteBatch and a camera. Subclasses build in show,
 * clean up in hide, and draw with batch through camera.combined.
 */
package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;

/**
 * A screen on the ScreenStack: create() builds it (through show()), update and render run each
 * frame while it is on top, pause and resume follow the app and the stack, dispose() ends it.
 */
public abstract class BaseScreen {
    protected ScreenStack screenManager;
    protected SpikeBallGame game;
    protected SpriteBatch batch;
    protected OrthographicCamera camera;

    public BaseScreen(ScreenStack screenManager) {
        this.screenManager = screenManager;
        // The stack must already have its game, and the game its batch, since both are read here;
        // the batch is shared, not owned.
        game = screenManager.getGame();
        batch = game.getBatch();
        // each screen has its own camera over the world (853 high), so a level that moves its
        // camera leaves the screens below it in place
        camera = new OrthographicCamera();
        camera.setToOrtho(false, SpikeBallGame.worldWidth, 853);
    }

    public void create() {
        show();
    }

    public void show() {
    }

    public abstract void render();

    public abstract void update(float delta);

    public void pause() {
    }

    public void resume() {
    }

    public void hide() {
    }

    /**
     * This way hide also runs when the screen is disposed; an override of dispose must call super
     * to keep that.
     */
    public void dispose() {
        hide();
    }

    public void touch(int x, int y) {
    }
}
