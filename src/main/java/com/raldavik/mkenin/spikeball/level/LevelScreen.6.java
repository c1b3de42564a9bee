package com.raldavik.mkenin.spikeball.level;

import c.a.a.v.a.h;

import com.badlogic.gdx.graphics.g2d.f;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.graphics.glutils.q;
import com.badlogic.gdx.math.m;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.data.LevelInfo;
import com.raldavik.mkenin.spikeball.enemy.Button;
import com.raldavik.mkenin.spikeball.enemy.CoinEntity;
import com.raldavik.mkenin.spikeball.enemy.EntityState;
import com.raldavik.mkenin.spikeball.enemy.FoldPlatform;
import com.raldavik.mkenin.spikeball.enemy.GameEntity;
import com.raldavik.mkenin.spikeball.enemy.LampEntity;
import com.raldavik.mkenin.spikeball.enemy.MovingEntity;
import com.raldavik.mkenin.spikeball.enemy.PlayerBall;
import com.raldavik.mkenin.spikeball.enemy.Rotator;
import com.raldavik.mkenin.spikeball.enemy.ScaledEntity;
import com.raldavik.mkenin.spikeball.enemy.SpiderEntity;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.input.GameInputHandler;
import com.raldavik.mkenin.spikeball.input.TouchHandler;
import com.raldavik.mkenin.spikeball.labels.FadeLabel;
import com.raldavik.mkenin.spikeball.labels.TextLabel;
import com.raldavik.mkenin.spikeball.map.LevelMap;
import com.raldavik.mkenin.spikeball.map.LevelState;
import com.raldavik.mkenin.spikeball.map.MapLayers;
import com.raldavik.mkenin.spikeball.GameCallback;

import java.util.HashMap;
import java.util.Map;

public class LevelScreen extends BaseScreen {

	private LevelMap levelMap;
	private LevelState levelState;
	private PlayerBall playerBall;
	private ScaledEntity scaledEntity;
	i[] backgroundRegions;
	f backgroundSprite;
	FadeLabel livesLabel;
	f ballSprite;
	FadeLabel[] hintLabels;
	f arrowSprite;
	m[] buttonPositions;
	FadeLabel scoreLabel;
	// entities grouped by the map layer they were loaded from
	private com.badlogic.gdx.utils.a_2<GameEntity>[] entityLayers;
	f[] layerSprites;
	FadeLabel[] infoLabels;
	private World world;
	f shadowSprite;
	private com.badlogic.gdx.physics.box2d.b_2 contactListener;
	FadeLabel coinsLabel;
	FadeLabel timeLabel;
	c.a.a.s.j camera;
	FadeLabel levelLabel;
	q shapeRenderer;
	FadeLabel messageLabel;
	c.a.a.v.a.e_2 hudGroup;
	c.a.a.v.a.e_2 overlayGroup;
	Body playerBody;
	Body secondBody;
	f iconSprite;
	int coinsHeld;
	TouchHandler touchHandler;
	f overlaySprite;
	boolean reloadLevel = false;
	boolean levelSkipped = false;
	boolean started = false;
	/**
	 * The stage uses the world width and a fixed height of 853, which matches the size given to
	 * the pause background.
	 */
	h stage = new h(new com.badlogic.gdx.utils.c0.b_2(SpikeBallGame.worldWidth, 853.0F));
	LevelInfo levelInfo = null;
	boolean ballLost = false;
	int counter = 0;
	boolean ballLaunched = false;
	int launchCounter = 0;
	private com.badlogic.gdx.utils.a_2<CoinEntity> coins = new com.badlogic.gdx.utils.a_2<>();
	private com.badlogic.gdx.utils.a_2<LampEntity> lamps = new com.badlogic.gdx.utils.a_2<>();
	Map<Integer, LampEntity> lampsById = new HashMap<>();
	Map<Integer, SpikeTrap> trapsById = new HashMap<>();
	Map<Integer, FoldPlatform> platformsById = new HashMap<>();
	private com.badlogic.gdx.utils.a_2<MovingEntity> movingEntities = new com.badlogic.gdx.utils.a_2<>();
	/**
	 * A value of -1 stands for no current body id.
	 */
	int currentBodyId = -1;
	private com.badlogic.gdx.utils.a_2<Rotator> rotators = new com.badlogic.gdx.utils.a_2<>();
	MovingEntity activeMovingEntity = null;
	boolean finished = false;
	boolean ending = false;
	float anchorSize = 45.0F;
	int ballCount = 0;
	byte phase = 0;
	int coinCount = 0;
	int currentFrame = 4;
	float timer = 0.0F;
	Map<Integer, Body> bodiesById = new HashMap<>();
	Map<Integer, EntityState> doorsById = new HashMap<>();
	private int ballIndex = 0;
	private Map<Integer, Button> clickablesById = new HashMap<>();
	boolean pauseShown = true;
	boolean created = false;
	boolean frozen = false;
	int levelNumber = 0;
	boolean bonus = false;
	int levelScore;
	float elapsed;

