package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.ContactHandler;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.enemy.AdEntity;
import com.raldavik.mkenin.spikeball.enemy.Button;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.FoldPlatform;
import com.raldavik.mkenin.spikeball.enemy.LampEntity;
import com.raldavik.mkenin.spikeball.enemy.LevelObject;
import com.raldavik.mkenin.spikeball.enemy.PlainEntity;
import com.raldavik.mkenin.spikeball.enemy.PlayerBall;
import com.raldavik.mkenin.spikeball.enemy.Prop;
import com.raldavik.mkenin.spikeball.enemy.SkeletonEnemy;
import com.raldavik.mkenin.spikeball.enemy.SpiderEnemy;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.labels.TextLabel;
import com.raldavik.mkenin.spikeball.GameServices.GameCallback;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;

public class LevelScreen extends BaseScreen {

    private World world;
    Body playerBody;
    private PlayerBall assetSet;
    private Array<Entity>[] layers;
    Sprite cancelButton, farRightButton, finishSprite, rewardButton, declineButton;
    Sprite[] gameOverSprites;
    Group hudStage;
    TextLabel hudButton, coinLabel, livesLabel, timerLabel;

    boolean finished = false, loaded = false, paused = false, debugDraw = false, ballLaunched = false;
    int checkpointIndex = 0;
    float timer = 0;
    private PlainEntity attachment;
    Rectangle playerPosition, ballOffset;
    private Box2DDebugRenderer contactListener;
    ContactHandler bodyQueue;
    Vector2 camera;
    Body secondBody;
    Sprite cloudSprite, bottomPlatform, backgroundSprite, batch, background;
    TextureRegion[] backgroundRegions;
    Map<Integer, LampEntity> blocksById = new HashMap<>();
    Map<Integer, SpikeTrap> ropeLinks = new HashMap<>();
    Map<Integer, FoldPlatform> entitiesById = new HashMap<>();

    private Array<AdEntity> enemyList = new Array<>();
    int activeIndex = -1;
    private Array<LevelObject> levelObjects = new Array<>();
    boolean rewardDialogShown = false;
    TextLabel[] buttonLabels;
    /**
     * Each row holds a Russian and an English label for one action.
     */
    String[][] actionLabels = new String[][]{{"движение", "move"}, {"атака", "attack"}, {"прыжок", "bounce"}};
    boolean ending = false, ballFired = false;
    float anchorSize = 45;
    int ballCount = 0, coinCount = 0;
    int currentFrame = 4;
    float elapsed = 0, offsetY = 0, cooldown;
    boolean hasLoaded = false, fullRestart = false;
    float jumpTimer = 0;
    Vector2 inputVector = new Vector2();
    float bounceBoost = 0;


    Map<Integer, Body> bodiesById = new HashMap<>();
    Map<Integer, Prop> connectionsById = new HashMap<>();
    private int ballIndex = 0;
    private Map<Integer, Button> clickablesById = new HashMap<>();
    boolean pauseShown = true, exiting = false, frozen = false;
    int levelNumber = 0;
    float spikeCooldown = 0;
    boolean bonus = false, inputReset = false;
    int stepIndex;
    int tickCount;

