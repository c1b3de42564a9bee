/*
 * Shows a paged grid of levels, a header with lives, counters and a mask icon, and three modal
 * panels for rating, rewarded video and the premium item. show builds the fixed sprites.
 * layoutHeader and layoutLevels build the header icon and the per-level cards from game data, and
 * resume runs them again when the player returns. Each update first launches a level picked on the
 * previous pass, then retries the price lookup, runs handleInput, animates the cards and ticks the
 * life timer; render draws the same state with any open panels on top. The panel flags and
 * unlockIndex are shared by handleInput, the show*Panel methods and the AdListener2 callback,
 * which turns a finished video into either an unlocked level or full lives.
 */
package com.raldavik.mkenin.spikeball.level;

import static com.raldavik.mkenin.spikeball.SpikeBallGame.aspectRatio;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.assets;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.halfWorldHeight;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.halfWorldWidth;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.senseiFont;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.worldWidth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.raldavik.mkenin.spikeball.GameServices;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;
import com.raldavik.mkenin.spikeball.enemy.MovingSprite;
import com.raldavik.mkenin.spikeball.labels.TextLabel;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * Screen state is kept in fields so that show, resume, update, render and the ad callback all work
 * on the same sprites, flags and page index. Panel sprites stay null until their panel is first
 * opened, and render and handleInput touch them only while the matching open flag is set.
 */
public class LevelSelectScreen extends BaseScreen {
    // Background image of the screen.
    Sprite background;
    // Top-left button that returns to the previous screen.
    Sprite menuButton;
    // Header icons: lives, game-over counter, rating and the plus button that opens the lives panel.
    Sprite lifeIcon, gameOverIcon, ratingIcon, plusIcon;
    // Labels of the header icons and of the panel buttons.
    TextLabel livesLabel, statusLabel, watchLabel, gameOverLabel, premiumLabel, restoreCountLabel;
    // Current page of the level grid.
    int currentPage;
    // Number of pages of the level grid.
    int pageCount = 1;
    // Number of levels shown on one page.
    int levelsPerPage = 3 * 7;
    // Left and right page navigation arrows.
    Sprite[] pageArrows = new Sprite[2];
    // Card backgrounds for the level slots.
    TextureRegion[] levelBackgrounds;
    // True when a rewarded video can be shown.
    boolean adInProgress = false;
    // True once the player has started a level from this screen.
    public boolean levelChosen = false;
    // Level whose start is deferred to the next update, -1 if none.
    int pendingLevel = -1;
    // Which modal panel is open.
    boolean watchPanelOpen, ratePanelOpen, restorePanelOpen;
    // Locked level offered for unlocking by a rewarded video, 0 when lives are offered.
    int unlockIndex = 0;
    // Loading overlay shown while a level transition starts.
    TextLabel loadingLabel;
    // Slot animations start after the first update; the loading label is shown while a level starts.
    boolean firstFrame, loadingShown;
    // Cleared when lives are refilled by a rewarded video.
    long lastTimestamp;
    // Overlay panels shared by rating, rewarded ads, and restore prompts.
    Sprite watchPanel, watchButton, premiumButton;
    Sprite ratePanel, rateButton;
    Sprite restorePanel, restoreButton, premiumPurchaseButton;
    /**
     * Body lines of the watch panel, one label per line, built on the first showPanel call.
     */
    TextLabel[] panelLabels;
    /**
     * Index 0 is the caption of the rate button; indexes 1 onward hold the thanksText lines in
     * order.
     */
    TextLabel[] ratingLabels;
    /**
     * Index 0 holds the restore caption centered on premiumPurchaseButton, index 1 the price
     * caption centered on restoreButton, and the rest the premiumTexts lines.
     */
    TextLabel[] restoreLabels;
    // Overlay drawn on locked level cards.
    TextureRegion premiumSprite;
    // Cells of all levels.
    LevelSlot[] levelSlots;
    // Delay before retrying to fetch the price text.
    float adDelay = 1.0f;
    /**
     * One cell of the grid. layoutLevels always sets sprite, and then fills in either bonusSprite
     * for a locked level or numberLabel with an optional bonusLabel for an open one, never both.
     */
    static class LevelSlot {
        // Background card for one level.
        MovingSprite sprite;
        // Overlay shown on locked levels.
        MovingSprite bonusSprite;
        // Level number label.
        TextLabel numberLabel;
        // Small badge label with the earned score for one level.
        TextLabel bonusLabel;

        /**
         * The card is drawn first and the overlay last, so the lock image covers the card; absent
         * labels are skipped because a slot carries either labels or the overlay.
         */
        void draw(SpriteBatch batch) {
            sprite.draw(batch);
            if (numberLabel != null) {
                numberLabel.draw(batch);
            }
            if (bonusLabel != null) {
                bonusLabel.draw(batch);
            }
            if (bonusSprite != null) {
                bonusSprite.draw(batch);
            }
        }

        /**
         * Advances the card and overlay animations, then grows each label's scale by 4.8 per
         * second up to a cap. From 0 the number reaches 1.1 in about 0.23 s and the score reaches
         * 0.4 in about 0.08 s. While a label grows it is re-aligned to the card's current center;
         * once it hits the cap this branch no longer runs.
         */
        void update(float dt) {
            sprite.update(dt);
            if (bonusSprite != null) {
                bonusSprite.update(dt);
            }
            if (numberLabel != null && numberLabel.getScale() < 1.1f) {
                float nextScale = numberLabel.getScale() + dt * 4.8f;
                // The clamp keeps a large dt from overshooting: scale 1.0 with dt 0.05 gives 1.24,
                // which is stored as 1.1.
                if (nextScale >= 1.1) {
                    nextScale = 1.1f;
                }
                numberLabel.setScale(nextScale);
                // The number sits a fifth of the card height above the card's center.
                numberLabel.applyAlignment(sprite.getCenterX(), sprite.getCenterY() + sprite.getHeight() / 5f, Align.center);
                numberLabel.updateTransform();
            }
            if (bonusLabel != null && bonusLabel.getScale() < 0.4f) {
                float nextScale = bonusLabel.getScale() + dt * 4.8f;
                if (nextScale >= 0.4) {
                    nextScale = 0.4f;
                }
                bonusLabel.setScale(nextScale);
                // The score sits below center by the card height divided by 3.3, which replaces
                // the offset given when layoutLevels created the label.
                bonusLabel.applyAlignment(sprite.getCenterX(), sprite.getCenterY() - sprite.getHeight() / 3.3f, Align.center);
                bonusLabel.updateTransform();
            }
        }
    }