	// a line between two points together with its length
	static class Segment {
		m start;
		m end;
		float length;
	}

	void buildPauseMenu() {
		// Play is frozen while the pause menu is open. The close, restart and skip actions clear
		// the freeze, but the exit action does not.
		frozen = true;
		c.a.a.v.a.e_2 table = new c.a.a.v.a.e_2();
		c.a.a.s.m bgPauseHalf = SpikeBallGame.assets.getTexture("fadeback");
		c.a.a.v.a.b_2 bg = new c.a.a.v.a.k.b_2(bgPauseHalf);
		bg.c0(SpikeBallGame.worldWidth, 853.0F);
		table.i0(bg);

		c.a.a.s.m pauseFrames = loadTexture("pausePlay");
		// The window size scales with half the world height, and the window is 0.9 times as tall
		// as it is wide. Buttons are windowSize / 5.5, so a 600 window gives buttons of about 109
		// and a close button of about 98.
		float windowSize = SpikeBallGame.halfWorldHeight * 1.5F;
		c.a.a.s.m windowTex = SpikeBallGame.assets.getTexture("stwindow");
		i tRegion = new i(windowTex, 0, 0, 512, 346);
		c.a.a.v.a.b_2 window = new c.a.a.v.a.k.b_2(tRegion);
		window.c0(windowSize, windowSize * 0.9F);
		window.X(1);
		window.a0(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight, 1);

		c.a.a.s.m windowTex2 = SpikeBallGame.assets.getTexture("stwindow");
		i tRegion2 = new i(windowTex2, 12, 368, 79, 79);
		c.a.a.v.a.b_2 closeBtn = new c.a.a.v.a.k.b_2(tRegion2);
		float buttonSize = windowSize / 5.5F;
		float closeSize = 0.9F * buttonSize;
		closeBtn.c0(closeSize, closeSize);
		closeBtn.X(1);
		closeBtn.a0(window.H(16) * 0.982F, window.J(2) * 0.956F, 18);
		closeBtn.j(new c.a.a.v.a.l.b_2() {

			@Override
			public void l(c.a.a.v.a.f actor, float x, float y) {
				game.saveSettings();
				// Music restarts only when both sound and music are enabled. Otherwise it is
				// stopped, so the setting chosen in the menu takes effect on close.
				if (SpikeBallGame.soundEnabled && game.musicEnabled) {
					game.startMusic();
					game.resumeMusic();
				} else {
					game.stopMusic();
				}
				SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
				// The menu is removed before input is handed back, so it cannot receive further
				// touches.
				table.Q();
				game.setInputHandler(new GameInputHandler(context));
				game.resumeGame();
				frozen = false;
			}
		});
		table.i0(window);
		table.i0(closeBtn);

		i[] soundFrames = new i[2];
		soundFrames[0] = new i(pauseFrames, 128, 128, 128, 128);
		soundFrames[1] = new i(pauseFrames, 0, 128, 128, 128);
		c.a.a.v.a.k.b_2 soundButton = new c.a.a.v.a.k.b_2();
		if (SpikeBallGame.soundEnabled) {
			soundButton.k0(new c.a.a.v.a.l.g(soundFrames[0]));
		} else {
			soundButton.k0(new c.a.a.v.a.l.g(soundFrames[1]));
		}
		soundButton.c0(buttonSize, buttonSize);
		soundButton.X(1);
		soundButton.a0(window.G() + window.F() / 2.7F, window.J(2) - window.v() * 0.3F, 2);
		soundButton.j(new c.a.a.v.a.l.b_2() {

			@Override
			public void l(c.a.a.v.a.f actor, float x, float y) {
				// Assigning inside the condition flips the sound setting and tests its new value.
				// The icon then shows the state that was just switched to.
				if (SpikeBallGame.soundEnabled = !SpikeBallGame.soundEnabled) {
					soundButton.k0(new c.a.a.v.a.l.g(soundFrames[0]));
				} else {
					soundButton.k0(new c.a.a.v.a.l.g(soundFrames[1]));
				}
			}
		});
		table.i0(soundButton);

		i[] musicFrames = new i[2];
		musicFrames[0] = new i(pauseFrames, 256, 128, 128, 128);
		musicFrames[1] = new i(pauseFrames, 384, 128, 128, 128);
		c.a.a.v.a.k.b_2 musicButton = new c.a.a.v.a.k.b_2();
		if (game.musicEnabled) {
			musicButton.k0(new c.a.a.v.a.l.g(musicFrames[0]));
		} else {
			musicButton.k0(new c.a.a.v.a.l.g(musicFrames[1]));
		}
		musicButton.c0(buttonSize, buttonSize);
		musicButton.X(1);
		musicButton.a0(window.G() + window.F() - window.F() / 2.7F, window.J(2) - window.v() * 0.3F, 2);
		musicButton.j(new c.a.a.v.a.l.b_2() {

			@Override
			public void l(c.a.a.v.a.f actor, float x, float y) {
				// This uses the same toggle-and-test pattern as the sound button, applied to the
				// music setting.
				if (game.musicEnabled = !game.musicEnabled) {
					musicButton.k0(new c.a.a.v.a.l.g(musicFrames[0]));
				} else {
					musicButton.k0(new c.a.a.v.a.l.g(musicFrames[1]));
				}
			}
		});
		table.i0(musicButton);

		TextLabel pLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("pauseStr"));
		pLabel.l0(new c.a.a.s.b_2(-18));
		pLabel.b0(1.0F);
		pLabel.a0(window.G() + window.F() / 2.0F, window.J(2) - buttonSize / 1.6F, 1);
		table.i0(pLabel);

