/*
 * Sizes the bar from the loader's progress each frame: it grows from zero width to half the world
 * width as the percentage reaches 100. render clears the screen and draws with this screen's
 * camera.
 */
package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;

/**
 * The first screen: the logo and a progress bar while SpikeBallGame loads the queued assets one a
 * frame; once the queue is empty it hides the platform's splash and changes to the menu.
 */
public class SplashState extends BaseScreen {
    Sprite logo;
    Sprite progressBar;
    float barWidth;

    public SplashState(ScreenStack screenManager) {
        super(screenManager);
    }

    @Override
    public void show() {
        logo = new Sprite(SpikeBallGame.assets.getTexture("logo"));
        // Scaled by 853/1024; for example, a logo 1024 pixels wide becomes 853 world units wide.
        logo.setSize(logo.getWidth() * 853f / 1024f, logo.getHeight() * 853f / 1024f);
        logo.setCenter(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight + 60);
        progressBar = new Sprite(SpikeBallGame.assets.getTexture("slidermiddle"));
        barWidth = SpikeBallGame.worldWidth / 2;
        // Centred, 120 units above the bottom, 30 high and zero wide until the first update.
        progressBar.setBounds(SpikeBallGame.halfWorldWidth - barWidth / 2, 120, 0, 30);
    }

    @Override
    public void update(float delta) {
        // For example, at 40 percent loaded the bar is 0.4 of barWidth.
        progressBar.setSize(barWidth * SpikeBallGame.assets.getProgress() / 100f, 30);
        if (SpikeBallGame.assets.isQueueEmpty()) {
            // the initial load is done: what the levels load from now on goes to the staged maps
            SpikeBallGame.assets.beginStaging();
            game.hideSplash();
            screenManager.changeState(22352);
        }
    }

    @Override
    public void render() {
        Gdx.gl20.glClear(16384);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        logo.draw(batch);
        progressBar.draw(batch);
        batch.end();
    }
}
