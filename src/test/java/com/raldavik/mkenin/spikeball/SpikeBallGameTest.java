/*
 * Checks SpikeBallGame's bookkeeping without its screens. Each test gets a fresh headless backend
 * with wiped preference and level files and builds games with a null or proxy platform. create is
 * never called: the tests invoke the refill, save and settings methods directly, then read the
 * fields and preferences those methods change.
 */
package com.raldavik.mkenin.spikeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the screens rest on: lives refill, the level save file, the default language. */
public class SpikeBallGameTest {

    @Before
    public void setUp() {
        HeadlessGame.start();
    }

    @After
    public void tearDown() {
        HeadlessGame.stop();
    }

    @Test
    public void livesRefillOnePerPeriodAndStopAtFive() {
        SpikeBallGame game = new SpikeBallGame(null);
        game.lives = 1;
        // Two refill periods plus one second have passed, so updateLifeTimer adds two lives and 1
        // becomes 3.
        game.timeToLive = System.currentTimeMillis() - game.needTime * 2 - 1000;
        game.updateLifeTimer(0);
        assertEquals(3, game.lives);
        // Ten periods would add ten lives, but the count stops at 5, the timer is reset to 0, and
        // the count is stored under numLives.
        game.timeToLive = System.currentTimeMillis() - game.needTime * 10;
        game.updateLifeTimer(0);
        assertEquals(5, game.lives);
        assertEquals(0, game.timeToLive);
        assertEquals(5, Gdx.app.getPreferences("settingsBall2").getInteger("numLives"));
    }

    @Test
    public void levelRecordsAreWrittenAndReadBackAndAMissingFileIsNoProgress() {
        SpikeBallGame game = new SpikeBallGame(null);
        // setUp deleted the level file, so loading finds none and the totals start at 0.
        game.loadLevelData();
        assertEquals(0, game.totalBallScore);
        game.updateLevelRecord(4, 70, (byte) 2, 12f);
        // A lower score and fewer stars for the same level; the reloaded record below still shows
        // 70 and 2, so the better values are kept.
        game.updateLevelRecord(4, 50, (byte) 1, 20f);

        // A second instance sees only what was written to disk.
        SpikeBallGame next = new SpikeBallGame(null);
        next.loadLevelData();
        next.loadLevelTimes();
        assertEquals(2, next.getBallLevel(4));
        assertEquals(70, next.getBallScore(4));
        assertEquals(70, next.totalBallScore);
        assertEquals(2, next.totalBallLevel);
        // Only level 4 was given a time, so level 3 has none.
        assertFalse(next.hasLevelTime(3));
        assertTrue(next.hasLevelTime(4));
    }

    /**
     * A proxy platform whose getSystemLanguage returns the given text; every other method returns
     * null.
     */
    GameServices platformSaying(String language) {
        return (GameServices) Proxy.newProxyInstance(GameServices.class.getClassLoader(), new Class<?>[] {GameServices.class},
                (proxy, method, args) -> method.getName().equals("getSystemLanguage") ? language : null);
    }

    @Test
    public void languageDefaultsToRussianOnlyForARussianSystem() {
        SpikeBallGame game = new SpikeBallGame(platformSaying("ru_RU"));
        game.loadSettings();
        assertEquals(0, game.getLanguage());
        // A language name written in Russian also selects language 0, not only a locale code.
        game = new SpikeBallGame(platformSaying("русский"));
        game.loadSettings();
        assertEquals(0, game.getLanguage());
        // With no platform the game falls back to language 1, whose text for levelStr is English.
        game = new SpikeBallGame(null);
        game.loadSettings();
        assertEquals(1, game.getLanguage());
        assertEquals("level", game.getText("levelStr"));
    }
}
