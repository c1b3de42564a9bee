/*
 * Acts as the libGDX application root. It sizes a world that is 853 units tall, with a width
 * scaled by the screen's aspect ratio. In create() it loads settings, per-level records and
 * assets, then drives a ScreenStack each frame from render(). Settings and lives state go to one
 * Preferences store; per-level best grade and score go to one local binary file, and best times to
 * another. GameServices calls for ads, analytics, sign-in and leaderboards are skipped when no
 * platform was passed in, and music is only created and controlled when one was. Purchases flow
 * through a PurchaseManager whose BillingObserver sends restored transactions to a shared static
 * listener and new ones to handlers keyed by product identifier.
 */
package com.raldavik.mkenin.spikeball;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.raldavik.mkenin.spikeball.engine.AssetLoader;
import com.raldavik.mkenin.spikeball.engine.GameScreen;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.engine.LocalizedText;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.audio.Music;

public class SpikeBallGame implements ApplicationListener
{
    /**
     * Long screen side divided by short side, so portrait and landscape give the same value. It is
     * set in create and resize; 0.5 holds only until create runs. Example: 1920x1080 gives about
     * 1.778.
     */
    public static float aspectRatio = 0.5f;
    /**
     * World width in units, equal to 853 times aspectRatio, and -1 until create runs. Example:
     * ratio 1.778 gives about 1516.4. resize only ever raises it.
     */
    public static float worldWidth = -1;
    /**
     * Half of worldWidth, kept in step with it in create and resize for centring.
     */
    public static float halfWorldWidth = 0;

    /**
     * Half of the fixed 853-unit world height.
     */
    public static float halfWorldHeight = 0;

    public static boolean isReady = false;

    /**
     * Receives every restored transaction through BillingObserver.handleRestore. Both the
     * BillingObserver constructor and setPurchaseListener overwrite it.
     */
    public static PurchaseListener purchaseListener;

    /**
     * Purchase callback with an empty default onPurchase. Callers subclass it to react, and a
     * plain instance simply ignores the transaction.
     */
    public static class PurchaseListener
    {
        public void onPurchase(Transaction transaction)
        {

        }
    }

    /**
     * Static so the static play helpers can test it without an instance. It is loaded from the
     * "sound" preference (default true), and every music start also requires it.
     */
    public static boolean soundEnabled;

    public boolean initialized = true;
    /**
     * These flags are persisted by writeGameSettings. loadSettings replaces the initial values
     * here with its own defaults, so when keys are absent skipFullscreenZeroAndOne becomes false,
     * fullscreenAfterDead -1 and delayToFullscreen 2.
     */
    public boolean firstRunToZeroLevel = true;
    public boolean firstShowAvailableSkins = true;
    public boolean skipFullscreenZeroAndOne = true;
    public boolean skipFullscreenOnGameOver = false;
    public boolean firstShowMasks = true;
    public int fullscreenSkipWin = 0;
    public int fullscreenAfterDead = 1;
    public int delayToFullscreen = 0;
    public int minSecondsToFullscreen = 0;
    /**
     * Persisted only by saveAllSettings, not by saveGameSettings.
     */
    public boolean firstRunGame = true;
    public boolean lowGraphics = false;

    /**
     * While this is true, hideBanner returns without touching the platform banner.
     */
    public boolean bannerHidden = true;

    /**
     * Adapter that gdx-pay calls back into. Cancellations and errors are only logged, while
     * purchases and restores are handed to PurchaseListener objects.
     */
    public static class BillingObserver implements PurchaseObserver
    {
        /**
         * The same map object the game owns, passed in by restorePurchases. Handlers that
         * registerPurchaseHandler adds later are therefore visible here without reinstalling.
         */
        Map<String, PurchaseListener> purchaseHandlers;

        public BillingObserver(PurchaseListener purchaseListener, Map<String, PurchaseListener> purchaseHandlers)
        {
            // Writes the game's static listener, replacing whatever was there before.
            SpikeBallGame.purchaseListener = purchaseListener;
            this.purchaseHandlers = purchaseHandlers;
        }

        /**
         * Only logged: no handler is called and the registered handler stays in the map.
         */
        @Override
        public void handlePurchaseCanceled()
        {
            Gdx.app.log("billing", "handlePurchaseCanceled");

        }

        @Override
        public void handleRestoreError(Throwable e)
        {
            Gdx.app.log("billing", "handleRestoreError");
        }

        @Override
        public void handleInstall()
        {
            Gdx.app.log("billing", "handleInstall");
        }

        @Override
        public void handleInstallError(Throwable e)
        {
            Gdx.app.log("billing", "handleInstallError");
        }

        @Override
        public void handlePurchaseError(Throwable e)
        {
            Gdx.app.log("billing", "handlePurchaseError");
        }

        /**
         * Passes every restored transaction to the one shared listener whatever its identifier.
         * The listener must sort them itself. A null array or null listener results in nothing
         * being done.
         */
        @Override
        public void handleRestore(Transaction[] transactions)
        {
            if (transactions != null)
            {
                for(Transaction tr : transactions)
                {
                    if (purchaseListener != null)
                    {
                        purchaseListener.onPurchase(tr);
                    }

                }
            }
        }

        /**
         * Looks up the handler by the transaction's product identifier; identifiers with no
         * registered handler are dropped. The handler is not removed, so a later purchase of the
         * same product calls it again.
         */
        @Override
        public void handlePurchase(Transaction transaction)
        {
            if (purchaseHandlers.containsKey(transaction.getIdentifier()))
            {
                purchaseHandlers.get(transaction.getIdentifier()).onPurchase(transaction);
            }
        }
    }