    /**
     * Plain result holder for computeGrid. layoutLevels reads only slotWidth, slotHeight and
     * positions, and positions holds one center per slot index within a page, reused for every
     * page.
     */
    static class GridLayout {
        // Target rectangle for one level card sprite.
        float slotWidth;
        float slotHeight;
        // World-space position of the center of the first grid slot.
        float originX, originY;
        // Distance between adjacent slot centers.
        float stepX, stepY;
        // Resolved center point of every grid slot.
        Vector2[] positions;
    }

    /**
     * Sets up only the localized texts, ad wiring and price data; the sprites are created later in
     * show. The one exception is showRatePanel, which builds its own sprites from assets and needs
     * thanksText to be assigned before it runs.
     */
    public LevelSelectScreen(ScreenStack screenStack) {
        super(screenStack);
        // Restores the page the player last picked a level from, which handleInput saves when a
        // card is chosen.
        currentPage = game.screenActive;
        // Shown when no rewarded video can be played.
        videoMessages = new String[] { "видео не доступно", "video not available" };
        // Each inner array is one line, with the Russian text at index 0 and the English text at
        // index 1, and game.getLanguage() picks between them.
        thanksText = new String[][] {
                new String[] { "Спасибо за ваш интерес к игре!", "Thanks for your interest"},
                new String[] { "В будущем планируется добавление", "in the game!"},
                new String[] { "новых уровней.", "More levels are planned"},
                new String[] { "Пожалуйста помогите проекту", "in the future."},
                new String[] { "и поставьте оценку в ", "Please help the project and"},
                new String[] { "магазине приложений.", "rate it in the store."}
        };
        livesTexts = new String[][] {
                new String[] { "со временем жизни", "lives are restoring"},
                new String[] { "восстанавливаются.", " at times."},
                new String[] { "посмотри рекламу и", "watch a video to refill" },
                new String[] { "пополни их сразу.", "them right away." },
                new String[] { "или стань премиум и ", "or go premium for" },
                new String[] { "получи бесконечные жизни.", "unlimited lives."}
        };
        premiumTexts = new String[][] {
                new String[] { "стань премиум-игроком", "become a premium user" },
                new String[] { "бесконечные жизни,", "unlimited lives," },
                new String[] { "без рекламы,", "no ads," },
                new String[] { "все уровни открыты!", "all levels unlocked!" }
        };
        unlockText = new String[][] {
                new String[] { "вы можете открыть", "you can unlock" },
                new String[] { "уровень, за просмотр", "level, for watching a" },
                new String[] { "короткого видео ролика?", "short ad video clip?" },
                new String[] { "или стань премиум и ", "or go premium for" },
                new String[] { "открой все уровни.", "unlock all levels." }
        };
        // layoutLevels indexes this array with game.getBallLevel(index), so that value must stay
        // within 0..3.
        levelBackgrounds = new TextureRegion[4];
        adInProgress = false;
        // The listener is an inner class of this instance, so rewards reported to it change this
        // screen's fields.
        game.rewardCallback = new AdListener2();
        game.showBanner();
        // adInProgress was cleared just above, so this call always runs in the constructor.
        if (!adInProgress) {
            game.showGameAd();
        }
        // Fetch the price text of the ad-removal item.
        if (game.billing != null) {
            // A price that is already known is kept, and none is fetched while ads are disabled. A
            // null result is retried from update once adDelay runs out.
            if (game.pendingText == null && game.adsEnabled) {
                game.pendingText = game.getPriceText("com.ads.spikeball.disable");
                if (game.pendingText != null) {
                    Gdx.app.log("billing ads info - ", game.pendingText);
                } else {
                    Gdx.app.log("billing ads info - ", "null");
                }
            }
        }
        // Without ads the player always has full lives.
        if (!game.adsEnabled) {
            game.lives = 5;
        }
        // The rate prompt opens at most once while game.endGameMessage stays set, because
        // showRatePanel sets that flag and saves it.
        if (game.totalBallLevel > 30) {
            // Ask the player to rate the game.
            showRatePanel();
        }
    }