		i exitTexture = new i(pauseFrames, 384, 1, 128, 127);
		c.a.a.v.a.b_2 exitButton = new c.a.a.v.a.k.b_2(exitTexture);
		exitButton.c0(buttonSize, buttonSize);
		exitButton.a0(window.G() + window.F() * 0.08F, window.J(4) + window.v() * 0.4F, 8);
		exitButton.j(new c.a.a.v.a.l.b_2() {

			@Override
			public void l(c.a.a.v.a.f actor, float x, float y) {
				table.Q();
				services.hideBanner();
				SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
				game.showInterstitial("full");
				game.stopAllSounds();
				game.setInputHandler(new GameInputHandler(context));
			}
		});
		table.i0(exitButton);

		i restartTexture = new i(pauseFrames, 256, 1, 128, 127);
		c.a.a.v.a.b_2 restartButton = new c.a.a.v.a.k.b_2(restartTexture);
		restartButton.c0(buttonSize, buttonSize);
		restartButton.a0(window.H(16) - window.F() * 0.08F, window.J(4) + window.v() * 0.4F, 16);
		restartButton.j(new c.a.a.v.a.l.b_2() {

			@Override
			public void l(c.a.a.v.a.f actor, float x, float y) {
				table.Q();
				game.setInputHandler(new GameInputHandler(context));
				frozen = false;
				pauseShown = true;
				// With no lives left, the menu closes and input is restored, but the level is not
				// reset.
				if (game.lives > 0) {
					if (game.showInterstitial("full")) {
						// The elapsed time is re-based on the game's play time only when an
						// interstitial was really shown.
						elapsed = game.playTime;
					}
					game.saveProgress();
					// currentFrame must be reset before it is used as an index below, so
					// backgroundRegions needs at least five entries.
					currentFrame = 4;
					coinCount = 0;
					ballIndex = 0;
					ballCount = 0;
					// Counters are cleared before initLevelObjects, so the rebuilt level starts
					// from zero coins and balls.
					initLevelObjects();
					backgroundSprite.o(backgroundRegions[currentFrame]);
				}
			}
		});
		table.i0(restartButton);
		game.refreshAds();
		// The skip offer appears only in bonus mode and only when a later level exists. Because
		// levelNumber + 1 must be below the level count, the second test holds whenever the first
		// does.
		if (bonus && levelNumber + 1 < game.getLevelCount() && levelNumber < game.getLevelCount()) {
			i backgroundSkip = new i(pauseFrames, 0, 603, 283, 112);
			c.a.a.v.a.b_2 skipLevel = new c.a.a.v.a.k.b_2(backgroundSkip);
			skipLevel.c0(2.5F * buttonSize, buttonSize);
			skipLevel.a0(window.H(1), window.J(4) + window.v() * 0.2F, 1);
			skipLevel.j(new c.a.a.v.a.l.b_2() {

				@Override
				public void l(c.a.a.v.a.f actor, float x, float y) {
					table.Q();
					game.setInputHandler(new GameInputHandler(context));
					game.saveProgress();
					if (game.lives > 0) {
						game.showRewardedVideo(new GameCallback() {

							@Override
							public void onReward(String name, int amount) {
								LevelScreen.this.game.saveProgress();
								LevelScreen.this.game.stopAllSounds();
								// The result is stored under the current level number before it is
								// incremented, so the skipped level is the one that gets recorded.
								LevelScreen.this.game.setLevelResult(LevelScreen.this.levelNumber, 0, (byte) 0, 1.0F);
								LevelScreen.this.game.logEvent("runnerball2", "skip_level", "skip_level_" + LevelScreen.this.levelNumber);
								LevelScreen.this.levelNumber++;
								LevelScreen.this.frozen = false;
								LevelScreen.this.levelSkipped = true;
								LevelScreen.this.game.refreshAds();
								// The callback only raises reloadLevel and leaves the actual level
								// change to whatever reads that flag.
								LevelScreen.this.reloadLevel = true;
							}
						});
					}
					// The pause menu unfreezes whether or not a video is shown or a reward
					// arrives.
					frozen = false;
				}
			});
			table.i0(skipLevel);

			float iconHeight = skipLevel.v() * 0.5F;
			i skipWindow = new i(pauseFrames, 286, 602, 100, 84);
			c.a.a.v.a.b_2 iconWithNew = new c.a.a.v.a.k.b_2(skipWindow);
			iconWithNew.c0(1.2F * iconHeight, iconHeight);
			iconWithNew.a0(skipLevel.H(8) + skipLevel.F() * 0.08F, skipLevel.J(1) + skipLevel.v() * 0.05F, 8);
			c.a.a.v.a.i disabled = c.a.a.v.a.i.disabled;
			iconWithNew.e0(disabled);
			iconWithNew.U(1.0F, 1.0F, 1.0F, 0.8F);
			table.i0(iconWithNew);

			TextLabel goodLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("skipWordStr"));
			goodLabel.b0(0.52F);
			goodLabel.a0(iconWithNew.H(16) + iconWithNew.F() * 0.1F, skipLevel.J(2) - skipLevel.v() * 0.27F, 8);
			goodLabel.e0(disabled);
			table.i0(goodLabel);

