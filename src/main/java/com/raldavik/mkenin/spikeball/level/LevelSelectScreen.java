package com.raldavik.mkenin.spikeball.level;

import static com.raldavik.mkenin.spikeball.SpikeBallGame.aspectRatio;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.assets;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.halfWorldHeight;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.halfWorldWidth;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.senseiFont;
import static com.raldavik.mkenin.spikeball.SpikeBallGame.worldWidth;

import c.a.a.h;
import c.a.a.s.m;

import com.badlogic.gdx.graphics.g2d.f;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.g2d.i;
import com.raldavik.mkenin.spikeball.GameServices;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;
import com.raldavik.mkenin.spikeball.enemy.MovingSprite;
import com.raldavik.mkenin.spikeball.labels.TextLabel;

public class LevelSelectScreen extends BaseScreen {
    // Background image of the screen.
    f background;
    // Top-left button that returns to the previous screen.
    f menuButton;
    // Header icons: lives, game-over counter, rating and the plus button that opens the lives panel.
    f lifeIcon, gameOverIcon, ratingIcon, plusIcon;
    // Labels of the header icons and of the panel buttons.
    TextLabel livesLabel, statusLabel, watchLabel, gameOverLabel, premiumLabel, restoreCountLabel;
    // Current page of the level grid.
    int currentPage;
    // Number of pages of the level grid.
    int pageCount = 1;
    // Number of levels shown on one page.
    int levelsPerPage = 3 * 7;
    // Left and right page navigation arrows.
    f[] pageArrows = new f[2];
    // Card backgrounds for the level slots.
    i[] levelBackgrounds;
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
    f watchPanel, watchButton, premiumButton;
    f ratePanel, rateButton;
    f restorePanel, restoreButton, premiumPurchaseButton;
    TextLabel[] panelLabels;
    TextLabel[] ratingLabels;
    TextLabel[] restoreLabels;
    // Overlay drawn on locked level cards.
    i premiumSprite;
    // Cells of all levels.
    LevelSlot[] levelSlots;
    // Delay before retrying to fetch the price text.
    float adDelay = 1.0f;
    static class LevelSlot {
        // Background card for one level.
        MovingSprite sprite;
        // Overlay shown on locked levels.
        MovingSprite bonusSprite;
        // Level number label.
        TextLabel numberLabel;
        // Small badge label with the earned score for one level.
        TextLabel bonusLabel;

        void draw(g batch) {
            sprite.y(batch);
            if (numberLabel != null) {
                numberLabel.draw(batch);
            }
            if (bonusLabel != null) {
                bonusLabel.draw(batch);
            }
            if (bonusSprite != null) {
                bonusSprite.y(batch);
            }
        }

        void update(float dt) {
            sprite.update(dt);
            if (bonusSprite != null) {
                bonusSprite.update(dt);
            }
            if (numberLabel != null && numberLabel.getScale() < 1.1f) {
                float nextScale = numberLabel.getScale() + dt * 4.8f;
                if (nextScale >= 1.1) {
                    nextScale = 1.1f;
                }
                numberLabel.setScale(nextScale);
                numberLabel.applyAlignment(sprite.getCenterX(), sprite.getCenterY() + sprite.C() / 5f, 1);
                numberLabel.refresh();
            }
            if (bonusLabel != null && bonusLabel.getScale() < 0.4f) {
                float nextScale = bonusLabel.getScale() + dt * 4.8f;
                if (nextScale >= 0.4) {
                    nextScale = 0.4f;
                }
                bonusLabel.setScale(nextScale);
                bonusLabel.applyAlignment(sprite.getCenterX(), sprite.getCenterY() - sprite.C() / 3.3f, 1);
                bonusLabel.refresh();
            }
        }
    }

    static class GridLayout {
        // Target rectangle for one level card sprite.
        float slotWidth;
        float slotHeight;
        // World-space position of the center of the first grid slot.
        float originX, originY;
        // Distance between adjacent slot centers.
        float stepX, stepY;
        // Resolved center point of every grid slot.
        com.badlogic.gdx.math.m[] positions;
    }