    /**
     * Creates every sprite and label of the screen. If the levels background is missing it returns
     * early and leaves background null, which render and update check before touching anything
     * else.
     */
    @Override
    public void show() {
        if (assets.getTexture("levelsback") == null) {
            // Assets are missing, quit the application.
            Gdx.app.exit();
            return;
        }
        int originBackWidth = 1024;
        // The region keeps the full 1024-pixel width and cuts a height of 1024 divided by
        // aspectRatio (an aspectRatio of 2.0 gives 1024 by 512), and is then stretched to
        // worldWidth by 853.
        TextureRegion bg = new TextureRegion(assets.getTexture("levelsback"), 0, 0, originBackWidth, (int)(originBackWidth / aspectRatio));
        background = new Sprite(bg);
        background.setSize(worldWidth, 853);
        // Setup top-left menu.
        menuButton = new Sprite(assets.getTexture("levelsButtons"), 256, 0, 128, 128);
        menuButton.setSize(94.77778f, 94.77778f);
        // Puts the button's top edge 20 units below the 853 used as the screen height here.
        menuButton.setPosition(20, 833 - menuButton.getHeight());
        Texture levels = assets.getTexture("OneLevelMaket");
        // Cards are 209 pixels wide on a 210-pixel stride, so the regions start at 0, 210, 420 and
        // 630; the lock overlay is cut separately, starting at x 853.
        for (int i2 = 0; i2 < levelBackgrounds.length; i2++) {
            levelBackgrounds[i2] = new TextureRegion(levels, i2 * 210, 0, 209, 256);
        }
        premiumSprite = new TextureRegion(levels, 853, 0, 170, 256);
        // layoutHeader must run before the labels below, because they are positioned relative to
        // lifeIcon.
        layoutHeader();
        livesLabel = new TextLabel(senseiFont, "x" + game.lives);
        livesLabel.setScale(1.1f);
        livesLabel.applyAlignment(lifeIcon.getX() + lifeIcon.getWidth() + 5, lifeIcon.getY() + lifeIcon.getHeight() / 2,
            Align.left);
        livesLabel.setColor(1, 1, 1, 0.9f);
        statusLabel = new TextLabel(senseiFont, "");
        statusLabel.setScale(0.7f);
        // Right-aligned 10 units left of the icon, so the countdown text grows leftward, away from
        // it.
        statusLabel.applyAlignment(lifeIcon.getX() - 10, lifeIcon.getY() + lifeIcon.getHeight() / 2,
                Align.right);
        statusLabel.setColor(Color.LIGHT_GRAY);
        plusIcon = new Sprite(assets.getTexture("plusIcon"));
        plusIcon.setSize(45, 45);
        // Centered on the icon's bottom edge, 80 units past its right side, beyond the lives
        // count.
        plusIcon.setCenter(lifeIcon.getX() + lifeIcon.getWidth() + 80,  lifeIcon.getY());
        // Setup the game-over icon.
        gameOverIcon = new Sprite(assets.getTexture("gameOverMaket"), 414, 9, 171, 160);
        gameOverIcon.setSize(65, 65);
        // The game-over and rating icons sit at an eighth and a quarter of the world width on the
        // header line at y 803.
        gameOverIcon.setCenter(halfWorldWidth / 4,  803);
        // rating icon
        ratingIcon = new Sprite(assets.getTexture("ratingicon"));
        ratingIcon.setSize(60, 60);
        ratingIcon.setCenter(halfWorldWidth / 2, 803);
        // Setup restore count label
        restoreCountLabel = new TextLabel(senseiFont, "x" + game.totalBallScore);
        restoreCountLabel.setScale(0.8f);
        // Counters are left-aligned 5 units right of their icon, at the icon's vertical middle.
        restoreCountLabel.applyAlignment(ratingIcon.getX() + ratingIcon.getWidth() + 5,
                ratingIcon.getY() + ratingIcon.getHeight() / 2, Align.left);
        restoreCountLabel.setColor(1, 1, 1, 0.9f);
        // Setup the counter next to the game-over icon.
        gameOverLabel = new TextLabel(senseiFont, "x" + game.totalBallLevel);
        gameOverLabel.setScale(0.8f);
        gameOverLabel.applyAlignment(gameOverIcon.getX() + gameOverIcon.getWidth() + 5,
                gameOverIcon.getY() + gameOverIcon.getHeight() / 2, Align.left);
        gameOverLabel.setColor(1, 1, 1, 0.9f);
        // Setup left and right page arrows.
        pageArrows[0] = new Sprite(assets.getTexture("levelsButtons"), 0, 0, 128, 128);
        pageArrows[0].setSize(94.77778f, 94.77778f);
        // Both arrows are centered vertically and inset by one arrow width from the left and right
        // edges; the right arrow reuses the left arrow's width because both are the same size.
        pageArrows[0].setCenter(pageArrows[0].getWidth(), halfWorldHeight);
        pageArrows[1] = new Sprite(assets.getTexture("levelsButtons"), 128, 0, 128, 128);
        pageArrows[1].setSize(94.77778f, 94.77778f);
        pageArrows[1].setCenter(worldWidth - pageArrows[0].getWidth(), halfWorldHeight);
        // getLanguage indexes two-element arrays throughout this class, so it must return 0 or 1.
        String langText = new String[] { "загрузка...", "loading..." }[game.getLanguage()];
        loadingLabel = new TextLabel(senseiFont, langText);
        loadingLabel.setScale(1.2f);
        // Drawn near the bottom of the screen only while loadingShown is set.
        loadingLabel.applyAlignment(halfWorldWidth, 50, Align.center);
        loadingLabel.setColor(0.9f, 0.9f, 0.0f, 0.9f);
        // Build the level grid.
        layoutLevels();
    }

    /**
     *  Rebuilds the layout when the screen is shown again.
     */
    @Override
    public void resume() {
        // Clears the deferred start and the overlay left over from the level that was just
        // launched, so returning here does not launch it again.
        loadingShown = false;
        pendingLevel = -1;
        // The header and grid are rebuilt from current game data, which also restarts the card
        // grow-in animation from size zero.
        layoutHeader();
        layoutLevels();
        game.rewardCallback = new AdListener2();
        game.showBanner();
        if (!adInProgress) {
            game.showGameAd();
        }
        if (!game.adsEnabled) {
            game.lives = 5;
        }
        // When a level was played and lives ran out and no video is available, the player gets one
        // life back, saved at once.
        if (levelChosen && game.lives == 0) {
            game.showBanner();
            if (!adInProgress) {
                // Give the player one life to continue
                game.lives = 1;
                game.saveLifeSettings();
            }
        }
        // The labels are rewritten here because only creation, update and the ad callback
        // otherwise set their text.
        livesLabel.setText("x" + game.lives);
        gameOverLabel.setText("x" + game.totalBallLevel);
        restoreCountLabel.setText("x" + game.totalBallScore);
        // The rate prompt needs more than 15 counted games and at least two lives, and appears at
        // most once because showRatePanel sets endGameMessage.
        if (!game.endGameMessage && game.totalBallLevel > 15 && game.lives > 1) {
            // Ask the player to rate the game.
            showRatePanel();
        } else if (game.adsEnabled && levelChosen && game.lives == 0) {
            game.showBanner();
            if (!adInProgress) {
                // Give the player one life to continue
                game.lives = 1;
                game.saveLifeSettings();
            } else {
                showPanel(livesTexts);
            }
        }
    }