    /**
     * gdx-pay manager. restorePurchases, getPriceText and dispose check it for null, but
     * registerPurchaseHandler and setPurchaseListener call it directly, so it must be assigned
     * before those run.
     */
    public PurchaseManager billing;

    /**
     * Created last in create; the null checks in render and pause cover frames before that.
     */
    ScreenStack screenManager;

    GameScreen gameScreen;

    Music menuMusic;

    Music gameMusic;

    Music gameMusic2;

    /**
     * Static and built in the constructor, so playSoundByName can look up sounds from anywhere
     * once the game object exists.
     */
    public static AssetLoader assets;

    Viewport viewport;

    public static BitmapFont senseiFont;

    public static BitmapFont gothicFont;

    public boolean musicEnabled = false;

    private int levelType = 0;

    /**
     * Loaded from and saved to the preference key "adsDisable", true when absent. While true,
     * interstitials, game ads and the banner calls are allowed.
     */
    public boolean adsEnabled = true;

    public int levelIndex = 0;

    public int screenActive = 0;
    public int maskActive = 0;

    public int selectedLevel = -1;

    public boolean endGameMessage = false;

    public boolean dontLogin = false;

    /**
     * True only when the constructor received a platform. Every music method checks it, so without
     * a platform no music is loaded or played.
     */
    boolean hasPlatform = false;

    /**
     * Must be true for showInterstitial to reach the platform.
     */
    boolean interstitialAllowed = true;

    public boolean rewardInProgress = false;
    public boolean gameOverPending = false;

    /**
     * Current lives. updateLifeTimer refills them over time and caps them at 5.
     */
    public int lives = 5;

    public int totalBallLevel = 0;
    public int totalBallScore = 0;

    /**
     * Refill period in milliseconds; the preference "needTime" overrides it in loadSettings.
     */
    public long needTime = 10 * 60 * 1000; // 10 mins
    public long timeToLive = 0; // start of the current refill period, 0 when lives are full

    /**
     * Sum of best times, accumulated only while loadLevelTimes reads the file.
     */
    float totalBallTime = 0;

    public String pendingText = null;

    /**
     * Index handed to LocalizedText: 0 is chosen for a Russian system language and 1 for
     * everything else when no preference exists.
     */
    int language = 1;

    /**
     * Passed to the platform by showBanner and showGameAd.
     */
    public GameServices.GameCallback rewardCallback = null;

    /**
     * Chooses which game track resumeMusic starts: gameMusic2 when true, gameMusic when false.
     */
    boolean fadeFlag = false;

    /**
     * Seconds accumulated by render. Once past 1.0, render streams one queued asset per frame.
     */
    float renderTimer = 0f;

    /**
     * Last countdown value written into timerText; 0 forces the next updateLifeTimer call to
     * rebuild the text.
     */
    long lastRemainingSeconds = 0;

    /**
     * Refill countdown as "mm:ss", built by updateLifeTimer and read through getTimerText.
     */
    String timerText = "";

    public boolean skinsPurchased = false;

    /**
     * Plays at default volume only when sound is on and the sound exists. A null sound, for
     * example an asset not yet streamed in, is ignored.
     */
    public static void playSound(Sound sound)
    {
        if (!soundEnabled)
        {
            return;
        }

        if (sound != null)
        {
            sound.play();
        }
    }

    public static void playSoundWithVolume(Sound sound, float volume)
    {
        if (!soundEnabled)
        {
            return;
        }
        if (sound != null)
        {
            sound.play(volume);
        }

    }

    /**
     * Checks soundEnabled before the lookup, so no asset query happens while sound is off. Names
     * are the keys given to queueSound in loadAssets.
     */
    public static void playSoundByName(String name)
    {
        if (!soundEnabled)
        {
            return;
        }
        Sound sound = assets.getSound(name);
        playSound(sound);
    }

    public static void playSoundByNameWithVolume(String name, float volume)
    {
        if (!soundEnabled)
        {
            return;
        }
        Sound sound = assets.getSound(name);
        playSoundWithVolume(sound, volume);
    }



    /**
     * Needs a platform, sound, music and a loaded menu track, and does not restart a track that is
     * already playing.
     */
    public void playMenuMusic()
    {
        if (hasPlatform && soundEnabled && musicEnabled)
        {
            if (menuMusic != null && !menuMusic.isPlaying())
            {
                menuMusic.play();
            }

        }
    }


    /**
     * Keyed by product identifier; registering the same identifier again replaces the earlier
     * handler.
     */
    Map<String, PurchaseListener> purchaseHandlers = new HashMap<>();

    /**
     * The handler is stored before the purchase starts, so it is already in place when
     * BillingObserver.handlePurchase looks it up.
     */
    public void registerPurchaseHandler(String sku, PurchaseListener purchaseListener)
    {
        purchaseHandlers.put(sku, purchaseListener);
        billing.purchase(sku);
    }