    public LevelSelectScreen(ScreenStack screenStack) {
        super(screenStack);
        currentPage = game.screenActive;
        // Shown when no rewarded video can be played.
        videoMessages = new String[] { "видео не доступно", "video not available" };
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
        levelBackgrounds = new i[4];
        adInProgress = false;
        game.rewardCallback = new AdListener2();
        game.showBanner();
        if (!adInProgress) {
            game.showGameAd();
        }
        // Fetch the price text of the ad-removal item.
        if (game.billing != null) {
            if (game.pendingText == null && game.adsEnabled) {
                game.pendingText = game.getPriceText("com.ads.spikeball.disable");
                if (game.pendingText != null) {
                    h.a.log("billing ads info - ", game.pendingText);
                } else {
                    h.a.log("billing ads info - ", "null");
                }
            }
        }
        // Without ads the player always has full lives.
        if (!game.adsEnabled) {
            game.lives = 5;
        }
        if (game.totalBallLevel > 30) {
            // Ask the player to rate the game.
            showRatePanel();
        }
    }

    @Override
    public void show() {
        if (assets.region("levelsback") == null) {
            // Assets are missing, quit the application.
            h.a.exit();
            return;
        }
        int originBackWidth = 1024;
        i bg = new i(assets.region("levelsback"), 0, 0, originBackWidth, (int)(originBackWidth / aspectRatio));
        background = new f(bg);
        background.V(worldWidth, 853);
        // Setup top-left menu.
        menuButton = new f(assets.region("levelsButtons"), 256, 0, 128, 128);
        menuButton.V(94.77778f, 94.77778f);
        menuButton.S(20, 833 - menuButton.C());
        m levels = assets.region("OneLevelMaket");
        for (int i2 = 0; i2 < levelBackgrounds.length; i2++) {
            levelBackgrounds[i2] = new i(levels, i2 * 210, 0, 209, 256);
        }
        premiumSprite = new i(levels, 853, 0, 170, 256);
        layoutHeader();
        livesLabel = new TextLabel(senseiFont, "x" + game.lives);
        livesLabel.setScale(1.1f);
        livesLabel.applyAlignment(lifeIcon.I() + lifeIcon.H() + 5, lifeIcon.J() + lifeIcon.C() / 2,
            8);
        livesLabel.setColor(1, 1, 1, 0.9f);
        statusLabel = new TextLabel(senseiFont, "");
        statusLabel.setScale(0.7f);
        statusLabel.applyAlignment(lifeIcon.I() - 10, lifeIcon.J() + lifeIcon.C() / 2,
                16);
        statusLabel.setColor(c.a.a.s.b_2.b);
        plusIcon = new f(assets.region("plusIcon"));
        plusIcon.V(45, 45);
        plusIcon.M(lifeIcon.I() + lifeIcon.H() + 80,  lifeIcon.J());
        // Setup the game-over icon.
        gameOverIcon = new f(assets.region("gameOverMaket"), 414, 9, 171, 160);
        gameOverIcon.V(65, 65);
        gameOverIcon.M(halfWorldWidth / 4,  803);
        // rating icon
        ratingIcon = new f(assets.region("ratingicon"));
        ratingIcon.V(60, 60);
        ratingIcon.M(halfWorldWidth / 2, 803);
        // Setup restore count label
        restoreCountLabel = new TextLabel(senseiFont, "x" + game.totalBallScore);
        restoreCountLabel.setScale(0.8f);
        restoreCountLabel.applyAlignment(ratingIcon.I() + ratingIcon.H() + 5,
                ratingIcon.J() + ratingIcon.C() / 2, 8);
        restoreCountLabel.setColor(1, 1, 1, 0.9f);
        // Setup the counter next to the game-over icon.
        gameOverLabel = new TextLabel(senseiFont, "x" + game.totalBallLevel);
        gameOverLabel.setScale(0.8f);
        gameOverLabel.applyAlignment(gameOverIcon.I() + gameOverIcon.H() + 5,
                gameOverIcon.J() + gameOverIcon.C() / 2, 8);
        gameOverLabel.setColor(1, 1, 1, 0.9f);
        // Setup left and right page arrows.
        pageArrows[0] = new f(assets.region("levelsButtons"), 0, 0, 128, 128);
        pageArrows[0].V(94.77778f, 94.77778f);
        pageArrows[0].M(pageArrows[0].H(), halfWorldHeight);
        pageArrows[1] = new f(assets.region("levelsButtons"), 128, 0, 128, 128);
        pageArrows[1].V(94.77778f, 94.77778f);
        pageArrows[1].M(worldWidth - pageArrows[0].H(), halfWorldHeight);
        String langText = new String[] { "загрузка...", "loading..." }[game.getLanguage()];
        loadingLabel = new TextLabel(senseiFont, langText);
        loadingLabel.setScale(1.2f);
        loadingLabel.applyAlignment(halfWorldWidth, 50, 1);
        loadingLabel.setColor(0.9f, 0.9f, 0.0f, 0.9f);
        // Build the level grid.
        layoutLevels();
    }