    /**
     * Draws in layer order: background, header, the current page of cards, the arrows, then any
     * open panels and the loading label, so a panel hides the grid beneath it.
     */
    @Override
    public void render() {
        // 16384 is the OpenGL color-buffer bit, so the frame is cleared before drawing.
        Gdx.gl20.glClear(16384);
        // show leaves background null when assets are missing, and then nothing else is drawn.
        if (background == null) {
            return;
        }
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        background.draw(batch);
        menuButton.draw(batch);
        lifeIcon.draw(batch);
        ratingIcon.draw(batch);
        livesLabel.draw(batch);
        statusLabel.draw(batch);
        restoreCountLabel.draw(batch);
        // The plus is drawn only while a refill is possible, but handleInput still hit-tests its
        // rectangle when it is hidden.
        if (game.adsEnabled && game.lives < 5) {
            plusIcon.draw(batch);
        }
        // The game-over counter stays hidden until at least one has been recorded.
        if (game.totalBallLevel > 0) {
            gameOverIcon.draw(batch);
            gameOverLabel.draw(batch);
        }
        // Only the current page is drawn: with 21 per page, page 1 covers indexes 21 to 41, cut
        // short by levelSlots.length on a partial last page.
        int start = currentPage * levelsPerPage;
        for (int index = start; index < levelsPerPage * (currentPage + 1) && index < levelSlots.length; index++) {
            levelSlots[index].draw(batch);
        }
        // An arrow appears only when the neighbouring page exists, the same checks handleInput
        // applies before changing pages.
        if (currentPage > 0) {
            pageArrows[0].draw(batch);
        }
        if (currentPage < pageCount - 1) {
            pageArrows[1].draw(batch);
        }
        if (watchPanelOpen) {
            watchPanel.draw(batch);
            watchButton.draw(batch);
            watchLabel.draw(batch);
            // This is the same condition as the premium hit test and the panel layout, so the
            // button is drawn only when it can be pressed.
            if (game.billing != null && game.pendingText != null) {
                premiumButton.draw(batch);
                premiumLabel.draw(batch);
            }
            for (TextLabel label: panelLabels) {
                label.draw(batch);
            }
        }
        if (ratePanelOpen) {
            ratePanel.draw(batch);
            rateButton.draw(batch);
            // ratingLabels and restoreLabels stay null until their panel is first built.
            if (ratingLabels != null) {
                for (TextLabel label : ratingLabels) {
                    label.draw(batch);
                }
            }
        }
        if (restorePanelOpen) {
            restorePanel.draw(batch);
            restoreButton.draw(batch);
            premiumPurchaseButton.draw(batch);
            if (restoreLabels != null) {
                for (TextLabel label : restoreLabels) {
                    label.draw(batch);
                }
            }
        }
        if (loadingShown) {
            loadingLabel.draw(batch);
        }
        batch.end();
    }

    /**
     * Runs once per frame in a fixed order: a pending level launch ends the frame, otherwise the
     * price retry, input, card animation and life timer follow.
     */
    @Override
    public void update(float deltaTime) {
        if (background == null) {
            return;
        }
        // Launching is moved from handleInput to here, and clearing pendingLevel before the push
        // makes it happen only once.
        if (pendingLevel > -1) {
            pendingLevel = -1;
            screenManager.pushState(32354);
            SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
            return;
        }
        // Retry fetching the price text of the ad-removal item after a delay.
        if (adDelay > 0) {
            adDelay -= deltaTime;
            // This fires once when the delay crosses zero. Only a null price resets it to 1
            // second, so lookups repeat every second until a price arrives, billing is absent or
            // ads are off; after that adDelay stays at or below zero and the block is skipped.
            if (adDelay <= 0) {
                if (game.billing != null) {
                    if (game.pendingText == null && game.adsEnabled) {
                        game.pendingText = game.getPriceText("com.ads.spikeball.disable");
                        if (game.pendingText != null) {
                            Gdx.app.log("billing ads info - ", game.pendingText);
                        } else {
                            Gdx.app.log("billing ads info - ", "null");
                            adDelay = 1.f;
                        }
                    }
                }
            }
        }
        handleInput();
        // The first update after construction only sets firstFrame, so card animations start on
        // the next update; resume does not clear firstFrame.
        if (firstFrame) {
            for (LevelSlot slot : levelSlots) {
                slot.update(deltaTime);
            }
        } else {
            firstFrame = true;
        }
        // Restore lives over time and show the countdown.
        if (game.lives < 5) {
            if (game.updateLifeTimer(deltaTime)) {
                livesLabel.setText("x" + game.lives);
            }
            if (game.lives < 5) {
                statusLabel.setText(game.getTimerText());
            } else {
                statusLabel.setText("");
            }
        }
    }

    /**
     * Called when a purchase or restore of the ad-removal item completes.
     *
     * <p>Disables ads, refills lives, rebuilds the level grid so that no level
     * stays locked, and saves the settings.</p>
     *
     * @param item purchase receipt returned by the platform billing service
     */
    void onPurchaseComplete(Transaction item) {
        // adsEnabled must be false before layoutLevels runs, because it adds lock overlays only
        // while ads are enabled, so the rebuilt grid has every level open.
        game.adsEnabled = false;
        game.lives = 5;
        game.hideSplash();
        layoutLevels();
        game.saveAllSettings();
    }

    /**
     * Creates the header icon from the spritesheet cell of the active mask,
     * or of the selected one when it is set.
     */
    void layoutHeader() {
        // selectedLevel wins when it is non-negative; otherwise the active mask is used.
        int activeLevel = game.maskActive;
        if (game.selectedLevel >= 0) {
            activeLevel = game.selectedLevel;
        }
        // The spritesheet has five 128-pixel cells per row.
        int row = activeLevel / 5;
        // For index 7, row is 1 and col is 2, which cuts the 128-pixel cell at x 256, y 128.
        int col = (activeLevel - (row * 5));
        lifeIcon = new Sprite(assets.getTexture("spikeballpresent"), col * 128, row * 128, 128, 128);
        lifeIcon.setSize(70f, 70f);
        // Fixed position 310 units left of the right edge, on the header line at y 803 shared with
        // the other icons.
        lifeIcon.setCenter(worldWidth - 310, 803);
    }

