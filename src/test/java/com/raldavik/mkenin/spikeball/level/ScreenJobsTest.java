/*
 * Runs the game from its start as a player would. Each test gets a fresh backend with wiped
 * preference and level files. startGame builds a SpikeBallGame with the billing chosen for the
 * test, checks that the splash is on top right after create, and renders on to the menu. The tests
 * then tap menu and level select buttons by their bounding rectangles through HeadlessGame.tap,
 * and read the fields, preferences and screens that change.
 */
package com.raldavik.mkenin.spikeball.level;

import static com.raldavik.mkenin.spikeball.HeadlessGame.renderUntil;
import static com.raldavik.mkenin.spikeball.HeadlessGame.tap;
import static com.raldavik.mkenin.spikeball.HeadlessGame.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldavik.mkenin.spikeball.HeadlessGame;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.standin.BillingService;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the splash, menu and level select screens, through the game as the start joins it. */
public class ScreenJobsTest {
    SpikeBallGame game;
    /**
     * Null unless a test sets it before startGame, which hands it to the game before create.
     */
    BillingService billing;

    @Before
    public void setUp() {
        HeadlessGame.start();
    }

    @After
    public void tearDown() {
        HeadlessGame.stop();
    }

    MenuScreen startGame() throws Exception {
        game = new SpikeBallGame(null);
        game.billing = billing;
        game.create();
        // The splash is on top as soon as create returns, before any frame has been rendered.
        assertTrue(top(game) instanceof SplashState);
        MenuScreen menu = renderUntil(game, MenuScreen.class);
        // the buttons slide in, then settle
        for (int i = 0; i < 10; i++) game.render();
        return menu;
    }

    @Test
    public void splashThenMenuWithTheBall() throws Exception {
        MenuScreen menu = startGame();
        // The asset queue has been drained by the time the menu shows.
        assertTrue(SpikeBallGame.assets.isQueueEmpty());
        assertNotNull(menu.playerBall.animator);
        assertNotNull(menu.background);
    }

    @Test
    public void exitFromTheMenuEndsTheApplication() throws Exception {
        MenuScreen menu = startGame();
        tap(game, menu.exitButton.getBoundingRectangle());
        // The exit button ends the loop, and exited allows it about a second.
        assertTrue(HeadlessGame.exited());
    }

    @Test
    public void settingsAreSavedAndReadBackOnTheNextStart() throws Exception {
        MenuScreen menu = startGame();
        tap(game, menu.settingsButton.getBoundingRectangle());
        assertTrue(menu.settingsOpen);
        // Each tap switches one setting from its default: sound off, music off, low graphics on,
        // and the flag to language 0.
        tap(game, menu.settingsWindow.soundIcon.getBoundingRectangle());
        tap(game, menu.settingsWindow.musicIcon.getBoundingRectangle());
        tap(game, menu.settingsWindow.graphicsIcon.getBoundingRectangle());
        tap(game, menu.settingsWindow.languageFlag.getBoundingRectangle());
        tap(game, menu.settingsWindow.closeIcon.getBoundingRectangle());
        assertFalse(menu.settingsOpen);

        SpikeBallGame.soundEnabled = true;
        // soundEnabled is static, so it was set back to true first; only the new game loading the
        // saved settings can make it false again.
        SpikeBallGame next = new SpikeBallGame(null);
        next.create();
        assertFalse(SpikeBallGame.soundEnabled);
        assertFalse(next.musicEnabled);
        assertTrue(next.lowGraphics);
        assertEquals(0, next.getLanguage());
        assertEquals("уровень", next.getText("levelStr"));
    }

    @Test
    public void skinsUnlockByTotalLevelAndALockedOneWaitsForAVideo() throws Exception {
        MenuScreen menu = startGame();
        // A total of 12 unlocks skin 1 but not skin 2.
        game.totalBallLevel = 12;
        tap(game, menu.levelsButton.getBoundingRectangle());
        assertTrue(menu.levelsOpen);
        // skin 2 needs 18: with no platform no video plays, nothing changes
        tap(game, menu.levelPanel.levelButtons[2].getBoundingRectangle());
        assertEquals(0, game.maskActive);
        // Nothing is selected either, so selectedLevel stays -1.
        assertEquals(-1, game.selectedLevel);
        tap(game, menu.levelPanel.levelButtons[1].getBoundingRectangle());
        assertEquals(1, game.maskActive);
        // A tap at (5, 5), near a corner away from the panel, closes it and stores the chosen skin
        // under maskactive.
        tap(game, new com.badlogic.gdx.math.Rectangle(5, 5, 1, 1));
        assertFalse(menu.levelsOpen);
        assertEquals(1, com.badlogic.gdx.Gdx.app.getPreferences("settingsBall2").getInteger("maskactive"));
    }