    /**
     * Reads every persisted setting from the "settingsBall2" store, applying the defaults shown
     * when a key is absent. It must run before getText is used, because it builds textStrings at
     * the end.
     */
    void loadSettings()
    {
        Preferences pref = Gdx.app.getPreferences("settingsBall2");
        if (pref.contains("language"))
        {
            language = pref.getInteger("language", 0);
        } else
        {
            // Used only on first run. Example: "ru" or "ru_RU" gives 0, while "en" (also the
            // fallback without a platform) gives 1. The choice is not saved here; saveAllSettings
            // stores it later.
            String s = getSystemLanguage();
            if (s.equals("русский") || s.contains("ru"))
            {
                language = 0;
            } else
            {
                language = 1;
            } // english default
        }
        soundEnabled = pref.getBoolean("sound", true);

        musicEnabled = pref.getBoolean("music", true);

        lowGraphics = pref.getBoolean("lowGraph", false);

        levelType = pref.getInteger("levelType", 0);

        lives = pref.getInteger("numLives", 5);

        adsEnabled = pref.getBoolean("adsDisable", true);

        timeToLive = pref.getLong("timetolive", 0);

        endGameMessage = pref.getBoolean("endgamemessage", false);

        maskActive = pref.getInteger("maskactive", 0);

        screenActive = pref.getInteger("screenctive", 0);

        dontLogin = pref.getBoolean("dontlogin", false);

        skinsPurchased = pref.getBoolean("com.skins.spikeball", false);

        firstRunGame = pref.getBoolean("firstRunGame", true);

        firstRunToZeroLevel = pref.getBoolean("firstrunto0level", true);

        firstShowAvailableSkins= pref.getBoolean("firstshowaviableskins", true) ;

        skipFullscreenZeroAndOne = pref.getBoolean("skipfullscreen0and1", false);

        fullscreenSkipWin = pref.getInteger("fullscreenskipwin", 0);

        fullscreenAfterDead = pref.getInteger("fullscreenafterdead", -1);

        delayToFullscreen = pref.getInteger("delaytofullscreen", 2);

        minSecondsToFullscreen = pref.getInteger("minSecondsTofullscreen", 0);

        firstShowMasks = pref.getBoolean("firstShowMasks", true);

        skipFullscreenOnGameOver = pref.getBoolean("skipfullscreenifgameover", false);

        needTime = pref.getLong("needTime", 10 * 60 * 1000);

        // Built last so the strings match the language just chosen.
        textStrings = new LocalizedText((byte)language);

    }

    /**
     * The assignment targets the static field, so BillingObserver sees the new listener.
     * purchaseRestore then asks the store to replay owned items, which arrive at handleRestore.
     */
    public void setPurchaseListener(PurchaseListener purchaseListener)
    {
        this.purchaseListener = purchaseListener;
        billing.purchaseRestore();
    }


    /**
     * Parallel arrays indexed by level, each of length levelCount: best grade, best score and best
     * time. Zero means no record.
     */
    private byte[] ballLevels;
    private int[] ballScores;
    private float[] ballTimes;
    private int levelCount = 42;
    public int getLevelCount()
    {
        return levelCount;
    }

    /**
     * No bounds check, so ind must lie in 0..levelCount-1.
     */
    public byte getBallLevel(int ind)
    {
        return ballLevels[ind];
    }

    public int getBallScore(int ind)
    {
        return ballScores[ind];
    }