    /**
     * Builds a skeleton from level data: one main body plus a smaller second body stored as
     * sensorBody, both with the same filter values. Level units are divided by 100 to get world
     * units, and x, y give the top-left corner. For example, x=250 and width=80 give hw=40 and a
     * centre x of 2.5 + 0.4 = 2.9.
     */
    void spawnSkeleton(MapObject val, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.a = BodyDef.BodyType.DynamicBody;
        float x = ((float) val.a().b("x")) / 100;
        float y = ((float) val.a().b("y")) / 100;
        Fixture mainFixture;
        float hw = ((float) val.a().b("width")) / 2;
        float hh = ((float) val.a().b("height")) / 2;
        PolygonShape mface = new PolygonShape();
        mface.g((hw) / 100f, hh / 100f);
        fixtureDef.a = mface;

        Filter filter = fixtureDef.f;
        filter.a = 128;
        filter.b = 46;

        fixtureDef.b = 0.3f;
        fixtureDef.d = .4f;
        fixtureDef.c = 0;

        bodyDef.b.l((x + hw / 100f), (y + hh / 100f));
        Body body = world.e(bodyDef);
        mainFixture = body.c(fixtureDef);
        mainFixture.g("enemy");
        body.z(true);
        body.x(true);
        mface.a();
        SpikeBallGame.assets.loadSound("sounds/skelet.mp3", "skeletdead");
        SpikeBallGame.assets.loadSpriter("Monsters/skeleton/skeleton.scml", "skeleton");
        SkeletonEnemy entity1 = new SkeletonEnemy(body, hw, hh);
        float vx = 0f;
        if (val.a().a("movex")) {
            vx = ((float) val.a().b("movex")) / 100f;
        }
        if (val.a().a("shoot")) {
            entity1.canShoot = (Boolean) val.a().b("shoot");
            SpikeBallGame.assets.loadTexture("Monsters/skeleton/ammo-bone.png", "bone");
            if (val.a().a("shoottime")) {
                entity1.shootTime = (float) val.a().b("shoottime");
            }
            if (val.a().a("laughtime")) {
                entity1.laughTime = (float) val.a().b("laughtime");
            }
            if (val.a().a("shootlength")) {
                entity1.shootLength = ((float) val.a().b("shootlength")) / 100;
            }
        }
        if (val.a().a("sit")) {
            entity1.sitting = (Boolean) val.a().b("sit");
        }
        // When "time" is absent, launch gets 1.
        float time = val.a().a("time") ? (float) val.a().b("time") : 1;

        BodyDef bodyDef2 = new BodyDef();
        FixtureDef fixtureDef2 = new FixtureDef();

        bodyDef2.a = BodyDef.BodyType.DynamicBody;

        float x2 = ((float) val.a().b("x")) / 100;
        float y2 = ((float) val.a().b("y")) / 100;
        Fixture mainFixture2;
        // The second body's half extents are a quarter of the width and height, not a half. For
        // example, width 80 gives hw2=20, a half extent of 0.2.
        float hw2 = ((float) val.a().b("width")) / 2 / 2;
        float hh2 = ((float) val.a().b("height")) / 2 / 2;
        PolygonShape mface2 = new PolygonShape();
        mface2.g((hw2) / 100f, hh2 / 100f);
        fixtureDef2.a = mface2;

        Filter filter2 = fixtureDef2.f;
        filter2.a = 128;
        filter2.b = 46;

        fixtureDef2.b = 0.3f;
        fixtureDef2.d = .4f;
        fixtureDef2.c = 0;

        // Both bodies start from the same x, y corner, so the smaller body's centre sits closer to
        // that corner. With x=250 and width=80 it lands at 2.7, while the main body is at 2.9.
        bodyDef2.b.l((x2 + hw2 / 100f), (y2 + hh2 / 100f));

        entity1.sensorBody = world.e(bodyDef2);
        mainFixture2 = entity1.sensorBody.c(fixtureDef2);
        mainFixture2.g("enemy");
        entity1.sensorBody.z(true);
        entity1.sensorBody.x(true);
        entity1.sensorBody.v(false);
        entity1.sensorBody.F(entity1);
        mface2.a();


        entity1.launch(vx, 0, time, halfWorldWidth);
        // The entity is flipped only when it has no horizontal speed. A moving skeleton keeps the
        // facing that launch gives it.
        if (((TiledMapTileMapObject) val).m() && vx == 0) entity1.flip();
        if (val.a().a("moonwalk") && (boolean) val.a().b("moonwalk")) {
            entity1.startMoonwalk();
        }
        layers[layer].a(entity1);
        body.F(entity1);
        // Bodies are keyed by level id so that connectMonster can find them later. A duplicate id
        // replaces the earlier entry.
        bodiesById.put((int) val.a().b("id"), body);
    }