    @Test
    public void noAdsPanelOpensWithTheStorePriceAndItsPurchaseIsUnpaidUntilGranted() throws Exception {
        // Set before startGame so that the store's price is read during start into pendingText.
        billing = new BillingService();
        MenuScreen menu = startGame();
        assertEquals("1.99 USD", game.pendingText);
        tap(game, menu.noAdsButton.getBoundingRectangle());
        assertTrue(menu.purchaseOpen);
        // Buying before the purchase is granted closes the panel but leaves ads on.
        tap(game, menu.buyAdsButton.getBoundingRectangle());
        assertFalse(menu.purchaseOpen);
        assertTrue(game.adsEnabled);

        // Once the product is granted, the same purchase turns ads off in the game; the adsDisable
        // preference is still false at this point.
        BillingService.grant("com.ads.spikeball.disable");
        tap(game, menu.noAdsButton.getBoundingRectangle());
        tap(game, menu.buyAdsButton.getBoundingRectangle());
        assertFalse(game.adsEnabled);
        assertFalse(com.badlogic.gdx.Gdx.app.getPreferences("settingsBall2").getBoolean("adsDisable"));
    }

    @Test
    public void levelSelectShowsTheSavedLevelsAndRefillsLives() throws Exception {
        // Level file layout: an int count, then a star byte and an int score per level; levels 0
        // to 2 get 3, 2 and 1 stars with scores 100, 200 and 300.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream("ballLevels.stn"))) {
            out.writeInt(42);
            for (int i = 0; i < 42; i++) {
                out.writeByte(i < 3 ? 3 - i : 0);
                out.writeInt(i < 3 ? 100 * (i + 1) : 0);
            }
        }
        // Time file layout: the same count, then one float per level, 30 for the first three.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream("ballLevelsTime.stn"))) {
            out.writeInt(42);
            for (int i = 0; i < 42; i++) out.writeFloat(i < 3 ? 30f : 0f);
        }
        MenuScreen menu = startGame();
        // The total is the star sum, 3 + 2 + 1 = 6.
        assertEquals(6, game.totalBallLevel);
        game.lives = 3;
        // Three lives with one and a half refill periods gone; opening the select applies the
        // refill.
        game.timeToLive = System.currentTimeMillis() - game.needTime * 3 / 2;
        tap(game, menu.playButton.getBoundingRectangle());
        LevelSelectScreen select = renderUntil(game, LevelSelectScreen.class);
        // One more frame after the select reaches the top, before its slots are read.
        game.render();

        assertEquals(42, select.levelSlots.length);
        // 42 levels fill two pages.
        assertEquals(2, select.pageCount);
        // stars pick the card, a score gets a label, a level after an unfinished one is locked
        assertEquals(210 * 3, select.levelSlots[0].sprite.getRegionX());
        assertEquals(210, select.levelSlots[2].sprite.getRegionX());
        assertNotNull(select.levelSlots[2].bonusLabel);
        // Level 3 follows a level with stars and has no bonusSprite; level 4 follows level 3,
        // which has no stars, and carries one.
        assertNull(select.levelSlots[3].bonusSprite);
        assertNotNull(select.levelSlots[4].bonusSprite);
        // half a refill period past one life: one life back, the next in about 5 minutes
        assertEquals(4, game.lives);
        assertTrue(game.getTimerText(), game.getTimerText().matches("0[45]:[0-5][0-9]"));

        // The second arrow turns to page 1, and the menu button then returns to the menu.
        tap(game, select.pageArrows[1].getBoundingRectangle());
        assertEquals(1, select.currentPage);
        tap(game, select.menuButton.getBoundingRectangle());
        assertTrue(top(game) instanceof MenuScreen);
    }
}