    /**
     * Populates the level-grid cells and the page count from the current unlock data.
     *
     * <p>Unlocked levels receive a number and, if scored, a score label. While ads
     * are enabled, a level whose predecessor is not completed gets the lock overlay
     * instead.</p>
     */
    void layoutLevels() {
        // Slots are recreated from scratch and their animation state is discarded, so every call
        // re-animates all cards.
        levelSlots = new LevelSlot[game.getLevelCount()];
        // Asks for 21 slots in 7 columns per page; the 0.808 width factor makes each card a little
        // narrower than it is tall.
        GridLayout layout = computeGrid(levelsPerPage, levelsPerPage / 3, 1.0f, 0.808f);
        Color numberColor = new Color(0xFFFF22AA);
        Color addedColor = new Color(0xFFFFFFCC);

        // Whole pages plus one for any remainder: 50 levels give 2 full pages and 8 extra, so 3
        // pages; 42 levels give exactly 2; 0 levels give no pages and an empty grid.
        pageCount = game.getLevelCount() / levelsPerPage;
        int totalCount = game.getLevelCount();
        int extraLevels = totalCount - pageCount * levelsPerPage;
        if (extraLevels > 0) {
            pageCount++;
        }
        int index = 0;
        // checkPremium carries the result of hasLevelTime for the previous level and starts true,
        // so the first level is never locked. With ads on, a level is locked exactly when
        // hasLevelTime returned false for the level before it.
        boolean checkPremium = true;
        for (int page = 0; page < pageCount; page++) {
            // Only the last page can be short, and only when there is a remainder.
            int pageLevelCount = page == pageCount - 1 && extraLevels > 0
                 ? extraLevels : levelsPerPage;
            for (int slot = 0; slot < pageLevelCount; slot++) {
                // Create the card sprite for each level.
                levelSlots[index] = new LevelSlot();
                levelSlots[index].sprite = new MovingSprite(levelBackgrounds[game.getBallLevel(index)]);
                // The card starts at size zero and is asked to scale to the slot size over 0.20 s,
                // which gives the grow-in effect.
                levelSlots[index].sprite.setSize(0, 0);
                levelSlots[index].sprite.scaleTo(layout.slotWidth, layout.slotHeight, 0.20f);
                // positions is indexed by the slot within the page, so the same 21 centers are
                // reused on every page.
                levelSlots[index].sprite.setCenter(layout.positions[slot].x, layout.positions[slot].y);
                if (!checkPremium && game.adsEnabled) {
                    levelSlots[index].bonusSprite = new MovingSprite(premiumSprite);
                    levelSlots[index].bonusSprite.setSize(0, 0);
                    levelSlots[index].bonusSprite.setCenter(layout.positions[slot].x, layout.positions[slot].y);
                    // The lock overlay targets half the card width and two thirds of its height.
                    levelSlots[index].bonusSprite.scaleTo(layout.slotWidth / 2, layout.slotHeight / 1.5f, 0.2f);
                } else {
                    // Shown level numbers are 1-based, while slot and game indexes are 0-based.
                    levelSlots[index].numberLabel = new TextLabel(senseiFont, String.valueOf(index + 1));
                    levelSlots[index].numberLabel.setColor(numberColor);
                    // Scale 0 hides the label until LevelSlot.update grows it.
                    levelSlots[index].numberLabel.setScale(0);
                    levelSlots[index].numberLabel.applyAlignment(layout.positions[slot].x,
                            layout.positions[slot].y + layout.slotHeight / 8, Align.center);
                    // A score label is added only for a positive score; a zero score leaves
                    // bonusLabel null.
                    if (game.getBallScore(index) > 0) {
                        levelSlots[index].bonusLabel = new TextLabel(senseiFont, String.valueOf(game.getBallScore(index)));
                        levelSlots[index].bonusLabel.setColor(addedColor);
                        levelSlots[index].bonusLabel.setScale(0);
                        levelSlots[index].bonusLabel.applyAlignment(layout.positions[slot].x,
                                layout.positions[slot].y - layout.slotHeight / 1.0f, Align.center);
                    }
                }
                // Read after the slot is built, so it decides the lock of the next level, not of
                // this one.
                checkPremium = game.hasLevelTime(index);
                index++;
            }
        }
    }

    /**
     * Computes the geometry shared by all level-grid cells.
     *
     * @param itemCount total number of cells
     * @param columnCount number of logical columns in the grid
     * @param sizeScale multiplier applied to the base card size
     * @param baseAspectWidthFactor ratio of card width to card height
     * @return slot dimensions and center positions for each grid cell
     */
    GridLayout computeGrid(int itemCount, int columnCount, float sizeScale, float baseAspectWidthFactor) {
        GridLayout layout = new GridLayout();
        // With 21 items in 7 columns, rowCount is 3, slotHeight is 743/5.2 ≈ 142.9, slotWidth is ≈
        // 115.5 at factor 0.808, stepY is 743/3 − 55 ≈ 192.7, and originY is 853 − 96.3 − 110 ≈
        // 646.7, so the row centers fall near 646.7, 454 and 261.3.
        int rowCount = (int)Math.ceil(((float)itemCount) / ((float)columnCount));
        // The 2.2 extra rows in the divisor leave vertical room beyond the cards, so a card is
        // shorter than a row step.
        layout.slotHeight = (743f / (rowCount + 2.2f)) * sizeScale;
        layout.slotWidth = layout.slotHeight * baseAspectWidthFactor;
        // Columns share the width left after a 200-unit margin on each side, and the first center
        // sits half a step inside the margin.
        layout.stepX = (worldWidth - 200f * 2) / columnCount;
        layout.stepY = 743f  / rowCount - 55;
        layout.originX = 200f + layout.stepX / 2f;
        layout.originY = 853f - layout.stepY / 2;
        // Moves the whole grid down 110 units to clear the header row.
        layout.originY -= 110f;
        layout.positions = new Vector2[itemCount];
        int row = 0;
        int column = 0;
        // Filled row by row: with 7 columns, index 7 wraps to column 0 of row 1.
        for (int index = 0; index < itemCount; index++) {
            layout.positions[index] = new Vector2(
                layout.originX + column * layout.stepX,
                layout.originY - row * layout.stepY);
            column++;
            if (column >= columnCount) {
                column = 0;
                row++;
            }
        }
        return layout;
    }