    /**
     * Handles one pointer's input for this frame. The branches run in priority order: input 3,
     * pause overlay, reward dialog, game over menu, then in-game controls. Each overlay branch
     * returns, so nothing underneath it sees the input.
     */
    public void onTouch(int pointer, float delta) {
        if (InputHelper.isJustPressed(pointer, 3)) {
            // Once inputReset is set, later presses of input 3 are ignored by this method.
            if (inputReset) return;
            inputReset = true;
            game.hideSplash();
            // While offsetY is above 0, input 3 only hides the splash and changes no screen state.
            if (offsetY > 0) return;
            if (pauseShown) {
                pauseShown = false;
            } else if (exiting) {
                screenManager.changeScreen();
            } else if (!frozen) {
                game.pauseMusic();
                game.hideBanner();
                buildPauseMenu();
            }
            SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
            return;
        }

        if (pauseShown) {
            if (InputHelper.isJustPressed(pointer, 4)) {
                // Objects are rebuilt only when a ball was used, the level has loaded, and either
                // this is the first ball or fullRestart is off. Otherwise resuming keeps the
                // current state.
                if (ballCount > 0 && hasLoaded && (ballIndex == 0 || !fullRestart)) {
                    coinCount = 0;
                    initLevelObjects();
                }
                batch.o(backgroundRegions[currentFrame]);
                game.resumeMusic();
                pauseShown = false;
                game.hideSplash();
            }
            return;
        }
        // While the reward dialog is open, every other control is blocked. A touch outside both
        // buttons keeps the dialog open.
        if (rewardDialogShown) {
            if (InputHelper.isJustPressed(pointer, 4)) {
                Vector2 touchLocation = InputHelper.getTouchPosition(pointer);
                if (rewardButton.A().b(touchLocation)) {
                    game.pauseMusic();
                    frozen = true;
                    bonus = false;
                    rewardDialogShown = false;
                    if (exiting) {
                        finished = true;
                    }
                    game.showRewardedAdFor("reward");
                    game.hideBanner();
                } else if (declineButton.A().b(touchLocation)) {
                    if (exiting) {
                        // Declining on the game over screen finishes the level only if lives
                        // remain. With no lives left it falls through to the rewarded ad anyway.
                        if (game.lives > 0) {
                            finished = true;
                            game.gameOverPending = false;
                        } else {
                            game.pauseMusic();
                            frozen = true;
                            bonus = false;
                            game.hideBanner();
                            game.showRewardedAdFor("reward");
                        }
                    }
                    rewardDialogShown = false;
                }
            }
            return;
        }

        // game over menu
        if (exiting) {
            if (InputHelper.isJustPressed(pointer, 4)) {
                Vector2 touchLocation = InputHelper.getTouchPosition(pointer);
                // The rescue and skip choices exist only with no lives left and bonus still
                // available. Choosing either clears bonus, so it can be used once.
                if (game.lives <= 0 && bonus) {
                    if (playerPosition.b(touchLocation)) {
                        game.pauseMusic();
                        bonus = false;
                        game.showRewardedAd(new GameCallback() {
                            @Override
                            public void onScore(String ssrc, int resultCode) {
                                // The callback grants one life, saves it, and returns to the pause
                                // overlay with frame 4. The ball is reset if a player body exists;
                                // otherwise the whole state is reset.
                                exiting = false;
                                pauseShown = true;
                                currentFrame = 4;
                                game.lives++;
                                game.saveLifeSettings();
                                batch.o(backgroundRegions[currentFrame]);
                                livesLabel.setText("" + game.lives);
                                game.pauseMusic();
                                game.hideBanner();
                                game.showGameAd();
                                frozen = false;
                                game.trackEvent("runnerball2", "rescue_ball", "rescue_ball_" + levelNumber);
                                bodyQueue.resetFootContacts();
                                if (playerBody != null) {
                                    resetBall();
                                } else {
                                    resetState();
                                }
                            }
                        });
                        return;
                    } else if (ballOffset.b(touchLocation)) {
                        game.pauseMusic();
                        bonus = false;
                        rewardDialogShown = false;
                        game.showRewardedAd(new GameCallback() {
                            @Override
                            public void onScore(String ssrc, int resultCode) {
                                pauseShown = true;
                                currentFrame = 4;
                                game.lives++;
                                game.saveLifeSettings();
                                batch.o(backgroundRegions[currentFrame]);
                                livesLabel.setText("" + game.lives);
                                game.pauseMusic();
                                game.hideBanner();
                                game.showGameAd();
                                // Skipping happens only when a next level exists, since
                                // levelNumber + 1 must stay below the level count.
                                if (levelNumber + 1 < game.getLevelCount() && levelNumber < game.getLevelCount()) {

                                    game.updateLevelRecord(levelNumber, 0, (byte) 0, 1);
                                    game.trackEvent("runnerball2", "skip_level", "skip_level_" + levelNumber);
                                    levelNumber++;
                                    frozen = false;
                                    loaded = true;
                                    game.showBanner();
                                }
                            }
                        });
                        // finished is set right away, before the ad callback runs.
                        finished = true;
                        return;
                    }
                }
                // Retry needs at least one life. Counters are cleared before initLevelObjects so
                // the rebuilt level starts from zero coins and balls.
                if (game.lives > 0 && gameOverSprites[1].A().b(touchLocation)) {
                    if (!game.adsRemoved) {
                        if (game.showInterstitial("full")) {
                            cooldown = game.adCooldown;
                        }
                    }
                    game.pauseMusic();
                    currentFrame = 4;
                    coinCount = 0;
                    ballIndex = 0;
                    ballCount = 0;
                    initLevelObjects();
                    pauseShown = true;
                    exiting = false;
                    game.hideBanner();
                    batch.o(backgroundRegions[currentFrame]);
                } else if (gameOverSprites[0].A().b(touchLocation)) {
                    if (!game.adsRemoved) {
                        game.showInterstitial("full");
                    }
                    game.hideBanner();
                    screenManager.changeScreen();
                    SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
                } else if (gameOverSprites[2].A().b(touchLocation)) {
                    // Advancing needs a life and a next level. With fewer than 4 lives, bonus
                    // available and ads enabled, the two-lives buttons are shown instead of
                    // finishing.
                    if (game.lives > 0 && levelNumber + 1 < game.getLevelCount() && levelNumber < game.getLevelCount()) {
                        levelNumber++;
                        loaded = true;
                        game.showBanner();
                        if (game.lives < 4 && bonus && game.adsEnabled) {
                            initButtons(menuTextsTwoLives);
                        } else {
                            finished = true;
                        }
                    }
                }
            }
            return;
        }

        // IN GAME controls
        if (offsetY > 0) return;
        if (InputHelper.isJustPressed(pointer, 4)) {
            Vector2 localTouch = InputHelper.getTouchPosition(pointer);
            if (farRightButton.A().b(localTouch)) {
                // The pause button reacts only when offsetY is exactly 0.
                if (offsetY == 0) {
                    frozen = true;
                    game.hideBanner();
                    game.pauseMusic();
                    buildPauseMenu();
                    return;
                }
            }
        }

        if (InputHelper.isJustPressed(pointer, 5) || InputHelper.isJustPressed(pointer, 4) && finishSprite.A().b(InputHelper.getTouchPosition(pointer))) {
            // spike attack
            if (spikeCooldown <= 0) {
                assetSet.spike();
                SpikeBallGame.playSoundByName("spike");
                ballFired = false;
            }
        }
        if (InputHelper.isJustPressed(pointer, 0) || InputHelper.isJustPressed(pointer, 4) && cancelButton.A().b(InputHelper.getTouchPosition(pointer))) {
            // A jump is allowed only on the ground. It keeps the horizontal velocity, zeroes the
            // vertical one, and restarts jumpTimer.
            if (bodyQueue.isOnGround()) {
                playerBody.B(playerBody.g().d, 0);
                inputVector.e = 2.65f;
                jumpTimer = 0;
            }
        }
        if (InputHelper.isJustReleased(pointer, 0) || InputHelper.isJustReleased(pointer, 4) && cancelButton.A().b(InputHelper.getTouchPosition(pointer))) {
            // Releasing jump sets jumpTimer to 100, well past 0, where a fresh jump starts it.
            jumpTimer = 100;
        }
        if (InputHelper.isJustReleased(pointer, 2) || InputHelper.isJustReleased(pointer, 4) && background.A().b(InputHelper.getTouchPosition(pointer))) {
            if (attachment != null) {
                throw null;
            }
        }
        if (InputHelper.isJustReleased(pointer, 1) || InputHelper.isJustReleased(pointer, 4) && bottomPlatform.A().b(InputHelper.getTouchPosition(pointer))) {
            if (attachment != null) {
                throw null;
            }
        }

        elapsed += delta;
        // Per-frame boost is 0.85 on non-desktop platforms and 0.4 on desktop.
        float ratio = (Gdx.a.getType() != Application.ApplicationType.Desktop)
                ? 0.85f
                : 0.4f;
        if (InputHelper.isJustPressed(pointer, 1) || InputHelper.isJustPressed(pointer, 4) && bottomPlatform.A().b(InputHelper.getTouchPosition(pointer))) {
            // Pressing either direction restarts elapsed at 0.01 rather than 0 and clears ending.
            elapsed = 0.01f;
            ending = false;
        }
        if (InputHelper.isJustPressed(pointer, 2) || InputHelper.isJustPressed(pointer, 4) && background.A().b(InputHelper.getTouchPosition(pointer))) {
            elapsed = 0.01f;
            ending = false;
        }

        if (InputHelper.isPressed(pointer, 1) || InputHelper.isPressed(pointer, 4) && bottomPlatform.A().b(InputHelper.getTouchPosition(pointer))) {
            if (attachment != null) {
                if (bodyQueue.isOnGround() && playerBody.g().d > -2f)
                    inputVector.d += -(0.04f);
            }
            // bounceBoost keeps building only while playerBody.e() stays within ±8.7, which limits
            // how far held input can push it.
            if (attachment == null && playerBody.e() < 8.7f) {
                bounceBoost += ratio;
            }
            // Air steering adds 0.06 per call and stops once horizontal speed reaches 2.5 in that
            // direction. The ground value is 0.04, capped at 2.
            if (!bodyQueue.isOnGround() && playerBody.g().d > -2.5f)
                inputVector.d += -(0.06f);
            if (attachment != null) {
                throw null;
            }
            assetSet.setFacingLeft(true);
        }
        if (InputHelper.isPressed(pointer, 2) || InputHelper.isPressed(pointer, 4) && background.A().b(InputHelper.getTouchPosition(pointer))) {
            if (attachment != null) {
                if (bodyQueue.isOnGround() && playerBody.g().d < 2.0f)
                    inputVector.d += 0.04f;
            }
            if (attachment == null && playerBody.e() > -8.7f) {
                bounceBoost += -ratio;
            }
            if (!bodyQueue.isOnGround() && playerBody.g().d < 2.5f)
                inputVector.d += 0.06f;
            if (attachment != null) {
                throw null;
            }
            assetSet.setFacingLeft(false);
        }
    }

