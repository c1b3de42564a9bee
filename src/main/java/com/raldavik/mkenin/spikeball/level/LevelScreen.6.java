/*
 * Sets up and runs a game level: it holds the level map, a Box2D world, HUD labels and sprites,
 * and collections of level entities, some of them keyed by integer id. createMapObjects reads
 * every object in the level map and passes each one to a create method chosen by the object's
 * "type" property. The other fields are per-level state (flags, counters, timers, score) that the
 * rest of the screen reads and updates. The entity lists and id maps are created empty when the
 * screen is built, so they exist before any map object is read.
 */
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

/**
 * Screen state is kept in instance fields rather than passed between methods, so the create
 * methods called from createMapObjects and the rest of the screen all work on the same lists, maps
 * and physics world.
 */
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
	private Box2DDebugRenderer debugRenderer;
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
	 * The stage is built with a FitViewport whose virtual size is the game's worldWidth by 853
	 * units. FitViewport scales that area to the window and keeps its aspect ratio, so HUD layout
	 * can use fixed coordinates on any screen size.
	 */
	Stage stage = new Stage(new FitViewport(SpikeBallGame.worldWidth, 853.0F));
	LevelInfo levelInfo = null;
	boolean ballLost = false;
	int counter = 0;
	boolean ballLaunched = false;
	int launchCounter = 0;
	/**
	 * These lists and maps start empty and are never null, so code can iterate or look them up
	 * before the level has any entities.
	 */
	private Array<CoinEntity> coins = new Array<>();
	private Array<LampEntity> lamps = new Array<>();
	Map<Integer, LampEntity> lampsById = new HashMap<>();
	Map<Integer, SpikeTrap> trapsById = new HashMap<>();
	Map<Integer, FoldPlatform> platformsById = new HashMap<>();
	private Array<MovingEntity> movingEntities = new Array<>();
	int currentBodyId = -1;
	private Array<Rotator> rotators = new Array<>();
	MovingEntity activeMovingEntity = null;
	boolean finished = false;
	boolean ending = false;
	float anchorSize = 45.0F;
	int ballCount = 0;
	byte starsEarned = 0;
	int coinCount = 0;
	int currentFrame = 4;
	float timer = 0.0F;
	/**
	 * Physics bodies and door states are looked up by the same kind of integer key as the lamp,
	 * trap and platform maps above; a key with no entry returns null from HashMap.get.
	 */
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

	/**
	 * Walks the map layers in index order and, within each layer, the objects in the order the
	 * layer returns them, so entities are created in map order. Each object reaches at most one
	 * create method.
	 */
	void createMapObjects() {
		MapLayers layers = levelMap.getLayers();
		for (int index = 0; index < layers.getCount(); index++) {
			for (MapObject mapObject : layers.get(index).getObjects()) {
				// Objects with no "type" property are skipped. Objects whose type matches none of
				// the strings below also fall through without effect, so unknown types never stop
				// loading.
				if (mapObject.getProperties().containsKey("type")) {
					// The property value is cast to String, so a "type" stored as another kind of
					// value throws ClassCastException and ends the loop.
					String type = (String) mapObject.getProperties().get("type");
					// Matching is exact and case-sensitive. After a match, continue moves straight
					// to the next object, so no later comparison is tried for that object.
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
					// This is the last check in the chain, so it needs no continue: nothing
					// follows it inside the loop body.
					if (type.equals("platform")) {
						createPlatform(mapObject);
					}
				}
			}
		}
	}
}