    /**
     *  Rebuilds the layout when the screen is shown again.
     */
    @Override
    public void resume() {
        loadingShown = false;
        pendingLevel = -1;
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
        if (levelChosen && game.lives == 0) {
            game.showBanner();
            if (!adInProgress) {
                // Give the player one life to continue
                game.lives = 1;
                game.saveLifeSettings();
            }
        }
        livesLabel.setText("x" + game.lives);
        gameOverLabel.setText("x" + game.totalBallLevel);
        restoreCountLabel.setText("x" + game.totalBallScore);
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

    @Override
    public void render() {
        h.h.n(16384);
        if (background == null) {
            return;
        }
        batch.B(ScreenColors.batchColor);
        batch.z();
        background.y(batch);
        menuButton.y(batch);
        lifeIcon.y(batch);
        ratingIcon.y(batch);
        livesLabel.draw(batch);
        statusLabel.draw(batch);
        restoreCountLabel.draw(batch);
        if (game.adsEnabled && game.lives < 5) {
            plusIcon.y(batch);
        }
        if (game.totalBallLevel > 0) {
            gameOverIcon.y(batch);
            gameOverLabel.draw(batch);
        }
        int start = currentPage * levelsPerPage;
        for (int index = start; index < levelsPerPage * (currentPage + 1) && index < levelSlots.length; index++) {
            levelSlots[index].draw(batch);
        }
        if (currentPage > 0) {
            pageArrows[0].y(batch);
        }
        if (currentPage < pageCount - 1) {
            pageArrows[1].y(batch);
        }
        if (watchPanelOpen) {
            watchPanel.y(batch);
            watchButton.y(batch);
            watchLabel.draw(batch);
            if (game.billing != null && game.pendingText != null) {
                premiumButton.y(batch);
                premiumLabel.draw(batch);
            }
            for (TextLabel label: panelLabels) {
                label.draw(batch);
            }
        }
        if (ratePanelOpen) {
            ratePanel.y(batch);
            rateButton.y(batch);
            if (ratingLabels != null) {
                for (TextLabel label : ratingLabels) {
                    label.draw(batch);
                }
            }
        }
        if (restorePanelOpen) {
            restorePanel.y(batch);
            restoreButton.y(batch);
            premiumPurchaseButton.y(batch);
            if (restoreLabels != null) {
                for (TextLabel label : restoreLabels) {
                    label.draw(batch);
                }
            }
        }
        if (loadingShown) {
            loadingLabel.draw(batch);
        }
        batch.b();
    }

    @Override
    public void update(float deltaTime) {
        if (background == null) {
            return;
        }
        if (pendingLevel > -1) {
            pendingLevel = -1;
            screenStack.pushState(32354);
            SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
            return;
        }
        // Retry fetching the price text of the ad-removal item after a delay.
        if (adDelay > 0) {
            adDelay -= deltaTime;
            if (adDelay <= 0) {
                if (game.billing != null) {
                    if (game.pendingText == null && game.adsEnabled) {
                        game.pendingText = game.getPriceText("com.ads.spikeball.disable");
                        if (game.pendingText != null) {
                            h.a.log("billing ads info - ", game.pendingText);
                        } else {
                            h.a.log("billing ads info - ", "null");
                            adDelay = 1.f;
                        }
                    }
                }
            }
        }
        handleInput();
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
    void onPurchaseComplete(com.badlogic.gdx.pay.i item) {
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
        int activeLevel = game.maskActive;
        if (game.selectedLevel >= 0) {
            activeLevel = game.selectedLevel;
        }
        // The spritesheet has five 128-pixel cells per row.
        int row = activeLevel / 5;
        int col = (activeLevel - (row * 5));
        lifeIcon = new f(assets.region("spikeballpresent"), col * 128, row * 128, 128, 128);
        lifeIcon.V(70f, 70f);
        lifeIcon.M(worldWidth - 310, 803);
    }

    /**
     * Populates the level-grid cells and the page count from the current unlock data.
     *
     * <p>Unlocked levels receive a number and, if scored, a score label. While ads
     * are enabled, a level whose predecessor is not completed gets the lock overlay
     * instead.</p>
     */
    void layoutLevels() {
        levelSlots = new LevelSlot[game.getLevelCount()];
        GridLayout layout = computeGrid(levelsPerPage, levelsPerPage / 3, 1.0f, 0.808f);
        c.a.a.s.b_2 numberColor = new c.a.a.s.b_2(0xFFFF22AA);
        c.a.a.s.b_2 addedColor = new c.a.a.s.b_2(0xFFFFFFCC);

        pageCount = game.getLevelCount() / levelsPerPage;
        int totalCount = game.getLevelCount();
        int extraLevels = totalCount - pageCount * levelsPerPage;
        if (extraLevels > 0) {
            pageCount++;
        }
        int index = 0;
        boolean checkPremium = true;
        for (int page = 0; page < pageCount; page++) {
            int pageLevelCount = page == pageCount - 1 && extraLevels > 0
                 ? extraLevels : levelsPerPage;
            for (int slot = 0; slot < pageLevelCount; slot++) {
                // Create the card sprite for each level.
                levelSlots[index] = new LevelSlot();
                levelSlots[index].sprite = new MovingSprite(levelBackgrounds[game.getBallLevel(index)]);
                levelSlots[index].sprite.V(0, 0);
                levelSlots[index].sprite.scaleTo(layout.slotWidth, layout.slotHeight, 0.20f);
                levelSlots[index].sprite.M(layout.positions[slot].d, layout.positions[slot].e);
                if (!checkPremium && game.adsEnabled) {
                    levelSlots[index].bonusSprite = new MovingSprite(premiumSprite);
                    levelSlots[index].bonusSprite.V(0, 0);
                    levelSlots[index].bonusSprite.M(layout.positions[slot].d, layout.positions[slot].e);
                    levelSlots[index].bonusSprite.scaleTo(layout.slotWidth / 2, layout.slotHeight / 1.5f, 0.2f);
                } else {
                    levelSlots[index].numberLabel = new TextLabel(senseiFont, String.valueOf(index + 1));
                    levelSlots[index].numberLabel.setColor(numberColor);
                    levelSlots[index].numberLabel.setScale(0);
                    levelSlots[index].numberLabel.applyAlignment(layout.positions[slot].d,
                            layout.positions[slot].e + layout.slotHeight / 8, 1);
                    if (game.getBallScore(index) > 0) {
                        levelSlots[index].bonusLabel = new TextLabel(senseiFont, String.valueOf(game.getBallScore(index)));
                        levelSlots[index].bonusLabel.setColor(addedColor);
                        levelSlots[index].bonusLabel.setScale(0);
                        levelSlots[index].bonusLabel.applyAlignment(layout.positions[slot].d,
                                layout.positions[slot].e - layout.slotHeight / 1.0f, 1);
                    }
                }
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
        int rowCount = (int)Math.ceil(((float)itemCount) / ((float)columnCount));
        layout.slotHeight = (743f / (rowCount + 2.2f)) * sizeScale;
        layout.slotWidth = layout.slotHeight * baseAspectWidthFactor;
        layout.stepX = (worldWidth - 200f * 2) / columnCount;
        layout.stepY = 743f  / rowCount - 55;
        layout.originX = 200f + layout.stepX / 2f;
        layout.originY = 853f - layout.stepY / 2;
        layout.originY -= 110f;
        layout.positions = new com.badlogic.gdx.math.m[itemCount];
        int row = 0;
        int column = 0;
        for (int index = 0; index < itemCount; index++) {
            layout.positions[index] = new com.badlogic.gdx.math.m(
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
        if (!game.endGameMessage) {
            if (ratePanel == null) {
                ratePanel = new f(assets.region("panel"));
                rateButton = new f(assets.region("panelButton"));
                ratePanel.V(1134.49f, 810.35f);
                ratePanel.M(halfWorldWidth, halfWorldHeight);
                rateButton.V(428.32785f, 115.76428f);
                rateButton.M(halfWorldWidth, halfWorldHeight - 324.13998f + 57.88214f);
                ratingLabels = new TextLabel[thanksText.length + 1];
                ratingLabels[0] = new TextLabel(senseiFont, new String[] { "оценить", "rate" }[game.getLanguage()]);
                ratingLabels[0].setScale(0.85f);
                ratingLabels[0].applyAlignment(rateButton.I() + rateButton.H() / 2, rateButton.J() + rateButton.C() * 0.55f, 1);
                ratingLabels[0].setColor(1, 1, 1, 0.8f);
                for (int index = 1; index < ratingLabels.length; index++) {
                    ratingLabels[index] = new TextLabel(senseiFont, thanksText[index - 1][game.getLanguage()]);
                    ratingLabels[index].setScale(0.85f);
                    ratingLabels[index].applyAlignment(ratePanel.I() + ratePanel.H() / 2, ratePanel.J() + ratePanel.C() * (0.8f - (index * 0.08f)),
                        1);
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
        if (watchPanel == null) {
            watchPanel = new f(assets.region("panel"));
            watchButton = new f(assets.region("panelButton"));
            premiumButton = new f(assets.region("panelButton"));

            watchPanel.V(909.63920f, 682.40f);
            watchPanel.M(halfWorldWidth, halfWorldHeight);
            watchButton.V(341.20f, 97.48572f);
            watchButton.M(halfWorldWidth - watchButton.H() * 0.55f, halfWorldHeight - 272.96002f + 48.74286f);
            premiumButton.V(341.20f, 97.48572f);
            premiumButton.M(halfWorldWidth + premiumButton.H() * 0.55f, halfWorldHeight - 272.96002f + 48.74286f);
            watchLabel = new TextLabel(senseiFont, new String[]{ "смотреть", "watch" }[game.getLanguage()]);
            watchLabel.setScale(0.9f);
            watchLabel.applyAlignment(watchButton.I() + watchButton.H() / 2,
                    watchButton.J() + watchButton.C() * 0.55f, 1);
            watchLabel.setColor(1, 1, 1, 0.8f);
            premiumLabel = new TextLabel(senseiFont, new String[]{ "премиум", "premium" }[game.getLanguage()]);
            premiumLabel.setScale(0.9f);
            premiumLabel.applyAlignment(premiumButton.I() + premiumButton.H() / 2,
                    premiumButton.J() + premiumButton.C() * 0.55f, 1);
            premiumLabel.setColor(1, 1, 1, 0.8f);
            // To show or hide premium button
            int startIndex = 0;
            float startPoint = 0.85f;
            float padding = 0.08f;
            float scale = 0.85f;
            if (game.billing == null || game.pendingText == null) {
                startIndex = 2;
                startPoint = 0.7f;
                padding = 0.1f;
                scale = 0.9f;
                watchButton.M(halfWorldWidth, halfWorldHeight - 272.96002f + 48.74286f);
                watchLabel.applyAlignment(watchButton.I() + watchButton.H() / 2,
                        watchButton.J() + watchButton.C() * 0.55f, 1);
                watchLabel.setColor(0.7f, 1, 0.7f, 0.9f);
            }
            panelLabels = new TextLabel[lines.length - startIndex];
            for (int index = 0; index < panelLabels.length; index++) {
                panelLabels[index] = new TextLabel(senseiFont, lines[index][game.getLanguage()]);
                panelLabels[index].setScale(scale);
                panelLabels[index].applyAlignment(watchPanel.I() + watchPanel.H() / 2,
                        watchPanel.J() + watchPanel.C() * (startPoint - (index * padding)), 1);
                panelLabels[index].setColor(1, 1, 1, 0.8f);
            }
        }
        game.showBanner();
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
        if (restorePanel == null) {
            restorePanel = new f(assets.region("panel"));
            restoreButton = new f(assets.region("panelButton"));
            premiumPurchaseButton = new f(assets.region("panelButton"));
            restorePanel.V(1023.34400f, 767.69995f);
            restorePanel.M(halfWorldWidth, halfWorldHeight);
            restoreButton.V(427.71857f, 109.671425f);
            restoreButton.M(halfWorldWidth + restoreButton.H() * 0.55f, halfWorldHeight - 307.0800f + 54.835712f);
            premiumPurchaseButton.V(383.84998f, 109.671425f);
            premiumPurchaseButton.M(halfWorldWidth - premiumPurchaseButton.H() * 0.55f, halfWorldHeight - 307.0800f + 54.835712f);
            restoreLabels = new TextLabel[premiumTexts.length + 2];
            String pendingLabel = new String[] { "всего ", "just "}[game.getLanguage()];
            if (game.pendingText != null) {
                pendingLabel += game.pendingText;
            }
            restoreLabels[0] = new TextLabel(senseiFont, new String[] { "восстановить", "restore" }[game.getLanguage()]);
            restoreLabels[0].setScale(0.6f);
            restoreLabels[0].applyAlignment(premiumPurchaseButton.I() + premiumPurchaseButton.H() / 2,
                premiumPurchaseButton.J() + premiumPurchaseButton.C() * 0.55f, 1);
            restoreLabels[0].setColor(1, 1, 1, 0.8f);
            restoreLabels[1] = new TextLabel(senseiFont, pendingLabel);
            restoreLabels[1].setScale(0.65f);
            restoreLabels[1].applyAlignment(restoreButton.I() + restoreButton.H() / 2,
                restoreButton.J() + restoreButton.C() * 0.55f, 1);
            restoreLabels[1].setColor(1, 1, 1, 0.8f);
            for (int index = 2; index < restoreLabels.length; index++) {
                restoreLabels[index] = new TextLabel(senseiFont, premiumTexts[index - 2][game.getLanguage()]);
                if (index == 2) {
                    restoreLabels[index].setScale(0.95f);
                    restoreLabels[index].applyAlignment(restorePanel.I() + restorePanel.H() / 2,
                            restorePanel.J() + restorePanel.C() * 0.85f, 1);
                } else {
                    restoreLabels[index].setScale(0.8f);
                    restoreLabels[index].applyAlignment(restorePanel.I() + restorePanel.H() / 2,
                            restorePanel.J() + restorePanel.C() * (0.75f - ((index - 2) * 0.1f)), 1);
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
        if (InputHelper.isKeyPressed(3)) {
            if (watchPanelOpen) {
                watchPanelOpen = false;
            } else {
                // Return to the previous screen.
                screenStack.popState();
                SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
            }
            return;
        }
        for (int index = 0; index < InputHelper.touchCount(); index++) {
            if (InputHelper.isKeyPressed(4)) {
                com.badlogic.gdx.math.m touch = InputHelper.touchAt(index);
                if (watchPanelOpen) {
                    // Handle the rewarded panel modal before any background buttons can react.
                    if (watchButton.A().b(touch)) {
                        game.showBanner();
                        if (adInProgress) {
                            game.showRewardedAdFor("reward");
                        } else {
                            game.sendAnalytics(videoMessages[game.getLanguage()]);
                        }
                        watchPanelOpen = false;
                    } else if (game.billing != null && game.pendingText != null && premiumButton.A().b(touch)) {
                        watchPanelOpen = false;
                        showRestorePanel();
                    } else if (!watchPanel.A().b(touch)) {
                        watchPanelOpen = false;
                    }
                    return;
                }
                if (ratePanelOpen) {
                    if (rateButton.A().b(touch)) {
                        if (h.a.getType() == c.a.a.c_2.a_2.iOS) {
                            // Link to AppStore.
                            h.f.a("https://apps.apple.com/us/app/sample-game/id0000000000");
                        } else if (h.a.getType() == c.a.a.c_2.a_2.Android) {
                            // Link to Google Play.
                            h.f.a("https://play.google.com/store/apps/details?id=com.example.samplegame");
                        }
                        ratePanelOpen = false;
                    } else if (!ratePanel.A().b(touch)) {
                        ratePanelOpen = false;
                    }
                    return;
                }
                if (restorePanelOpen) {
                    if (restoreButton.A().b(touch)) {
                        game.registerPurchaseHandler("com.ads.spikeball.disable", new SpikeBallGame.PurchaseListener() {
                            @Override
                            public void onPurchase(com.badlogic.gdx.pay.i item) {
                                onPurchaseComplete(item);
                            }
                        });
                        restorePanelOpen = false;
                    } else if (premiumPurchaseButton.A().b(touch)) {
                        game.setPurchaseListener(new SpikeBallGame.PurchaseListener() {
                            @Override
                            public void onPurchase(com.badlogic.gdx.pay.i item) {
                                onPurchaseComplete(item);
                            }
                        });
                        restorePanelOpen = false;
                    } else if (!restorePanel.A().b(touch)) {
                        restorePanelOpen = false;
                    }
                    return;
                }
                if (currentPage > 0 && pageArrows[0].A().b(touch)) {
                    currentPage--;
                }
                if (currentPage < pageCount - 1 && pageArrows[1].A().b(touch)) {
                    currentPage++;
                }
                if (lifeIcon.A().b(touch) || plusIcon.A().b(touch)) {
                    if (game.adsEnabled) {
                        if (game.lives < 5) {
                            showPanel(livesTexts);
                        } else if (game.billing != null && game.pendingText != null) {
                            showRestorePanel();
                        }
                    }
                    return;
                }
                if (menuButton.A().b(touch)) {
                    // Return to the previous screen.
                    screenStack.popState();
                    SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
                } else if (game.lives > 0) {
                    int startLevel = currentPage* levelsPerPage;
                    for (int level = startLevel; level < levelsPerPage * (currentPage + 1) && level < levelSlots.length; level++) {
                        LevelSlot slot = levelSlots[level];
                        if (slot.bonusSprite != null && game.adsEnabled) {
                            // Level is watch only
                            if (slot.sprite.A().b(touch)) {
                                game.showBanner();
                                showPanel(unlockText);
                                unlockIndex = level;
                                return;
                            }
                            break;
                        } else if (slot.sprite.A().b(touch)) {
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
        @Override
        public void onRewardEarned() {
            adInProgress = true;
        }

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