    /**
     * Attaches a Prop to a monster body registered earlier under the "connectto" id. A value of 0
     * or less, or an id with no registered body, leaves the prop unattached. The monster must be
     * spawned before this runs, or the lookup finds nothing.
     */
    void connectMonster(MapObject val) {
        int id = (int) val.a().b("id");
        Prop prop = connectionsById.get(id);
        if (val.a().a("connectto")) {
            int connectTo = (int) val.a().b("connectto");
            if (connectTo > 0) {
                Body monsterBody = bodiesById.get((int) connectTo);
                if (monsterBody != null) {
                    Entity entity = entityFor(monsterBody);
                    prop.attachTo(monsterBody, entity.getHalfWidth(), entity.getHalfHeight());
                }
            }
        }
    }

    /**
     * Builds a spider. Its half height is the height divided by 2 and then by 1.5. For example,
     * height 60 gives hh=20.
     */
    void spawnSpider2(MapObject val, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.a = BodyDef.BodyType.DynamicBody;
        float x = ((float) val.a().b("x")) / 100;
        float y = ((float) val.a().b("y")) / 100;
        Fixture mainFixture;
        float hw = ((float) val.a().b("width")) / 2;
        float hh = ((float) val.a().b("height")) / 2 / 1.5f;
        PolygonShape mface = new PolygonShape();
        mface.g((hw) / 100f, (hh) / 100f);
        fixtureDef.a = mface;

        Filter filter = fixtureDef.f;
        filter.a = 128;
        filter.b = 46;

        float weightMul = val.a().a("weightMul") ? (float) val.a().b("weightMul") : 1;
        fixtureDef.b = 0.3f;
        // Density grows with the spider's size. For example, width 90 and height 60 give hw=45 and
        // hh=20, so 45 * 20 / 6000 = 0.15, which is then multiplied by weightMul (default 1).
        fixtureDef.d = hh * hw / 6000f * weightMul;
        fixtureDef.c = 0;

        bodyDef.b.l((x + hw / 100f), (y + hh / 100f));
        Body body = world.e(bodyDef);
        mainFixture = body.c(fixtureDef);
        mainFixture.g("spider");
        body.z(true);
        body.x(true);
        mface.a();
        int color = val.a().a("color") ? (int) val.a().b("color") : 1;
        int spriteLayer;
        // In low graphics mode the level's color is overridden with 0 and the sprite is loaded
        // with layer value 1 instead of 200.
        if (game.lowGraphics) {
            spriteLayer = 1;
            color = 0;
        } else {
            spriteLayer = 200;
        }
        SpikeBallGame.assets.loadSpriterLayered("Monsters/spider/spider.scml", "spider", spriteLayer);
        SpiderEnemy entity = new SpiderEnemy(body, hw, hh);


        float vx = 0f;
        if (val.a().a("movex")) {
            vx = ((float) val.a().b("movex")) / 100f;
        }
        if (val.a().a("shoot")) {
            entity.canShoot = (Boolean) val.a().b("shoot");
            SpikeBallGame.assets.loadTexture("Monsters/spider/web_projectile.png", "web");
        }
        if (val.a().a("trup")) {
            entity.attackable = (Boolean) val.a().b("trup");
        }
        entity.color = color;
        if (val.a().a("haunt")) {
            entity.haunted = (Boolean) val.a().b("haunt");
        }
        float time = val.a().a("time") ? (float) val.a().b("time") : 1;
        entity.launch(vx, 0, time, halfWorldWidth);
        // As with skeletons, only a spider with no horizontal speed is flipped.
        if (((TiledMapTileMapObject) val).m() && vx == 0) entity.flip();
        layers[layer].a(entity);
        body.F(entity);
        bodiesById.put((int) val.a().b("id"), body);
    }

    /**
     * Rewrites the label only when the whole-second value changes, so the text is not rebuilt
     * every frame. The cast truncates: 3.9 shows as 3.
     */
    void updateTimer(){
        int newTime = (int)timer;
        if (checkpointIndex != newTime){
            checkpointIndex = newTime;
            timerLabel.setText(formatTime(newTime));
        }
    }
}