    /**
     * Opens the rating prompt.
     *
     * <p>The panel is created once and reused. Opening it also marks the rating
     * request as shown and saves the settings.</p>
     */
    void showRatePanel() {
        // Does nothing once endGameMessage is set.
        if (!game.endGameMessage) {
            if (ratePanel == null) {
                ratePanel = new Sprite(assets.getTexture("panel"));
                rateButton = new Sprite(assets.getTexture("panelButton"));
                ratePanel.setSize(1134.49f, 810.35f);
                ratePanel.setCenter(halfWorldWidth, halfWorldHeight);
                rateButton.setSize(428.32785f, 115.76428f);
                // The button's lower edge sits 0.8 of the panel half-height below center (810.35 /
                // 2 × 0.8 ≈ 324.14), and adding half the 115.76 button height gives the button's
                // center.
                rateButton.setCenter(halfWorldWidth, halfWorldHeight - 324.13998f + 57.88214f);
                ratingLabels = new TextLabel[thanksText.length + 1];
                ratingLabels[0] = new TextLabel(senseiFont, new String[] { "оценить", "rate" }[game.getLanguage()]);
                ratingLabels[0].setScale(0.85f);
                // The caption is placed at 55% of the button height, slightly above its middle;
                // the other panels use the same offset.
                ratingLabels[0].applyAlignment(rateButton.getX() + rateButton.getWidth() / 2, rateButton.getY() + rateButton.getHeight() * 0.55f, Align.center);
                ratingLabels[0].setColor(1, 1, 1, 0.8f);
                for (int index = 1; index < ratingLabels.length; index++) {
                    ratingLabels[index] = new TextLabel(senseiFont, thanksText[index - 1][game.getLanguage()]);
                    ratingLabels[index].setScale(0.85f);
                    // Line n sits at 0.8 − 0.08·n of the panel height, so the six lines run from
                    // 0.72 down to 0.32.
                    ratingLabels[index].applyAlignment(ratePanel.getX() + ratePanel.getWidth() / 2, ratePanel.getY() + ratePanel.getHeight() * (0.8f - (index * 0.08f)),
                        Align.center);
                    ratingLabels[index].setColor(1, 1, 1, 0.8f);
                }
            }
            ratePanelOpen = true;
            game.endGameMessage = true;
            game.saveAllSettings();
        }
    }

    /**
     * Opens the rewarded-video panel for either lives or a locked level.
     *
     * <p>The panel is built once with the given lines. When the premium item is
     * not available, the premium button is hidden, the watch button is centered
     * and the last two lines are dropped.</p>
     *
     * @param lines localized message lines to render in the body of the panel
     */
    void showPanel(String[][] lines) {
        // Create the watch-video panel once and reuse it for repeated prompts.
        unlockIndex = 0;
        // unlockIndex was just cleared, so the video rewards lives unless the caller sets a level
        // after this returns, as the locked-card branch of handleInput does. The lines argument is
        // read only while the panel is first built; later calls reuse these labels.
        if (watchPanel == null) {
            watchPanel = new Sprite(assets.getTexture("panel"));
            watchButton = new Sprite(assets.getTexture("panelButton"));
            premiumButton = new Sprite(assets.getTexture("panelButton"));

            watchPanel.setSize(909.63920f, 682.40f);
            watchPanel.setCenter(halfWorldWidth, halfWorldHeight);
            watchButton.setSize(341.20f, 97.48572f);
            // With the premium button present, the two buttons sit 0.55 of a button width on
            // either side of center, leaving a gap of 0.1 width. The y offset uses the same 0.8
            // half-height rule as the rate panel: 341.2 × 0.8 = 272.96.
            watchButton.setCenter(halfWorldWidth - watchButton.getWidth() * 0.55f, halfWorldHeight - 272.96002f + 48.74286f);
            premiumButton.setSize(341.20f, 97.48572f);
            premiumButton.setCenter(halfWorldWidth + premiumButton.getWidth() * 0.55f, halfWorldHeight - 272.96002f + 48.74286f);
            watchLabel = new TextLabel(senseiFont, new String[]{ "смотреть", "watch" }[game.getLanguage()]);
            watchLabel.setScale(0.9f);
            watchLabel.applyAlignment(watchButton.getX() + watchButton.getWidth() / 2,
                    watchButton.getY() + watchButton.getHeight() * 0.55f, Align.center);
            watchLabel.setColor(1, 1, 1, 0.8f);
            premiumLabel = new TextLabel(senseiFont, new String[]{ "премиум", "premium" }[game.getLanguage()]);
            premiumLabel.setScale(0.9f);
            premiumLabel.applyAlignment(premiumButton.getX() + premiumButton.getWidth() / 2,
                    premiumButton.getY() + premiumButton.getHeight() * 0.55f, Align.center);
            premiumLabel.setColor(1, 1, 1, 0.8f);
            // To show or hide premium button
            int startIndex = 0;
            float startPoint = 0.85f;
            float padding = 0.08f;
            float scale = 0.85f;
            // Without billing or a price the premium button is neither drawn nor pressable, so the
            // watch button moves to the center and its caption is tinted green.
            if (game.billing == null || game.pendingText == null) {
                startIndex = 2;
                startPoint = 0.7f;
                padding = 0.1f;
                scale = 0.9f;
                watchButton.setCenter(halfWorldWidth, halfWorldHeight - 272.96002f + 48.74286f);
                watchLabel.applyAlignment(watchButton.getX() + watchButton.getWidth() / 2,
                        watchButton.getY() + watchButton.getHeight() * 0.55f, Align.center);
                watchLabel.setColor(0.7f, 1, 0.7f, 0.9f);
            }
            panelLabels = new TextLabel[lines.length - startIndex];
            for (int index = 0; index < panelLabels.length; index++) {
                panelLabels[index] = new TextLabel(senseiFont, lines[index][game.getLanguage()]);
                panelLabels[index].setScale(scale);
                panelLabels[index].applyAlignment(watchPanel.getX() + watchPanel.getWidth() / 2,
                        watchPanel.getY() + watchPanel.getHeight() * (startPoint - (index * padding)), Align.center);
                panelLabels[index].setColor(1, 1, 1, 0.8f);
            }
        }
        game.showBanner();
        // Runs on every open and overrides the tint set above: the caption is dimmed to alpha 0.2
        // when adInProgress is false and shown at 0.8 otherwise.
        if (!adInProgress) {
            watchLabel.setColor(1, 1, 1, 0.2f);
        } else {
            watchLabel.setColor(1, 1, 1, 0.8f);
        }
        watchPanelOpen = true;
    }