			TextLabel infoLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("levelStr"));
			infoLabel.b0(0.52F);
			infoLabel.a0(iconWithNew.H(16) + iconWithNew.F() * 0.1F, skipLevel.J(4) + skipLevel.v() * 0.45F, 8);
			infoLabel.e0(disabled);
			table.i0(infoLabel);

			goodLabel.U(1.0F, 1.0F, 1.0F, 0.8F);
			infoLabel.U(1.0F, 1.0F, 1.0F, 0.8F);
		}

		stage.D(table);
		c.a.a.h.d.d(stage);
	}

	void createCoin(c.a.a.t.b_2 mapObject, int layer) {
		com.badlogic.gdx.physics.box2d.a_2 bodyDef = new com.badlogic.gdx.physics.box2d.a_2();
		com.badlogic.gdx.physics.box2d.f fixtureDef = new com.badlogic.gdx.physics.box2d.f();
		bodyDef.a = com.badlogic.gdx.physics.box2d.a_2.a_3.StaticBody;
		// Map coordinates are in pixels and divided by 100 to get world units. The 0.32 offset
		// equals the coin radius, so for example x = 200 becomes 2.32, the centre of a circle
		// whose edge sits at 2.0.
		float x = (Float) mapObject.a().b("x") / 100.0F + 0.32F;
		float y = (Float) mapObject.a().b("y") / 100.0F + 0.32F;
		bodyDef.b.l(x, y);
		Shape shape = new CircleShape();
		shape.c(0.32F);
		fixtureDef.a = shape;
		fixtureDef.e = true;
		com.badlogic.gdx.physics.box2d.e_2 filter = fixtureDef.f;
		// The coin filter values are fixed here, and other fixtures must use matching values to
		// meet coins.
		filter.a = 16;
		filter.b = 8;
		Body body = world.e(bodyDef);
		body.c(fixtureDef).g("moneta");
		shape.a();
		// The entity size of 32 is in pixels, while the body radius of 0.32 is in world units.
		CoinEntity coin = new CoinEntity(body, 32.0F, 32.0F);
		coins.a(coin);
		// A coin is kept both in coins and in its layer's list, so removing one means updating
		// both.
		entityLayers[layer].a(coin);
		body.F(coin);
	}

	void addLives(int amount) {
		// The lives change is saved before the label is refreshed, so the stored value and the
		// displayed value agree.
		SpikeBallGame.playSound("extralive");
		game.lives += amount;
		game.saveLives();
		livesLabel.setText("" + game.lives);
	}

	void createSpider(c.a.a.t.b_2 mapObject, int layer) {
		com.badlogic.gdx.physics.box2d.a_2 bodyDef = new com.badlogic.gdx.physics.box2d.a_2();
		com.badlogic.gdx.physics.box2d.f fixtureDef = new com.badlogic.gdx.physics.box2d.f();
		bodyDef.a = com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody;
		float x = (Float) mapObject.a().b("x") / 100.0F;
		float y = (Float) mapObject.a().b("y") / 100.0F;
		// Width and height stay in pixels here and are divided by 100 only where they feed body
		// geometry. For example, width 64 and height 48 at x = 100, y = 0 give a centre of (1.32,
		// 0.24) and a radius of 0.24.
		float halfWidth = (Float) mapObject.a().b("width") / 2.0F;
		float halfHeight = (Float) mapObject.a().b("height") / 2.0F;
		m position = bodyDef.b;
		float centerX = x + halfWidth / 100.0F;
		float radius = halfHeight / 100.0F;
		// The circle's radius comes from the height, so the body is round even when the map object
		// is wide.
		float centerY = y + radius;
		position.l(centerX, centerY);
		Shape shape = new CircleShape();
		shape.c(radius);
		fixtureDef.a = shape;
		fixtureDef.f.a = 32;
		fixtureDef.b = 0.3F;
		fixtureDef.d = 0.1F;
		fixtureDef.c = 0.0F;
		bodyDef.b.l(centerX, centerY);
		Body body = world.e(bodyDef);
		body.c(fixtureDef).g("pauk");
		body.z(true);
		body.x(true);
		shape.a();
		// The entity is sized 20 percent wider than the object in pixel units, independent of the
		// circular body.
		SpiderEntity spider = new SpiderEntity(body, halfWidth * 1.2F, halfHeight);
		if (mapObject.a().a("movex")) {
			// The movement distance is converted to world units. The period defaults to 1.0 when
			// the object has no "time" property.
			spider.setMovement((Float) mapObject.a().b("movex") / 100.0F, mapObject.a().a("time") ? ((Float) mapObject.a().b("time")).floatValue() : 1.0F);
		}
		entityLayers[layer].a(spider);
		body.F(spider);
	}

	void deactivate(int id) {
		// A negative id means no target and is ignored.
		if (id >= 0) {
			EntityState state = doorsById.get(id);
			// Doors are looked up before buttons, so an id present in both maps only releases the
			// door.
			if (state != null) {
				state.pressed = false;
			} else {
				Button button = clickablesById.get(id);
				if (button != null) {
					button.pressed = false;
				}
			}
		}
	}

	void createMapObjects() {
		MapLayers layers = levelMap.getLayers();
		// Objects are dispatched by their "type" property. Objects with no type or an unlisted
		// type are skipped without error, and the layer index is not passed on to these creators.
		for (int index = 0; index < layers.getCount(); index++) {
			for (c.a.a.t.b_2 mapObject : layers.get(index).getObjects()) {
				if (mapObject.a().a("type")) {
					String type = (String) mapObject.a().b("type");
					if (type.equals("wood")) {
						createWood(mapObject);
						continue;
					}
					if (type.equals("shipi")) {
						createSpikes(mapObject);
						continue;
					}
					if (type.equals("rope")) {
						createRope(mapObject);
						continue;
					}
					if (type.equals("lampa")) {
						createLamp(mapObject);
						continue;
					}
					if (type.equals("picture")) {
						createPicture(mapObject);
						continue;
					}
					if (type.equals("flame")) {
						createFlame(mapObject);
						continue;
					}
					if (type.equals("lift")) {
						createLift(mapObject);
						continue;
					}
					if (type.equals("wheel")) {
						createWheel(mapObject);
						continue;
					}
					if (type.equals("rubilnik")) {
						createSwitch(mapObject);
						continue;
					}
					if (type.equals("button")) {
						createButton(mapObject);
						continue;
					}
					if (type.equals("bulova")) {
						createMace(mapObject);
						continue;
					}
					if (type.equals("spring")) {
						createSpring(mapObject);
						continue;
					}
					if (type.equals("joint")) {
						createJoint(mapObject);
						continue;
					}
					if (type.equals("pila")) {
						createSaw(mapObject);
						continue;
					}
					if (type.equals("platform")) {
						createPlatform(mapObject);
					}
				}
			}
		}
	}

	// fires the targets of buttons whose state calls for it
	void updateButtons() {
		for (Button button : clickablesById.values()) {
			// A button is skipped in three cases: it is held and locks while pressed, it is not
			// triggered, or it is released and does not fire on release. In every other case it
			// fires on each call, even if it already fired on a previous call.
			if (button.pressed && button.lockWhenPressed || !button.isTriggered() || !button.pressed && !button.triggerWhenReleased) {
				continue;
			}
			// When the target id maps to a body, that body is updated before the target is
			// activated. Ids without a body still reach activateTarget.
			if (bodiesById.get(button.targetId) != null) {
				bodiesById.get(button.targetId).x(true);
			}
			// A value of -1 is passed for the float argument for every button.
			activateTarget(button.targetId, button.reverse, button.toggle, -1.0F, button.targetType);
			String sound = button.sound;
			// The sound is optional, and a null sound means the button plays nothing.
			if (sound != null) {
				SpikeBallGame.playSound(sound);
			}
		}
	}
}
