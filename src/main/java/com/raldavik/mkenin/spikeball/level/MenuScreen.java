/*
 * Runs the game's main menu: it lays out sliding text buttons, pulsing round buttons, score and
 * lives plates, the player's ball and several modal panels (settings, skin selection, purchase,
 * reward), then animates them each frame and routes taps. Control enters through the constructor
 * and then show or resume, after which update and render alternate. update calls handleTouch,
 * which mostly sets flags or fields on the shared game object, and later steps act on those flags.
 * The flags settingsOpen, levelsOpen, purchaseOpen and rewardPanelOpen choose which panel is drawn
 * over the menu and which one takes taps first. Lives, skins, language, sound and ad state live on
 * the game object and are persisted through saveAllSettings.
 */
package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.GameServices.GameCallback;
import com.raldavik.mkenin.spikeball.GameServices.SignInCallback;
import com.raldavik.mkenin.spikeball.enemy.AnimatedSprite;
import com.raldavik.mkenin.spikeball.enemy.MovingSprite;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;
import com.raldavik.mkenin.spikeball.labels.FadeLabel;
import com.raldavik.mkenin.spikeball.labels.TextLabel;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.raldavik.mkenin.spikeball.spriter.SpriterObject;
import com.raldavik.mkenin.spikeball.spriter.Timeline;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;

/**
 * Uses the game, batch, camera and screenManager that come from BaseScreen. show must run before
 * update or render, because both dereference the buttons, plates and labels that show builds.
 */
public class MenuScreen extends BaseScreen {
   Sprite background;
   MovingSprite playButton;
   MovingSprite settingsButton;
   MovingSprite exitButton;
   MovingSprite levelsButton;
   MovingSprite playGamesButton;
   MovingSprite ratingButton;
   MovingSprite noAdsButton;
   Image livesPlate;
   FadeLabel livesLabel;
   Image scorePlate;
   Image starPlate;
   Image scoreIcon;
   Image starIcon;
   FadeLabel starLabel;
   FadeLabel scoreLabel;
   Group healthGroup;
   Rectangle healthBounds;
   SpikeBallActor playerBall;
   LevelPanel levelPanel;
   TextureRegion[] langFlagRegions;
   public TextureRegion[] playRegions = new TextureRegion[2];
   public TextureRegion[] settingsRegions = new TextureRegion[2];
   public TextureRegion[] exitRegions = new TextureRegion[2];
   SettingsWindow settingsWindow;
   /**
    * The two sizes that the levels and rating buttons alternate between. pulseIndex picks the next
    * target and flips 0, 1, 0 each time a scale finishes, which gives the pulsing effect.
    */
   float[] pulseScales = new float[]{142.16667F, 131.23077F};
   int pulseIndex = 0;
   boolean settingsOpen = false;
   /**
    * Set by a tap on the play button. The next update consumes it, pushes the next state and skips
    * the rest of that frame's update.
    */
   boolean startPending = false;
   boolean levelsOpen = false;
   /**
    * Seconds left, after the spike animation starts, before the sign-in callback is registered.
    * The countdown only runs while the value is positive.
    */
   float spikeTimer = 0.0F;
   /**
    * Keeps update from registering its sign-in callback more than once per screen instance.
    */
   boolean transitionQueued = false;
   Vector2 playTarget;
   Vector2 settingsTarget;
   Vector2 exitTarget;
   boolean shopSoundPlayed = false;
   boolean exitSoundPlayed = false;
   /**
    * Seconds until the next price query for the ad-removal product. A null result resets it to 1,
    * so the query repeats every second. Once a price arrives it stays at or below zero and no
    * further queries are made.
    */
   float adsTimer = 1.0F;
   Image livesIcon = null;
   boolean purchaseOpen = false;
   Sprite purchasePanel;
   Sprite buyAdsButton;
   Sprite restoreButton;
   TextLabel[] purchaseLabels;
   /**
    * Indexed by getLangIndex, like every two-element text array in this screen.
    */
   String[] videoUnavailableMessages = new String[]{"видео не доступно", "video not available"};
   /**
    * Each row is one line of text and each column one language. The premiumPerks rows become the
    * perk lines of the purchase panel.
    */
   String[][] premiumPerks;
   String[][] adRewardTexts;
   boolean rewardPanelOpen = false;
   Sprite rewardPanel;
   Sprite rewardYesButton;
   Sprite rewardNoButton;
   TextLabel[] rewardLabels;
   /**
    * Set true by SkinRewardCallback.onRewardEarned and back to false when a reward is consumed. It
    * gates the rewarded-ad offers and the video icons on the skin panel.
    */
   boolean rewardAvailable = false;
   /**
    * Index of the skin waiting on a rewarded ad. It stays -1 until a locked skin is tapped while
    * an ad is ready.
    */
   int pendingLevel = -1;
   /**
    * Total level score needed to unlock skin i; index 0 needs 0. Example: skin 3 unlocks once
    * totalBallLevel is at least 25.
    */
   int[] levelScores = new int[]{0, 10, 18, 25, 30, 35, 40, 45, 50, 55};
   /**
    * How long the ball has rested after its entry flight. It is set to -1 once the spike animation
    * fires, so the animation plays only once per createPlayerBall.
    */
   float spikeAnimTimer = 0.0F;
   /**
    * Vertical shift applied to most of the layout: 100 when ads are enabled at construction and 0
    * otherwise. It is not recomputed later, so a purchase made while this screen is open does not
    * move anything.
    */
   float topOffset;

   public MenuScreen(ScreenStack screenStack) {
      super(screenStack);
      this.premiumPerks = new String[][]{{"стань премиум-игроком", "become a premium user"}, {"бесконечные жизни,", "unlimited lives,"}, {"без рекламы,", "no ads,"}, {"все уровни открыты!", "all levels unlocked!"}};
      this.adRewardTexts = new String[][]{{"вам не хватает звезд, ", "you do not have enough"}, {"но вы можете попробовать", "stars, but you can"}, {"данный скин", "try this skin by"}, {"посмотрев рекламу", "watching ads"}};
      // Restores earlier purchases when a billing service exists but reports itself as not
      // installed.
      if (game.billing != null && !game.billing.installed()) {
         game.restorePurchases();
      }

      // Desktop builds never show ads. This must come before the topOffset choice below, which
      // reads adsEnabled.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         game.adsEnabled = false;
      }

      // Registered before any ad is requested, so reward results from those ads reach this
      // screen's callback.
      game.rewardCallback = new SkinRewardCallback();
      game.showBanner();
      // rewardAvailable is still false here unless an ad already reported a reward, so the game ad
      // is normally requested on construction.
      if (!this.rewardAvailable) {
         game.showGameAd();
      }

