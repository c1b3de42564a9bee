/*
 * Plays real maps on the headless backend through one SpikeBallGame that every test in the class
 * shares. It is created once and rendered to the menu, and its ScreenStack is taken by reflection.
 * Each test pushes a LevelScreen with start, drives it with key and touch input over counted 0.1 s
 * frames, reads the screen's fields, and pops what it pushed so the next test begins at the menu
 * again. Because the game is shared, start resets lives, and tests that switch adsEnabled restore
 * the old value before popping.
 */
package com.raldavik.mkenin.spikeball.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.raldavik.mkenin.spikeball.HeadlessGame;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The level's jobs through LevelScreen as ScreenStack creates it, on the headless backend. */
public class LevelScreenTest {
    /**
     * Shared by all tests, so any field a test changes carries into later tests unless it is
     * restored.
     */
    static SpikeBallGame game;
    static ScreenStack stack;

    @BeforeClass
    public static void startGame() throws Exception {
        HeadlessGame.start();
        game = new SpikeBallGame(null);
        game.create();
        HeadlessGame.renderUntil(game, MenuScreen.class);
        // The screenManager field is read by reflection so tests can push and pop screens
        // themselves.
        Field f = SpikeBallGame.class.getDeclaredField("screenManager");
        f.setAccessible(true);
        stack = (ScreenStack) f.get(game);
    }

    @AfterClass
    public static void stopGame() {
        HeadlessGame.stop();
    }

    static BaseScreen top() throws Exception {
        return HeadlessGame.top(game);
    }

    /**
     * Lives are reset to 5 each time because earlier tests may have spent them; the cast throws if
     * the pushed state is not a LevelScreen.
     */
    static LevelScreen start(int level) throws Exception {
        game.lives = 5;
        game.levelIndex = level;
        stack.pushState(32354);
        return (LevelScreen) top();
    }