    /**
     * Opens the premium panel with the price button, the restore button and the
     * list of premium benefits.
     */
    void showRestorePanel() {
        // Built once, so pendingText is read only at that moment; a price that arrives later does
        // not change the caption.
        if (restorePanel == null) {
            restorePanel = new Sprite(assets.getTexture("panel"));
            restoreButton = new Sprite(assets.getTexture("panelButton"));
            premiumPurchaseButton = new Sprite(assets.getTexture("panelButton"));
            restorePanel.setSize(1023.34400f, 767.69995f);
            restorePanel.setCenter(halfWorldWidth, halfWorldHeight);
            restoreButton.setSize(427.71857f, 109.671425f);
            // restoreButton sits right of center and premiumPurchaseButton left of it; 767.7 / 2 ×
            // 0.8 = 307.08 below center marks their lower edges.
            restoreButton.setCenter(halfWorldWidth + restoreButton.getWidth() * 0.55f, halfWorldHeight - 307.0800f + 54.835712f);
            premiumPurchaseButton.setSize(383.84998f, 109.671425f);
            premiumPurchaseButton.setCenter(halfWorldWidth - premiumPurchaseButton.getWidth() * 0.55f, halfWorldHeight - 307.0800f + 54.835712f);
            restoreLabels = new TextLabel[premiumTexts.length + 2];
            // If no price is known yet, the caption is the prefix alone.
            String pendingLabel = new String[] { "всего ", "just "}[game.getLanguage()];
            if (game.pendingText != null) {
                pendingLabel += game.pendingText;
            }
            restoreLabels[0] = new TextLabel(senseiFont, new String[] { "восстановить", "restore" }[game.getLanguage()]);
            restoreLabels[0].setScale(0.6f);
            restoreLabels[0].applyAlignment(premiumPurchaseButton.getX() + premiumPurchaseButton.getWidth() / 2,
                premiumPurchaseButton.getY() + premiumPurchaseButton.getHeight() * 0.55f, Align.center);
            restoreLabels[0].setColor(1, 1, 1, 0.8f);
            restoreLabels[1] = new TextLabel(senseiFont, pendingLabel);
            restoreLabels[1].setScale(0.65f);
            restoreLabels[1].applyAlignment(restoreButton.getX() + restoreButton.getWidth() / 2,
                restoreButton.getY() + restoreButton.getHeight() * 0.55f, Align.center);
            restoreLabels[1].setColor(1, 1, 1, 0.8f);
            for (int index = 2; index < restoreLabels.length; index++) {
                restoreLabels[index] = new TextLabel(senseiFont, premiumTexts[index - 2][game.getLanguage()]);
                // The first benefit line is a larger heading at 85% of the height; the other three
                // step down by 0.1 and land at 0.65, 0.55 and 0.45.
                if (index == 2) {
                    restoreLabels[index].setScale(0.95f);
                    restoreLabels[index].applyAlignment(restorePanel.getX() + restorePanel.getWidth() / 2,
                            restorePanel.getY() + restorePanel.getHeight() * 0.85f, Align.center);
                } else {
                    restoreLabels[index].setScale(0.8f);
                    restoreLabels[index].applyAlignment(restorePanel.getX() + restorePanel.getWidth() / 2,
                            restorePanel.getY() + restorePanel.getHeight() * (0.75f - ((index - 2) * 0.1f)), Align.center);
                }
                restoreLabels[index].setColor(1, 1, 1, 0.8f);
            }
        }
        restorePanelOpen = true;
    }