      if (game.adsEnabled) {
         this.topOffset = 100.0F;
      } else {
         this.topOffset = 0.0F;
      }

   }

   @Override
   public void show() {
      // Height of the background slice that keeps the screen's aspect when the slice is 1024 wide.
      // Example: an aspectRatio of 2.0 gives a 512-pixel slice.
      int bgHeight = (int)(1024.0F / SpikeBallGame.aspectRatio);
      // on short screens the background is cut lower to leave room for the banner
      int ty = (int)(this.topOffset * 0.55F) + 100;
      // With ads, ty is 155 (100 × 0.55 + 100); without ads it is 100. Slices taller than 600
      // start at the texture's top row instead.
      if (bgHeight > 600) {
         ty = 0;
      }

      Texture texture = SpikeBallGame.assets.getTexture("menu");
      // Without the menu texture the app exits and nothing else is built. render's background null
      // check then skips all drawing.
      if (texture == null) {
         Gdx.app.exit();
      } else {
         TextureRegion bgSheet = new TextureRegion(texture, 0, ty, 1024, bgHeight);
         this.background = new Sprite(bgSheet);
         // The background is stretched over the whole world width at a fixed world height of 853.
         this.background.setSize(SpikeBallGame.worldWidth, 853.0F);
         Texture atlas = SpikeBallGame.assets.getTexture("allText");
         // The text atlas holds two variants of each main button, one per language index. They
         // must be filled before layoutMainButtons reads them.
         this.playRegions[0] = new TextureRegion(atlas, 800, 0, 220, 80);
         this.playRegions[1] = new TextureRegion(atlas, 800, 80, 220, 80);
         this.settingsRegions[0] = new TextureRegion(atlas, 640, 160, 400, 80);
         this.settingsRegions[1] = new TextureRegion(atlas, 640, 240, 400, 80);
         this.exitRegions[0] = new TextureRegion(atlas, 800, 320, 220, 80);
         this.exitRegions[1] = new TextureRegion(atlas, 800, 400, 220, 80);
         this.createPlayerBall();
         // The round buttons start at size zero and grow to their target over 0.3 s through
         // scaleTo.
         this.levelsButton = new MovingSprite(SpikeBallGame.assets.getTexture("masks"));
         this.levelsButton.setOriginCenter();
         this.levelsButton.setCenter(SpikeBallGame.worldWidth - 568.6667F, this.topOffset + 94.77778F);
         this.levelsButton.setSize(0.0F, 0.0F);
         this.levelsButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 0.3F);
         // Flips pulseIndex so the buttons created next get the other size.
         this.pulseIndex = this.pulseIndex == this.pulseScales.length - 1 ? 0 : this.pulseIndex + 1;
         this.playGamesButton = new MovingSprite(SpikeBallGame.assets.getTexture("playGamesIcon"));
         this.playGamesButton.setOriginCenter();
         this.playGamesButton.setCenter(SpikeBallGame.worldWidth - 284.33334F, this.topOffset + 94.77778F);
         this.playGamesButton.setSize(0.0F, 0.0F);
         // This button's height is 0.72 of its width.
         this.playGamesButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex] * 0.72F, 0.3F);
         this.ratingButton = new MovingSprite(SpikeBallGame.assets.getTexture("ratingicon"));
         this.ratingButton.setOriginCenter();
         this.ratingButton.setCenter(SpikeBallGame.worldWidth - 121.85714F, this.topOffset + 284.33334F);
         this.ratingButton.setSize(0.0F, 0.0F);
         this.ratingButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 0.3F);
         this.noAdsButton = new MovingSprite(SpikeBallGame.assets.getTexture("noads"));
         this.noAdsButton.setCenter(SpikeBallGame.worldWidth - 90.0F, this.topOffset + 94.77778F);
         this.noAdsButton.setSize(0.0F, 0.0F);
         this.noAdsButton.scaleTo(120.0F, 120.0F, 0.3F);
         this.layoutMainButtons();
         // langFlagRegions must exist before createSettingsWindow builds the language flag from
         // them.
         this.createLangFlags();
         this.createSettingsWindow();
         this.createLevelPanel();
         // createScoreLabels calls createLivesButton first, because the score icon is placed at
         // the lives icon's center height.
         this.createScoreLabels();
         this.createHealthGroup();
         game.playMenuMusic();
         // Opens the skin panel automatically the first time the player reaches the first unlock
         // score while still on the default skin with no trial skin. Clearing firstShowMasks and
         // saving stops it from opening again.
         if (game.firstShowAvailableSkins && game.totalBallLevel >= this.levelScores[1] && game.firstShowMasks && game.maskActive == 0 && game.selectedLevel <= 0) {
            game.showBanner();
            this.levelsOpen = true;
            game.firstShowMasks = false;
            game.saveAllSettings();
         }

      }
   }

   @Override
   public void resume() {
      super.resume();
      // Rebuilds the ball so it replays its entry flight and shows the current skin or trial skin.
      this.createPlayerBall();
      game.playMenuMusic();
      // On desktop, a player with zero lives gets five again on return.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop && game.lives == 0) {
         game.lives = 5;
      }

      // Re-binds the reward callback to this screen, since another screen may have replaced it
      // while this one was away.
      game.rewardCallback = new SkinRewardCallback();
      game.showBanner();
      if (!this.rewardAvailable) {
         game.showGameAd();
      }

      // Refreshes the three counters, because their values may have changed while the screen was
      // hidden.
      this.starLabel.setText("" + game.totalBallScore);
      this.scoreLabel.setText("" + game.totalBallLevel);
      this.livesLabel.setText("" + game.lives);
      // Rebuilds the heart group so its "+n" label matches the current lives.
      this.createHealthGroup();
      // The same first-time skin-panel check as in show, but without requesting the banner.
      if (game.firstShowAvailableSkins && game.totalBallLevel >= this.levelScores[1] && game.firstShowMasks && game.maskActive == 0 && game.selectedLevel <= 0) {
         this.levelsOpen = true;
         game.firstShowMasks = false;
         game.saveAllSettings();
      }

   }

   @Override
   public void render() {
      // clear the color buffer
      Gdx.gl20.glClear(16384);
      // background is null only when show found no menu texture. Everything drawn below assumes
      // the rest of show's objects exist.
      if (this.background != null) {
         batch.setProjectionMatrix(camera.combined);
         batch.begin();
         this.background.draw(batch);
         // Drawn back to front: plates first, then the icons over them, then the counters on top.
         this.scorePlate.draw(batch, 1.0F);
         this.starPlate.draw(batch, 1.0F);
         this.livesPlate.draw(batch, 1.0F);
         this.livesIcon.draw(batch, 1.0F);
         this.scoreIcon.draw(batch, 1.0F);
         this.starIcon.draw(batch, 1.0F);
         if (this.healthGroup != null) {
            this.healthGroup.draw(batch, 1.0F);
         }

         this.livesLabel.draw(batch, 1.0F);
         this.starLabel.draw(batch, 1.0F);
         this.scoreLabel.draw(batch, 1.0F);
         this.playButton.draw(batch);
         this.settingsButton.draw(batch);
         this.exitButton.draw(batch);
         // The ball is drawn between the text buttons and the round buttons.
         if (this.playerBall != null) {
            this.playerBall.render();
         }

         this.levelsButton.draw(batch);
         // On Android while isReady is false, only one of these two buttons is shown: the rating
         // button once rewardInProgress is set, otherwise the play-games button. handleTouch tests
         // the same conditions.
         if (Gdx.app.getType() == Application.ApplicationType.Android && !SpikeBallGame.isReady) {
            if (game.rewardInProgress) {
               this.ratingButton.draw(batch);
            } else {
               this.playGamesButton.draw(batch);
            }
         }

         // The no-ads button appears only after a price text has arrived (see adsTimer) and while
         // ads are on.
         if (game.billing != null && game.pendingText != null && game.adsEnabled) {
            this.noAdsButton.draw(batch);
         }

         // Panels come last so they cover the menu. If more than one flag were set, panels later
         // in this sequence would be drawn over earlier ones.
         if (this.settingsOpen) {
            this.settingsWindow.draw(batch);
         }

         if (this.levelsOpen) {
            this.levelPanel.draw(batch, game.totalBallLevel, this.levelScores, this.rewardAvailable);
         }

         if (this.rewardPanelOpen) {
            this.rewardPanel.draw(batch);
            this.rewardYesButton.draw(batch);
            this.rewardNoButton.draw(batch);
            if (this.rewardLabels != null) {
               for (TextLabel label : this.rewardLabels) {
                  label.draw(batch);
               }
            }
         }

         if (this.purchaseOpen) {
            this.purchasePanel.draw(batch);
            this.buyAdsButton.draw(batch);
            this.restoreButton.draw(batch);
            if (this.purchaseLabels != null) {
               for (TextLabel label : this.purchaseLabels) {
                  label.draw(batch);
               }
            }
         }

         batch.end();
      }
   }

   @Override
   public void update(float delta) {
      // Handles the play tap from the previous update. On this frame the rest of update, including
      // taps and animation, is skipped.
      if (this.startPending) {
         this.startPending = false;
         screenManager.pushState(52555);
         SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
         // On a first run at level 0, a second state is pushed right away, menu music stops and
         // the level index is reset. firstRunGame is cleared and saved, so this happens only once.
         if (game.firstRunGame && game.firstRunToZeroLevel && game.totalBallLevel == 0) {
            game.stopMenuMusic();
            game.levelIndex = 0;
            game.firstRunGame = false;
            game.saveAllSettings();
            screenManager.pushState(32354);
         }

      } else {
         // Example: about one second after the screen opens, the price is queried. A null answer
         // restarts the one-second wait; a price stops the polling. If billing is missing or ads
         // are off when the timer expires, the query is not retried.
         if (this.adsTimer > 0.0F) {
            this.adsTimer -= delta;
            if (this.adsTimer <= 0.0F && game.billing != null && game.pendingText == null && game.adsEnabled) {
               game.pendingText = game.getPriceText("com.ads.spikeball.disable");
               if (game.pendingText != null) {
                  Gdx.app.log("billing ads info - ", game.pendingText);
               } else {
                  Gdx.app.log("billing ads info - ", "null");
                  this.adsTimer = 1.0F;
               }
            }
         }

         // Lives regenerate only while below 5. The label is refreshed only when updateLifeTimer
         // returns true.
         if (game.lives < 5 && game.updateLifeTimer(delta)) {
            this.livesLabel.setText("" + game.lives);
         }

         if (this.healthGroup != null) {
            this.healthGroup.act(delta);
         }

         // Panel flags set by a tap are drawn in this frame's render, while startPending is acted
         // on by the next update.
         this.handleTouch();
         if (this.playerBall != null) {
            this.playerBall.update(delta);
         }

         this.playButton.update(delta);
         this.settingsButton.update(delta);
         this.exitButton.update(delta);
         this.levelsButton.update(delta);
         this.playGamesButton.update(delta);
         this.ratingButton.update(delta);
         this.noAdsButton.update(delta);
         // Once the ball's flightTimer reads zero, this adds up its rest time. After more than 0.3
         // s it plays the spike sound and the transition animation, sets spikeAnimTimer to -1 so
         // the branch stops, and starts the one-second spikeTimer.
         if (this.playerBall != null && this.playerBall.flightTimer == 0.0F && this.spikeAnimTimer >= 0.0F) {
            if (this.spikeAnimTimer > 0.3F) {
               SpikeBallGame.playSoundByName("spike");
               this.spikeAnimTimer = -1.0F;
               this.spikeTimer = 1.0F;
               this.playerBall.playSpikeTransition();
            } else {
               this.spikeAnimTimer += delta;
            }
         }

         if (this.spikeTimer > 0.0F) {
            this.spikeTimer -= delta;
            // One second after the spike animation starts, if login has not been declined, this
            // registers a sign-in callback whose success sets rewardInProgress, clears dontLogin
            // and saves. transitionQueued stops this from repeating.
            if (this.spikeTimer <= 0.0F && !game.dontLogin && !this.transitionQueued) {
               game.setAdCallback(new SignInCallback() {
                  @Override
                  public void onSignedIn() {
                     SpikeBallGame current = MenuScreen.this.game;
                     current.rewardInProgress = true;
                     current.dontLogin = false;
                     current.saveAllSettings();
                  }
               });
               this.transitionQueued = true;
            }
         }

         // Whenever the levels button finishes a scale, it and the rating button head for the next
         // pulse size. Example: with pulseIndex 0 they grow toward 142.17, and the next cycle
         // takes them toward 131.23.
         if (this.levelsButton.scaleTimer == 0.0F) {
            this.levelsButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 1.6F);
            this.ratingButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 0.6F);
            this.pulseIndex = this.pulseIndex == this.pulseScales.length - 1 ? 0 : this.pulseIndex + 1;
         }

         // Plays the whoosh once, when the settings button's fadeTimer reads zero.
         // layoutMainButtons resets both sound flags, so every relayout replays these sounds.
         if (this.settingsButton.fadeTimer == 0.0F && !this.shopSoundPlayed) {
            SpikeBallGame.playSoundByName("vilet");
            this.shopSoundPlayed = true;
         }

         if (this.exitButton.fadeTimer == 0.0F && !this.exitSoundPlayed) {
            SpikeBallGame.playSoundByName("vilet");
            this.exitSoundPlayed = true;
         }

         // layoutMainButtons slides each button to 50 units past its target. Once that move ends,
         // this 0.1 s move brings the button back, giving a small overshoot. When the button sits
         // on its target x, no further moves are started.
         if (this.playButton.moveTimer == 0.0F && this.playButton.getCenterX() != this.playTarget.x) {
            this.playButton.moveTo(this.playTarget.x, this.playTarget.y, 0.0F, 0.1F);
         }

         if (this.settingsButton.moveTimer == 0.0F && this.settingsButton.getCenterX() != this.settingsTarget.x) {
            this.settingsButton.moveTo(this.settingsTarget.x, this.settingsTarget.y, 0.0F, 0.1F);
         }

         if (this.exitButton.moveTimer == 0.0F && this.exitButton.getCenterX() != this.exitTarget.x) {
            this.exitButton.moveTo(this.exitTarget.x, this.exitTarget.y, 0.0F, 0.1F);
         }

      }
   }

   @Override
   public void hide() {
   }

   /**
    * A trial skin (selectedLevel above 0) takes priority over maskActive; -1 or 0 falls back to
    * maskActive.
    */
   void createPlayerBall() {
      int idx = game.maskActive;
      int selected = game.selectedLevel;
      if (selected > 0) {
         idx = selected;
      }

      this.playerBall = new SpikeBallActor("playerball", batch, idx);
      this.playerBall.setScale(121.85714F, 121.85714F);
      // The ball starts left of the visible area and flies in to halfWorldWidth / 1.7 over 0.9 s.
      this.playerBall.setPosition(-284.33334F, this.topOffset + 142.16667F);
      this.playerBall.moveTo(SpikeBallGame.halfWorldWidth / 1.7F, this.topOffset + 121.85714F, -360.0F, 0.9F);
      SpikeBallGame.assets.beginStaging();
      // Resetting this lets update play the spike animation again after the new ball's flight.
      this.spikeAnimTimer = 0.0F;
   }

   /**
    * Builds the lives icon, its plate and its label only once. Later calls keep the existing
    * objects, so the label text is refreshed by its callers instead. size is the icon's side
    * length and fontScale the label's scale.
    */
   void createLivesButton(float size, float fontScale) {
      if (this.livesIcon == null) {
         TextureRegion reg = new TextureRegion(SpikeBallGame.assets.getTexture("guibuttons"), 641, 1, 127, 127);
         this.livesIcon = new Image(reg);
         this.livesIcon.setSize(size, size);
         // Top-aligned at 843, ten units below the world height of 853.
         this.livesIcon.setPosition(SpikeBallGame.worldWidth * 0.85F, 843.0F, Align.top);
         reg = new TextureRegion(SpikeBallGame.assets.getTexture("guibuttons"), 0, 130, 261, 64);
         this.livesPlate = new Image(reg);
         this.livesPlate.setSize(1.3F * size, 0.6F * size);
         // The plate's left edge starts at the icon's center. Since render draws the plate first,
         // the plate sits behind the right half of the icon.
         this.livesPlate.setPosition(this.livesIcon.getX(Align.center), this.livesIcon.getY(Align.center), Align.left);
         this.livesLabel = new FadeLabel(SpikeBallGame.senseiFont, "" + game.lives);
         this.livesLabel.setScale(fontScale);
         // The count is right-aligned 8 units inside the plate's right edge.
         this.livesLabel.setPosition(this.livesPlate.getX(Align.right) - 8.0F, this.livesPlate.getY(Align.center) + size * 0.045F, Align.right);
         this.livesLabel.setColor(1.0F, 1.0F, 1.0F, 0.9F);
      }

   }

   /**
    * The result indexes the two-element text and region arrays, so it must be 0 or 1.
    */
   int getLangIndex() {
      return game.getLanguage();
   }

   /**
    * Builds the skin grid: 10 buttons in 2 rows of 5, each cut from a 128-pixel cell of the skin
    * texture.
    */
   void createLevelPanel() {
      this.levelPanel = new LevelPanel();
      this.levelPanel.panel = new Sprite(SpikeBallGame.assets.getTexture("panel"));
      this.levelPanel.panel.setSize(1023.344F, 767.69995F);
      this.levelPanel.panel.setCenter(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight);

      for(int i = 0; i < this.levelPanel.levelButtons.length; ++i) {
         // Example: i = 7 gives row 1 and column 2, cut from pixel (256, 128).
         int row = i / 5;
         int col = i - row * 5;
         this.levelPanel.levelButtons[i] = new Sprite(SpikeBallGame.assets.getTexture("spikeballpresent"), col * 128, row * 128, 128, 128);
         // bs is a fifth of the panel height, about 153.5. Columns are 1.15 × bs apart starting at
         // 16% of the panel width; rows are 1.8 × bs apart starting at 75% of its height.
         float bs = this.levelPanel.panel.getHeight() / 5.0F;
         this.levelPanel.levelButtons[i].setSize(bs, bs);
         float x = this.levelPanel.panel.getX() + this.levelPanel.panel.getWidth() * 0.16F + (float)col * bs * 1.15F;
         float y = this.levelPanel.panel.getY() + this.levelPanel.panel.getHeight() * 0.75F - (float)row * bs * 1.8F;
         this.levelPanel.levelButtons[i].setCenter(x, y);
         // Only the active mask's button stays white; every other button is tinted gray.
         if (i != game.maskActive) {
            this.levelPanel.levelButtons[i].setColor(Color.GRAY);
         }

         // Skins above index 0 that are still locked get a lock, a required-score label and a
         // video icon, all stored at index i - 1. Unlocked skins leave those entries null.
         if (i > 0) {
            int li = i - 1;
            float lockY = this.levelPanel.levelButtons[i].getY() - 5.0F;
            if (game.totalBallLevel < this.levelScores[i]) {
               this.levelPanel.lockIcons[li] = new Sprite(SpikeBallGame.assets.getTexture("gameOverMaket"), 414, 9, 171, 160);
               this.levelPanel.lockIcons[li].setSize(80.0F, 80.0F);
               this.levelPanel.lockIcons[li].setCenter(x, lockY);
               this.levelPanel.levelLabels[li] = new TextLabel(SpikeBallGame.senseiFont, "" + this.levelScores[i]);
               this.levelPanel.levelLabels[li].setScale(0.6F);
               this.levelPanel.levelLabels[li].applyAlignment(x, lockY, Align.center);
               this.levelPanel.levelLabels[li].setColor(0.0F, 0.0F, 0.0F, 0.9F);
               this.levelPanel.videoIcons[li] = new Sprite(SpikeBallGame.assets.getTexture("videoIcon"));
               this.levelPanel.videoIcons[li].setSize(105.0F, 72.0F);
               this.levelPanel.videoIcons[li].setCenter(x, lockY - 55.0F);
               this.levelPanel.videoIcons[li].setColor(Color.LIGHT_GRAY);
            }
         }
      }

   }

   /**
    * Rebuilds the three text buttons from scratch. setLanguage also calls this to switch their
    * text images, which replays the slide-in and its sounds.
    */
   void layoutMainButtons() {
      this.playButton = new MovingSprite(this.playRegions[this.getLangIndex()]);
      // This amounts to the smaller of worldWidth / 12 and 123.62, since 1483.4783 / 12 = 123.62.
      // Example: worldWidth 1200 gives 100.
      float btnW = 1483.4783F > SpikeBallGame.worldWidth ? SpikeBallGame.worldWidth / 12.0F : 123.623184F;
      float btnH = btnW;
      this.playButton.setSize(btnW * 3.0F, btnW);
      // The rows sit 1.8, 2.8 and 3.8 × btnW below the top, raised by half of topOffset. Example:
      // btnW 100 with topOffset 100 puts play at y 723, settings at 623 and exit at 523.
      this.playTarget = new Vector2(SpikeBallGame.worldWidth / 4.0F, 853.0F - btnW * 1.8F + this.topOffset / 2.0F);
      // Each button starts one width left of the world's left edge, so it slides in from outside
      // the view.
      this.playButton.setCenter(-this.playButton.getWidth(), this.playTarget.y);
      this.settingsButton = new MovingSprite(this.settingsRegions[this.getLangIndex()]);
      this.settingsButton.setSize(btnW * 5.0F, btnH);
      this.settingsTarget = new Vector2(SpikeBallGame.worldWidth / 4.0F, 853.0F - btnW * 2.8F + this.topOffset / 2.0F);
      this.settingsButton.setCenter(-this.settingsButton.getWidth(), this.settingsTarget.y);
      this.exitButton = new MovingSprite(this.exitRegions[this.getLangIndex()]);
      this.exitButton.setSize(btnW * 3.0F, btnH);
      this.exitTarget = new Vector2(SpikeBallGame.worldWidth / 4.0F, 853.0F - btnW * 3.8F + this.topOffset / 2.0F);
      this.exitButton.setCenter(-this.exitButton.getWidth(), this.exitTarget.y);
      this.playButton.moveTo(this.playTarget.x + 50.0F, this.playTarget.y, 0.0F, 0.4F);
      this.settingsButton.moveTo(this.settingsTarget.x + 50.0F, this.settingsTarget.y, 0.0F, 0.4F);
      this.exitButton.moveTo(this.exitTarget.x + 50.0F, this.exitTarget.y, 0.0F, 0.4F);
      // Staggered fade timers. update plays the whoosh as each of these two reaches zero; this
      // line plays it for the play button.
      this.settingsButton.fadeTimer = 0.2F;
      this.exitButton.fadeTimer = 0.4F;
      this.shopSoundPlayed = false;
      this.exitSoundPlayed = false;
      SpikeBallGame.playSoundByName("vilet");
   }

   /**
    * The heart button trades a rewarded ad for lives and exists only while ads are on. Otherwise
    * healthGroup keeps its previous value, which starts as null.
    */
   void createHealthGroup() {
      if (game.adsEnabled) {
         // Splits the texture into 128 × 128 cells and uses the fifth cell of the first row.
         TextureRegion[][] regions = TextureRegion.split(SpikeBallGame.assets.getTexture("health"), 128, 128);
         TextureRegion[] frames = regions[0];
         this.healthGroup = new Group();
         Image heartImg = new Image(frames[4]);
         heartImg.setSize(100.0F, 100.0F);
         heartImg.setOrigin(Align.center);
         heartImg.setPosition(SpikeBallGame.worldWidth - 70.0F, 603.0F, Align.right);
         // A heartbeat that runs forever: the heart grows by 0.05 and 0.1 in scale over 0.2 s,
         // then shrinks back.
         SequenceAction zoom = Actions.sequence();
         zoom.addAction(Actions.scaleBy(0.05F, 0.1F, 0.2F));
         zoom.addAction(Actions.scaleBy(-0.05F, -0.1F, 0.2F));
         heartImg.addAction(Actions.forever(zoom));
         // The tap area is taken from the unscaled image when it is created, so the pulse does not
         // change it.
         this.healthBounds = new Rectangle();
         this.healthBounds.x = heartImg.getX();
         this.healthBounds.y = heartImg.getY();
         this.healthBounds.width = heartImg.getWidth();
         this.healthBounds.height = heartImg.getHeight();
         // Example: 2 lives shows "+3"; 5 or more shows "+1". This matches the reward in
         // handleTouch, which refills to 5 or adds one when already full.
         int needLives = game.lives < 5 ? 5 - game.lives : 1;
         FadeLabel label = new FadeLabel(SpikeBallGame.senseiFont, "+" + needLives);
         label.setScale(0.6F);
         label.setPosition(heartImg.getX(Align.center), heartImg.getY(Align.center) + heartImg.getHeight() * 0.1F, Align.center);
         label.setTouchable(Touchable.disabled);
         float iconSize = heartImg.getHeight() * 0.4F;
         Image adsIcon = new Image(SpikeBallGame.assets.getTexture("adsIcon"));
         adsIcon.setSize(1.2F * iconSize, iconSize);
         adsIcon.setPosition(heartImg.getX(Align.right), heartImg.getY(Align.bottom), Align.bottomRight);
         adsIcon.setTouchable(Touchable.disabled);
         this.healthGroup.addActor(heartImg);
         this.healthGroup.addActor(label);
         this.healthGroup.addActor(adsIcon);
      }
   }

   void createSettingsWindow() {
      this.settingsWindow = new SettingsWindow();
      this.settingsWindow.panel = new Sprite(SpikeBallGame.assets.getTexture("stwindow"), 0, 0, 512, 346);
      // The panel is 1.4 × half the world height tall and 1.48 times that wide.
      float panelH = SpikeBallGame.halfWorldHeight * 1.4F;
      this.settingsWindow.panel.setSize(panelH * 1.48F, panelH);
      this.settingsWindow.panel.setCenter(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight + 0.02F * panelH);
      this.settingsWindow.closeIcon = new Sprite(SpikeBallGame.assets.getTexture("stwindow"), 12, 368, 79, 79);
      // The close icon is panelH / 5.5 on a side and centered closeSize / 1.25 in from the panel's
      // top-right corner.
      float closeSize = panelH / 5.5F;
      this.settingsWindow.closeIcon.setSize(closeSize, closeSize);
      this.settingsWindow.closeIcon.setCenter(this.settingsWindow.panel.getX() + this.settingsWindow.panel.getWidth() - closeSize / 1.25F, this.settingsWindow.panel.getY() + this.settingsWindow.panel.getHeight() - closeSize / 1.25F);
      float iconSize = closeSize * 0.9F;
      // The region at x 273 is used while a flag is true and the one at 134 while it is false.
      // handleTouch switches between the same two regions when a flag is toggled.
      if (SpikeBallGame.soundEnabled) {
         this.settingsWindow.soundIcon = new Sprite(SpikeBallGame.assets.getTexture("stwindow"), 273, 350, 117, 123);
      } else {
         this.settingsWindow.soundIcon = new Sprite(SpikeBallGame.assets.getTexture("stwindow"), 134, 350, 117, 123);
      }

      this.settingsWindow.soundIcon.setSize(iconSize, iconSize);
      // The three toggles are stacked at 3.9, 2.7 and 1.48 × iconSize above the panel's bottom,
      // each 1.3 × iconSize in from its left edge.
      this.settingsWindow.soundIcon.setCenter(this.settingsWindow.panel.getX() + iconSize * 1.3F, this.settingsWindow.panel.getY() + iconSize * 3.9F);
      if (game.musicEnabled) {
         this.settingsWindow.musicIcon = new Sprite(SpikeBallGame.assets.getTexture("stwindow"), 273, 350, 117, 123);
      } else {
         this.settingsWindow.musicIcon = new Sprite(SpikeBallGame.assets.getTexture("stwindow"), 134, 350, 117, 123);
      }

      this.settingsWindow.musicIcon.setSize(iconSize, iconSize);
      this.settingsWindow.musicIcon.setCenter(this.settingsWindow.panel.getX() + iconSize * 1.3F, this.settingsWindow.panel.getY() + iconSize * 2.7F);
      if (game.lowGraphics) {
         this.settingsWindow.graphicsIcon = new Sprite(SpikeBallGame.assets.getTexture("stwindow"), 273, 350, 117, 123);
      } else {
         this.settingsWindow.graphicsIcon = new Sprite(SpikeBallGame.assets.getTexture("stwindow"), 134, 350, 117, 123);
      }

      this.settingsWindow.graphicsIcon.setSize(iconSize, iconSize);
      this.settingsWindow.graphicsIcon.setCenter(this.settingsWindow.panel.getX() + iconSize * 1.3F, this.settingsWindow.panel.getY() + iconSize * 1.48F);
      // Each label takes its text from a two-language pair chosen by getLangIndex and sits 10
      // units right of its icon.
      this.settingsWindow.soundLabel = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"Звук", "Sound"})[this.getLangIndex()]);
      this.settingsWindow.soundLabel.setColor(Color.BLACK);
      this.settingsWindow.soundLabel.setScale(0.9F);
      this.settingsWindow.soundLabel.applyAlignment(this.settingsWindow.soundIcon.getX() + this.settingsWindow.soundIcon.getWidth() + 10.0F, this.settingsWindow.soundIcon.getY() + this.settingsWindow.soundIcon.getHeight() / 2.0F, Align.left);
      this.settingsWindow.musicLabel = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"Музыка", "Music"})[this.getLangIndex()]);
      this.settingsWindow.musicLabel.setColor(Color.BLACK);
      this.settingsWindow.musicLabel.setScale(0.9F);
      this.settingsWindow.musicLabel.applyAlignment(this.settingsWindow.musicIcon.getX() + this.settingsWindow.musicIcon.getWidth() + 10.0F, this.settingsWindow.musicIcon.getY() + this.settingsWindow.musicIcon.getHeight() / 2.0F, Align.left);
      this.settingsWindow.lowGraphicsLabel = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"Упрощённая графика", "Low graphics"})[this.getLangIndex()]);
      this.settingsWindow.lowGraphicsLabel.setColor(Color.BLACK);
      this.settingsWindow.lowGraphicsLabel.setScale(0.9F);
      this.settingsWindow.lowGraphicsLabel.applyAlignment(this.settingsWindow.graphicsIcon.getX() + this.settingsWindow.graphicsIcon.getWidth() + 10.0F, this.settingsWindow.graphicsIcon.getY() + this.settingsWindow.graphicsIcon.getHeight() / 2.0F, Align.left);
      this.settingsWindow.settingsTitle = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"Настройки", "Settings"})[this.getLangIndex()]);
      this.settingsWindow.settingsTitle.setColor(new Color(-65366));
      this.settingsWindow.settingsTitle.setScale(1.0F);
      this.settingsWindow.settingsTitle.applyAlignment(this.settingsWindow.panel.getX() + iconSize / 1.7F, this.settingsWindow.panel.getY() + this.settingsWindow.panel.getHeight() - iconSize / 1.3F, Align.left);
      // The flag comes from langFlagRegions, so createLangFlags must run first. handleTouch reacts
      // to taps on the flag itself, not on the arrow labels beside it.
      this.settingsWindow.languageFlag = new Sprite(this.langFlagRegions[this.getLangIndex()]);
      this.settingsWindow.languageFlag.setSize(iconSize * 1.6F * 1.25F, iconSize * 1.6F);
      this.settingsWindow.languageFlag.setCenter(this.settingsWindow.panel.getX() + this.settingsWindow.panel.getWidth() * 0.7F, this.settingsWindow.panel.getY() + this.settingsWindow.panel.getHeight() * 0.6F);
      this.settingsWindow.prevLangLabel = new TextLabel(SpikeBallGame.senseiFont, "<");
      this.settingsWindow.prevLangLabel.setColor(Color.LIGHT_GRAY);
      this.settingsWindow.prevLangLabel.setScale(1.0F);
      this.settingsWindow.prevLangLabel.applyAlignment(this.settingsWindow.languageFlag.getX() - 15.0F, this.settingsWindow.languageFlag.getY() + this.settingsWindow.languageFlag.getHeight() * 0.5F, Align.right);
      this.settingsWindow.nextLangLabel = new TextLabel(SpikeBallGame.senseiFont, ">");
      this.settingsWindow.nextLangLabel.setColor(Color.LIGHT_GRAY);
      this.settingsWindow.nextLangLabel.setScale(1.0F);
      this.settingsWindow.nextLangLabel.applyAlignment(this.settingsWindow.languageFlag.getX() + this.settingsWindow.languageFlag.getWidth() + 13.0F, this.settingsWindow.languageFlag.getY() + this.settingsWindow.languageFlag.getHeight() * 0.5F, Align.left);
   }

   /**
    * The lives button is built first, because the score icon is placed at the lives icon's center
    * height.
    */
   void createScoreLabels() {
      this.createLivesButton(70.0F, 0.6F);
      TextureRegion reg = new TextureRegion(SpikeBallGame.assets.getTexture("guibuttons"), 770, 131, 126, 122);
      this.scoreIcon = new Image(reg);
      this.scoreIcon.setSize(70.0F, 70.0F);
      this.scoreIcon.setPosition(SpikeBallGame.halfWorldWidth / 3.5F, this.livesIcon.getY(Align.center), Align.center);
      reg = new TextureRegion(SpikeBallGame.assets.getTexture("guibuttons"), 0, 130, 261, 64);
      this.scorePlate = new Image(reg);
      this.scorePlate.setSize(105.0F, 42.0F);
      // Each plate starts at its icon's center and sits 3.5 units lower; the star plate is 175
      // wide and the score plate 105.
      this.scorePlate.setPosition(this.scoreIcon.getX(Align.center), this.scoreIcon.getY(Align.center) - 3.5F, Align.left);
      reg = new TextureRegion(SpikeBallGame.assets.getTexture("guibuttons"), 640, 129, 128, 127);
      this.starIcon = new Image(reg);
      this.starIcon.setSize(70.0F, 70.0F);
      this.starIcon.setPosition(SpikeBallGame.halfWorldWidth / 1.5F, this.scoreIcon.getY(Align.center), Align.center);
      reg = new TextureRegion(SpikeBallGame.assets.getTexture("guibuttons"), 0, 130, 261, 64);
      this.starPlate = new Image(reg);
      this.starPlate.setSize(175.0F, 42.0F);
      this.starPlate.setPosition(this.starIcon.getX(Align.center), this.scorePlate.getY(Align.center), Align.left);
      // The star counter shows totalBallScore and the score counter totalBallLevel, each
      // right-aligned 8 units inside its plate. resume refreshes both.
      this.starLabel = new FadeLabel(SpikeBallGame.senseiFont, "" + game.totalBallScore);
      this.starLabel.setScale(0.6F);
      this.starLabel.setPosition(this.starPlate.getX(Align.right) - 8.0F, this.starPlate.getY(Align.center) + 2.8F, Align.right);
      this.starLabel.setColor(1.0F, 1.0F, 1.0F, 0.9F);
      this.scoreLabel = new FadeLabel(SpikeBallGame.senseiFont, "" + game.totalBallLevel);
      this.scoreLabel.setScale(0.6F);
      this.scoreLabel.setPosition(this.scorePlate.getX(Align.right) - 8.0F, this.scorePlate.getY(Align.center) + 2.8F, Align.right);
      this.scoreLabel.setColor(1.0F, 1.0F, 1.0F, 0.9F);
   }

   /**
    * The two flags sit side by side in a 128 × 102 strip with a one-pixel gap. Array index matches
    * the language index.
    */
   void createLangFlags() {
      float sw = SpikeBallGame.worldWidth;
      this.langFlagRegions = new TextureRegion[2];
      this.langFlagRegions[0] = new TextureRegion(SpikeBallGame.assets.getTexture("langflags"), 0, 0, 128, 102);
      this.langFlagRegions[1] = new TextureRegion(SpikeBallGame.assets.getTexture("langflags"), 129, 0, 128, 102);
   }

   void openAdsPurchase() {
      // The panel is rebuilt on every opening, so the price line reflects the latest price text.
      this.createPurchasePanel();
   }

   /**
    * After the language changes, the main buttons are rebuilt with the other text images, the
    * settings labels get the matching text, and settings are saved. A language value other than 0
    * or 1 changes only the game's setting.
    */
   void setLanguage(int lang) {
      game.setLanguage(lang);
      if (this.getLangIndex() == 1) {
         this.layoutMainButtons();
         this.settingsWindow.soundLabel.setText("Sound");
         this.settingsWindow.musicLabel.setText("Music");
         this.settingsWindow.settingsTitle.setText("Settings");
         this.settingsWindow.lowGraphicsLabel.setText("Low graphics");
         game.saveAllSettings();
      } else if (this.getLangIndex() == 0) {
         this.layoutMainButtons();
         this.settingsWindow.soundLabel.setText("\u0417\u0432\u0443\u043a");
         this.settingsWindow.musicLabel.setText("\u041c\u0443\u0437\u044b\u043a\u0430");
         this.settingsWindow.settingsTitle.setText("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
         this.settingsWindow.lowGraphicsLabel.setText("\u0423\u043f\u0440\u043e\u0449\u0451\u043d\u043d\u0430\u044f \u0433\u0440\u0430\u0444\u0438\u043a\u0430");
         game.saveAllSettings();
      }

   }

   void createPurchasePanel() {
      this.purchasePanel = new Sprite(SpikeBallGame.assets.getTexture("panel"));
      this.buyAdsButton = new Sprite(SpikeBallGame.assets.getTexture("panelButton"));
      this.restoreButton = new Sprite(SpikeBallGame.assets.getTexture("panelButton"));
      this.purchasePanel.setSize(1023.344F, 767.69995F);
      this.purchasePanel.setCenter(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight);
      // btnDrop is where the buttons' bottom edges sit: each center is btnDrop plus half of the
      // 109.67 button height. The two buttons are mirrored 0.55 of their width on either side of
      // the center.
      float btnDrop = SpikeBallGame.halfWorldHeight - 307.08F;
      this.buyAdsButton.setSize(427.71857F, 109.671425F);
      this.buyAdsButton.setCenter(SpikeBallGame.halfWorldWidth + this.buyAdsButton.getWidth() * 0.55F, btnDrop + 54.835712F);
      this.restoreButton.setSize(383.84998F, 109.671425F);
      this.restoreButton.setCenter(SpikeBallGame.halfWorldWidth - this.restoreButton.getWidth() * 0.55F, btnDrop + 54.835712F);
      // Six labels in all: restore, the price line, and one per perk row.
      this.purchaseLabels = new TextLabel[this.premiumPerks.length + 2];
      // The price line is the prefix plus the price text when it is known, otherwise the prefix
      // alone.
      String ps = (new String[]{"всего ", "just "})[game.getLanguage()];
      if (game.pendingText != null) {
         ps = ps + game.pendingText;
      }

      this.purchaseLabels[0] = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"восстановить", "restore"})[game.getLanguage()]);
      this.purchaseLabels[0].setScale(0.6F);
      this.purchaseLabels[0].applyAlignment(this.restoreButton.getX() + this.restoreButton.getWidth() / 2.0F, this.restoreButton.getY() + this.restoreButton.getHeight() * 0.55F, Align.center);
      this.purchaseLabels[0].setColor(1.0F, 1.0F, 1.0F, 0.8F);
      this.purchaseLabels[1] = new TextLabel(SpikeBallGame.senseiFont, ps);
      this.purchaseLabels[1].setScale(0.65F);
      this.purchaseLabels[1].applyAlignment(this.buyAdsButton.getX() + this.buyAdsButton.getWidth() / 2.0F, this.buyAdsButton.getY() + this.buyAdsButton.getHeight() * 0.55F, Align.center);
      this.purchaseLabels[1].setColor(1.0F, 1.0F, 1.0F, 0.8F);

      // The first perk line is the title, at 85% of the panel height and scale 0.95. The others
      // fall 10% each: 65%, 55% and 45% for ri 1 to 3.
      for(int i = 2; i < this.purchaseLabels.length; ++i) {
         int ri = i - 2;
         this.purchaseLabels[i] = new TextLabel(SpikeBallGame.senseiFont, this.premiumPerks[ri][game.getLanguage()]);
         if (i == 2) {
            this.purchaseLabels[i].setScale(0.95F);
            this.purchaseLabels[i].applyAlignment(this.purchasePanel.getX() + this.purchasePanel.getWidth() / 2.0F, this.purchasePanel.getY() + this.purchasePanel.getHeight() * 0.85F, Align.center);
         } else {
            this.purchaseLabels[i].setScale(0.8F);
            this.purchaseLabels[i].applyAlignment(this.purchasePanel.getX() + this.purchasePanel.getWidth() / 2.0F, this.purchasePanel.getY() + this.purchasePanel.getHeight() * (0.75F - (float)ri * 0.1F), Align.center);
         }

         this.purchaseLabels[i].setColor(1.0F, 1.0F, 1.0F, 0.8F);
      }

      // Set last, so render only draws the panel once all its parts exist.
      this.purchaseOpen = true;
   }

   public void handleTouch() {
      // Each newly pressed pointer is handled in turn. An open panel takes the tap in this
      // priority: purchase, reward, levels, settings, then the main menu. Most handled taps
      // return, which ignores the remaining pointers for that frame.
      for(int i = 0; i < InputHelper.getPointerCount(); ++i) {
         if (InputHelper.isJustPressed(i, 4)) {
            Vector2 pos = InputHelper.getTouchPosition(i);
            // The buy button registers a purchase handler and the restore button installs a
            // listener; both close the panel. A tap outside the panel also closes it, while a tap
            // elsewhere on the panel leaves it open.
            if (this.purchaseOpen) {
               if (this.buyAdsButton.getBoundingRectangle().contains(pos)) {
                  // On success the listener switches ads off, refills lives to 5, hides the splash
                  // and saves. The restore listener below applies the same effect.
                  game.registerPurchaseHandler("com.ads.spikeball.disable", new SpikeBallGame.PurchaseListener() {
                     @Override
                     public void onPurchase(Transaction transaction) {
                        SpikeBallGame current = MenuScreen.this.game;
                        current.adsEnabled = false;
                        current.lives = 5;
                        current.hideSplash();
                        MenuScreen.this.game.saveAllSettings();
                     }
                  });
                  this.purchaseOpen = false;
               } else if (this.restoreButton.getBoundingRectangle().contains(pos)) {
                  game.setPurchaseListener(new SpikeBallGame.PurchaseListener() {
                     @Override
                     public void onPurchase(Transaction transaction) {
                        SpikeBallGame current = MenuScreen.this.game;
                        current.adsEnabled = false;
                        current.lives = 5;
                        current.hideSplash();
                        MenuScreen.this.game.saveAllSettings();
                     }
                  });
                  this.purchaseOpen = false;
               } else if (!this.purchasePanel.getBoundingRectangle().contains(pos)) {
                  this.purchaseOpen = false;
               }
               return;
            } else if (this.rewardPanelOpen) {
               if (InputHelper.isJustPressed(i, 4)) {
                  if (this.rewardYesButton.getBoundingRectangle().contains(pos)) {
                     game.pauseMusic();
                     this.rewardPanelOpen = false;
                     game.showRewardedAdFor("reward");
                  } else if (this.rewardNoButton.getBoundingRectangle().contains(pos)) {
                     this.rewardPanelOpen = false;
                  }
               }
               return;
            } else if (this.levelsOpen) {
               // cur is the trial skin when selectedLevel is 0 or more, otherwise maskActive. It
               // is the button whose highlight is removed when the choice changes.
               int cur = game.maskActive;
               if (game.selectedLevel >= 0) {
                  cur = game.selectedLevel;
               }

               for(int j = 0; j < this.levelPanel.levelButtons.length; ++j) {
                  // a skin is picked by its button or by the video icon under it
                  boolean touched = this.levelPanel.levelButtons[j].getBoundingRectangle().contains(pos)
                        || j > 0 && this.levelPanel.videoIcons != null && this.levelPanel.videoIcons[j - 1] != null && this.levelPanel.videoIcons[j - 1].getBoundingRectangle().contains(pos);
                  if (touched) {
                     // Tapping the skin already in use changes nothing but still consumes the tap.
                     if (j != cur) {
                        // A locked skin that has not been bought can only be tried through a
                        // rewarded ad, and only when one is ready. The callback makes it a trial
                        // through selectedLevel and leaves maskActive unchanged.
                        if (game.totalBallLevel < this.levelScores[j] && !game.skinsPurchased) {
                           game.showBanner();
                           if (this.rewardAvailable) {
                              this.pendingLevel = j;
                              game.showRewardedAd(new GameCallback() {
                                 @Override
                                 public void onScore(String type, int amount) {
                                    MenuScreen.this.rewardAvailable = false;
                                    SpikeBallGame current = MenuScreen.this.game;
                                    int selected = current.maskActive;
                                    if (current.selectedLevel >= 0) {
                                       selected = current.selectedLevel;
                                    }

                                    current.selectedLevel = MenuScreen.this.pendingLevel;
                                    MenuScreen.this.levelPanel.levelButtons[selected].setColor(Color.GRAY);
                                    MenuScreen.this.levelPanel.levelButtons[MenuScreen.this.pendingLevel].setColor(Color.WHITE);
                                    MenuScreen.this.game.showBanner();
                                 }
                              });
                           }
                        } else {
                           // An unlocked skin becomes the permanent mask, and -1 clears any trial.
                           this.levelPanel.levelButtons[cur].setColor(Color.GRAY);
                           game.maskActive = j;
                           game.selectedLevel = -1;
                           this.levelPanel.levelButtons[j].setColor(Color.WHITE);
                        }
                     }
                     return;
                  }
               }

               // A tap outside the panel closes it, saves, logs the chosen skin and rebuilds the
               // ball to show it. Example: a trial of skin 3 logs "try_maskcolor_3".
               if (!this.levelPanel.panel.getBoundingRectangle().contains(pos)) {
                  game.saveAllSettings();
                  SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
                  this.levelsOpen = false;
                  if (game.selectedLevel > 0) {
                     game.trackEvent("runnerball2", "change", "try_maskcolor_" + game.selectedLevel);
                  } else if (game.maskActive != 0) {
                     game.trackEvent("runnerball2", "change", "maskcolor_" + game.maskActive);
                  }

                  this.createPlayerBall();
               }
            } else if (this.settingsOpen) {
               // Closing saves the settings. Music is reloaded and played only when both sound and
               // music are on; otherwise it is stopped and disposed.
               if (this.settingsWindow.closeIcon.getBoundingRectangle().contains(pos)) {
                  game.saveAllSettings();
                  if (SpikeBallGame.soundEnabled && game.musicEnabled) {
                     game.loadMusic();
                     game.playMenuMusic();
                  } else {
                     game.stopMenuMusic();
                     game.disposeMusic();
                  }

                  SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
                  this.settingsOpen = false;
               } else if (this.settingsWindow.soundIcon.getBoundingRectangle().contains(pos)) {
                  // The assignment flips the flag, and the branch runs on its new value: the 273
                  // region for on, the 134 region for off.
                  if (SpikeBallGame.soundEnabled = !SpikeBallGame.soundEnabled) {
                     this.settingsWindow.soundIcon.setRegion(273, 350, 117, 123);
                  } else {
                     this.settingsWindow.soundIcon.setRegion(134, 350, 117, 123);
                  }

                  SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
               } else if (this.settingsWindow.musicIcon.getBoundingRectangle().contains(pos)) {
                  if (game.musicEnabled = !game.musicEnabled) {
                     this.settingsWindow.musicIcon.setRegion(273, 350, 117, 123);
                  } else {
                     this.settingsWindow.musicIcon.setRegion(134, 350, 117, 123);
                  }

                  SpikeBallGame.playSoundByNameWithVolume("changeScreenSound", 0.5F);
               } else if (this.settingsWindow.graphicsIcon.getBoundingRectangle().contains(pos)) {
                  if (game.lowGraphics = !game.lowGraphics) {
                     this.settingsWindow.graphicsIcon.setRegion(273, 350, 117, 123);
                  } else {
                     this.settingsWindow.graphicsIcon.setRegion(134, 350, 117, 123);
                  }

                  SpikeBallGame.playSoundByNameWithVolume("changeScreenSound", 0.5F);
               } else if (this.settingsWindow.languageFlag.getBoundingRectangle().contains(pos)) {
                  // Toggles the language between 0 and 1, then shows the flag for the new index.
                  this.setLanguage(this.getLangIndex() == 1 ? 0 : 1);
                  this.settingsWindow.languageFlag.setRegion(this.langFlagRegions[this.getLangIndex()]);
                  SpikeBallGame.playSoundByNameWithVolume("changeScreenSound", 0.5F);
               }
            } else {
               // Tested with the same conditions render uses to draw the no-ads button, so it
               // reacts only while visible.
               if (game.billing != null && game.pendingText != null && game.adsEnabled && this.noAdsButton.getBoundingRectangle().contains(pos)) {
                  this.openAdsPurchase();
                  return;
               }

               // With an ad ready, the reward refills lives to 5, or adds one when already at 5 or
               // more. Example: 3 lives become 5 and 5 lives become 6. Without an ad, a message in
               // the current language is sent to analytics.
               if (this.healthGroup != null && game.adsEnabled && this.healthBounds.contains(pos)) {
                  game.showBanner();
                  if (this.rewardAvailable) {
                     game.showRewardedAd(new GameCallback() {
                        @Override
                        public void onScore(String type, int amount) {
                           SpikeBallGame current = MenuScreen.this.game;
                           if (current.lives < 5) {
                              current.lives = 5;
                           } else {
                              ++current.lives;
                           }

                           current.saveLifeSettings();
                           MenuScreen.this.rewardAvailable = false;
                           MenuScreen.this.game.showBanner();
                           MenuScreen.this.livesLabel.setText("" + MenuScreen.this.game.lives);
                           // The group is removed and rebuilt so its "+n" label matches the new
                           // lives.
                           MenuScreen.this.healthGroup.remove();
                           MenuScreen.this.createHealthGroup();
                        }
                     });
                  } else {
                     game.sendAnalytics(this.videoUnavailableMessages[this.getLangIndex()]);
                  }

                  return;
               }

               // The same condition render uses, so only the visible button of the two reacts.
               if (Gdx.app.getType() == Application.ApplicationType.Android && !SpikeBallGame.isReady) {
                  if (this.playGamesButton.getBoundingRectangle().contains(pos) && !game.rewardInProgress) {
                     game.setAdCallback(new SignInCallback() {
                        @Override
                        public void onSignedIn() {
                           SpikeBallGame current = MenuScreen.this.game;
                           current.rewardInProgress = true;
                           current.dontLogin = false;
                           current.saveAllSettings();
                        }
                     });
                     return;
                  }

                  if (game.rewardInProgress && this.ratingButton.getBoundingRectangle().contains(pos)) {
                     game.reportScore("LEADERBOARD_ID_PLACEHOLDER", game.totalBallScore);
                     return;
                  }
               }

               // The play button only sets startPending; the screen change happens in the next
               // update.
               if (this.playButton.getBoundingRectangle().contains(pos)) {
                  this.startPending = true;
               } else if (this.settingsButton.getBoundingRectangle().contains(pos)) {
                  SpikeBallGame.playSoundByNameWithVolume("openmenu", 0.5F);
                  this.settingsOpen = true;
               } else if (this.levelsButton.getBoundingRectangle().contains(pos)) {
                  SpikeBallGame.playSoundByNameWithVolume("openmenu", 0.5F);
                  game.showBanner();
                  this.levelsOpen = true;
               } else if (this.exitButton.getBoundingRectangle().contains(pos)) {
                  // An interstitial ad is requested before the app exits.
                  game.showInterstitial("full");
                  Gdx.app.exit();
               }
            }
         }
      }

   }

   /**
    * Set as game.rewardCallback by the constructor and resume. onRewardEarned marks an ad as
    * ready. onScore applies pendingLevel as a trial skin, so it needs pendingLevel set and
    * levelPanel built, and it grays whichever skin was shown before.
    */
   class SkinRewardCallback extends GameCallback {
      @Override
      public void onScore(String type, int amount) {
         MenuScreen.this.rewardAvailable = false;
         SpikeBallGame current = MenuScreen.this.game;
         int cur = current.maskActive;
         if (current.selectedLevel >= 0) {
            cur = current.selectedLevel;
         }

         current.selectedLevel = MenuScreen.this.pendingLevel;
         MenuScreen.this.levelPanel.levelButtons[cur].setColor(Color.GRAY);
         MenuScreen.this.levelPanel.levelButtons[MenuScreen.this.pendingLevel].setColor(Color.WHITE);
         MenuScreen.this.game.showBanner();
      }

      @Override
      public void onRewardEarned() {
         MenuScreen.this.rewardAvailable = true;
      }
   }

   /**
    * The ball shown on the menu; the skin index selects which Spriter entity it animates.
    */
   static class SpikeBallActor extends AnimatedSprite {
      public SpikeBallActor(String name, SpriteBatch batch, int skin) {
         super(name, batch, skin);
      }

      @Override
      public void setSkin(int s) {
         // Each skin gets a new animator. update followed by setTime(0) starts the idle animation
         // from its beginning.
         this.animator = new Animator(this.spriteEntry.entity.getEntity(s));
         this.playAnimation("idle_no_spikes", 15, true);
         this.animator.update();
         this.animator.setTime(0);
      }

      /**
       * Plays the spike transition and then returns to idle. The listener removes itself when it
       * fires, so it runs only once and later calls do not stack listeners.
       */
      public void playSpikeTransition() {
         this.playAnimation("spikes_in_spikes_out_transition", 45, true);
         this.animator.addListener(new Animator.AnimationListener() {
            @Override
            public void onAnimationFinished(SpriterObject o) {
               SpikeBallActor.this.animator.removeListeners();
               SpikeBallActor.this.playAnimation("idle_no_spikes", 15, true);
            }

            @Override
            public void beforeUpdate(Animator animator) {
            }

            @Override
            public void onAnimationChanged(SpriterObject o1, SpriterObject o2) {
            }

            @Override
            public void onUpdate(Animator animator) {
            }

            @Override
            public void onKeyframeChanged(Timeline.Keyframe keyframe1, Timeline.Keyframe keyframe2) {
            }
         });
      }
   }

   /**
    * The nine-element arrays belong to skins 1 to 9 at index skin - 1. Their entries exist only
    * for skins that were locked when createLevelPanel ran.
    */
   public static class LevelPanel {
      Sprite panel;
      Sprite[] levelButtons = new Sprite[10];
      Sprite[] lockIcons = new Sprite[9];
      Sprite[] videoIcons = new Sprite[9];
      TextLabel[] levelLabels = new TextLabel[9];

      /**
       * Draws the panel and all buttons, then the video icons (only when canReward is true), locks
       * and score labels for skins whose score is still above curScore. The counters start at 1,
       * so array entry k is tested against scores[k + 1]. Example: curScore 20 shows locks for
       * skins 3 to 9, since 25 to 55 exceed it.
       */
      public void draw(SpriteBatch batch, int curScore, int[] scores, boolean canReward) {
         this.panel.draw(batch);
         for (Sprite btn : this.levelButtons) {
            btn.draw(batch);
         }

         int labelIndex = 1;
         int videoIndex = 1;
         for (Sprite video : this.videoIcons) {
            if (curScore < scores[videoIndex] && canReward) {
               video.draw(batch);
            }

            ++videoIndex;
         }

         int lockIndex = 1;
         for (Sprite lock : this.lockIcons) {
            if (curScore < scores[lockIndex]) {
               lock.draw(batch);
            }

            ++lockIndex;
         }

         for (TextLabel label : this.levelLabels) {
            if (curScore < scores[labelIndex]) {
               label.draw(batch);
            }

            ++labelIndex;
         }

      }
   }

   static class SettingsWindow {
      Sprite panel;
      Sprite closeIcon;
      Sprite soundIcon;
      Sprite musicIcon;
      Sprite graphicsIcon;
      Sprite languageFlag;
      TextLabel settingsTitle;
      TextLabel soundLabel;
      TextLabel musicLabel;
      TextLabel lowGraphicsLabel;
      TextLabel prevLangLabel;
      TextLabel nextLangLabel;

      /**
       * The panel is drawn first, so the icons and labels appear on top of it.
       */
      public void draw(SpriteBatch batch) {
         this.panel.draw(batch);
         this.closeIcon.draw(batch);
         this.soundIcon.draw(batch);
         this.musicIcon.draw(batch);
         this.graphicsIcon.draw(batch);
         this.languageFlag.draw(batch);
         this.settingsTitle.draw(batch);
         this.soundLabel.draw(batch);
         this.musicLabel.draw(batch);
         this.lowGraphicsLabel.draw(batch);
         this.prevLangLabel.draw(batch);
         this.nextLangLabel.draw(batch);
      }
   }
}