    /**
     * Overwrites ballLevels.stn with big-endian data: an int count, then for each level one grade
     * byte followed by one int score. Times go to a separate file. Any failure is swallowed and
     * the stream is closed in finally.
     */
    void saveLevels()
    {
        DataOutputStream dos = null;
        try
        {
            FileHandle fileHandle = Gdx.files.local("ballLevels.stn");
            OutputStream zos = fileHandle.write(false);
            dos = new DataOutputStream(zos);
            dos.writeInt(ballLevels.length);
            int ind = 0;
            for (byte level : ballLevels)
            {
                dos.writeByte(level);
                dos.writeInt(ballScores[ind]);
                ind++;
            }
        } catch (Exception e)
        {
        } finally
        {
            if (dos != null)
            {
                try
                {
                    dos.close();
                } catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Overwrites ballLevelsTime.stn with an int count followed by one float per level, in level
     * order.
     */
    void saveLevelTimes()
    {
        DataOutputStream dos = null;
        try
        {
            FileHandle fileHandle = Gdx.files.local("ballLevelsTime.stn");
            OutputStream zos = fileHandle.write(false);
            dos = new DataOutputStream(zos);
            dos.writeInt(ballTimes.length);
            for (float time : ballTimes)
            {
                dos.writeFloat(time);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (dos != null)
            {
                try
                {
                    dos.close();
                } catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Writes only the lives state and flushes it to storage.
     */
    public void saveLifeSettings()
    {
        Preferences pref = Gdx.app.getPreferences("settingsBall2");
        writeLifeSettings(pref);

        pref.flush();
    }

    /**
     * Starts a refill period when lives drop below 5 and none is running. Example: losing a life
     * at full lives stores the current time as the period start along with lives = 4.
     */
    public void writeLifeSettings(Preferences pref)
    {
        pref.putInteger("numLives", lives);
        if (lives < 5 && timeToLive == 0)
        {
            timeToLive = System.currentTimeMillis();
        }
        pref.putLong("timetolive", timeToLive);
    }

    /**
     * Writes only the advertising and first-run flags plus needTime, then flushes.
     */
    public void saveGameSettings()
    {
        Preferences pref = Gdx.app.getPreferences("settingsBall2");

        writeGameSettings(pref);

        pref.flush();
    }

    void writeGameSettings(Preferences pref)
    {

        pref.putBoolean("firstrunto0level", firstRunToZeroLevel);
        pref.putBoolean("firstshowaviableskins", firstShowAvailableSkins);
        pref.putBoolean("skipfullscreen0and1", skipFullscreenZeroAndOne);
        pref.putInteger("fullscreenskipwin", fullscreenSkipWin);
        pref.putInteger("fullscreenafterdead", fullscreenAfterDead);
        pref.putInteger("delaytofullscreen", delayToFullscreen);
        pref.putBoolean("skipfullscreenifgameover", skipFullscreenOnGameOver);
        pref.putInteger("minSecondsTofullscreen", minSecondsToFullscreen);

        pref.putLong("needTime", needTime);
    }

    /**
     * Writes every persisted setting in one batch and a single flush, including the game and life
     * groups.
     */
    public void saveAllSettings()
    {
        Preferences pref = Gdx.app.getPreferences("settingsBall2");

        pref.putInteger("language", language);
        pref.putBoolean("sound", soundEnabled);
        pref.putBoolean("music", musicEnabled);
        pref.putBoolean("lowGraph", lowGraphics);
        pref.putInteger("levelType", levelType);
        pref.putBoolean("adsDisable", adsEnabled);
        pref.putBoolean("endgamemessage", endGameMessage);
        pref.putInteger("maskactive", maskActive);
        pref.putInteger("screenctive", screenActive);
        pref.putBoolean("dontlogin", dontLogin);
        pref.putBoolean("com.skins.spikeball", skinsPurchased);
        pref.putBoolean("firstRunGame", firstRunGame);
        pref.putBoolean("firstShowMasks", firstShowMasks);

        writeGameSettings(pref);
        writeLifeSettings(pref);

        pref.flush();
    }

    GameServices platform;


    /**
     * Rebuilds the strings at once so getText switches language immediately. The value is stored
     * only when saveAllSettings runs.
     */
    public void setLanguage(int language)
    {
        this.language = language;
        textStrings = new LocalizedText((byte)language);
    }

    /**
     * A null platform is accepted: the arrays are still sized by levelCount, hasPlatform stays
     * false, and every platform call later turns into a no-op. The asset loader is created here,
     * before create, so the static assets field is never null afterwards.
     */
    public SpikeBallGame(GameServices platform)
    {
        if (platform == null)
        {
            levelCount = 42;
        }
        ballLevels = new byte[levelCount];
        ballScores = new int[levelCount];
        ballTimes = new float[levelCount];

        if (platform != null)
        {
            this.platform = platform;
            hasPlatform = true;
        }

        assets = new AssetLoader();
    }

    /**
     * Acts only when the banner is not marked hidden, ads are enabled and a platform exists.
     */
    public void hideBanner()
    {
        if (bannerHidden)
        {
            return;
        }
        if (adsEnabled && platform != null)
        {
            platform.setBannerVisible(false);
        }
    }

    /**
     * With a null name, the platform's default interstitial is shown. The event is tracked only
     * when the platform reports the ad was shown. Returns false without asking when ads are off,
     * there is no platform or interstitials are not allowed.
     */
    public boolean showInterstitial(String interstitialName)
    {
        if (adsEnabled && platform != null && interstitialAllowed)
        {
            boolean shown = false;
            if (interstitialName != null)
            {
                shown = platform.showInterstitial(interstitialName);
            } else
            {
                shown = platform.showInterstitial();
            }

            if (shown)
            {
                trackEvent("runnerball2", "showFullScreen", "showFullScreen");
            }

            return shown;

        }
        return false;
    }

    public void logEvent(String name)
    {
        if (platform == null)
        {
            return;
        }
        platform.logEvent(name);
    }

    /**
     * The event is tracked before the request, and adsEnabled is not consulted, so rewarded video
     * can play even with ads disabled.
     */
    public void showRewardedAd(GameServices.GameCallback callback)
    {
        trackEvent("runnerball2", "showReward", "showReward");
        if (platform != null)
        {
            platform.showRewardedVideo(callback);
        }
    }

    public void showRewardedAdFor(String sku)
    {
        trackEvent("runnerball2", "showReward", "showReward");
        if (platform != null)
        {
            platform.showRewardedVideo(sku);
        }
    }

    /**
     * Acts only when both game tracks exist, which loadMusic ensures by creating them together
     * with the menu track.
     */
    public void stopGameMusic()
    {
        if (!hasPlatform)
        {
            return;
        }
        if (gameMusic != null && gameMusic2 != null)
        {
            if (gameMusic.isPlaying())
            {
                gameMusic.stop();
            }
            if (gameMusic2.isPlaying())
            {
                gameMusic2.stop();
            }
        }
    }

    public void stopMenuMusic()
    {
        if (!hasPlatform)
        {
            return;
        }
        if (menuMusic != null && menuMusic.isPlaying())
        {
            menuMusic.stop();
        }
    }

    public void reportScore(String leaderboard, int score)
    {
        if (platform == null)
        {
            return;
        }
        platform.submitScore(leaderboard, score);
    }

    /**
     * The game tracks are disposed inside the menu-track check because loadMusic creates all three
     * together. Clearing the fields afterwards lets loadMusic create them again.
     */
    public void disposeMusic()
    {
        if (!hasPlatform)
        {
            return;
        }
        if (menuMusic != null)
        {
            menuMusic.stop();
            menuMusic.dispose();

            if (gameMusic != null)
            {
                gameMusic.stop();
                gameMusic.dispose();
            }
            if (gameMusic2 != null)
            {
                gameMusic2.stop();
                gameMusic2.dispose();
            }
            menuMusic = null;
            gameMusic = null;
            gameMusic2 = null;
        }
    }

    /**
     * Shared batch, created in create and disposed in dispose.
     */
    protected SpriteBatch batch;


    public OrthographicCamera getWorldCamera()
    {
        return worldCamera;
    }

    public OrthographicCamera getGuiCamera()
    {
        return guiCamera;
    }

    public SpriteBatch getBatch()
    {
        return batch;
    }

    protected OrthographicCamera worldCamera;
    protected OrthographicCamera guiCamera;


    public void noop()
    {

    }


    /**
     * Order matters here. Settings load first because the ads flag and musicEnabled (checked by
     * loadMusic) come from them. Level files load before assets. The ScreenStack is built last,
     * after the first asset batch has finished.
     */
    @Override
    public void create()
    {
        Gdx.app.log("GdxGame", "create");

        int actualHeight = Gdx.graphics.getHeight();
        int actualWidth  = Gdx.graphics.getWidth();

        // Long side over short side. Example: a 1080x1920 portrait screen gives the same 1.778 as
        // landscape, so the world is about 1516 by 853 either way.
        if (actualWidth > actualHeight)
        {
            aspectRatio = (float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
        } else
        {
            aspectRatio = (float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth();
        }

        worldWidth = 853 * aspectRatio;
        halfWorldWidth = worldWidth / 2.0f;

        halfWorldHeight = 853 / 2.0f;

        batch = new SpriteBatch();
        worldCamera = new OrthographicCamera();
        guiCamera = new OrthographicCamera();
        worldCamera.setToOrtho(false, worldWidth, 853);

        guiCamera.setToOrtho(false, worldWidth, 853);

        // The FitViewport keeps the world proportions and letterboxes any leftover screen area.
        viewport = new FitViewport((int)worldWidth, 853, worldCamera);
        viewport.apply();



        loadSettings();

        if (platform != null)
            platform.setAdsEnabled(adsEnabled);

        // Makes the GameScreen the input processor before any screen exists.
        setGameScreen(new GameScreen(guiCamera));

        loadLevelData();
        loadLevelTimes();
        loadAssets();

        screenManager = new ScreenStack(this);
    }


    /**
     * Loads in two phases. Everything queued before finishLoading is loaded at once, so the logo,
     * menu art and fonts are ready when create returns. Everything queued after it is streamed one
     * item per frame by render once its first second has passed.
     */
    public void loadAssets()
    {
        assets.queueTexture("backgrounds/LogoMaket.png", "logo");

        // Fonts are loaded directly rather than queued. Linear filtering keeps scaled glyphs
        // smooth; the gothic font is drawn at 0.8 scale.
        senseiFont = new BitmapFont(Gdx.files.internal("fonts/sensei.fnt"));
        senseiFont.getData().setScale(1, 1);
        Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;
        for(TextureRegion fontRegion : senseiFont.getRegions())
        {
            fontRegion.getTexture().setFilter(textureFilter,textureFilter);
        }
        gothicFont = new BitmapFont(Gdx.files.internal("fonts/gothicRound.fnt"));
        gothicFont.getData().setScale(0.8f,0.8f);
        for(TextureRegion fontRegion : gothicFont.getRegions())
        {
            fontRegion.getTexture().setFilter(textureFilter,textureFilter);
        }

        assets.queueTexture("slider_fill_middle_green.png","slidermiddle");

        assets.queueTexture("backgrounds/menuBack.jpg", "menu");
        assets.queueTexture("ballText.png", "allText");


        assets.queueTexture("mainMenuRes/masks.png","masks");
        assets.queueTexture("mainMenuRes/langflags.png","langflags");
        assets.queueTexture("mainMenuRes/playGamesIcon.png","playGamesIcon");
        assets.queueTexture("mainMenuRes/ratingicon.png","ratingicon");


        // Blocks until the first batch is loaded.
        assets.finishLoading();


        assets.queueTexture("mainMenuRes/windowMaket.png", "stwindow");
        assets.queueTexture("gameliverect.png", "gameliverect");

        assets.queueTexture("backgrounds/levelsMaket.jpg", "levelsback");
        assets.queueTexture("mainMenuRes/OneLevelMaket.png", "OneLevelMaket");

        assets.queueTexture("panel.png", "panel");
        assets.queueTexture("panelButton.png", "panelButton");


        // Music is created synchronously here, not through the asset queue.
        loadMusic();

        assets.queueTexture("lamp.png", "lamp");
        assets.queueTexture("lampoff.png", "lampoff");

        assets.queueTextureTask("maps//tileAll128_graveyard.png", "maps/tileAll128_graveyard.png", false);

        assets.queueTexture("maps//longtiles.png", "maps/longtiles.png");

        assets.queueTexture("maps//backgroundmove.png", "maps/backgroundmove.png");
        assets.queueTexture("maps//decortiles.png", "maps/decortiles.png");

        assets.queueTexture("maps//FlyPlatform.png", "maps/FlyPlatform.png");
        assets.queueTexture("maps//longisland.png", "maps/longisland.png");

        assets.queueTexture("backgrounds/foreground_grass.png", "foreground_grass");
        assets.queueTexture("backgrounds/mid_ground_1.png", "mid_ground_1");
        assets.queueTexture("backgrounds/mid_ground_2.png", "mid_ground_2");
        assets.queueTexture("backgrounds/moon.png", "moon");
        assets.queueTexture("backgrounds/sky.png", "sky");

        // Registers cloud_1, cloud_2 and cloud_3; the loop stops before 4.
        for (int ind = 1; ind < 4; ind++)
        {
            assets.queueTexture("backgrounds/cloud_" + ind + ".png", "cloud_" + ind);
        }

        assets.queueTexture("adsIcon.png", "adsIcon");

        assets.queueTexture("triangle.png", "triangle");

        assets.queueTexture("gameOverMaket.png", "gameOverMaket");


        assets.queueTexture("video.png", "video");

        assets.queueTexture("checkpoint.png", "checkpoint");
        assets.queueTexture("finishflag.png", "finishflag");

        assets.queueTexture("pausePlay.png", "pausePlay");
        assets.queueTexture("fadeback.png", "fadeback");

        assets.queueTexture("starprogress.png", "starprogress");
        assets.queueTexture("guibuttons.png", "guibuttons");

        assets.queueTexture("destroy.png", "destroy");

        assets.queueTexture("smoke.png", "smoke");

        assets.queueTexture("button.png", "button");

        assets.queueTexture("attack.png", "attack");
        assets.queueTexture("health.png", "health");


        assets.queueTexture("mainMenuRes/noads.png", "noads");
        assets.queueTexture("mainMenuRes/plusIcon.png", "plusIcon");
        assets.queueTexture("mainMenuRes/videoIcon.png", "videoIcon");

        assets.queueTexture("spikeballpresent.png", "spikeballpresent");

        assets.queueTexture("levelsButtons.png", "levelsButtons");

        assets.queueTexture("spikeanimation.png", "spike");

        assets.queueTexture("foldplatform.png", "foldplatform");
        // textures of the level's coins, enemies and tiles, which the entities read by these names
        assets.queueTexture("moneta.png", "moneta");
        assets.queueTexture("beachball.png", "beachball");
        assets.queueTexture("bee.png", "bee");
        assets.queueTexture("ejik.png", "ejik");
        assets.queueTexture("mousewalk.png", "mousewalk");
        assets.queueTexture("spider.png", "spider");
        assets.queueTexture("tiles.png", "tiles");

        // Spriter animation for the player, registered under "playerball".
        assets.queueSpriter("playerball/spiky_ball.scml", "playerball");

        assets.queueSpriter("Monsters/ghost/ghost_2.scml", "ghost", 1);

        // playSoundByName fetches these sounds back by the same keys through getSound.
        assets.queueSound("sounds/zemlyagrohot.mp3", "zemlya");
        assets.queueSound("sounds/spike.mp3", "spike");
        assets.queueSound("sounds/kost.mp3", "kost");
        assets.queueSound("sounds/lauch.mp3", "lauch");
        assets.queueSound("sounds/extralive.mp3", "extralive");
        assets.queueSound("sounds/ups.mp3", "ups");
        assets.queueSound("sounds/winner.mp3", "winner");
        assets.queueSound("sounds/fail.mp3", "fail");
        assets.queueSound("sounds/failRound.mp3", "failround");

        assets.queueSound("sounds/changeScreen.mp3", "changescreen");

        assets.queueSound("sounds/jump.mp3", "jump");

        assets.queueSound("sounds/checkpoint.mp3", "checkpoint");

        assets.queueSound("sounds/star.mp3", "star");

        assets.queueSound("sounds/moneta.mp3", "moneta");

        assets.queueSound("sounds/vylet.mp3", "vilet");

        assets.queueSound("sounds/openmenu.mp3", "openmenu");

        assets.queueSound("sounds/balloon.mp3", "balloon");

        assets.queueSound("sounds/spider.mp3", "spider");
    }

    /**
     * Only landscape sizes are handled; a call with width not greater than height changes nothing.
     * worldWidth can grow but not shrink. Example: after a 2:1 size (about 1706) a resize to 16:9
     * gives about 1516, so 1706 is kept. Both cameras are then re-centred on the world and the
     * viewport is updated with centring.
     */
    @Override
    public void resize(int width, int height)
    {
        noop();

        if (width > height)
        {
            aspectRatio = (float) width / (float) height;
            boolean wwh = (aspectRatio * 853 > worldWidth);


            if (wwh)
            {

                worldWidth = 853 * aspectRatio;
                halfWorldWidth = worldWidth / 2.0f;

                halfWorldHeight = 853 / 2.0f;
            }

            worldCamera.setToOrtho(false, worldWidth, 853);
            worldCamera.position.set(worldWidth / 2.0f, 853 / 2.0f, 0);
            worldCamera.update();


            guiCamera.setToOrtho(false, worldWidth, 853);
            guiCamera.position.set(worldWidth / 2.0f, 853 / 2.0f, 0);
            guiCamera.update();

            viewport.update(width, height, true);
            viewport.apply();



            // Passes the new pixel size on to the screen stack.
            screenManager.handleTouch(width, height);
        }
    }

    /**
     * Creates all three looping tracks at volume 0.3 together, and only if the menu track is not
     * yet loaded. If music was off at startup, nothing is created until this is called again with
     * music on.
     */
    public void loadMusic()
    {
        if (hasPlatform && musicEnabled)
        {
            if (menuMusic == null)
            {
                menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/menuMusic.mp3"));

                menuMusic.setLooping(true);
                menuMusic.setVolume(0.3f);
                gameMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/gameMusic.mp3"));

                gameMusic.setLooping(true);
                gameMusic.setVolume(0.3f);
                gameMusic2 = Gdx.audio.newMusic(Gdx.files.internal("sounds/gameMusic2.mp3"));

                gameMusic2.setLooping(true);
                gameMusic2.setVolume(0.3f);
            }
        }
    }

    /**
     * Refills lives from wall-clock time, so refills keep counting while the app is closed.
     * Returns true when lives changed and the lives display needs redrawing. Example with needTime
     * 600000: at lives 3 with 1500000 ms elapsed, the loop adds two lives, reaches 5, clears
     * timeToLive, saves and returns true.
     */
    public boolean updateLifeTimer(float delta)
    {
        // Keeps timeToLive consistent with lives: a period starts when lives are below 5, and it
        // is cleared once they are full.
        if (lives < 5 && timeToLive == 0)
        {
            timeToLive = System.currentTimeMillis();
            saveLifeSettings();
        }
        else if (lives >= 5 && timeToLive > 0)
        {
            timeToLive = 0;
            saveLifeSettings();
        }
        if (timeToLive > 0)
        {
            if (lives < 5)
            {
                long currentTime = System.currentTimeMillis();

                boolean redrawLiveRect = false;

                // one life is restored for every full refill period that has passed
                long timeRemain = currentTime - timeToLive;
                while (timeRemain > needTime)
                {
                    timeRemain -= needTime;
                    // The period start advances by whole periods, so partial progress toward the
                    // next life is kept. Because the test is strictly greater, exactly needTime
                    // elapsed does not yet refill.
                    timeToLive += needTime;
                    lives++;
                    redrawLiveRect = true;
                    if (lives >= 5)
                    {
                        redrawLiveRect = true;
                        lives = 5;
                        break;
                    }
                }
                if (redrawLiveRect)
                {
                    if (lives == 5)
                    {
                        timeToLive = 0;
                    }
                    saveLifeSettings();
                }
                if (lives < 5)
                {
                    // Example: 250000 ms into a 600000 ms period leaves (600000 - 250000) / 1000 =
                    // 350 seconds.
                    long remainingSeconds = (needTime - timeRemain) / 1000;

                    if (lastRemainingSeconds == 0 || (timeRemain - lastRemainingSeconds) > 1000)
                    {
                        // Zero-padded minutes and seconds. Example: 350 seconds becomes "05:50"
                        // and 65 becomes "01:05". Minutes are not capped, so 600 seconds shows
                        // "10:00".
                        long mins = remainingSeconds / 60;
                        long secs = remainingSeconds - (mins * 60);
                        if (mins < 10)
                        {
                            timerText = "0" + mins + ":";
                        } else
                        {
                            timerText = "" + mins + ":";
                        }
                        if (secs < 10)
                        {
                            timerText += "0" + secs;
                        } else
                        {
                            timerText += secs;
                        }

                        lastRemainingSeconds = remainingSeconds;
                    }
                }
                // Returns true whenever at least one life was added in this call.
                return redrawLiveRect;
            }
            else
            {
                // Lives are already full but a period start remains, so it is cleared here without
                // saving.
                lastRemainingSeconds = 0;
                timeToLive = 0;
            }
        }
        return false;
    }

    public void showBanner()
    {
        if (platform != null)
            platform.showBanner(rewardCallback);
    }

    /**
     * Needs create to have run, because batch is used without a null check.
     */
    @Override
    public void dispose()
    {
        batch.dispose();

        if (assets != null)
        {
            assets.dispose();
        }

        disposeMusic();

        if (senseiFont != null)
        {
            senseiFont.dispose();
        }

        if (gothicFont != null)
        {
            gothicFont.dispose();
        }

        if (billing != null)
        {
            billing.dispose();
        }
    }

    /**
     * Passes pause on to the screens once the stack exists.
     */
    @Override
    public void pause()
    {
        if (screenManager != null)
        {
            screenManager.pause();
        }
    }

    /**
     * Clears the reward-in-progress flag, then registers the sign-in callback before starting
     * sign-in, so the callback is in place when the result arrives.
     */
    public void setAdCallback(GameServices.SignInCallback callback)
    {
        rewardInProgress = false;
        if (platform != null)
        {
            platform.setSignInCallback(callback);
            platform.signIn();
        }
    }

    public void trackEvent(String category, String action, String label)
    {
        if (platform != null)
        {
            platform.trackEvent(category, action, label);
        }
    }

    @Override
    public void resume()
    {

    }

    public int getLanguage()
    {
        return language;
    }

    /**
     * The screen becomes the libGDX input processor. The back key is caught so the app does not
     * close on it.
     */
    public void setGameScreen(GameScreen screen)
    {
        this.gameScreen = screen;
        Gdx.input.setInputProcessor(screen);
        Gdx.input.setCatchBackKey(true);
        InputHelper.setCatchKey(4, false);
    }

    /**
     * Falls back to "en" without a platform, which makes loadSettings pick language 1.
     */
    public String getSystemLanguage()
    {
        if (platform != null)
        {
            return platform.getSystemLanguage();
        }
        return "en";
    }

    public void sendAnalytics(String event)
    {
        if (platform != null)
        {
            platform.sendAnalytics(event);
        }
    }

    /**
     * Registers both product identifiers as entitlements, then installs the billing manager with
     * an observer. The observer shares this object's handler map and re-applies the current static
     * listener. Does nothing without a manager.
     */
    public void restorePurchases()
    {
        PurchaseManagerConfig transactionDataListener = new PurchaseManagerConfig();

        // both products are registered as entitlements
        Offer restoreData = new Offer();
        transactionDataListener.addOffer(restoreData.setType(OfferType.ENTITLEMENT).setIdentifier("com.ads.spikeball.disable"));

        restoreData = new Offer();
        transactionDataListener.addOffer(restoreData.setType(OfferType.ENTITLEMENT).setIdentifier("com.skins.spikeball"));


        if (billing != null)
        {
            billing.install(new BillingObserver(purchaseListener,purchaseHandlers), transactionDataListener, true);
        }
    }

    /**
     * Keeps only digits, '.' and ',' and drops everything else. Example: "$1,99" gives "1,99"; an
     * empty string gives "". A null argument throws.
     */
    String keepNumeric(String str)
    {
        String result = "";

        for(int ind = 0; ind < str.length(); ind++)
        {
            char ch = str.charAt(ind);

            if (Character.isDigit(ch))
            {
                result += ch;
                continue;
            }
            if (ch ==  '.')
            {
                result += ch;
                continue;
            }
            if (ch == ',')
            {
                result += ch;
                continue;
            }
        }

        return result;
    }

    /**
     * Builds "<number> <currency code>" from the store's product information. Example: local
     * pricing "1,99 €" with code EUR gives "1,99 EUR". Returns null when there is no manager or
     * the product is unavailable.
     */
    public String getPriceText(String itemName)
    {
        if (billing == null)
        {
            return null;
        }
        Information ip = billing.getInformation(itemName);
        if (ip != null && !ip.equals(Information.UNAVAILABLE))
        {
            String priceNoSign = keepNumeric(ip.getLocalPricing());
            return priceNoSign + " " + ip.getPriceCurrencyCode();
        }
        return null;
    }

    LocalizedText textStrings;

    /**
     * Returns the first localized string for the key, or "strNotFound" when the list is null or
     * empty.
     */
    public String getText(String name)
    {
        List<String> l = getTextList(name);
        if (l != null && l.size() > 0)
        {
            return l.get(0);
        }
        return "strNotFound";
    }

    public List<String> getTextList(String name)
    {
        return textStrings.getStrings(name);
    }

    public String getTimerText()
    {
        return timerText;
    }

    public void hideSplash()
    {
        if (platform != null)
        {
            platform.hideSplash();
        }
    }

    /**
     * A stored time of 0 means the level was never finished.
     */
    public boolean hasLevelTime(int ind)
    {
        return (ballTimes[ind] > 0);
    }



    /**
     * For roughly the first second, render only counts elapsed time, then streams one queued asset
     * per frame. Input state is updated after the screens have updated and drawn, so they read
     * this frame's input before it rolls over.
     */
    @Override
    public void render()
    {

        if (renderTimer > 1.0f)
        {
            assets.processOne();
        }
        else
        {
            renderTimer += Gdx.graphics.getDeltaTime();
        }


        if (screenManager != null)
        {
            screenManager.update(Gdx.graphics.getDeltaTime());
            screenManager.render();
            InputHelper.update();
        }
    }

    /**
     * Keeps the best result per field. Score and grade only go up; time only goes down, and an
     * empty slot (0) accepts any time. Running totals change by the difference. Example: a stored
     * score of 120 beaten by 150 moves totalBallScore by +30. The total is reported and both files
     * are rewritten on every call, even if nothing changed.
     */
    public void updateLevelRecord(int ballLevel, int score, byte levelType, float timelevel)
    {
        if (score > ballScores[ballLevel])
        {
            totalBallScore -= ballScores[ballLevel];
            ballScores[ballLevel] = score;
            totalBallScore += ballScores[ballLevel];
        }

        if (ballTimes[ballLevel] == 0 || timelevel < ballTimes[ballLevel])
        {
            ballTimes[ballLevel] = timelevel;
        }
        if (levelType > ballLevels[ballLevel])
        {
            totalBallLevel -= ballLevels[ballLevel];
            ballLevels[ballLevel] = levelType;
            totalBallLevel += ballLevels[ballLevel];
        }
        reportScore("YOUR_LEADERBOARD_ID", totalBallScore);

        saveLevels();
        saveLevelTimes();
    }

    /**
     * A missing file leaves every record at zero. At most levelCount entries are read. The totals
     * are added to rather than reset, so this must run only once, as create does. A truncated file
     * throws on read; the exception is caught and entries read before it are kept.
     */
    void loadLevelData()
    {
        DataInputStream dis = null;
        try
        {

            FileHandle fileHandle = Gdx.files.local("ballLevels.stn");
            if (!fileHandle.exists())
            {
                return;
            }
            InputStream zis = fileHandle.read();
            dis = new DataInputStream(zis);
            int cnt = dis.readInt();
            for (int ind = 0; ind < cnt && ind < levelCount; ind++)
            {
                ballLevels[ind] = dis.readByte();
                ballScores[ind] = dis.readInt();
                totalBallScore += ballScores[ind];
                totalBallLevel += ballLevels[ind];
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (dis != null)
            {
                try
                {
                    dis.close();
                } catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Same pattern as loadLevelData, for the time file: entries beyond levelCount are ignored and
     * the total is accumulated rather than reset.
     */
    void loadLevelTimes()
    {
        DataInputStream dis = null;
        try
        {

            FileHandle fileHandle = Gdx.files.local("ballLevelsTime.stn");
            if (!fileHandle.exists())
            {
                return;
            }
            InputStream zis = fileHandle.read();
            dis = new DataInputStream(zis);
            int cnt = dis.readInt();
            for (int ind = 0; ind < cnt && ind < levelCount; ind++)
            {
                ballTimes[ind] = dis.readFloat();
                totalBallTime += ballTimes[ind];
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (dis != null)
            {
                try
                {
                    dis.close();
                } catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Requires both a platform and ads enabled, and passes the shared reward callback along.
     */
    public void showGameAd()
    {
        if (platform != null && adsEnabled)
        {
            platform.showGameAd(rewardCallback);
        }
    }

    public void reportError(Exception exception)
    {
        if (platform != null)
        {
            platform.reportError(exception);
        }
    }

    /**
     * Switches which game track resumeMusic will start next.
     */
    public void toggleFadeFlag()
    {
        fadeFlag = !fadeFlag;
    }

    /**
     * Pauses rather than stops, so resumeMusic continues each track from its current position.
     */
    public void pauseMusic()
    {
        if (!hasPlatform)
        {
            return;
        }
        if (gameMusic != null && gameMusic2 != null)
        {
            if (soundEnabled && musicEnabled && gameMusic.isPlaying())
            {
                gameMusic.pause();
            }
            if (soundEnabled && musicEnabled && gameMusic2.isPlaying())
            {
                gameMusic2.pause();
            }
        }
    }

    /**
     * Starts only the track chosen by fadeFlag, and only if it is not already playing. The other
     * track is left as it is.
     */
    public void resumeMusic()
    {
        if (!hasPlatform)
        {
            return;
        }
        if (gameMusic != null && gameMusic2 != null)
        {
            if (fadeFlag)
            {
                if (soundEnabled && musicEnabled && !gameMusic2.isPlaying())
                {
                    gameMusic2.play();
                }

            } else
            {
                if (soundEnabled && musicEnabled && !gameMusic.isPlaying())
                {
                    gameMusic.play();
                }

            }
        }
    }
}
