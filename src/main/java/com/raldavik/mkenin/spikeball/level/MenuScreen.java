package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.GameCallback;
import com.raldavik.mkenin.spikeball.SignInCallback;
import com.raldavik.mkenin.spikeball.enemy.AnimatedSprite;
import com.raldavik.mkenin.spikeball.enemy.MovingSprite;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;
import com.raldavik.mkenin.spikeball.labels.FadeLabel;
import com.raldavik.mkenin.spikeball.labels.TextLabel;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.raldavik.mkenin.spikeball.spriter.SpriterObject;
import com.raldavik.mkenin.spikeball.spriter.Timeline;

/**
 * Main menu: background, top score plates, sliding main buttons, the ball and the overlay panels.
 * Overlays are drawn in the reverse of their touch priority, so the panel that takes touches first
 * is also drawn on top.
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
   c.a.a.v.a.k.b_2 livesPlate;
   FadeLabel livesLabel;
   c.a.a.v.a.k.b_2 scorePlate;
   c.a.a.v.a.k.b_2 starPlate;
   c.a.a.v.a.k.b_2 scoreIcon;
   c.a.a.v.a.k.b_2 starIcon;
   FadeLabel starLabel;
   FadeLabel scoreLabel;
   c.a.a.v.a.e_2 healthGroup;
   Rectangle healthBounds;
   SpikeBallActor playerBall;
   LevelPanel levelPanel;
   TextureRegion[] langFlagRegions;
   public TextureRegion[] playRegions = new TextureRegion[2];
   public TextureRegion[] settingsRegions = new TextureRegion[2];
   public TextureRegion[] exitRegions = new TextureRegion[2];
   SettingsWindow settingsWindow;
   /**
    * The levels and rating buttons pulse between these two sizes. pulseIndex always wraps back to
    * 0 after the last entry.
    */
   float[] pulseScales = new float[]{142.16667F, 131.23077F};
   int pulseIndex = 0;
   boolean settingsOpen = false;
   boolean startPending = false;
   boolean levelsOpen = false;
   float spikeTimer = 0.0F;
   boolean transitionQueued = false;
   Vector2 playTarget;
   Vector2 settingsTarget;
   Vector2 exitTarget;
   boolean shopSoundPlayed = false;
   boolean exitSoundPlayed = false;
   /**
    * Seconds until the next price query for the no-ads purchase. It is reset to 1 while the price
    * comes back null, so the query repeats once a second.
    */
   float adsTimer = 1.0F;
   c.a.a.v.a.k.b_2 livesIcon = null;
   boolean purchaseOpen = false;
   Sprite purchasePanel;
   Sprite buyAdsButton;
   Sprite restoreButton;
   TextLabel[] purchaseLabels;
   String[] videoUnavailableMessages = new String[]{"видео не доступно", "video not available"};
   String[][] premiumPerks;
   String[][] adRewardTexts;
   boolean rewardPanelOpen = false;
   Sprite rewardPanel;
   Sprite rewardYesButton;
   Sprite rewardNoButton;
   TextLabel[] rewardLabels;
   boolean rewardAvailable = false;
   /**
    * Skin picked from the levels panel while its rewarded ad plays; -1 means none.
    */
   int pendingLevel = -1;
   /**
    * Entry i is the totalBallLevel needed to unlock skin i. Entry 0 is 0, so skin 0 is always
    * open. The length must match levelButtons (10); the lock, video and label arrays use index
    * i-1.
    */
   int[] levelScores = new int[]{0, 10, 18, 25, 30, 35, 40, 45, 50, 55};
   float spikeAnimTimer = 0.0F;
   float topOffset;

   public MenuScreen(ScreenStack screenStack) {
      super(screenStack);
      this.premiumPerks = new String[][]{{"стань премиум-игроком", "become a premium user"}, {"бесконечные жизни,", "unlimited lives,"}, {"без рекламы,", "no ads,"}, {"все уровни открыты!", "all levels unlocked!"}};
      this.adRewardTexts = new String[][]{{"вам не хватает звезд, ", "you do not have enough"}, {"но вы можете попробовать", "stars, but you can"}, {"данный скин", "try this skin by"}, {"посмотрев рекламу", "watching ads"}};
      // If billing exists and reports false here, purchases are restored on entering the menu.
      if (game.billing != null && !game.billing.e()) {
         game.restorePurchases();
      }

      // Desktop builds never show ads.
      if (c.a.a.h.a.getType() == c.a.a.c_2.a_2.Desktop) {
         game.adsEnabled = false;
      }

      game.rewardCallback = new SkinRewardCallback();
      game.showBanner();
      if (!this.rewardAvailable) {
         game.showGameAd();
      }

      // With ads on, 100 world units are reserved at the top for the banner, and most layout below
      // adds this offset.
      if (game.adsEnabled) {
         this.topOffset = 100.0F;
      } else {
         this.topOffset = 0.0F;
      }

   }

   @Override
   public void show() {
      // Background slice height follows the aspect ratio. With aspect 1.6, 1024 / 1.6 = 640, which
      // is over 600, so the slice starts at the top (ty = 0). With aspect 2 and ads on, the height
      // is 512 and ty = 100 * 0.55 + 100 = 155.
      int bgHeight = (int)(1024.0F / SpikeBallGame.aspectRatio);
      // on short screens the background is cut lower to leave room for the banner
      int ty = (int)(this.topOffset * 0.55F) + 100;
      if (bgHeight > 600) {
         ty = 0;
      }

      c.a.a.s.m texture = (c.a.a.s.m)SpikeBallGame.assets.k("menu");
      // Without the menu texture the app exits and no widgets are built. render skips drawing
      // while background is null.
      if (texture == null) {
         c.a.a.h.a.exit();
      } else {
         TextureRegion bgSheet = new TextureRegion(texture, 0, ty, 1024, bgHeight);
         this.background = new Sprite(bgSheet);
         this.background.V(SpikeBallGame.worldWidth, 853.0F);
         c.a.a.s.m atlas = (c.a.a.s.m)SpikeBallGame.assets.k("allText");
         this.playRegions[0] = new TextureRegion(atlas, 800, 0, 220, 80);
         this.playRegions[1] = new TextureRegion(atlas, 800, 80, 220, 80);
         this.settingsRegions[0] = new TextureRegion(atlas, 640, 160, 400, 80);
         this.settingsRegions[1] = new TextureRegion(atlas, 640, 240, 400, 80);
         this.exitRegions[0] = new TextureRegion(atlas, 800, 320, 220, 80);
         this.exitRegions[1] = new TextureRegion(atlas, 800, 400, 220, 80);
         this.createPlayerBall();
         this.levelsButton = new MovingSprite((c.a.a.s.m)SpikeBallGame.assets.k("masks"));
         this.levelsButton.R();
         this.levelsButton.M(SpikeBallGame.worldWidth - 568.6667F, this.topOffset + 94.77778F);
         this.levelsButton.V(0.0F, 0.0F);
         this.levelsButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 0.3F);
         // Advance the pulse so the next buttons start at the other size.
         this.pulseIndex = this.pulseIndex == this.pulseScales.length - 1 ? 0 : this.pulseIndex + 1;
         this.playGamesButton = new MovingSprite((c.a.a.s.m)SpikeBallGame.assets.k("playGamesIcon"));
         this.playGamesButton.R();
         this.playGamesButton.M(SpikeBallGame.worldWidth - 284.33334F, this.topOffset + 94.77778F);
         this.playGamesButton.V(0.0F, 0.0F);
         // This icon is drawn at 72% of its width in height.
         this.playGamesButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex] * 0.72F, 0.3F);
         this.ratingButton = new MovingSprite((c.a.a.s.m)SpikeBallGame.assets.k("ratingicon"));
         this.ratingButton.R();
         this.ratingButton.M(SpikeBallGame.worldWidth - 121.85714F, this.topOffset + 284.33334F);
         this.ratingButton.V(0.0F, 0.0F);
         this.ratingButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 0.3F);
         this.noAdsButton = new MovingSprite((c.a.a.s.m)SpikeBallGame.assets.k("noads"));
         this.noAdsButton.M(SpikeBallGame.worldWidth - 90.0F, this.topOffset + 94.77778F);
         this.noAdsButton.V(0.0F, 0.0F);
         this.noAdsButton.scaleTo(120.0F, 120.0F, 0.3F);
         this.layoutMainButtons();
         this.createLangFlags();
         this.createSettingsWindow();
         this.createLevelPanel();
         this.createScoreLabels();
         this.createHealthGroup();
         game.playMenuMusic();
         // The levels panel opens by itself only the first time the player qualifies. The flag is
         // cleared and saved so this happens once.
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
      this.createPlayerBall();
      game.playMenuMusic();
      // On desktop, running out of lives is refilled to 5 on return to the menu.
      if (c.a.a.h.a.getType() == c.a.a.c_2.a_2.Desktop && game.lives == 0) {
         game.lives = 5;
      }

      game.rewardCallback = new SkinRewardCallback();
      game.showBanner();
      if (!this.rewardAvailable) {
         game.showGameAd();
      }

      // Values may have changed on another screen, so the labels and heart group are rebuilt.
      this.starLabel.setText("" + game.totalBallScore);
      this.scoreLabel.setText("" + game.totalBallLevel);
      this.livesLabel.setText("" + game.lives);
      this.createHealthGroup();
      if (game.firstShowAvailableSkins && game.totalBallLevel >= this.levelScores[1] && game.firstShowMasks && game.maskActive == 0 && game.selectedLevel <= 0) {
         this.levelsOpen = true;
         game.firstShowMasks = false;
         game.saveAllSettings();
      }

   }

   @Override
   public void render() {
      // clear the color buffer
      c.a.a.h.h.n(16384);
      if (this.background != null) {
         batch.B(camera.f);
         batch.z();
         this.background.y(batch);
         this.scorePlate.p(batch, 1.0F);
         this.starPlate.p(batch, 1.0F);
         this.livesPlate.p(batch, 1.0F);
         this.livesIcon.p(batch, 1.0F);
         this.scoreIcon.p(batch, 1.0F);
         this.starIcon.p(batch, 1.0F);
         if (this.healthGroup != null) {
            this.healthGroup.p(batch, 1.0F);
         }

         this.livesLabel.p(batch, 1.0F);
         this.starLabel.p(batch, 1.0F);
         this.scoreLabel.p(batch, 1.0F);
         this.playButton.y(batch);
         this.settingsButton.y(batch);
         this.exitButton.y(batch);
         if (this.playerBall != null) {
            this.playerBall.render();
         }

         this.levelsButton.y(batch);
         // The sign-in and rating buttons exist only on Android. The rating icon replaces the
         // sign-in icon once rewardInProgress is set.
         if (c.a.a.h.a.getType() == c.a.a.c_2.a_2.Android && !SpikeBallGame.isReady) {
            if (game.rewardInProgress) {
               this.ratingButton.y(batch);
            } else {
               this.playGamesButton.y(batch);
            }
         }

         // The no-ads button appears only after a price has arrived.
         if (game.billing != null && game.pendingText != null && game.adsEnabled) {
            this.noAdsButton.y(batch);
         }

         if (this.settingsOpen) {
            this.settingsWindow.draw(batch);
         }

         if (this.levelsOpen) {
            this.levelPanel.draw(batch, game.totalBallLevel, this.levelScores, this.rewardAvailable);
         }

         if (this.rewardPanelOpen) {
            this.rewardPanel.y(batch);
            this.rewardYesButton.y(batch);
            this.rewardNoButton.y(batch);
            if (this.rewardLabels != null) {
               for (TextLabel label : this.rewardLabels) {
                  label.draw(batch);
               }
            }
         }

         if (this.purchaseOpen) {
            this.purchasePanel.y(batch);
            this.buyAdsButton.y(batch);
            this.restoreButton.y(batch);
            if (this.purchaseLabels != null) {
               for (TextLabel label : this.purchaseLabels) {
                  label.draw(batch);
               }
            }
         }

         batch.b();
      }
   }

   @Override
   public void update(float delta) {
      // A play tap is handled on the next update, and the rest of that frame is skipped.
      if (this.startPending) {
         this.startPending = false;
         screenManager.showScreen(52555);
         SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
         // On a first run with no progress, the game goes straight to level 0 and the first-run
         // flag is saved off.
         if (game.firstRunGame && game.firstRunToZeroLevel && game.totalBallLevel == 0) {
            game.stopMenuMusic();
            game.levelIndex = 0;
            game.firstRunGame = false;
            game.saveAllSettings();
            screenManager.showScreen(32354);
         }

      } else {
         if (this.adsTimer > 0.0F) {
            this.adsTimer -= delta;
            // The price is queried once the timer runs out and only while none is known. A null
            // result rearms the timer.
            if (this.adsTimer <= 0.0F && game.billing != null && game.pendingText == null && game.adsEnabled) {
               game.pendingText = game.getPriceText("com.ads.spikeball.disable");
               if (game.pendingText != null) {
                  c.a.a.h.a.log("billing ads info - ", game.pendingText);
               } else {
                  c.a.a.h.a.log("billing ads info - ", "null");
                  this.adsTimer = 1.0F;
               }
            }
         }

         // Lives regenerate only below 5; the label updates only when the timer grants one.
         if (game.lives < 5 && game.updateLifeTimer(delta)) {
            this.livesLabel.setText("" + game.lives);
         }

         if (this.healthGroup != null) {
            this.healthGroup.h(delta);
         }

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
         // Once the ball has landed (flightTimer 0), the spike animation waits 0.3 s and plays
         // once. Setting -1 stops it until createPlayerBall resets the timer.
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
            // One second after the spike, a sign-in attempt is queued. transitionQueued keeps it
            // to one per screen.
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

         // A new pulse starts only when the previous scale tween has finished.
         if (this.levelsButton.scaleTimer == 0.0F) {
            this.levelsButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 1.6F);
            this.ratingButton.scaleTo(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], 0.6F);
            this.pulseIndex = this.pulseIndex == this.pulseScales.length - 1 ? 0 : this.pulseIndex + 1;
         }

         // One swoosh per button when its fade ends. The flags are reset in layoutMainButtons.
         if (this.settingsButton.fadeTimer == 0.0F && !this.shopSoundPlayed) {
            SpikeBallGame.playSoundByName("vilet");
            this.shopSoundPlayed = true;
         }

         if (this.exitButton.fadeTimer == 0.0F && !this.exitSoundPlayed) {
            SpikeBallGame.playSoundByName("vilet");
            this.exitSoundPlayed = true;
         }

         // Buttons slide 50 units past their target, and this snaps them back once the slide ends.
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
    * A trial skin (selectedLevel > 0) overrides the owned maskActive. The ball enters from
    * off-screen left, turning -360 degrees over 0.9 s. Resetting spikeAnimTimer replays the spike
    * after landing.
    */
   void createPlayerBall() {
      int idx = game.maskActive;
      int selected = game.selectedLevel;
      if (selected > 0) {
         idx = selected;
      }

      this.playerBall = new SpikeBallActor("playerball", batch, idx);
      this.playerBall.setScale(121.85714F, 121.85714F);
      this.playerBall.setPosition(-284.33334F, this.topOffset + 142.16667F);
      this.playerBall.moveTo(SpikeBallGame.halfWorldWidth / 1.7F, this.topOffset + 121.85714F, -360.0F, 0.9F);
      SpikeBallGame.assets.f();
      this.spikeAnimTimer = 0.0F;
   }

   void createLivesButton(float size, float fontScale) {
      // Built only once; later calls keep the existing lives widgets.
      if (this.livesIcon == null) {
         TextureRegion reg = new TextureRegion((c.a.a.s.m)SpikeBallGame.assets.k("guibuttons"), 641, 1, 127, 127);
         this.livesIcon = new c.a.a.v.a.k.b_2(reg);
         this.livesIcon.c0(size, size);
         this.livesIcon.a0(SpikeBallGame.worldWidth * 0.85F, 843.0F, 2);
         reg = new TextureRegion((c.a.a.s.m)SpikeBallGame.assets.k("guibuttons"), 0, 130, 261, 64);
         this.livesPlate = new c.a.a.v.a.k.b_2(reg);
         this.livesPlate.c0(1.3F * size, 0.6F * size);
         this.livesPlate.a0(this.livesIcon.H(1), this.livesIcon.J(1), 8);
         this.livesLabel = new FadeLabel(SpikeBallGame.senseiFont, "" + game.lives);
         this.livesLabel.setFontScale(fontScale);
         this.livesLabel.a0(this.livesPlate.H(16) - 8.0F, this.livesPlate.J(1) + size * 0.045F, 16);
         this.livesLabel.U(1.0F, 1.0F, 1.0F, 0.9F);
      }

   }

   int getLangIndex() {
      return game.getLanguage();
   }

   void createLevelPanel() {
      this.levelPanel = new LevelPanel();
      this.levelPanel.panel = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("panel"));
      this.levelPanel.panel.V(1023.344F, 767.69995F);
      this.levelPanel.panel.M(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight);

      for(int i = 0; i < this.levelPanel.levelButtons.length; ++i) {
         // Five columns per row: i = 7 gives row 1, col 2.
         int row = i / 5;
         int col = i - row * 5;
         this.levelPanel.levelButtons[i] = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("spikeballpresent"), col * 128, row * 128, 128, 128);
         float bs = this.levelPanel.panel.C() / 5.0F;
         this.levelPanel.levelButtons[i].V(bs, bs);
         float x = this.levelPanel.panel.I() + this.levelPanel.panel.H() * 0.16F + (float)col * bs * 1.15F;
         float y = this.levelPanel.panel.J() + this.levelPanel.panel.C() * 0.75F - (float)row * bs * 1.8F;
         this.levelPanel.levelButtons[i].M(x, y);
         // Every skin except the owned one is tinted.
         if (i != game.maskActive) {
            this.levelPanel.levelButtons[i].O(c.a.a.s.b_2.c);
         }

         // Skin 0 has no lock. Locks, labels and video icons exist only for skins locked when the
         // panel is built; LevelPanel.draw applies the same score test.
         if (i > 0) {
            int li = i - 1;
            float lockY = this.levelPanel.levelButtons[i].J() - 5.0F;
            if (game.totalBallLevel < this.levelScores[i]) {
               this.levelPanel.lockIcons[li] = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("gameOverMaket"), 414, 9, 171, 160);
               this.levelPanel.lockIcons[li].V(80.0F, 80.0F);
               this.levelPanel.lockIcons[li].M(x, lockY);
               this.levelPanel.levelLabels[li] = new TextLabel(SpikeBallGame.senseiFont, "" + this.levelScores[i]);
               this.levelPanel.levelLabels[li].setScale(0.6F);
               this.levelPanel.levelLabels[li].applyAlignment(x, lockY, 1);
               this.levelPanel.levelLabels[li].setColor(0.0F, 0.0F, 0.0F, 0.9F);
               this.levelPanel.videoIcons[li] = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("videoIcon"));
               this.levelPanel.videoIcons[li].V(105.0F, 72.0F);
               this.levelPanel.videoIcons[li].M(x, lockY - 55.0F);
               this.levelPanel.videoIcons[li].O(c.a.a.s.b_2.b);
            }
         }
      }

   }

   void layoutMainButtons() {
      this.playButton = new MovingSprite(this.playRegions[this.getLangIndex()]);
      // On worlds narrower than 1483.48, the button unit is a twelfth of the width; wider worlds
      // use a fixed 123.62.
      float btnW = 1483.4783F > SpikeBallGame.worldWidth ? SpikeBallGame.worldWidth / 12.0F : 123.623184F;
      float btnH = btnW;
      this.playButton.V(btnW * 3.0F, btnW);
      // Play, settings and exit are stacked one unit apart, lowered by half the banner offset.
      this.playTarget = new Vector2(SpikeBallGame.worldWidth / 4.0F, 853.0F - btnW * 1.8F + this.topOffset / 2.0F);
      // Each button starts just off the left edge.
      this.playButton.M(-this.playButton.H(), this.playTarget.y);
      this.settingsButton = new MovingSprite(this.settingsRegions[this.getLangIndex()]);
      this.settingsButton.V(btnW * 5.0F, btnH);
      this.settingsTarget = new Vector2(SpikeBallGame.worldWidth / 4.0F, 853.0F - btnW * 2.8F + this.topOffset / 2.0F);
      this.settingsButton.M(-this.settingsButton.H(), this.settingsTarget.y);
      this.exitButton = new MovingSprite(this.exitRegions[this.getLangIndex()]);
      this.exitButton.V(btnW * 3.0F, btnH);
      this.exitTarget = new Vector2(SpikeBallGame.worldWidth / 4.0F, 853.0F - btnW * 3.8F + this.topOffset / 2.0F);
      this.exitButton.M(-this.exitButton.H(), this.exitTarget.y);
      // The slide overshoots by 50 units; update snaps it back to the target.
      this.playButton.moveTo(this.playTarget.x + 50.0F, this.playTarget.y, 0.0F, 0.4F);
      this.settingsButton.moveTo(this.settingsTarget.x + 50.0F, this.settingsTarget.y, 0.0F, 0.4F);
      this.exitButton.moveTo(this.exitTarget.x + 50.0F, this.exitTarget.y, 0.0F, 0.4F);
      // Staggered fades give settings and exit their delayed swoosh sounds.
      this.settingsButton.fadeTimer = 0.2F;
      this.exitButton.fadeTimer = 0.4F;
      this.shopSoundPlayed = false;
      this.exitSoundPlayed = false;
      SpikeBallGame.playSoundByName("vilet");
   }

   void createHealthGroup() {
      if (game.adsEnabled) {
         TextureRegion[][] regions = TextureRegion.split((c.a.a.s.m)SpikeBallGame.assets.k("health"), 128, 128);
         TextureRegion[] frames = regions[0];
         this.healthGroup = new c.a.a.v.a.e_2();
         c.a.a.v.a.k.b_2 heartImg = new c.a.a.v.a.k.b_2(frames[4]);
         heartImg.c0(100.0F, 100.0F);
         heartImg.X(1);
         heartImg.a0(SpikeBallGame.worldWidth - 70.0F, 603.0F, 16);
         c.a.a.v.a.j.c_2 zoom = c.a.a.v.a.j.a_2.e();
         zoom.g(c.a.a.v.a.j.a_2.c(0.05F, 0.1F, 0.2F));
         zoom.g(c.a.a.v.a.j.a_2.c(-0.05F, -0.1F, 0.2F));
         heartImg.i(c.a.a.v.a.j.a_2.b(zoom));
         // Hit area taken once at creation and used for touches; the pulsing zoom does not change
         // it.
         this.healthBounds = new Rectangle();
         this.healthBounds.x = heartImg.G();
         this.healthBounds.y = heartImg.I();
         this.healthBounds.width = heartImg.F();
         this.healthBounds.height = heartImg.v();
         // Shows the lives an ad would give. With 2 lives it shows "+3"; at 5 or more it shows
         // "+1", matching the reward callback.
         int needLives = game.lives < 5 ? 5 - game.lives : 1;
         FadeLabel label = new FadeLabel(SpikeBallGame.senseiFont, "+" + needLives);
         label.setFontScale(0.6F);
         label.a0(heartImg.H(1), heartImg.J(1) + heartImg.v() * 0.1F, 1);
         // Label and icon take no touches, so only healthBounds decides hits.
         label.e0(c.a.a.v.a.i.disabled);
         float iconSize = heartImg.v() * 0.4F;
         c.a.a.v.a.k.b_2 adsIcon = new c.a.a.v.a.k.b_2((c.a.a.s.m)SpikeBallGame.assets.k("adsIcon"));
         adsIcon.c0(1.2F * iconSize, iconSize);
         adsIcon.a0(heartImg.H(16), heartImg.J(4), 20);
         adsIcon.e0(c.a.a.v.a.i.disabled);
         this.healthGroup.i0(heartImg);
         this.healthGroup.i0(label);
         this.healthGroup.i0(adsIcon);
      }
   }

   void createSettingsWindow() {
      this.settingsWindow = new SettingsWindow();
      this.settingsWindow.panel = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("stwindow"), 0, 0, 512, 346);
      float panelH = SpikeBallGame.halfWorldHeight * 1.4F;
      this.settingsWindow.panel.V(panelH * 1.48F, panelH);
      this.settingsWindow.panel.M(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight + 0.02F * panelH);
      this.settingsWindow.closeIcon = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("stwindow"), 12, 368, 79, 79);
      float closeSize = panelH / 5.5F;
      this.settingsWindow.closeIcon.V(closeSize, closeSize);
      this.settingsWindow.closeIcon.M(this.settingsWindow.panel.I() + this.settingsWindow.panel.H() - closeSize / 1.25F, this.settingsWindow.panel.J() + this.settingsWindow.panel.C() - closeSize / 1.25F);
      float iconSize = closeSize * 0.9F;
      if (SpikeBallGame.soundEnabled) {
         this.settingsWindow.soundIcon = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("stwindow"), 273, 350, 117, 123);
      } else {
         this.settingsWindow.soundIcon = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("stwindow"), 134, 350, 117, 123);
      }

      this.settingsWindow.soundIcon.V(iconSize, iconSize);
      this.settingsWindow.soundIcon.M(this.settingsWindow.panel.I() + iconSize * 1.3F, this.settingsWindow.panel.J() + iconSize * 3.9F);
      if (game.musicEnabled) {
         this.settingsWindow.musicIcon = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("stwindow"), 273, 350, 117, 123);
      } else {
         this.settingsWindow.musicIcon = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("stwindow"), 134, 350, 117, 123);
      }

      this.settingsWindow.musicIcon.V(iconSize, iconSize);
      this.settingsWindow.musicIcon.M(this.settingsWindow.panel.I() + iconSize * 1.3F, this.settingsWindow.panel.J() + iconSize * 2.7F);
      if (game.lowGraphics) {
         this.settingsWindow.graphicsIcon = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("stwindow"), 273, 350, 117, 123);
      } else {
         this.settingsWindow.graphicsIcon = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("stwindow"), 134, 350, 117, 123);
      }

      this.settingsWindow.graphicsIcon.V(iconSize, iconSize);
      this.settingsWindow.graphicsIcon.M(this.settingsWindow.panel.I() + iconSize * 1.3F, this.settingsWindow.panel.J() + iconSize * 1.48F);
      this.settingsWindow.soundLabel = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"Звук", "Sound"})[this.getLangIndex()]);
      this.settingsWindow.soundLabel.setTint(c.a.a.s.b_2.e);
      this.settingsWindow.soundLabel.setScale(0.9F);
      this.settingsWindow.soundLabel.applyAlignment(this.settingsWindow.soundIcon.I() + this.settingsWindow.soundIcon.H() + 10.0F, this.settingsWindow.soundIcon.J() + this.settingsWindow.soundIcon.C() / 2.0F, 8);
      this.settingsWindow.musicLabel = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"Музыка", "Music"})[this.getLangIndex()]);
      this.settingsWindow.musicLabel.setTint(c.a.a.s.b_2.e);
      this.settingsWindow.musicLabel.setScale(0.9F);
      this.settingsWindow.musicLabel.applyAlignment(this.settingsWindow.musicIcon.I() + this.settingsWindow.musicIcon.H() + 10.0F, this.settingsWindow.musicIcon.J() + this.settingsWindow.musicIcon.C() / 2.0F, 8);
      this.settingsWindow.lowGraphicsLabel = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"Упрощённая графика", "Low graphics"})[this.getLangIndex()]);
      this.settingsWindow.lowGraphicsLabel.setTint(c.a.a.s.b_2.e);
      this.settingsWindow.lowGraphicsLabel.setScale(0.9F);
      this.settingsWindow.lowGraphicsLabel.applyAlignment(this.settingsWindow.graphicsIcon.I() + this.settingsWindow.graphicsIcon.H() + 10.0F, this.settingsWindow.graphicsIcon.J() + this.settingsWindow.graphicsIcon.C() / 2.0F, 8);
      this.settingsWindow.settingsTitle = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"Настройки", "Settings"})[this.getLangIndex()]);
      this.settingsWindow.settingsTitle.setTint(new c.a.a.s.b_2(-65366));
      this.settingsWindow.settingsTitle.setScale(1.0F);
      this.settingsWindow.settingsTitle.applyAlignment(this.settingsWindow.panel.I() + iconSize / 1.7F, this.settingsWindow.panel.J() + this.settingsWindow.panel.C() - iconSize / 1.3F, 8);
      this.settingsWindow.languageFlag = new Sprite(this.langFlagRegions[this.getLangIndex()]);
      this.settingsWindow.languageFlag.V(iconSize * 1.6F * 1.25F, iconSize * 1.6F);
      this.settingsWindow.languageFlag.M(this.settingsWindow.panel.I() + this.settingsWindow.panel.H() * 0.7F, this.settingsWindow.panel.J() + this.settingsWindow.panel.C() * 0.6F);
      this.settingsWindow.prevLangLabel = new TextLabel(SpikeBallGame.senseiFont, "<");
      this.settingsWindow.prevLangLabel.setTint(c.a.a.s.b_2.b);
      this.settingsWindow.prevLangLabel.setScale(1.0F);
      this.settingsWindow.prevLangLabel.applyAlignment(this.settingsWindow.languageFlag.I() - 15.0F, this.settingsWindow.languageFlag.J() + this.settingsWindow.languageFlag.C() * 0.5F, 16);
      this.settingsWindow.nextLangLabel = new TextLabel(SpikeBallGame.senseiFont, ">");
      this.settingsWindow.nextLangLabel.setTint(c.a.a.s.b_2.b);
      this.settingsWindow.nextLangLabel.setScale(1.0F);
      this.settingsWindow.nextLangLabel.applyAlignment(this.settingsWindow.languageFlag.I() + this.settingsWindow.languageFlag.H() + 13.0F, this.settingsWindow.languageFlag.J() + this.settingsWindow.languageFlag.C() * 0.5F, 8);
   }

   void createScoreLabels() {
      this.createLivesButton(70.0F, 0.6F);
      TextureRegion reg = new TextureRegion((c.a.a.s.m)SpikeBallGame.assets.k("guibuttons"), 770, 131, 126, 122);
      this.scoreIcon = new c.a.a.v.a.k.b_2(reg);
      this.scoreIcon.c0(70.0F, 70.0F);
      this.scoreIcon.a0(SpikeBallGame.halfWorldWidth / 3.5F, this.livesIcon.J(1), 1);
      reg = new TextureRegion((c.a.a.s.m)SpikeBallGame.assets.k("guibuttons"), 0, 130, 261, 64);
      this.scorePlate = new c.a.a.v.a.k.b_2(reg);
      this.scorePlate.c0(105.0F, 42.0F);
      this.scorePlate.a0(this.scoreIcon.H(1), this.scoreIcon.J(1) - 3.5F, 8);
      reg = new TextureRegion((c.a.a.s.m)SpikeBallGame.assets.k("guibuttons"), 640, 129, 128, 127);
      this.starIcon = new c.a.a.v.a.k.b_2(reg);
      this.starIcon.c0(70.0F, 70.0F);
      this.starIcon.a0(SpikeBallGame.halfWorldWidth / 1.5F, this.scoreIcon.J(1), 1);
      reg = new TextureRegion((c.a.a.s.m)SpikeBallGame.assets.k("guibuttons"), 0, 130, 261, 64);
      this.starPlate = new c.a.a.v.a.k.b_2(reg);
      this.starPlate.c0(175.0F, 42.0F);
      this.starPlate.a0(this.starIcon.H(1), this.scorePlate.J(1), 8);
      this.starLabel = new FadeLabel(SpikeBallGame.senseiFont, "" + game.totalBallScore);
      this.starLabel.setFontScale(0.6F);
      this.starLabel.a0(this.starPlate.H(16) - 8.0F, this.starPlate.J(1) + 2.8F, 16);
      this.starLabel.U(1.0F, 1.0F, 1.0F, 0.9F);
      this.scoreLabel = new FadeLabel(SpikeBallGame.senseiFont, "" + game.totalBallLevel);
      this.scoreLabel.setFontScale(0.6F);
      this.scoreLabel.a0(this.scorePlate.H(16) - 8.0F, this.scorePlate.J(1) + 2.8F, 16);
      this.scoreLabel.U(1.0F, 1.0F, 1.0F, 0.9F);
   }

   void createLangFlags() {
      float sw = SpikeBallGame.worldWidth;
      this.langFlagRegions = new TextureRegion[2];
      this.langFlagRegions[0] = new TextureRegion((c.a.a.s.m)SpikeBallGame.assets.k("langflags"), 0, 0, 128, 102);
      this.langFlagRegions[1] = new TextureRegion((c.a.a.s.m)SpikeBallGame.assets.k("langflags"), 129, 0, 128, 102);
   }

   void openAdsPurchase() {
      this.createPurchasePanel();
   }

   void setLanguage(int lang) {
      game.setLanguage(lang);
      // Buttons are rebuilt because their texture regions depend on the language index.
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
      this.purchasePanel = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("panel"));
      this.buyAdsButton = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("panelButton"));
      this.restoreButton = new Sprite((c.a.a.s.m)SpikeBallGame.assets.k("panelButton"));
      this.purchasePanel.V(1023.344F, 767.69995F);
      this.purchasePanel.M(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight);
      float btnDrop = SpikeBallGame.halfWorldHeight - 307.08F;
      this.buyAdsButton.V(427.71857F, 109.671425F);
      this.buyAdsButton.M(SpikeBallGame.halfWorldWidth + this.buyAdsButton.H() * 0.55F, btnDrop + 54.835712F);
      this.restoreButton.V(383.84998F, 109.671425F);
      this.restoreButton.M(SpikeBallGame.halfWorldWidth - this.restoreButton.H() * 0.55F, btnDrop + 54.835712F);
      // Slot 0 is restore, slot 1 is the price, and the rest are perk lines.
      this.purchaseLabels = new TextLabel[this.premiumPerks.length + 2];
      String ps = (new String[]{"всего ", "just "})[game.getLanguage()];
      if (game.pendingText != null) {
         ps = ps + game.pendingText;
      }

      this.purchaseLabels[0] = new TextLabel(SpikeBallGame.senseiFont, (new String[]{"восстановить", "restore"})[game.getLanguage()]);
      this.purchaseLabels[0].setScale(0.6F);
      this.purchaseLabels[0].applyAlignment(this.restoreButton.I() + this.restoreButton.H() / 2.0F, this.restoreButton.J() + this.restoreButton.C() * 0.55F, 1);
      this.purchaseLabels[0].setColor(1.0F, 1.0F, 1.0F, 0.8F);
      this.purchaseLabels[1] = new TextLabel(SpikeBallGame.senseiFont, ps);
      this.purchaseLabels[1].setScale(0.65F);
      this.purchaseLabels[1].applyAlignment(this.buyAdsButton.I() + this.buyAdsButton.H() / 2.0F, this.buyAdsButton.J() + this.buyAdsButton.C() * 0.55F, 1);
      this.purchaseLabels[1].setColor(1.0F, 1.0F, 1.0F, 0.8F);

      for(int i = 2; i < this.purchaseLabels.length; ++i) {
         int ri = i - 2;
         this.purchaseLabels[i] = new TextLabel(SpikeBallGame.senseiFont, this.premiumPerks[ri][game.getLanguage()]);
         if (i == 2) {
            this.purchaseLabels[i].setScale(0.95F);
            this.purchaseLabels[i].applyAlignment(this.purchasePanel.I() + this.purchasePanel.H() / 2.0F, this.purchasePanel.J() + this.purchasePanel.C() * 0.85F, 1);
         } else {
            this.purchaseLabels[i].setScale(0.8F);
            // Perk rows step down 0.1 of the panel height: ri = 1 sits at 0.65.
            this.purchaseLabels[i].applyAlignment(this.purchasePanel.I() + this.purchasePanel.H() / 2.0F, this.purchasePanel.J() + this.purchasePanel.C() * (0.75F - (float)ri * 0.1F), 1);
         }

         this.purchaseLabels[i].setColor(1.0F, 1.0F, 1.0F, 0.8F);
      }

      this.purchaseOpen = true;
   }

   public void handleTouch() {
      // Only the topmost open panel handles a touch; each panel branch returns or swallows the
      // rest.
      for(int i = 0; i < InputHelper.getTouchCount(); ++i) {
         if (InputHelper.hasEvent(i, 4)) {
            Vector2 pos = InputHelper.getTouchPosition(i);
            if (this.purchaseOpen) {
               if (this.buyAdsButton.A().contains(pos)) {
                  game.registerPurchaseHandler("com.ads.spikeball.disable", new SpikeBallGame.PurchaseListener() {
                     @Override
                     public void onPurchase(com.badlogic.gdx.pay.i transaction) {
                        SpikeBallGame current = MenuScreen.this.game;
                        current.adsEnabled = false;
                        current.lives = 5;
                        current.hideSplash();
                        MenuScreen.this.game.saveAllSettings();
                     }
                  });
                  this.purchaseOpen = false;
               } else if (this.restoreButton.A().contains(pos)) {
                  game.setPurchaseListener(new SpikeBallGame.PurchaseListener() {
                     @Override
                     public void onPurchase(com.badlogic.gdx.pay.i transaction) {
                        SpikeBallGame current = MenuScreen.this.game;
                        current.adsEnabled = false;
                        current.lives = 5;
                        current.hideSplash();
                        MenuScreen.this.game.saveAllSettings();
                     }
                  });
                  this.purchaseOpen = false;
               } else if (!this.purchasePanel.A().contains(pos)) {
                  this.purchaseOpen = false;
               }
               return;
            } else if (this.rewardPanelOpen) {
               if (InputHelper.hasEvent(i, 4)) {
                  if (this.rewardYesButton.A().contains(pos)) {
                     game.pauseMusic();
                     this.rewardPanelOpen = false;
                     game.showRewardedAdFor("reward");
                  } else if (this.rewardNoButton.A().contains(pos)) {
                     this.rewardPanelOpen = false;
                  }
               }
               return;
            } else if (this.levelsOpen) {
               int cur = game.maskActive;
               // The current skin is the trial skin when one is set (>= 0).
               if (game.selectedLevel >= 0) {
                  cur = game.selectedLevel;
               }

               for(int j = 0; j < this.levelPanel.levelButtons.length; ++j) {
                  // a skin is picked by its button or by the video icon under it
                  boolean touched = this.levelPanel.levelButtons[j].A().contains(pos)
                        || j > 0 && this.levelPanel.videoIcons != null && this.levelPanel.videoIcons[j - 1] != null && this.levelPanel.videoIcons[j - 1].A().contains(pos);
                  // A skin is picked by its button or by the video icon under it.
                  if (touched) {
                     if (j != cur) {
                        // Locked, unpurchased skins can only be tried through a rewarded ad, and
                        // only when one is available.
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
                                    MenuScreen.this.levelPanel.levelButtons[selected].O(c.a.a.s.b_2.c);
                                    MenuScreen.this.levelPanel.levelButtons[MenuScreen.this.pendingLevel].O(c.a.a.s.b_2.a);
                                    MenuScreen.this.game.showBanner();
                                 }
                              });
                           }
                        } else {
                           // An unlocked skin becomes owned and clears any trial.
                           this.levelPanel.levelButtons[cur].O(c.a.a.s.b_2.c);
                           game.maskActive = j;
                           game.selectedLevel = -1;
                           this.levelPanel.levelButtons[j].O(c.a.a.s.b_2.a);
                        }
                     }
                     return;
                  }
               }

               // A touch outside the panel saves, logs the chosen skin and rebuilds the ball to
               // show it.
               if (!this.levelPanel.panel.A().contains(pos)) {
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
               if (this.settingsWindow.closeIcon.A().contains(pos)) {
                  game.saveAllSettings();
                  // Music is reloaded only when both sound and music are on; otherwise it is
                  // stopped and released.
                  if (SpikeBallGame.soundEnabled && game.musicEnabled) {
                     game.loadMusic();
                     game.playMenuMusic();
                  } else {
                     game.stopMenuMusic();
                     game.disposeMusic();
                  }

                  SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
                  this.settingsOpen = false;
               } else if (this.settingsWindow.soundIcon.A().contains(pos)) {
                  // The assignment toggles the flag, and the new value picks the on or off icon.
                  if (SpikeBallGame.soundEnabled = !SpikeBallGame.soundEnabled) {
                     this.settingsWindow.soundIcon.n(273, 350, 117, 123);
                  } else {
                     this.settingsWindow.soundIcon.n(134, 350, 117, 123);
                  }

                  SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
               } else if (this.settingsWindow.musicIcon.A().contains(pos)) {
                  if (game.musicEnabled = !game.musicEnabled) {
                     this.settingsWindow.musicIcon.n(273, 350, 117, 123);
                  } else {
                     this.settingsWindow.musicIcon.n(134, 350, 117, 123);
                  }

                  SpikeBallGame.playSoundByNameWithVolume("changeScreenSound", 0.5F);
               } else if (this.settingsWindow.graphicsIcon.A().contains(pos)) {
                  if (game.lowGraphics = !game.lowGraphics) {
                     this.settingsWindow.graphicsIcon.n(273, 350, 117, 123);
                  } else {
                     this.settingsWindow.graphicsIcon.n(134, 350, 117, 123);
                  }

                  SpikeBallGame.playSoundByNameWithVolume("changeScreenSound", 0.5F);
               } else if (this.settingsWindow.languageFlag.A().contains(pos)) {
                  // Only two languages exist, so a tap on the flag toggles between them.
                  this.setLanguage(this.getLangIndex() == 1 ? 0 : 1);
                  this.settingsWindow.languageFlag.o(this.langFlagRegions[this.getLangIndex()]);
                  SpikeBallGame.playSoundByNameWithVolume("changeScreenSound", 0.5F);
               }
            } else {
               if (game.billing != null && game.pendingText != null && game.adsEnabled && this.noAdsButton.A().contains(pos)) {
                  this.openAdsPurchase();
                  return;
               }

               if (this.healthGroup != null && game.adsEnabled && this.healthBounds.contains(pos)) {
                  game.showBanner();
                  if (this.rewardAvailable) {
                     game.showRewardedAd(new GameCallback() {
                        @Override
                        public void onScore(String type, int amount) {
                           SpikeBallGame current = MenuScreen.this.game;
                           // Reward refills to 5, or adds one when already at 5 or more.
                           if (current.lives < 5) {
                              current.lives = 5;
                           } else {
                              ++current.lives;
                           }

                           current.saveLifeSettings();
                           MenuScreen.this.rewardAvailable = false;
                           MenuScreen.this.game.showBanner();
                           MenuScreen.this.livesLabel.setText("" + MenuScreen.this.game.lives);
                           // The heart group is rebuilt so its "+N" matches the new lives.
                           MenuScreen.this.healthGroup.Q();
                           MenuScreen.this.createHealthGroup();
                        }
                     });
                  } else {
                     game.sendAnalytics(this.videoUnavailableMessages[this.getLangIndex()]);
                  }

                  return;
               }

               if (c.a.a.h.a.getType() == c.a.a.c_2.a_2.Android && !SpikeBallGame.isReady) {
                  if (this.playGamesButton.A().contains(pos) && !game.rewardInProgress) {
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

                  if (game.rewardInProgress && this.ratingButton.A().contains(pos)) {
                     game.saveLevels("LEADERBOARD_ID_PLACEHOLDER");
                     return;
                  }
               }

               if (this.playButton.A().contains(pos)) {
                  this.startPending = true;
               } else if (this.settingsButton.A().contains(pos)) {
                  SpikeBallGame.playSoundByNameWithVolume("openmenu", 0.5F);
                  this.settingsOpen = true;
               } else if (this.levelsButton.A().contains(pos)) {
                  SpikeBallGame.playSoundByNameWithVolume("openmenu", 0.5F);
                  game.showBanner();
                  this.levelsOpen = true;
               } else if (this.exitButton.A().contains(pos)) {
                  game.showInterstitial("full");
                  c.a.a.h.a.exit();
               }
            }
         }
      }

   }

   /**
    * Installed as the game's reward callback on show and resume. onRewardEarned marks an ad as
    * ready; onScore applies the pending skin trial.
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
         MenuScreen.this.levelPanel.levelButtons[cur].O(c.a.a.s.b_2.c);
         MenuScreen.this.levelPanel.levelButtons[MenuScreen.this.pendingLevel].O(c.a.a.s.b_2.a);
         MenuScreen.this.game.showBanner();
      }

      @Override
      public void onRewardEarned() {
         MenuScreen.this.rewardAvailable = true;
      }
   }

   static class SpikeBallActor extends AnimatedSprite {
      public SpikeBallActor(String name, g batch, int skin) {
         super(name, batch, skin);
      }

      @Override
      public void setSkin(int s) {
         // Changing skin replaces the animator and rewinds it to the idle pose.
         this.animator = new Animator(Animator.data.getEntity(s));
         this.playAnimation("idle_no_spikes", 15, true);
         this.animator.update();
         this.animator.rewind();
      }

      /**
       * Plays the spike transition once, then removes the listener and returns to idle.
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
            public void afterUpdate(Animator animator) {
            }

            @Override
            public void onKeyframeChanged(Timeline.Keyframe keyframe1, Timeline.Keyframe keyframe2) {
            }
         });
      }
   }

   public static class LevelPanel {
      Sprite panel;
      Sprite[] levelButtons = new Sprite[10];
      Sprite[] lockIcons = new Sprite[9];
      Sprite[] videoIcons = new Sprite[9];
      TextLabel[] levelLabels = new TextLabel[9];

      /**
       * Lock, video and label entry k belongs to skin k+1, so it is tested against scores[k+1].
       * Video icons also need a reward to be available.
       */
      public void draw(g batch, int curScore, int[] scores, boolean canReward) {
         this.panel.y(batch);
         for (Sprite btn : this.levelButtons) {
            btn.y(batch);
         }

         int labelIndex = 1;
         int videoIndex = 1;
         for (Sprite video : this.videoIcons) {
            if (curScore < scores[videoIndex] && canReward) {
               video.y(batch);
            }

            ++videoIndex;
         }

         int lockIndex = 1;
         for (Sprite lock : this.lockIcons) {
            if (curScore < scores[lockIndex]) {
               lock.y(batch);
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

      public void draw(g batch) {
         this.panel.y(batch);
         this.closeIcon.y(batch);
         this.soundIcon.y(batch);
         this.musicIcon.y(batch);
         this.graphicsIcon.y(batch);
         this.languageFlag.y(batch);
         this.settingsTitle.draw(batch);
         this.soundLabel.draw(batch);
         this.musicLabel.draw(batch);
         this.lowGraphicsLabel.draw(batch);
         this.prevLangLabel.draw(batch);
         this.nextLangLabel.draw(batch);
      }
   }
}
