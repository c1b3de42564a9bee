package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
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
import com.raldavik.mkenin.spikeball.GameServices.GameCallback;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;

public class LevelScreen extends BaseScreen {

	private LevelMap levelMap;
	private LevelState levelState;
	private PlayerBall playerBall;
	private ScaledEntity scaledEntity;
	TextureRegion[] backgroundRegions;
	Sprite backgroundSprite;
	FadeLabel livesLabel;
	Sprite ballSprite;
	FadeLabel[] hintLabels;
	Sprite arrowSprite;
	Vector2[] buttonPositions;
	FadeLabel scoreLabel;
	// entities grouped by the map layer they were loaded from
	private Array<GameEntity>[] entityLayers;
	Sprite[] layerSprites;
	FadeLabel[] infoLabels;
	private World world;
	Sprite shadowSprite;
	private Box2DDebugRenderer contactListener;
	FadeLabel coinsLabel;
	FadeLabel timeLabel;
	OrthographicCamera camera;
	FadeLabel levelLabel;
	ShaderProgram shapeRenderer;
	FadeLabel messageLabel;
	Group hudGroup;
	Group overlayGroup;
	Body playerBody;
	Body secondBody;
	Sprite iconSprite;
	int coinsHeld;
	TouchHandler touchHandler;
	Sprite overlaySprite;
	boolean reloadLevel = false;
	boolean levelSkipped = false;
	boolean started = false;
	/**
	 * The stage uses the world width and a fixed height of 853, which matches the size given to
	 * the pause background.
	 */
	Stage stage = new Stage(new FitViewport(SpikeBallGame.worldWidth, 853.0F));
	LevelInfo levelInfo = null;
	boolean ballLost = false;
	int counter = 0;
	boolean ballLaunched = false;
	int launchCounter = 0;
	private Array<CoinEntity> coins = new Array<>();
	private Array<LampEntity> lamps = new Array<>();
	Map<Integer, LampEntity> lampsById = new HashMap<>();
	Map<Integer, SpikeTrap> trapsById = new HashMap<>();
	Map<Integer, FoldPlatform> platformsById = new HashMap<>();
	private Array<MovingEntity> movingEntities = new Array<>();
	/**
	 * A value of -1 stands for no current body id.
	 */
	int currentBodyId = -1;
	private Array<Rotator> rotators = new Array<>();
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
		Vector2 start;
		Vector2 end;
		float length;
	}

	void buildPauseMenu() {
		// Play is frozen while the pause menu is open. The close, restart and skip actions clear
		// the freeze, but the exit action does not.
		frozen = true;
		Group table = new Group();
		Texture bgPauseHalf = SpikeBallGame.assets.getTexture("fadeback");
		Actor bg = new Image(bgPauseHalf);
		bg.setSize(SpikeBallGame.worldWidth, 853.0F);
		table.addActor(bg);

		Texture pauseFrames = loadTexture("pausePlay");
		// The window size scales with half the world height, and the window is 0.9 times as tall
		// as it is wide. Buttons are windowSize / 5.5, so a 600 window gives buttons of about 109
		// and a close button of about 98.
		float windowSize = SpikeBallGame.halfWorldHeight * 1.5F;
		Texture windowTex = SpikeBallGame.assets.getTexture("stwindow");
		TextureRegion tRegion = new TextureRegion(windowTex, 0, 0, 512, 346);
		Actor window = new Image(tRegion);
		window.setSize(windowSize, windowSize * 0.9F);
		window.setOrigin(1);
		window.setPosition(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight, 1);

		Texture windowTex2 = SpikeBallGame.assets.getTexture("stwindow");
		TextureRegion tRegion2 = new TextureRegion(windowTex2, 12, 368, 79, 79);
		Actor closeBtn = new Image(tRegion2);
		float buttonSize = windowSize / 5.5F;
		float closeSize = 0.9F * buttonSize;
		closeBtn.setSize(closeSize, closeSize);
		closeBtn.setOrigin(1);
		closeBtn.setPosition(window.getX(16) * 0.982F, window.getY(2) * 0.956F, 18);
		closeBtn.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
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
				table.remove();
				game.setInputHandler(new GameInputHandler(context));
				game.resumeGame();
				frozen = false;
			}
		});
		table.addActor(window);
		table.addActor(closeBtn);

		TextureRegion[] soundFrames = new TextureRegion[2];
		soundFrames[0] = new TextureRegion(pauseFrames, 128, 128, 128, 128);
		soundFrames[1] = new TextureRegion(pauseFrames, 0, 128, 128, 128);
		Image soundButton = new Image();
		if (SpikeBallGame.soundEnabled) {
			soundButton.setDrawable(new TextureRegionDrawable(soundFrames[0]));
		} else {
			soundButton.setDrawable(new TextureRegionDrawable(soundFrames[1]));
		}
		soundButton.setSize(buttonSize, buttonSize);
		soundButton.setOrigin(1);
		soundButton.setPosition(window.getX() + window.getWidth() / 2.7F, window.getY(2) - window.getHeight() * 0.3F, 2);
		soundButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
				// Assigning inside the condition flips the sound setting and tests its new value.
				// The icon then shows the state that was just switched to.
				if (SpikeBallGame.soundEnabled = !SpikeBallGame.soundEnabled) {
					soundButton.setDrawable(new TextureRegionDrawable(soundFrames[0]));
				} else {
					soundButton.setDrawable(new TextureRegionDrawable(soundFrames[1]));
				}
			}
		});
		table.addActor(soundButton);

		TextureRegion[] musicFrames = new TextureRegion[2];
		musicFrames[0] = new TextureRegion(pauseFrames, 256, 128, 128, 128);
		musicFrames[1] = new TextureRegion(pauseFrames, 384, 128, 128, 128);
		Image musicButton = new Image();
		if (game.musicEnabled) {
			musicButton.setDrawable(new TextureRegionDrawable(musicFrames[0]));
		} else {
			musicButton.setDrawable(new TextureRegionDrawable(musicFrames[1]));
		}
		musicButton.setSize(buttonSize, buttonSize);
		musicButton.setOrigin(1);
		musicButton.setPosition(window.getX() + window.getWidth() - window.getWidth() / 2.7F, window.getY(2) - window.getHeight() * 0.3F, 2);
		musicButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
				// This uses the same toggle-and-test pattern as the sound button, applied to the
				// music setting.
				if (game.musicEnabled = !game.musicEnabled) {
					musicButton.setDrawable(new TextureRegionDrawable(musicFrames[0]));
				} else {
					musicButton.setDrawable(new TextureRegionDrawable(musicFrames[1]));
				}
			}
		});
		table.addActor(musicButton);

		TextLabel pLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("pauseStr"));
		pLabel.l0(new Color(-18));
		pLabel.b0(1.0F);
		pLabel.a0(window.getX() + window.getWidth() / 2.0F, window.getY(2) - buttonSize / 1.6F, 1);
		table.addActor(pLabel);

		TextureRegion exitTexture = new TextureRegion(pauseFrames, 384, 1, 128, 127);
		Actor exitButton = new Image(exitTexture);
		exitButton.setSize(buttonSize, buttonSize);
		exitButton.setPosition(window.getX() + window.getWidth() * 0.08F, window.getY(4) + window.getHeight() * 0.4F, 8);
		exitButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
				table.remove();
				services.hideBanner();
				SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
				game.showInterstitial("full");
				game.stopAllSounds();
				game.setInputHandler(new GameInputHandler(context));
			}
		});
		table.addActor(exitButton);

		TextureRegion restartTexture = new TextureRegion(pauseFrames, 256, 1, 128, 127);
		Actor restartButton = new Image(restartTexture);
		restartButton.setSize(buttonSize, buttonSize);
		restartButton.setPosition(window.getX(16) - window.getWidth() * 0.08F, window.getY(4) + window.getHeight() * 0.4F, 16);
		restartButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
				table.remove();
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
					backgroundSprite.setRegion(backgroundRegions[currentFrame]);
				}
			}
		});
		table.addActor(restartButton);
		game.refreshAds();
		// The skip offer appears only in bonus mode and only when a later level exists. Because
		// levelNumber + 1 must be below the level count, the second test holds whenever the first
		// does.
		if (bonus && levelNumber + 1 < game.getLevelCount() && levelNumber < game.getLevelCount()) {
			TextureRegion backgroundSkip = new TextureRegion(pauseFrames, 0, 603, 283, 112);
			Actor skipLevel = new Image(backgroundSkip);
			skipLevel.setSize(2.5F * buttonSize, buttonSize);
			skipLevel.setPosition(window.getX(1), window.getY(4) + window.getHeight() * 0.2F, 1);
			skipLevel.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent actor, float x, float y) {
					table.remove();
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
			table.addActor(skipLevel);

			float iconHeight = skipLevel.getHeight() * 0.5F;
			TextureRegion skipWindow = new TextureRegion(pauseFrames, 286, 602, 100, 84);
			Actor iconWithNew = new Image(skipWindow);
			iconWithNew.setSize(1.2F * iconHeight, iconHeight);
			iconWithNew.setPosition(skipLevel.getX(8) + skipLevel.getWidth() * 0.08F, skipLevel.getY(1) + skipLevel.getHeight() * 0.05F, 8);
			Touchable disabled = Touchable.disabled;
			iconWithNew.setTouchable(disabled);
			iconWithNew.setColor(1.0F, 1.0F, 1.0F, 0.8F);
			table.addActor(iconWithNew);

			TextLabel goodLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("skipWordStr"));
			goodLabel.b0(0.52F);
			goodLabel.a0(iconWithNew.getX(16) + iconWithNew.getWidth() * 0.1F, skipLevel.getY(2) - skipLevel.getHeight() * 0.27F, 8);
			goodLabel.e0(disabled);
			table.addActor(goodLabel);

			TextLabel infoLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("levelStr"));
			infoLabel.b0(0.52F);
			infoLabel.a0(iconWithNew.getX(16) + iconWithNew.getWidth() * 0.1F, skipLevel.getY(4) + skipLevel.getHeight() * 0.45F, 8);
			infoLabel.e0(disabled);
			table.addActor(infoLabel);

			goodLabel.U(1.0F, 1.0F, 1.0F, 0.8F);
			infoLabel.U(1.0F, 1.0F, 1.0F, 0.8F);
		}

		stage.addActor(table);
		Gdx.input.setInputProcessor(stage);
	}

	void createMapObjects() {
		MapLayers layers = levelMap.getLayers();
		// Objects are dispatched by their "type" property. Objects with no type or an unlisted
		// type are skipped without error, and the layer index is not passed on to these creators.
		for (int index = 0; index < layers.getCount(); index++) {
			for (MapObject mapObject : layers.get(index).getObjects()) {
				if (mapObject.getProperties().containsKey("type")) {
					String type = (String) mapObject.getProperties().get("type");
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
}