    /**
     * Handles touch and back-navigation on the level-selection screen.
     *
     * <p>The method first resolves modal panels, then page arrows, then the top
     * status icons, and finally the visible level grid. Back closes the
     * watch-video panel if it is open, otherwise it leaves the screen.</p>
     */
    public void handleInput() {
        // Back is checked before any touch and ends the pass. It closes only the watch panel, so
        // with the rate or premium panel open it leaves the screen directly.
        if (InputHelper.isJustPressed(0, 3)) {
            if (watchPanelOpen) {
                watchPanelOpen = false;
            } else {
                // Return to the previous screen.
                screenManager.popState();
                SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
            }
            return;
        }
        // Every pointer is scanned, but each panel branch returns after the first new touch, so at
        // most one touch per pass reaches a panel.
        for (int index = 0; index < InputHelper.getPointerCount(); index++) {
            if (InputHelper.isJustPressed(index, 4)) {
                Vector2 touch = InputHelper.getTouchPosition(index);
                // Panels are checked in a fixed order and each one returns, so a touch under an
                // open panel never reaches the arrows, icons or cards. A touch outside the panel
                // closes it; one inside but off its buttons is ignored.
                if (watchPanelOpen) {
                    // Handle the rewarded panel modal before any background buttons can react.
                    if (watchButton.getBoundingRectangle().contains(touch)) {
                        game.showBanner();
                        // When adInProgress is false, the localized not-available message goes to
                        // sendAnalytics instead; the panel closes in both cases.
                        if (adInProgress) {
                            game.showRewardedAdFor("reward");
                        } else {
                            game.sendAnalytics(videoMessages[game.getLanguage()]);
                        }
                        watchPanelOpen = false;
                    } else if (game.billing != null && game.pendingText != null && premiumButton.getBoundingRectangle().contains(touch)) {
                        watchPanelOpen = false;
                        showRestorePanel();
                    } else if (!watchPanel.getBoundingRectangle().contains(touch)) {
                        watchPanelOpen = false;
                    }
                    return;
                }
                if (ratePanelOpen) {
                    if (rateButton.getBoundingRectangle().contains(touch)) {
                        // The store page opens only on iOS and Android; on other application types
                        // the button just closes the panel.
                        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                            // Link to AppStore.
                            Gdx.net.openURI("https://apps.apple.com/us/app/sample-game/id0000000000");
                        } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                            // Link to Google Play.
                            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.samplegame");
                        }
                        ratePanelOpen = false;
                    } else if (!ratePanel.getBoundingRectangle().contains(touch)) {
                        ratePanelOpen = false;
                    }
                    return;
                }
                if (restorePanelOpen) {
                    // Both buttons register a listener that ends in onPurchaseComplete.
                    // restoreButton goes through registerPurchaseHandler with the item id, and
                    // premiumPurchaseButton through setPurchaseListener.
                    if (restoreButton.getBoundingRectangle().contains(touch)) {
                        game.registerPurchaseHandler("com.ads.spikeball.disable", new SpikeBallGame.PurchaseListener() {
                            @Override
                            public void onPurchase(Transaction item) {
                                onPurchaseComplete(item);
                            }
                        });
                        restorePanelOpen = false;
                    } else if (premiumPurchaseButton.getBoundingRectangle().contains(touch)) {
                        game.setPurchaseListener(new SpikeBallGame.PurchaseListener() {
                            @Override
                            public void onPurchase(Transaction item) {
                                onPurchaseComplete(item);
                            }
                        });
                        restorePanelOpen = false;
                    } else if (!restorePanel.getBoundingRectangle().contains(touch)) {
                        restorePanelOpen = false;
                    }
                    return;
                }
                // Both arrow checks run for the same touch, and input handling continues after
                // them, so after a page change that touch is still tested against the icons and
                // the new page's cards.
                if (currentPage > 0 && pageArrows[0].getBoundingRectangle().contains(touch)) {
                    currentPage--;
                }
                if (currentPage < pageCount - 1 && pageArrows[1].getBoundingRectangle().contains(touch)) {
                    currentPage++;
                }
                // The plus rectangle is tested even when it is not drawn, and the tap returns
                // whether or not a panel opens. With lives below 5 the video panel opens, with
                // full lives the premium panel opens when a price is known, and with ads off
                // nothing happens.
                if (lifeIcon.getBoundingRectangle().contains(touch) || plusIcon.getBoundingRectangle().contains(touch)) {
                    if (game.adsEnabled) {
                        if (game.lives < 5) {
                            showPanel(livesTexts);
                        } else if (game.billing != null && game.pendingText != null) {
                            showRestorePanel();
                        }
                    }
                    return;
                }
                if (menuButton.getBoundingRectangle().contains(touch)) {
                    // Return to the previous screen.
                    screenManager.popState();
                    SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
                } else if (game.lives > 0) {
                    int startLevel = currentPage* levelsPerPage;
                    for (int level = startLevel; level < levelsPerPage * (currentPage + 1) && level < levelSlots.length; level++) {
                        LevelSlot slot = levelSlots[level];
                        // The scan stops at the first locked slot on the page whether or not it
                        // was hit, so only the slots before it and that slot itself can respond.
                        if (slot.bonusSprite != null && game.adsEnabled) {
                            // Level is watch only
                            if (slot.sprite.getBoundingRectangle().contains(touch)) {
                                game.showBanner();
                                // showPanel resets unlockIndex, so the level must be stored after
                                // the call. The level is never 0 here because the first level is
                                // never locked, which keeps 0 free to mean lives.
                                showPanel(unlockText);
                                unlockIndex = level;
                                return;
                            }
                            break;
                        } else if (slot.sprite.getBoundingRectangle().contains(touch)) {
                            // The choice and page are saved before the launch; pendingLevel hands
                            // the push to the next update, and loadingShown makes render show the
                            // overlay.
                            game.stopMenuMusic();
                            game.levelIndex = level;
                            game.screenActive = currentPage;
                            game.saveAllSettings();
                            levelChosen = true;
                            loadingShown = true;
                            pendingLevel = level;
                            break;
                        }
                    }
                } else {
                    showPanel(livesTexts);
                    return;
                }
            }
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Result listener for the rewarded-video flow launched from the level screen.
     *
     * <p>A reward either unlocks the offered level or refills lives.</p>
     */
    class AdListener2 extends GameServices.GameCallback {
        /**
         * Sets the flag that handleInput, showPanel and resume read to decide whether a video can
         * be offered.
         */
        @Override
        public void onRewardEarned() {
            adInProgress = true;
        }

        /**
         * An unlockIndex above zero means the panel was opened from a locked card, so
         * updateLevelRecord is called and the grid is rebuilt from the updated data. Otherwise
         * lives are refilled, the countdown is cleared and saved, and adInProgress is reset.
         */
        @Override
        public void onScore(String name, int amount) {
            if (unlockIndex > 0) {
                game.updateLevelRecord(unlockIndex -1, 0, (byte)0, 1.0f);
                game.trackEvent("runnerball2", "unlock_level",
                        "unlock_level" + unlockIndex);
                layoutLevels();
            } else {
                game.lives = 5;
                lastTimestamp = 0;
                game.timeToLive = 0;
                statusLabel.setText("");
                livesLabel.setText("x" + game.lives);
                game.saveLifeSettings();
                adInProgress = false;
            }
        }
    }

    // Localized message shown when no rewarded video can be played.
    String[] videoMessages;
    // Localized rating panel lines.
    String[][] thanksText;
    // Localized lives-refill lines shown on the rewarded-video panel.
    String[][] livesTexts;
    // Localized premium benefits shown on the premium panel.
    String[][] premiumTexts;
    // Localized reward offer lines shown when a locked level is selected.
    String[][] unlockText;
}