    static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) game.render();
    }

    /**
     * Like HeadlessGame.tap but at a point: a down frame, then an up frame.
     */
    static void touch(float x, float y) throws Exception {
        InputHelper.setTouchPosition(0, x, y);
        InputHelper.setKey(0, 4, true);
        frames(1);
        InputHelper.setKey(0, 4, false);
        frames(1);
    }

    static void key(int key, boolean down) {
        InputHelper.setKey(0, key, down);
    }

    /**
     * Renders until the condition holds or maxFrames pass, then asserts it; 600 frames give the
     * game 60 s.
     */
    static void until(BooleanSupplier done, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) frames(1);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void everyMapLoadsWithTheBallOnTheGround() throws Exception {
        for (int n = 0; n < game.getLevelCount(); n++) {
            LevelScreen level = start(n);
            assertNotNull("level " + n, level.playerBody);
            // Six seconds of game time for the ball to settle before its height is checked.
            frames(60);
            // the ground holds the ball up
            assertTrue("level " + n, level.playerBody.getPosition().y > 1);
            stack.popState();
        }
    }

    @Test
    public void keysMoveTheBallAndTheCameraFollows() throws Exception {
        LevelScreen level = start(2);
        // Each run begins with a touch at the screen's centre, 640 by 400 on the 1280x720 screen,
        // before any key is held.
        touch(640, 400);
        float x = level.playerBody.getPosition().x;
        float cameraX = level.camera.position.x;
        // Holding key 2 is what the assertions expect to drive the ball toward larger x.
        key(2, true);
        // 18 s of game time, in which the ball must cover more than 5 units.
        frames(180);
        key(2, false);
        assertTrue(level.playerBody.getPosition().x > x + 5);
        assertTrue(level.camera.position.x > cameraX);
        stack.popState();
    }

    @Test
    public void spikesTakeALifeAndTheBallWaitsAtTheStart() throws Exception {
        LevelScreen level = start(1);
        touch(640, 400);
        key(2, true);
        until(() -> game.lives == 4, 600);
        key(2, false);
        until(() -> level.pauseShown, 300);
        // The respawn point must lie within half a unit of 3.2.
        assertEquals(3.2f, level.playerBody.getPosition().x, 0.5f);
        // The waiting ball needs a fresh touch, after which pauseShown clears.
        touch(640, 400);
        assertFalse(level.pauseShown);
        stack.popState();
    }

    @Test
    public void theLastLifeLostShowsTheLosePanelWhoseRetryRestarts() throws Exception {
        LevelScreen level = start(1);
        // without ads the last life is never taken
        boolean ads = game.adsEnabled;
        // Switched on for this test and restored at the end, since the game is shared.
        game.adsEnabled = true;
        game.lives = 1;
        touch(640, 400);
        key(2, true);
        // Losing the last life sets exiting, and the panel then records no stars.
        until(() -> level.exiting, 900);
        key(2, false);
        assertEquals(0, game.lives);
        assertEquals(0, level.starsEarned);
        // a life comes back (the refill timer or a video), then retry rebuilds the level
        game.lives = 1;
        // gameOverSprites[1] is the retry button; a point 5 px in from its lower-left corner lands
        // inside it.
        touch(level.gameOverSprites[1].getX() + 5, level.gameOverSprites[1].getY() + 5);
        // Retry clears exiting and puts the ball back near the start, waiting for a touch.
        assertFalse(level.exiting);
        assertTrue(level.pauseShown);
        assertEquals(3.2f, level.playerBody.getPosition().x, 0.5f);
        game.adsEnabled = ads;
        stack.popState();
    }

    @Test
    public void aFallAfterTheCheckpointRestartsThere() throws Exception {
        LevelScreen level = start(0);
        touch(640, 400);
        key(2, true);
        // Up to 90 s of play for the ball to pass the checkpoint and then lose a life.
        until(() -> game.lives == 4, 900);
        key(2, false);
        until(() -> level.pauseShown, 300);
        // the checkpoint stands at 26 tiles of 64 px, the start at 3
        assertTrue(level.playerBody.getPosition().x > 16);
        stack.popState();
    }

    @Test
    public void theFinishScoresSavesUnlocksAndReturnsToTheSelect() throws Exception {
        // A state is pushed beneath the level, so leaving the level uncovers the screen asserted
        // at the end; the final popState removes that state.
        stack.pushState(52555);
        LevelScreen level = start(2);
        touch(640, 400);
        key(2, true);
        // finishTimer turns positive once the finish is reached.
        until(() -> level.finishTimer > 0, 900);
        key(2, false);
        assertTrue(level.starsEarned >= 1);
        // The score saved for the level equals the number of coins collected.
        assertEquals(level.coinCount, game.getBallScore(2));
        // the level select unlocks the level after one that has stars
        assertTrue(game.getBallLevel(2) > 0);
        assertTrue(Gdx.files.local("ballLevels.stn").exists());
        until(() -> level.exiting, 600);
        // the results panel pops the stars one by one, up to the last one earned
        until(() -> level.resultStars[level.starsEarned - 1].getWidth() == level.anchors[level.starsEarned - 1].size.x, 600);
        // gameOverSprites[0] leaves the results panel.
        touch(level.gameOverSprites[0].getX() + 5, level.gameOverSprites[0].getY() + 5);
        assertTrue(top() instanceof LevelSelectScreen);
        stack.popState();
    }

    @Test
    public void aSecondWinLandsItsStarsAndALaterGameOverShowsTheLosePanel() throws Exception {
        boolean ads = game.adsEnabled;
        game.adsEnabled = true;
        LevelScreen level = start(2);
        // The same LevelScreen object serves both wins and the game over after them, so its fields
        // are read without calling top again.
        for (int run = 0; run < 2; run++) {
            touch(640, 400);
            key(2, true);
            until(() -> level.exiting, 1500);
            key(2, false);
            assertTrue(level.starsEarned >= 1);
            // each earned star lands at its slot's size, then the winner sound plays
            until(() -> level.starTimer < -1000000, 600);
            for (int i = 0; i < level.starsEarned; i++)
                assertEquals(level.anchors[i].size.x, level.resultStars[i].getWidth(), 0.01f);
            // retry after the first win, next after the second
            Sprite button = level.gameOverSprites[run + 1];
            touch(button.getX() + 5, button.getY() + 5);
        }
        // Two frames for the next map to load before its number is read.
        frames(2);
        assertEquals(3, level.levelNumber);
        // One life with ads on, so the next loss empties lives and shows the lose panel.
        game.lives = 1;
        touch(640, 400);
        key(2, true);
        until(() -> level.exiting, 900);
        key(2, false);
        assertEquals(0, game.lives);
        assertEquals(0, level.starsEarned);
        game.adsEnabled = ads;
        stack.popState();
    }

    @Test
    public void theTwoLivesOfferClosesFromEitherButton() throws Exception {
        boolean ads = game.adsEnabled;
        game.adsEnabled = true;
        // Run 0 closes the offer with cancelButton, and run 1 closes it with finishSprite.
        for (int watch = 0; watch < 2; watch++) {
            LevelScreen level = start(2);
            touch(640, 400);
            key(2, true);
            until(() -> level.exiting, 1500);
            key(2, false);
            // Three lives and the bonus flag are set before pressing gameOverSprites[2], which
            // then opens the offer, turning hasLoaded true, instead of moving straight on.
            game.lives = 3;
            level.bonus = true;
            touch(level.gameOverSprites[2].getX() + 5, level.gameOverSprites[2].getY() + 5);
            assertTrue(level.hasLoaded);
            Sprite button = watch == 1 ? level.finishSprite : level.cancelButton;
            touch(button.getX() + 5, button.getY() + 5);
            assertFalse(level.hasLoaded);
            // the next level loads behind it
            assertFalse(level.loaded);
            // Either button leaves the next map, number 3, in place.
            assertEquals(3, level.levelNumber);
            stack.popState();
        }
        game.adsEnabled = ads;
    }

    @Test
    public void thePauseWindowRestartsAndExitsTheLevel() throws Exception {
        stack.pushState(52555);
        LevelScreen level = start(2);
        // Run 0 restarts from the window and run 1 exits through it; both use the same
        // LevelScreen, pushed once.
        for (int exit = 0; exit < 2; exit++) {
            touch(640, 400);
            key(2, true);
            frames(60);
            key(2, false);
            // The ball has left the start, so the restart check below is meaningful.
            assertTrue(level.playerBody.getPosition().x > 4);
            // farRightButton opens the pause window and freezes the level.
            touch(level.farRightButton.getX() + 5, level.farRightButton.getY() + 5);
            assertTrue(level.frozen);
            // the window's children: fade, window, close, sound, music, exit, restart
            Actor button = ((Group) level.stage.getActors().first()).getChildren().get(exit == 1 ? 5 : 6);
            // A point 5 px inside the button is turned from its local space to stage coordinates
            // and then to the screen coordinates Stage.touchDown expects; the touch goes to the
            // stage directly, not through render.
            Vector2 p = level.stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(5, 5)));
            level.stage.touchDown((int) p.x, (int) p.y, 0, 0);
            level.stage.touchUp((int) p.x, (int) p.y, 0, 0);
            if (exit == 0) {
                // Restart removes the window, unfreezes the level, and puts the ball back at the
                // start waiting for a touch.
                assertEquals(0, level.stage.getActors().size);
                assertFalse(level.frozen);
                assertTrue(level.pauseShown);
                assertEquals(3.2f, level.playerBody.getPosition().x, 0.5f);
            }
        }
        // Exit popped the level and uncovered the state pushed first, which the popState below
        // removes.
        assertTrue(top() instanceof LevelSelectScreen);
        stack.popState();
    }

    @Test
    public void backOpensThePauseWindowWhoseCloseResumes() throws Exception {
        LevelScreen level = start(2);
        touch(640, 400);
        // Three seconds of play before key 3 is pressed for one frame.
        frames(30);
        key(3, true);
        frames(1);
        key(3, false);
        assertTrue(level.frozen);
        float x = level.playerBody.getPosition().x;
        key(2, true);
        frames(60);
        key(2, false);
        // While the level is frozen, holding key 2 for 6 s leaves the ball where it was.
        assertEquals(x, level.playerBody.getPosition().x, 0.01f);
        // Child 2 of the window is its close button.
        Actor close = ((Group) level.stage.getActors().first()).getChildren().get(2);
        Vector2 p = level.stage.stageToScreenCoordinates(close.localToStageCoordinates(new Vector2(5, 5)));
        level.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        level.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        assertFalse(level.frozen);
        // Closing resumes play at once, with no touch needed, unlike after a restart.
        assertFalse(level.pauseShown);
        key(2, true);
        frames(10);
        key(2, false);
        // Play has resumed, so 1 s of key 2 moves the ball.
        assertTrue(level.playerBody.getPosition().x > x);
        // a later Back opens the window again
        key(3, true);
        frames(1);
        key(3, false);
        assertTrue(level.frozen);
        stack.popState();
    }

    @Test
    public void aButtonReArmsTheOneShotTriggerOfMap15() throws Exception {
        LevelScreen level = start(15);
        touch(640, 400);
        float y = level.playerBody.getPosition().y;
        // the trigger at 19.5 and the button at 14.4 both toggle the lamp; the trigger fires once
        // until the button releases it
        float[] stops = {19.5f, 17, 19.5f, 14.4f, 17, 19.5f};
        boolean[] lit = {false, false, false, true, true, false};
        for (int i = 0; i < stops.length; i++) {
            // The ball is moved straight to each stop, raised 0.6 for the button at 14.4, and its
            // speed is zeroed so it stays put; 17 lies between the trigger and the button.
            level.playerBody.setTransform(stops[i], stops[i] == 14.4f ? y + 0.6f : y, 0);
            level.playerBody.setLinearVelocity(0, 0);
            // Two seconds at each stop before the lamp is read.
            frames(20);
            // Block 6 is the lamp. Tracing the table: the first trigger turns it off, so it starts
            // lit; the second visit leaves it off; the button turns it on and re-arms the trigger;
            // and the third visit to the trigger turns it off again.
            assertEquals("stop " + i, lit[i], level.blocksById.get(6).isLit());
        }
        stack.popState();
    }

    @Test
    public void starsComeFromTheBarAndTheBonusFromTheTime() throws Exception {
        LevelScreen level = start(2);
        // The star count equals the bar's step count.
        byte stars = level.getStars();
        assertEquals(level.starBar.getStepCount(), stars);
        level.timer = 500;
        // At 500 s each star earns 100 points times a factor: one star gives 80, two give 200, and
        // three give 360.
        float factor = stars == 1 ? 0.8f : stars == 2 ? 1f : 1.2f;
        assertEquals((int) (100 * stars * factor), level.computeBonus());
        // from 600 s on only ten points a star are left
        level.timer = 650;
        // At 650 s, three stars give 30.
        assertEquals(stars * 10, level.computeBonus());
        stack.popState();
    }
}
