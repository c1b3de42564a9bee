/*
 * Loads one level from a Tiled map and turns its objects into Box2D bodies, each paired with a
 * game entity. It then runs the physics, player input, scoring and the pause and result overlays
 * for that level. create builds the HUD and result-panel sprites and calls initLevelObjects, which
 * tears down any previous world and rebuilds the level in a fixed order: map layers and their
 * objects, connect points, player bodies, trigger sensors, polygon welds, and last the joints,
 * paths and buttons that name other objects by Tiled id. Those lookups go through shared maps such
 * as bodiesById, anchorsById and jointsById, so the id-based pass must run after every body
 * exists. Each update reads input through onTouch, handles contacts, steps the world and checks
 * hits, falls, checkpoints and the finish. render draws the map layers with their entities, then
 * the HUD, the panels and the pause stage.
 */
package com.raldavik.mkenin.spikeball.level;

import com.raldavik.mkenin.spikeball.enemy.MouseEntity;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RopeJoint;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.background.Background;
import com.raldavik.mkenin.spikeball.engine.ScreenStack;
import com.raldavik.mkenin.spikeball.enemy.AdEntity;
import com.raldavik.mkenin.spikeball.enemy.AngleTrigger;
import com.raldavik.mkenin.spikeball.enemy.Bee;
import com.raldavik.mkenin.spikeball.enemy.BodyAnchor;
import com.raldavik.mkenin.spikeball.enemy.Button;
import com.raldavik.mkenin.spikeball.enemy.CoinEntity;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.EntityState;
import com.raldavik.mkenin.spikeball.enemy.FinishFlag;
import com.raldavik.mkenin.spikeball.enemy.Flame;
import com.raldavik.mkenin.spikeball.enemy.FoldPlatform;
import com.raldavik.mkenin.spikeball.enemy.LampEntity;
import com.raldavik.mkenin.spikeball.enemy.PlainEntity;
import com.raldavik.mkenin.spikeball.enemy.PlayerBall;
import com.raldavik.mkenin.spikeball.enemy.PointPath;
import com.raldavik.mkenin.spikeball.enemy.Prop;
import com.raldavik.mkenin.spikeball.enemy.Rope;
import com.raldavik.mkenin.spikeball.enemy.ScaledEntity;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.enemy.Tile;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Circle;
import com.raldavik.mkenin.spikeball.background.StarProgressBar;
import com.raldavik.mkenin.spikeball.enemy.MovingPlatform;
import com.raldavik.mkenin.spikeball.enemy.Zombie;
import com.raldavik.mkenin.spikeball.labels.TextLabel;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Shape;
import com.raldavik.mkenin.spikeball.engine.ContactHandler;
import com.raldavik.mkenin.spikeball.enemy.SpinningSaw;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.raldavik.mkenin.spikeball.enemy.Barrier;
import com.raldavik.mkenin.spikeball.enemy.Checkpoint;
import com.raldavik.mkenin.spikeball.enemy.GhostEntity;
import com.raldavik.mkenin.spikeball.enemy.MovingSprite;
import com.raldavik.mkenin.spikeball.enemy.SkeletonEnemy;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.raldavik.mkenin.spikeball.labels.FadeLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.raldavik.mkenin.spikeball.enemy.Spider;
import com.raldavik.mkenin.spikeball.enemy.TileEntity;
import com.raldavik.mkenin.spikeball.enemy.TiledPlatform;
import com.badlogic.gdx.graphics.Color;
import com.raldavik.mkenin.spikeball.enemy.Water;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.GL20;
import com.raldavik.mkenin.spikeball.GameServices.GameCallback;
import com.raldavik.mkenin.spikeball.enemy.Explosion;
import com.raldavik.mkenin.spikeball.enemy.PoisonSmoke;
import com.raldavik.mkenin.spikeball.enemy.RotatingTile;
import com.raldavik.mkenin.spikeball.enemy.Smoke;
import com.badlogic.gdx.physics.box2d.Filter;
import java.util.concurrent.TimeUnit;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.raldavik.mkenin.spikeball.engine.InputHelper;
import com.raldavik.mkenin.spikeball.engine.GameScreen;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.raldavik.mkenin.spikeball.enemy.SpiderEnemy;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.utils.Align;
import com.raldavik.mkenin.spikeball.enemy.Bat;
import com.raldavik.mkenin.spikeball.enemy.Beachball;
import com.raldavik.mkenin.spikeball.enemy.Witch;

/**
 * State falls into two groups. HUD and result-panel sprites and labels are built once in create.
 * Per-level state (the world, entity layers, id maps, timers and counters) is cleared and rebuilt
 * by initLevelObjects on every load, restart or skip.
 */
public class LevelScreen extends BaseScreen {
    Sprite[] sprites;
    com.raldavik.mkenin.spikeball.labels.TextLabel timerLabel;
    /**
     * Holds one entity list per map layer, indexed exactly like tiledMap.getLayers(). loadLayer
     * fills entry i from map layer i, and render walks the map layers with a running counter to
     * pick the matching list, so the two orders must stay aligned. Every entry is created in
     * loadLayer even when its layer yields no entities, so the update and render loops never meet
     * a null list.
     */
    private Array<Entity>[] layers;
    Sprite overlaySprite;
    private TiledMap tiledMap;
    /**
     * Tile width in map pixels, read from the map's "tilewidth" property in loadMap. Level width,
     * terrain bodies and the vertical bounds are all measured in it.
     */
    private float tileSize;
    private OrthogonalTiledMapRenderer mapRenderer;
    private PlainEntity attachment;

    private PlayerBall playerBall;
    Background backdrop;
    Sprite background;
    Sprite cloudSprite;
    Sprite bottomPlatform;
    Sprite attackSprite;
    TextureRegion[] backgroundRegions;
    Sprite backgroundSprite;
    Sprite lowerLayer;
    Sprite livesIcon;

    Sprite finishSprite;
    com.raldavik.mkenin.spikeball.labels.TextLabel livesLabel;
    Sprite cancelButton;
    com.raldavik.mkenin.spikeball.labels.TextLabel[] buttons;
    Sprite allTextSprite;
    /**
     * Three layout slots on the result panel (left, middle and right), each with a centre, size
     * and rotation set in create. The result stars take their target size and placement from the
     * matching slot, and initLevelObjects scales the stars back to these sizes on every load.
     */
    Segment[] anchors;
    float buttonSize;
    /**
     * Centres of the three result-panel buttons. Index 1 sits below the panel centre; indices 0
     * and 2 sit buttonSize * 1.3 to either side, 5 pixels lower and 5 pixels higher.
     */
    Vector2[] buttonPositions;

    com.raldavik.mkenin.spikeball.labels.TextLabel victoryLabel;
    com.raldavik.mkenin.spikeball.labels.TextLabel loseLabel;
    Sprite[] helpArrowSprites;
    com.raldavik.mkenin.spikeball.labels.TextLabel coinCountLabel;
    com.raldavik.mkenin.spikeball.labels.TextLabel[] buttonLabels;
    com.raldavik.mkenin.spikeball.labels.TextLabel recordTitleLabel;

    Sprite helpArrow;

    com.raldavik.mkenin.spikeball.labels.TextLabel youLabel;
    private World world;
    private Box2DDebugRenderer debugRenderer;
    com.raldavik.mkenin.spikeball.labels.TextLabel lostLabel;
    com.raldavik.mkenin.spikeball.labels.TextLabel pausedLabel;
    OrthographicCamera debugCamera;
    com.raldavik.mkenin.spikeball.labels.TextLabel hintLabel;
    ShaderProgram waterProgram;
    com.raldavik.mkenin.spikeball.labels.TextLabel rescueOrLabel;
    ShaderProgram underwaterProgram;
    com.raldavik.mkenin.spikeball.labels.TextLabel skipLevelLabel;
    com.raldavik.mkenin.spikeball.labels.TextLabel loadingLabel;
    com.raldavik.mkenin.spikeball.labels.TextLabel recordValueLabel;
    Group adGroup;
    Group skipGroup;
    /**
     * The player's ball body. Gameplay code reads its position in metres and multiplies by 100 to
     * compare with map pixels.
     */
    Body playerBody;
    /**
     * Screen rectangle of the rescue button, copied from its actor in initRescueUi; onTouch
     * hit-tests it on the game-over panel, and skipBounds plays the same role for the skip button.
     */
    Rectangle rescueBounds;
    /**
     * The small sensor body handed to PlayerBall with the ball. createPlayerBodies builds it only
     * while this field is null, and initLevelObjects resets it to null so each new world gets its
     * own.
     */
    Body secondBody;
    Rectangle skipBounds;
    /**
     * Size of the result panel in GUI units, set in create. The slots, button positions, labels
     * and rescue UI are laid out as fractions of it.
     */
    Vector2 panelSize;
    com.raldavik.mkenin.spikeball.labels.TextLabel levelNameLabel;
    Sprite anchor;
    /**
     * Counts lost levels since the last check in advance(false). It is compared with
     * game.fullscreenAfterDead and cleared when it reaches that value.
     */
    int coinsHeld;
    Sprite farRightButton;
    com.raldavik.mkenin.spikeball.engine.ContactHandler contactHandler;
    Sprite overlayLayer;
    Sound jumpSound;
    Sprite leftButton;
    Sprite centerButton;
    /**
     * Three star sprites on the result panel that animate from zero size to their slot size.
     * update grows them one after another, and drawLayers draws the first starsEarned of them.
     */
    com.raldavik.mkenin.spikeball.enemy.MovingSprite[] resultStars;
    /**
     * While true, render shows the loading label. It is set when the player leaves the result
     * panel toward a next or skipped level, and cleared at the end of initLevelObjects.
     */
    boolean finished = false;
    /**
     * Request to rebuild the level for the current levelNumber. update sees it at the start of a
     * frame, clears it and reloads, but only once the ad offer panel (hasLoaded) is closed.
     */
    boolean loaded = false;
    boolean paused = false;
    Stage stage_ = new Stage(new FitViewport(SpikeBallGame.worldWidth, 853.0F));

    // A straight piece from start to end, with its length stored alongside; the game-over panel
    // pieces use it for their centre, size and rotation.
    static class Segment {
        Vector2 start;
        Vector2 end;
        float length;
        Vector2 position, size;
        float rotation;
    }

    /**
     * Progress bar that fills as enemies are defeated and lit lamps are collected; its step count
     * is what getStars returns. It is built once in loadMap and only gets new step counts on later
     * loads.
     */
    com.raldavik.mkenin.spikeball.background.StarProgressBar starBar = null;
    boolean debugDraw = false;
    boolean ready = false;
    /**
     * Read from the map's "enemyminus" property and subtracted from enemyCount when the star bar's
     * steps are set. A map with 10 enemies and enemyminus 2 gives the bar 8 enemy steps.
     */
    int enemyMinus = 0;
    /**
     * Records whether the ball was in water on the previous frame. update plays the water sound
     * only on a frame where the ball is in water and this was still false.
     */
    boolean ballLaunched = false;
    /**
     * updateTimer uses this as the last whole second written to timerLabel, so the label text is
     * rebuilt only once per second. initLevelObjects resets it to 0 together with the timer.
     */
    int checkpointIndex = 0;
    /**
     * Seconds played on this level. It grows only while gameplay runs and finishTimer is 0. It
     * feeds the time display, computeBonus, the saved record and the interstitial cooldown in
     * advance.
     */
    float timer = 0f;
    private Array<CoinEntity> coins = new Array<CoinEntity>();
    /**
     * Every lamp entity on the level. A lit lamp touched by the ball is removed from this list,
     * and the list's size at load time is the lamp share of the star bar's steps.
     */
    private Array<LampEntity> lamps = new Array<LampEntity>();
    /**
     * Lamp entities keyed by Tiled id, so activate can toggle a lamp named by a trigger or a
     * button.
     */
    Map<Integer, LampEntity> blocksById = new HashMap<Integer, LampEntity>();
    /**
     * Per-type lookups keyed by Tiled id. activate and the second loading pass consult them, and
     * initLevelObjects clears them before every load.
     */
    Map<Integer, Flame> flamesById = new HashMap<Integer, Flame>();
    Map<Integer, SpikeTrap> trapsById = new HashMap<Integer, SpikeTrap>();
    Map<Integer, FoldPlatform> foldPlatformsById = new HashMap<Integer, FoldPlatform>();
    /**
     * Routes filled by addPath during the first pass and read by setSawPath and setPlatformPath in
     * loadMapObjects, so a route must be loaded before the object that follows it looks it up.
     */
    Map<Integer, PointPath> pathsById = new HashMap<Integer, PointPath>();
    /**
     * Extra-life pickups still on the level; update removes a pickup when the ball touches it.
     */
    private Array<AdEntity> extraLives = new Array<AdEntity>();
    private Array<ScaledEntity> scaledEntities = new Array<ScaledEntity>();
    /**
     * Each row pairs a text in the first and the second language, picked with game.getLanguage().
     * initButtons turns the rows into the lines of the ad offer panel and shows the first row
     * larger.
     */
    String[][] menuTextsLife = {{"получить жизнь", "get a life"}, {"за просмотр", " for watching a"}, {"короткого видео ролика?", "short ad video clip?"}};
    String[][] menuTextsTwoLives = {{"получить ДВЕ жизни", "get a TWO lifes"}, {"за просмотр", " for watching a"}, {"короткого видео ролика?", "short ad video clip?"}};
    String[][] menuTextsRescue = {{"вы можете возродить", "you can rescue"}, {"героя или пропустить", "ball or skip"}, {"уровень, за просмотр", "level, for watching a"}, {"короткого видео ролика?", "short ad video clip?"}};
    String[] messages = {"видео не доступно", "video not available"};
    /**
     * LevelFailListener grants one life instead of two while this is non-null, then clears it.
     */
    AdEntity activeSpring = null;
    /**
     * True while the ad offer panel built by initButtons is open. render draws it on top, onTouch
     * sends taps only to its two buttons, and update skips the gameplay part.
     */
    boolean hasLoaded = false;
    /**
     * While true, the HUD shows all three help arrows with their labels. createHelpArrows sets it
     * on the first level, and the first rolling input clears it.
     */
    boolean ending = false;
    /**
     * While true and ending is false, the HUD shows only the attack help arrow. createHelpArrows
     * sets it, and an attack clears it.
     */
    boolean ballFired = false;
    /**
     * Balls lost on this attempt. Resuming from the pause screen rebuilds the level only when this
     * is above 0 and the map asks for a full restart.
     */
    int ballCount = 0;
    /**
     * Stars awarded at the finish, taken from getStars. drawLayers treats 0 or less as a lost
     * level.
     */
    byte starsEarned = 0;
    /**
     * Score for this attempt: 5 per lit lamp, 15 per defeated enemy, plus computeBonus at the
     * finish. Restarts clear it.
     */
    int coinCount = 0;
    /**
     * Health frame 0..4, used as an index into backgroundRegions, where 4 means undamaged. Hits in
     * update lower it, and reaching 0 costs a life.
     */
    int currentFrame = 4;
    /**
     * Index of the map layer named "ball", or -1 when there is none. Landing smoke goes into this
     * layer, or into the last layer when the value is -1.
     */
    int activeLayer = -1;
    float elapsed = 0f;
    /**
     * Seconds left of the pause after reaching the finish; 0 means the level is not finishing. It
     * is set to 3 at the finish and counted down in update. Several inputs and HUD parts require
     * it to be exactly 0.
     */
    float finishTimer = 0f;
    /**
     * Read from the map in loadMap. Together with ignoreAfterNewPoint, ballCount and ballIndex it
     * decides whether resuming from the pause screen rebuilds the whole level or keeps its state.
     */
    boolean fullRestart = false;
    boolean ignoreAfterNewPoint = false;
    float elapsed2 = 0f;
    /**
     * Linear impulse gathered during one update from input, ground bounces and hit push-back.
     * applyInput applies it once, and resetControls zeroes it at the start of the next update.
     */
    Vector2 inputVector = new Vector2();
    /**
     * Angular velocity that applyInput adds to the ball. Held rolling input in onTouch builds it
     * up, and resetControls zeroes it every frame.
     */
    float bounceBoost = 0f;
    /**
     * Connect points by id. Each BodyAnchor holds the body to attach to and the world point of the
     * attachment. Keys are either Tiled ids or generated ids 1000 above the previous connect
     * point's id.
     */
    Map<Integer, BodyAnchor> anchorsById = new HashMap<Integer, BodyAnchor>();
    Map<Integer, Body> bodiesById = new HashMap<Integer, Body>();
    /**
     * Rope entities keyed by Tiled id, filled by createRope and read by loadConnectorJoints.
     */
    Map<Integer, Rope> jointDefsById = new HashMap<Integer, Rope>();
    /**
     * Joints that triggers and buttons can act on, keyed by the id that activate receives. A
     * button's spring is stored under the button's id, and a rope end under the id of the body it
     * connects to, not the rope's.
     */
    Map<Integer, Joint> jointsById = new HashMap<Integer, Joint>();
    Map<Integer, Prop> propsById = new HashMap<Integer, Prop>();
    /**
     * Trigger states keyed by Tiled id, built in createTriggers. deactivate re-arms a trigger by
     * clearing its dead flag.
     */
    Map<Integer, EntityState> doorsById = new HashMap<Integer, EntityState>();
    private Array<com.raldavik.mkenin.spikeball.enemy.Checkpoint> checkpoints = new Array<com.raldavik.mkenin.spikeball.enemy.Checkpoint>();
    /**
     * Index into checkpoints of the current respawn point. Respawns and the checkpoint search read
     * it through checkpoints.get, and they do so only when the list is non-empty.
     */
    private int ballIndex = 0;
    private Array<FinishFlag> finishFlags = new Array<FinishFlag>();
    boolean firstRun = true;
    /**
     * Angle triggers polled every frame by applyPendingEvents.
     */
    private Array<AngleTrigger> switches = new Array<AngleTrigger>();
    /**
     * Buttons that have a target, keyed by Tiled id. updateButtons polls them, render draws their
     * bases, and deactivate releases one by id.
     */
    private Map<Integer, Button> clickablesById = new HashMap<Integer, Button>();

    /**
     * Starts true, so the level waits for a tap before gameplay begins. It is set again after each
     * lost ball and after restarts. While it is true, render shows the splash and onTouch handles
     * only resume and input 3.
     */
    boolean pauseShown = true;
    boolean inputReset = false;
    /**
     * True once advance has run, meaning the level is over and the result panel is up. update then
     * stops gameplay, stops lowering cameraZoom and runs the star animation instead.
     */
    boolean exiting = false;
    /**
     * Set while the pause menu or an ad is up. update skips gameplay, and render hides both the
     * HUD controls and the result panel.
     */
    boolean frozen = false;
    /**
     * Used as the alpha of the level-name label. It is set to 4 on load and when the level ends,
     * and lowered by one per second in update while not exiting. The label is drawn only while the
     * value is above 0.
     */
    float cameraZoom = 4f;
    /**
     * Delay before the next result star grows, reset to 0.5 s after each star lands. Once the end
     * sound has played it is set to a large negative value, so the animation block never runs
     * again for this result.
     */
    float starTimer = -1;
    boolean starsLanded = false;
    /**
     * Zero-based level index. It selects maps/<levelNumber>.tmx and is shown to the player as
     * levelNumber + 1.
     */
    int levelNumber = 0;
    /**
     * Seconds left of the lost-ball animation. While it is above 0, update runs only that
     * animation.
     */
    float ballWobble = 0f;
    /**
     * Draw scale of the ball during that animation, kept within 0.1..1.
     */
    float ballScale = 1f;

    /**
     * Rate per second at which ballScale changes: -2 while shrinking, 2 while growing. The sign
     * flips whenever a bound is hit.
     */
    float initialOffset = -2;
    /**
     * Set by LevelFailListener.onRewardEarned and cleared whenever a rewarded option is used. It
     * gates the rescue, skip and two-lives offers, and suppresses the game ad in the constructor
     * and in advance.
     */
    boolean bonus = false;
    /**
     * Right limit of the level in pixels, used by the camera clamp. It starts as map width times
     * tile size and is lowered to the right edge of the leftmost finish flag.
     */
    float levelWidth = 0f;
    /**
     * Vertical extent of the tiles in pixels. minY is the bottom of the lowest tile row, and maxY
     * is the top of the highest row plus 320. The camera never centres below minY +
     * halfWorldHeight, and a ball below minY - 90 counts as fallen.
     */
    float maxY = 0f;
    float minY = 1280f;
    /**
     * Time value sent to the water and underwater shaders as "timedelta". It grows by 1.5 per
     * second times cameraScale and wraps to 0 at 360.
     */
    float elapsedTime = 0f;
    float cameraScale = 1f;
    boolean stepPending = false;
    float timeStep = 0.016666668f;
    float stepAccumulator = 0f;
    int selectedIndex = -1;
    long lastFrameTime = 0L;
    int frameCount;
    /**
     * Seconds of level time that must pass before advance may show another interstitial. advance
     * subtracts each level's timer from it and resets it to game.minSecondsToFullscreen after one
     * is shown.
     */
    float cooldown;

    /**
     * Reads the interstitial pacing from the game and installs LevelFailListener as the reward
     * callback, with frozen set for the duration. frameCount starts at -delayToFullscreen, so that
     * many extra wins must pass before the first interstitial. The level itself is built later, in
     * create.
     */
    public LevelScreen(ScreenStack stack) {
        super(stack);
        frozen = true;
        frameCount = -game.delayToFullscreen;
        cooldown = game.minSecondsToFullscreen;
        levelNumber = game.levelIndex;
        game.rewardCallback = new LevelFailListener();
        game.showBanner();
        if (!bonus) {
            game.showGameAd();
        }
        game.toggleFadeFlag();
        frozen = false;
    }

    // angle in degrees
    private void placeRotated(Body body, float toX, float toY, float skinX, float skinY, float angle) {
        // Pins the body's local point (-skinX, -skinY), a corner for a box whose half extents are
        // the skins, on (toX, toY) after turning it by -angle degrees. The minus turns Tiled's
        // clockwise rotation into Box2D's counter-clockwise one. Example: with skins (0.5, 0.25)
        // and angle 90, the corner offset turns from (-0.5, -0.25) to (-0.25, 0.5). The centre
        // therefore ends at (toX + 0.25, toY - 0.5) while the corner stays at (toX, toY).
        body.setTransform(toX + skinX, toY + skinY, 0);  // set final normal position
        Vector2 zeroPoint = new Vector2(-skinX, -skinY);  // pivot point to rotate around
        Vector2 zeroOffset = body.getWorldPoint(zeroPoint).cpy(); // offset to pivot point before rotation
        float angle_ = (float) Math.toRadians(-angle);
        body.setTransform(body.getPosition(), angle_);
        Vector2 zeroOffsetRot = body.getWorldPoint(zeroPoint).cpy(); // offset to pivot point after rotation
        body.setTransform(body.getPosition().add(zeroOffset).sub(zeroOffsetRot), angle_); // now revert overall pivot transition
    }

    /**
     * Plain map shapes become fixtures on a body at the world origin, so each shape carries its
     * own offset. Here the circle's centre and radius go from pixels to metres by dividing by 100:
     * a radius of 40 at (300, 120) becomes a 0.4 m circle at (3.0, 1.2).
     */
    private CircleShape createCircleShape(CircleMapObject object) {
        Circle circle = object.getCircle();

        CircleShape circleShape = new CircleShape();
        float radius = circle.radius;
        circleShape.setRadius(radius / 100f);
        circleShape.setPosition(new Vector2(circle.x / 100f, circle.y / 100f));
        return circleShape;
    }

    /**
     * Uses the same origin convention as the circle. The transformed vertices already include the
     * object's position and rotation, so the polygon lands in world metres directly.
     */
    private PolygonShape createPolygonShape(PolygonMapObject object) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(toScaledFloats(object));
        return polygonShape;
    }

    /**
     * Turns a polygon's transformed vertex list (x, y pairs in pixels) into points in metres.
     * addPath uses the result for closed routes.
     */
    private Vector2[] polygonPoints(PolygonMapObject object) {
        float[] vertices = object.getPolygon().getTransformedVertices();
        Vector2[] scaledvertices = new Vector2[vertices.length / 2];

        for (int i = 0; i < vertices.length / 2; i++) {
            scaledvertices[i] = new Vector2();
            scaledvertices[i].x = vertices[i * 2] / 100.0f;
            scaledvertices[i].y = vertices[i * 2 + 1] / 100.0f;
        }
        return scaledvertices;
    }

    /**
     * Divides every coordinate by 100 and keeps the flat x, y order that PolygonShape.set expects.
     */
    private float[] toScaledFloats(PolygonMapObject object) {
        float[] vertices = object.getPolygon().getTransformedVertices();
        float[] scaledVertices = new float[vertices.length];

        for (int i = 0; i < vertices.length; i++) {
            scaledVertices[i] = vertices[i] / 100.0f;
        }
        return scaledVertices;
    }

    /**
     * Builds an open chain through the polyline's points, in world metres, on a body at the
     * origin.
     */
    private ChainShape createChainShape(PolylineMapObject object) {
        ChainShape chainShape = new ChainShape();
        chainShape.createChain(polylinePoints(object));
        return chainShape;
    }

    /**
     * Does the same conversion as polygonPoints for a polyline; addPath treats these routes as
     * open.
     */
    private Vector2[] polylinePoints(PolylineMapObject object) {
        float[] vertices = object.getPolyline().getTransformedVertices();
        Vector2[] scaledvertices = new Vector2[vertices.length / 2];

        for (int i = 0; i < vertices.length / 2; i++) {
            scaledvertices[i] = new Vector2();
            scaledvertices[i].x = vertices[i * 2] / 100.0f;
            scaledvertices[i].y = vertices[i * 2 + 1] / 100.0f;
        }
        return scaledvertices;
    }

    /**
     * Builds a hanging chain of count dynamic links, each a box w wide and h tall. Every pair of
     * neighbours is joined by a revolute joint plus a rope joint that caps their gap. count must
     * be at least 1, because 0 makes new RevoluteJoint[-1] throw. Fixtures get category 32 when
     * angelGrab is set; otherwise category 64 with mask 2048. Angular damping is dampening and
     * linear damping half of it.
     */
    private Body[] createChainBodies(float sx, float sy, float gaps, float w, float h, float deg, int count, boolean angelGrab, float weight, float dampening) {
        float density = 80f;
        // The end link is larger: 1.42 times the width, and 2.1333 times that width as its height.
        // The joints into it use h_ / 1.2 as their anchor on it.
        float w_ = w * 1.42f;
        float h_ = w_ * 2.1333f;
        Body[] bodies = new Body[count];
        RevoluteJoint[] joints = new RevoluteJoint[count - 1];
        RopeJoint[] ropes = new RopeJoint[count - 1];
        // The vector (w, 1) turned by -deg gives the chain's direction. Its negative, scaled by
        // 1.5 h, is the step between links. Example: deg 0, w 0.1 and h 0.17 give a step of
        // (-0.0255, -0.255), so each link sits 0.255 m below the previous one and slightly to its
        // left.
        Vector2 size = new Vector2(w, 1).rotate(-deg);
        Vector2 anchor = size.cpy().scl(-1);
        // With deg 0 the start lies gaps metres above sy and w * gaps to the right. createRope
        // passes the object's full height as gaps, and count steps of 1.5 h add up to that same
        // height, so the chain spans the map object from top to bottom.
        float startX = sx + size.x * gaps;
        float startY = sy + size.y * gaps;
        BodyDef chainDef = new BodyDef();
        chainDef.angularDamping = dampening;
        chainDef.linearDamping = dampening / 2;
        PolygonShape sh = new PolygonShape();
        sh.setAsBox(w / 2, h / 2);
        FixtureDef chainPiece = new FixtureDef();
        if (angelGrab) {
            chainPiece.filter.categoryBits = (short) 32;
        } else {
            chainPiece.filter.categoryBits = (short) 64;
            chainPiece.filter.maskBits = (short) 2048;
        }
        chainPiece.shape = sh;
        // Link density is 80 times the map's weightMul.
        chainPiece.density = density * weight;
        chainPiece.friction = 0.01f;
        chainPiece.restitution = 0;
        Vector2 position = anchor.cpy().scl(h * 1.5f);
        float pivotX = startX;
        // The pivot starts h / 1.3 below the start point; it is the corner that placeRotated pins
        // for each link before moving one step down.
        float pivotY = startY - h / 1.3f;
        for (int i = 0; i < count; i++) {
            chainDef.type = BodyDef.BodyType.DynamicBody;
            bodies[i] = world.createBody(chainDef);
            if (i == count - 1) {
                // the last link is larger
                sh.setAsBox(w_ / 2, h_ / 2);
            }
            // placeRotated pins each link by the corner at (-w, -h) from its centre, using the
            // full w and h as skins, and turns it by the chain's angle.
            placeRotated(bodies[i], pivotX, pivotY, w, h, deg);

            bodies[i].createFixture(chainPiece);
            pivotX += position.x;
            pivotY += position.y;
        }
        // The revolute anchors lie h / 1.35 below the upper link's centre and h / 1.35 above the
        // lower one's, so neighbours hinge at one shared point.
        RevoluteJointDef jd = new RevoluteJointDef();
        float loS = jd.localAnchorA.y = -h / 1.35f;
        jd.upperAngle = (float) Math.toRadians(8.0);
        jd.lowerAngle = (float) Math.toRadians(-8.0);
        float hiS = jd.localAnchorB.y = h / 1.35f;
        // The last joint meets the larger end link at h_ / 1.2 above its centre, matching its
        // bigger size.
        for (int i = 0; i < count - 1; i++) {
            if (i == count - 2) {
                jd.localAnchorB.y = (h_ / 1.2f);
            }
            jd.bodyA = bodies[i];
            jd.bodyB = bodies[i + 1];
            joints[i] = (RevoluteJoint) world.createJoint(jd);
        }

        // Each rope joint uses the same anchor pair and keeps the two points at most h / 3.5
        // apart. For h 0.17 m that is 0.0486 m, so the hinges cannot pull apart under load.
        RopeJointDef ropeJointDef = new RopeJointDef();
        ropeJointDef.localAnchorA.set(0, loS);
        ropeJointDef.localAnchorB.set(0, hiS);
        ropeJointDef.maxLength = h / 3.5f;
        for (int i = 0; i < count - 1; i++) {
            if (i == count - 2) {
                ropeJointDef.localAnchorB.set(0, h_ / 1.2f);
            }
            ropeJointDef.bodyA = bodies[i];
            ropeJointDef.bodyB = bodies[i + 1];
            ropes[i] = (RopeJoint) world.createJoint(ropeJointDef);
        }
        // Bodies are returned from the first, topmost link downward; Rope receives them in that
        // order.
        return bodies;
    }

    /**
     * Builds a box fixture centred on the rectangle's centre in world metres, for a body at the
     * origin. Example: x 100, y 200 and a size of 50 by 30 pixels give half extents (0.25, 0.15)
     * centred at (1.25, 2.15).
     */
    private PolygonShape createRectShape(RectangleMapObject object) {
        Rectangle rectangle = object.getRectangle();

        PolygonShape rectangleShape = new PolygonShape();
        Vector2 size = new Vector2(
                (rectangle.x + rectangle.width * 0.5f) / 100f,
                (rectangle.y + rectangle.height * 0.5f) / 100f);
        rectangleShape.setAsBox(rectangle.width * 0.5f / 100f, rectangle.height * 0.5f / 100f, size, 0.0f);
        return rectangleShape;
    }

    /**
     * Builds a "bee": a dynamic box with no gravity and fixed rotation, centred on the object,
     * whose fixture carries the same user data string as spiders and mice. Movement starts only
     * when the object has "movex" (pixels turned to metres), with "time" defaulting to 1. The bee
     * is not entered in bodiesById, so no trigger or joint can address it.
     */
    void addBee(MapObject object, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.DynamicBody;

        // x and y are in metres, while w and h are half sizes still in pixels; the centre is the
        // corner plus the half sizes divided by 100.
        float x = (float) object.getProperties().get("x") / 100.0f;
        float y = (float) object.getProperties().get("y") / 100.0f;
        float w = (float) object.getProperties().get("width") / 2;
        float h = (float) object.getProperties().get("height") / 2;
        bodyDef.position.set(x + w / 100f, y + h / 100f);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w / 100f, h / 100f);
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = (short) 32;
        fixtureDef.friction = 0.3f;
        fixtureDef.density = 0.10f;
        fixtureDef.restitution = 0f;

        bodyDef.position.set(x + w / 100f, y + h / 100f);

        Body box = world.createBody(bodyDef);

        box.createFixture(fixtureDef).setUserData("pauk");
        box.setFixedRotation(true);
        box.setAwake(true);
        box.setGravityScale(0f);
        shape.dispose();
        Bee bee = new Bee(box, w, h);
        if (object.getProperties().containsKey("movex")) {
            float dx = (float) object.getProperties().get("movex") / 100f;
            float dt = object.getProperties().containsKey("time") ? ((float) object.getProperties().get("time")) : 1;
            bee.launch(dx, dt);
        }
        layers[layer].add(bee);
        box.setUserData(bee);
    }

    /**
     * Builds a "wood" box. It is dynamic with category 32 unless "static" is true, which makes it
     * static with category 2. Texture and rotation come only from tile objects, and placeRotated
     * puts its corner on the object's position. Density follows the pixel area: a 64 by 64 box has
     * half sizes 32, giving 32 * 32 / 9000 ≈ 0.114 times weightMul.
     */
    void addBox(MapObject object, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        float angle = 0;
        TextureRegion chosenTexture = null;
        if (object.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject tile = (TiledMapTileMapObject) object;
            chosenTexture = tile.getTextureRegion();
            angle = tile.getRotation();
        }
        float x = (float) object.getProperties().get("x") / 100.0f;
        float y = (float) object.getProperties().get("y") / 100.0f;
        float w = (float) object.getProperties().get("width") / 2;
        float h = (float) object.getProperties().get("height") / 2;

        if (object.getProperties().containsKey("static")) {
            boolean value = (boolean) object.getProperties().get("static");
            if (value) {
                bodyDef.type = BodyDef.BodyType.StaticBody;
                fixtureDef.filter.categoryBits = (short) 2;
            } else {
                bodyDef.type = BodyDef.BodyType.DynamicBody;
                fixtureDef.filter.categoryBits = (short) 32;
            }
        } else {
            bodyDef.type = BodyDef.BodyType.DynamicBody;
            fixtureDef.filter.categoryBits = (short) 32;
        }
        // "collisions" false limits the mask to 64. The same check runs again after
        // "groundcollide", so when both are false the mask ends as 64, not 488.
        if (object.getProperties().containsKey("collisions")) {
            boolean value = (boolean) object.getProperties().get("collisions");
            if (!value) {
                fixtureDef.filter.maskBits = (short) 64;
            }
        }

        float weight = object.getProperties().containsKey("weightMul") ? (float) object.getProperties().get("weightMul") : 1;
        float friction = object.getProperties().containsKey("frictionMul") ? (float) object.getProperties().get("frictionMul") : 1;

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w / 100f, h / 100f);
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.5f * friction;
        fixtureDef.density = w * h / 9000f * weight;
        fixtureDef.restitution = 0.1f;
        // "groundcollide" false keeps category 32 and sets mask 488, unless the collisions check
        // below replaces the mask.
        if (object.getProperties().containsKey("groundcollide")) {
            boolean value = (boolean) object.getProperties().get("groundcollide");
            if (!value) {
                fixtureDef.filter.categoryBits = (short) 32;
                fixtureDef.filter.maskBits = (short) 488;
            }
        }
        if (object.getProperties().containsKey("collisions")) {
            boolean value = (boolean) object.getProperties().get("collisions");
            if (!value) {
                fixtureDef.filter.maskBits = (short) 64;
            }
        }
        Body box = world.createBody(bodyDef);

        box.createFixture(fixtureDef).setUserData("box");
        if (object.getProperties().containsKey("fixedrotation")) {
            box.setFixedRotation((boolean) object.getProperties().get("fixedrotation"));
        } else {
            box.setFixedRotation(false);
        }
        // The box starts asleep; Box2D wakes it on contact, and a trigger can wake it by id.
        box.setAwake(false);
        placeRotated(box, x, y, w / 100f, h / 100f, angle);
        shape.dispose();
        Tile cr_ = new Tile(box, w, h, chosenTexture);
        layers[layer].add(cr_);
        box.setUserData(cr_);
        // Registered by Tiled id, so joints, triggers and buttons in the second pass can find it.
        bodiesById.put((Integer) object.getProperties().get("id"), box);
    }

    Sprite skipButton;
    private TiledMap levelData;
    private PointPath pointPath;
    Sprite pauseButton;
    Sprite hudPanel;
    Map<Integer, MovingPlatform> platformsById = new HashMap<>();
    Map<Integer, Rope> ropesById = new HashMap<>();
    TextLabel messageLabel;
    private PlayerBall player;
    Sprite leftSprite;
    Sprite rightSprite;
    TextLabel[] levelLabels;
    Vector2[] pathPoints;
    TextLabel titleLabel;
    TextLabel scoreLabel;
    private Box2DDebugRenderer physicsRenderer;
    TextLabel ballLabel;
    TextLabel timeLabel;
    Sprite pauseSprite;
    String[] videoUnavailable = {"видео не доступно", "video not available"};
    int coinsCollected = 0;
    int killedEnemies = 0;
    int livesLeft = 4;
    float stateTime = 0.0F;
    float shakeTimer = 0.0F;
    Vector2 tmpVector = new Vector2();
    float zoomTimer = 0.0F;
    private Array<AngleTrigger> angleTriggers = new Array<AngleTrigger>();
    private int triggerIndex = 0;
    boolean helpVisible = true;
    private Array<Prop> decorations = new Array<Prop>();
    Sprite[] foregroundLayers;
    private Zombie attackingEnemy;
    Sprite hudSprite;
    Sprite menuSprite;
    Sprite iconSprite;
    TextLabel foregroundLabel;
    TextLabel infoLabel;
    ShaderProgram shapeRenderer;
    boolean started = false;
    boolean helpShown = false;
    boolean touched = false;
    Sprite[] gameOverSprites;
    boolean enabled = true;
    int loadedLevel = -1;
    private Array<ScaledEntity> springs = new Array<>();
    Sprite menuOverlay;
    Sprite backgroundTexture;
    boolean submerged = false;
    private PlayerBall attachment2;
    Segment[] segments;
    TextLabel banner2;
    Sprite spikeSprite;
    Stage stage = new Stage(new FitViewport(SpikeBallGame.worldWidth, 853.0F));
    Array<TextLabel> pauseLabels = new Array<>();
	TextLabel headerLabel;
	TextLabel label1;
	Sprite frameSprite;
	Segment[] polygons;
	float pathLength;
	TextLabel[] menuLabels;
	TextLabel statusLabel;
	Sprite shadowSprite;
	TextLabel recordLabel;
	TextLabel levelLabel;
	Rectangle touchPoint;
	Rectangle dragPoint;
	Vector2 aimVector;
	int enemyTotal;
	Sprite starSprite;
	boolean dragging = false;
	boolean onGrass = false;
	int tapCount = 0;
	int bonusCount = 0;
	Map<Integer, LampEntity> lampsById = new HashMap<>();
	private Array<SpikeTrap> spikeTraps = new Array<>();
	String[] videoUnavailableText = {"\u0432\u0438\u0434\u0435\u043e \u043d\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e",
			"video not available"};
	String[][] controlNames = {{"\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0435", "move"},
			{"\u0430\u0442\u0430\u043a\u0430", "attack"}, {"\u043f\u0440\u044b\u0436\u043e\u043a", "bounce"}};
	boolean tutorialShown = false;
	int enemiesLeft = 0;
	private Map<Integer, Button> buttonsById = new HashMap<>();
	int stageIndex;
	float scrollSpeed;
    com.raldavik.mkenin.spikeball.labels.TextLabel winLabel;
    com.raldavik.mkenin.spikeball.labels.TextLabel pauseLabel;
    Rectangle cameraOffset;
    String[][] actionNames = {{"\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0435", "move"},
            {"\u0430\u0442\u0430\u043a\u0430", "attack"}, {"\u043f\u0440\u044b\u0436\u043e\u043a", "bounce"}};
    int stateCounter = 0;
    float ballCharge = 0f;
    boolean completed = false;
    boolean skipToggleButton = false;
    long lastBallTime = 0;
    TextLabel coinLabel;
    int activeIndex = -1;
    private Array<MapLayer> levelObjects = new Array<>();
    float jumpTimer = 0;
    float spikeCooldown = 0;
    int stepIndex;
    int tickCount;
    private static final float PIXELS_PER_METER = 100.0f;
    com.raldavik.mkenin.spikeball.labels.TextLabel hudLabel;
	Sprite panelSprite;
	TextLabel footerLabel;
	int mode;

    /**
     * Builds a "box": a dynamic box with restitution 0.4 and density area / 8000 times weightMul.
     * It stays asleep unless "awake" is true. Optional properties set angular damping, gravity
     * scale and fixed rotation. The drawn tile is 1% larger than the body.
     */
    void createBox(MapObject obj, final int layerNum) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float px = (Float) obj.getProperties().get("x") / 100f;
        float py = (Float) obj.getProperties().get("y") / 100f;
        float mwidth = (Float) obj.getProperties().get("width") / 2f;
        float mheight = (Float) obj.getProperties().get("height") / 2f;
        float weightMul = obj.getProperties().containsKey("weightMul") ? (Float) obj.getProperties().get("weightMul") : 1.0f;
        float frictionMul = obj.getProperties().containsKey("frictionMul") ? (Float) obj.getProperties().get("frictionMul") : 1.0f;
        PolygonShape boxShape = new PolygonShape();
        float pwidth = mwidth / 100f;
        float pheight = mheight / 100f;
        boxShape.setAsBox(pwidth, pheight);
        fixtureDef.shape = boxShape;
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.friction = 0.3f * frictionMul;    // friction
        // Example: a 64 by 64 object has half sizes 32, so its density is 32 * 32 / 8000 = 0.128
        // times weightMul.
        fixtureDef.density = mwidth * mheight / 8000.0f * weightMul;
        fixtureDef.restitution = 0.4f;   // restitution
        if (obj.getProperties().containsKey("angulardamping")) {
            bodyDef.angularDamping = (Float) obj.getProperties().get("angulardamping");
        }
        Body box = world.createBody(bodyDef);
        box.createFixture(fixtureDef).setUserData("box");
        if (obj.getProperties().containsKey("gravityMul")) {
            box.setGravityScale((Float) obj.getProperties().get("gravityMul"));
        }
        box.setFixedRotation(false);
        // Without an "awake" property the box sleeps until something touches it or activate wakes
        // it.
        if (obj.getProperties().containsKey("awake"))
            box.setAwake((Boolean) obj.getProperties().get("awake"));
        else
            box.setAwake(false);
        if (obj.getProperties().containsKey("fixedrotation"))
            box.setFixedRotation((Boolean) obj.getProperties().get("fixedrotation"));
        boxShape.dispose();
        bodiesById.put((Integer) obj.getProperties().get("id"), box);

        float orient = 0;
        TextureRegion ap = null;
        TiledMapTileMapObject to;
        if (obj.getClass().equals(TiledMapTileMapObject.class)) {
            to = (TiledMapTileMapObject) obj;
            ap = to.getTextureRegion();
            orient = to.getRotation();
        }
        // Pins the body's lower-left corner on the object's position, turned by the tile's
        // rotation. Only exact TiledMapTileMapObject instances supply a texture and rotation.
        placeRotated(box, px, py, pwidth, pheight, orient);
        Tile tileBody = new Tile(box, mwidth * 1.01f, mheight * 1.01f, ap);
        layers[layerNum].add(tileBody);
        box.setUserData(tileBody);
    }

    /**
     * Builds a zombie: a dynamic box with fixed rotation and category 128, sized from the object's
     * height alone. The Spriter animation is queued with room for 200 entities, or 1 in low
     * graphics mode, where the zombie type is forced to 0. The object must be a tile object,
     * because it is cast to TiledMapTileMapObject to read its flip flag.
     */
    void createZombie(MapObject obj, final int layerNum) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float px = (Float) obj.getProperties().get("x") / 100f;
        float py = (Float) obj.getProperties().get("y") / 100f;
        float mwidth = (Float) obj.getProperties().get("width");
        float mheight = (Float) obj.getProperties().get("height") / 2f;
        // The drawn half width is the half height / 1.59, and the collision box is 80% of that.
        // Example: a 159 pixel tall object gives half height 79.5, drawn half width 50 and
        // collision half width 0.4 m.
        float mgwidth = mheight / 1.59f;
        PolygonShape boxShape = new PolygonShape();
        float pwidth = 0.80f * mgwidth / 100f;
        float pheight = mheight / 100f;
        boxShape.setAsBox(pwidth, pheight);
        fixtureDef.shape = boxShape;
        fixtureDef.filter.categoryBits = 128;
        fixtureDef.friction = 0.3f;    // friction
        fixtureDef.density = 0.6f;
        fixtureDef.restitution = 0.0f;   // restitution
        // The body centre sits half a width and half a height up and right of the object's corner.
        bodyDef.position.set(px + pwidth, py + pheight);
        Body box = world.createBody(bodyDef);
        box.createFixture(fixtureDef).setUserData("zombie");
        box.setFixedRotation(true);
        box.setAwake(true);
        boxShape.dispose();

        int ztype = 0;
        int walkAction = 1;
        if (obj.getProperties().containsKey("zombietype"))
            ztype = (int) obj.getProperties().get("zombietype");
        if (obj.getProperties().containsKey("walktype"))
            walkAction = (int) obj.getProperties().get("walktype");
        int maxEntities = 1;
        // Low graphics mode keeps the animation to a single entity and the default zombie type.
        if(!game.lowGraphics) {
            maxEntities = 200;
        }else
            ztype = 0;
        SpikeBallGame.assets.queueSpriter("Monsters/zombie/zombie_pack_one.scml", "zombie", maxEntities);
        SpikeBallGame.assets.queueSound("sounds/rvota.mp3", "zombiedead");
        Zombie zombie = new Zombie(box, mgwidth, mheight, ztype, walkAction);
        float movex = 0;
        float movey = 0;
        if (obj.getProperties().containsKey("movex"))
            movex = (Float) obj.getProperties().get("movex") / 100f;
        if (obj.getProperties().containsKey("movey"))
            movey = (Float) obj.getProperties().get("movey") / 100f;
        // "attack" sets the chase flag and "stay" the stopped flag; activate later flips stopped
        // for a zombie addressed by id.
        if (obj.getProperties().containsKey("attack"))
            zombie.chasing = (Boolean) obj.getProperties().get("attack");
        if (obj.getProperties().containsKey("stay"))
            zombie.stopped = (Boolean) obj.getProperties().get("stay");
        float period = 1f;
        if (obj.getProperties().containsKey("time"))
            period = (Float) obj.getProperties().get("time");
        zombie.launch(movex, movey, period, batch);
        // A flipped tile turns the zombie around only when it does not walk (movex 0) or stays in
        // place.
        if (((TiledMapTileMapObject) obj).isFlipHorizontally() && ((movex == 0) || zombie.stopped))
            zombie.flip();
        zombie.visible = obj.isVisible();
        layers[layerNum].add(zombie);
        box.setUserData(zombie);
        bodiesById.put((Integer) obj.getProperties().get("id"), box);
    }

    /**
     * Adds a round body to the scene
     */
    void createMace(MapObject obj, final int layerNum) {
        // Builds a "bulova": a dynamic round body whose fixture carries the same user data string
        // as the spikes made by createSpikes.
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        TiledMapTileMapObject to;
        TextureRegion ap = null;
        if (obj.getClass().equals(TiledMapTileMapObject.class)) {
            to = ((TiledMapTileMapObject) obj);
            ap = to.getTextureRegion();
        }

        float px = (float) obj.getProperties().get("x") / 100f;
        float py = (float) obj.getProperties().get("y") / 100f;
        float mwidth = (float) obj.getProperties().get("width") / 2f;
        float mheight = (float) obj.getProperties().get("height") / 2f;
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The centre is offset by the half width on both axes, so the object is treated as square.
        bodyDef.position.set(px + mwidth / 100f, py + mwidth / 100f);
        com.badlogic.gdx.physics.box2d.Shape ps = new CircleShape();
        // The radius is 90% of the half width; density is area / 9000 times weightMul.
        ps.setRadius(0.90f * mwidth / 100f);
        fixtureDef.shape = ps;
        fixtureDef.filter.categoryBits = 32;
        float weightMul = obj.getProperties().containsKey("weightMul") ? (Float) obj.getProperties().get("weightMul") : 1.0f;
        fixtureDef.friction = 0.5f;    // friction
        fixtureDef.density = mwidth * mheight / 9000.0f * weightMul;
        fixtureDef.restitution = 0.1f;   // restitution
        Body b = world.createBody(bodyDef);
        b.createFixture(fixtureDef).setUserData("shipi");
        b.setFixedRotation(false);
        b.setAwake(true);
        ps.dispose();
        Tile tileBody = new Tile(b, mwidth, mheight, ap);
        layers[layerNum].add(tileBody);
        b.setUserData(tileBody);
        bodiesById.put((Integer) obj.getProperties().get("id"), b);
    }

    /**
     * The stars earned, the star bar's step count cut down to a byte, so it wraps past 127 into
     * negative values.
     */
    byte getStars() {
        return (byte) starBar.getStepCount();
    }

    /**
     * Joins the object's body to the one named by "connectto". An anchor with that id is
     * preferred; otherwise a body with that id is used. "wheelconnect" true gives a revolute joint
     * that lets the body spin, and otherwise a weld is made; both sit at the object body's centre
     * and are stored in jointsById under the object's id. A connectto of 0 or less, or an unknown
     * id, leaves the body free.
     */
    void connectJoint(MapObject obj) {
        int id = (Integer) obj.getProperties().get("id");
        Body ba1 = bodiesById.get(id);
        if (obj.getProperties().containsKey("connectto")) {
            int ci = (Integer) obj.getProperties().get("connectto");
            if (ci > 0) {
                // connect two bodies
                BodyAnchor ba = anchorsById.get(ci);
                Body ba2 = null;
                if (ba != null)
                    ba2 = ba.getBody();
                if(ba2 == null)
                    ba2 = bodiesById.get(ci);
                if (ba2 != null) {
                    boolean connectType = false;
                    if (obj.getProperties().containsKey("wheelconnect"))
                        connectType = (Boolean) obj.getProperties().get("wheelconnect");
                    // A revolute joint keeps the two bodies pinned together but lets them turn; a
                    // weld also locks their relative angle.
                    if (connectType) {
                        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
                        revoluteJointDef.initialize(ba1, ba2, ba1.getWorldCenter());
                        revoluteJointDef.collideConnected = false;
                        Joint rj = world.createJoint(revoluteJointDef);
                        jointsById.put((Integer) obj.getProperties().get("id"), rj);
                    } else {
                        WeldJointDef revoluteJointDef2 = new WeldJointDef();
                        revoluteJointDef2.collideConnected = false;
                        revoluteJointDef2.initialize(ba1, ba2, ba1.getWorldCenter());
                        Joint rj2 = world.createJoint(revoluteJointDef2);
                        jointsById.put((Integer) obj.getProperties().get("id"), rj2);
                    }
                }
            }
        }
    }

    /**
     * Searches every layer linearly for the entity owning box and returns the first match, or
     * null. Each call scans everything, and the buoyancy loop calls it once per body in water
     * every frame.
     */
    Entity entityFor(Body box) {
        for (Array<Entity> layer : layers)
            for (Entity entity : layer)
                if (entity.ownsBody(box))
                    return entity;
        return null;
    }

    /**
     * Builds a press button: a dynamic box with no gravity and mask 104 that starts asleep.
     * setupTrigger later gives it a spring joint and a target; until then it is a plain body in
     * bodiesById.
     */
    void createButton(MapObject obj, final int layerNum) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        float orient = 0;

        if (obj.getClass().equals(TiledMapTileMapObject.class)) {
            TiledMapTileMapObject to = (TiledMapTileMapObject) obj;
            orient = to.getRotation();
        }

        float px = (Float) obj.getProperties().get("x") / 100f;
        float py = (Float) obj.getProperties().get("y") / 100f;
        float mwidth = (Float) obj.getProperties().get("width") / 2f;
        float mheight = (Float) obj.getProperties().get("height") / 2f;
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        PolygonShape boxShape = new PolygonShape();
        float pwidth = mwidth / 100f;
        float pheight = mheight / 100f;
        boxShape.setAsBox(pwidth, pheight);
        fixtureDef.shape = boxShape;
        fixtureDef.friction = 0.5f;    // friction
        // The density is area / 9000 times 50. Example: a 64 by 32 object has half sizes 32 and
        // 16, giving 32 * 16 / 9000 * 50 ≈ 2.84.
        fixtureDef.density = mwidth * mheight / 9000.0f * 50.0f;
        fixtureDef.restitution = 0.0f;   // restitution
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 104;
        Body box = world.createBody(bodyDef);
        box.createFixture(fixtureDef).setUserData("box");
        box.setGravityScale(0.0f);
        box.setFixedRotation(false);
        box.setAwake(false);
        placeRotated(box, px, py, pwidth, pheight, orient);
        boxShape.dispose();
        Button btile = new Button(box, mwidth, mheight);
        layers[layerNum].add(btile);
        box.setUserData(btile);
        bodiesById.put((Integer) obj.getProperties().get("id"), box);
    }

    /**
     * Creates the result-panel, pause, level-name, timer and loading labels, picking each text by
     * game.getLanguage(). Positions come from anchors, panelSize, backgroundSprite and skipBounds,
     * so create must build those first. Result labels are centred 5 pixels left of screen centre,
     * like the panel's buttons.
     */
    void createHudLabels() {
        victoryLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"Победа!", "Victory!"}[game.getLanguage()]);
        victoryLabel.setScale(1.1f);
        victoryLabel.applyAlignment(anchors[1].position.x, SpikeBallGame.halfWorldHeight + panelSize.y / 2.3f, Align.center);
        victoryLabel.setColor(1, 1, 1f, 1f);
        victoryLabel.setRotation(-1f);
        loseLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"Поражение!", "Lost!"}[game.getLanguage()]);
        loseLabel.setScale(1.1f);
        loseLabel.applyAlignment(anchors[1].position.x, SpikeBallGame.halfWorldHeight + panelSize.y / 2.3f, Align.center);
        loseLabel.setColor(1, 1, 1f, 1f);
        loseLabel.setRotation(-1f);

        coinCountLabel = new TextLabel(SpikeBallGame.gothicFont, "");
        coinCountLabel.setScale(1.2f);
        coinCountLabel.applyAlignment(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight, Align.center);
        coinCountLabel.setColor(0.3f, 1f, 0.3f, 0.9f);
        recordTitleLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"Рекорд: ", "Record: "}[game.getLanguage()]);
        recordTitleLabel.setScale(0.7f);
        recordTitleLabel.applyAlignment(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight - panelSize.y / 8.99f, Align.center);
        recordTitleLabel.setColor(0f, 0f, 0, 1f);
        recordValueLabel = new TextLabel(SpikeBallGame.senseiFont, "");
        recordValueLabel.setScale(0.7f);
        recordValueLabel.applyAlignment(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight - panelSize.y / 5.99f, Align.center);
        recordValueLabel.setColor(0f, 0f, 0, 1f);
        youLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"Вы", "You"}[game.getLanguage()]);
        youLabel.setScale(1.2f);
        youLabel.applyAlignment(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight + panelSize.y / 3f, Align.center);
        youLabel.setColor(0.7f, 0f, 0, 1f);
        lostLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"проиграли", "lost"}[game.getLanguage()]);
        lostLabel.setScale(1.0f);
        lostLabel.applyAlignment(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight + (panelSize.y / 3.5f) - panelSize.y / 20f, Align.center);
        lostLabel.setColor(0.7f, 0f, 0, 1f);
        rescueOrLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"Спасти или", "Rescue or"}[game.getLanguage()]);
        rescueOrLabel.setScale(0.7f);
        // The skip labels are centred on the skip button, so the skip option (skipBounds) must be created before
        // this method runs.
        rescueOrLabel.applyAlignment(skipBounds.x + skipBounds.width / 2.0f, skipBounds.y, Align.center);
        rescueOrLabel.setColor(1, 1f, 1f, 0.8f);
        skipLevelLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"пропустить уровень", "skip level"}[game.getLanguage()]);
        skipLevelLabel.setScale(0.7f);
        skipLevelLabel.applyAlignment(skipBounds.x + skipBounds.width / 2.0f, skipBounds.y - 35, Align.center);
        skipLevelLabel.setColor(1, 1f, 1f, 0.8f);

        pausedLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"Пауза...", "Pause..."}[game.getLanguage()]);
        pausedLabel.setScale(1.0f);
        pausedLabel.applyAlignment(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight + 110.0f, Align.center);
        pausedLabel.setColor(0.9f, 0.9f, 0.9f, 1);
        levelNameLabel = new TextLabel(SpikeBallGame.senseiFont, "");
        levelNameLabel.setScale(0.8f);
        levelNameLabel.applyAlignment(SpikeBallGame.halfWorldWidth, 823, Align.center);
        levelNameLabel.setColor(1, 1, 1, 1);

        timerLabel = new TextLabel(SpikeBallGame.senseiFont, "00:00");
        timerLabel.setScale(0.6f);
        // The timer sits 20 pixels below the lives box, at the left edge.
        timerLabel.applyAlignment(20, backgroundSprite.getY() - 20, Align.left);
        timerLabel.setColor(1, 1, 1, 1);
        loadingLabel = new TextLabel(SpikeBallGame.senseiFont, new String[]{"загрузка...", "loading..."}[game.getLanguage()]);
        loadingLabel.setScale(1.2f);
        loadingLabel.applyAlignment(SpikeBallGame.halfWorldWidth, 50, Align.center);
        loadingLabel.setColor(0.9f, 0.9f, 0f, 0.9f);
    }

    /**
     * Second-pass setup for a "button" object. A static connect point is made below the button's
     * centre in the button's own frame, and the button is tied to it by a prismatic spring along
     * its up axis. Example: with currentBodyId 5 the new anchor gets id 1005 and currentBodyId
     * becomes 1005, so the next button's anchor is 2005. Options are applied, and the button
     * registered in clickablesById, only when the object has "connectto".
     */
    void setupTrigger(MapObject obj) {
        int id = (Integer) obj.getProperties().get("id");
        Body ba1 = bodiesById.get(id);
        float mwidth = (float) obj.getProperties().get("width");
        float mheight = (float) obj.getProperties().get("height");
        // mheight is the full object height here, so the anchor point lies a third of the full
        // height below the centre.
        Vector2 vec = new Vector2(0, -mheight / 3 / 100);
        Vector2 point = ba1.getWorldPoint(vec);
        // trigger connect points are numbered 1000 above the current body id
        createConnectPoint(point.x, point.y, currentBodyId + 1000, -1);
        vec.x = 0;
        vec.y = 1;
        vec.rotateRad(ba1.getAngle());
        boolean springGo = false;
        if (obj.getProperties().containsKey("spring"))
            springGo = (Boolean) obj.getProperties().get("spring");
        float sspeed = 1.0f;
        if (obj.getProperties().containsKey("springspeedmul"))
            sspeed = (Float) obj.getProperties().get("springspeedmul");
        // The spring is stored in jointsById under the button's id, and its axis is the body's up
        // vector turned by the body's current angle.
        attachSpring(ba1, id, currentBodyId, vec.x, vec.y, springGo, sspeed);
        // The body came from createButton, so its entity is a Button.
        Button t = (Button) entityFor(ba1);
        if (t != null) {
            int connectTo = currentBodyId;
            // The timeout is always 10 seconds.
            float timeout = 10.0f;
            if (obj.getProperties().containsKey("unclicktrigger")) {
                t.linkedIndex = (Integer) obj.getProperties().get("unclicktrigger");
            }
            if (obj.getProperties().containsKey("connectto")) {
                connectTo = (Integer) obj.getProperties().get("connectto");
                boolean reverse = false;
                if (obj.getProperties().containsKey("reverse"))
                    reverse = (Boolean) obj.getProperties().get("reverse");
                if (obj.getProperties().containsKey("oneclick"))
                    t.oneClick = (Boolean) obj.getProperties().get("oneclick");

                if (obj.getProperties().containsKey("unclick"))
                    t.firesOnRelease = (Boolean) obj.getProperties().get("unclick");

                if (obj.getProperties().containsKey("destroy"))
                    t.latched = (Boolean) obj.getProperties().get("destroy");

                if (obj.getProperties().containsKey("sound"))
                    t.sound = (String) obj.getProperties().get("sound");

                if (obj.getProperties().containsKey("renderthislayer"))
                    t.renderInLayer = (Boolean) obj.getProperties().get("renderthislayer");
                // configure receives the target id, the reverse flag and the timeout. This line
                // runs only when "connectto" is present, so the target is always the map value
                // here.
                t.configure(connectTo, reverse, timeout);

                clickablesById.put((Integer) obj.getProperties().get("id"), t);

            }
        }

    }

    /**
     * Id of the most recent connect point, reset to -1 by each init. setupTrigger,
     * createRopeAnchor and createRevoluteJoint derive the next generated id from it as
     * currentBodyId + 1000.
     */
    int currentBodyId = -1;
    /**
     * Size in pixels used for the ball: its radius is anchorSize / 100, or 0.45 m. The anchor
     * radius, fall limit, left-edge clamp and respawn offset are all derived from it.
     */
    float anchorSize = 45.0F;
    /**
     * Counts the enemy objects found while loading. The star bar is given enemyCount - enemyMinus
     * steps.
     */
    int enemyCount = 0;

    /**
     * Builds three help arrows with labels from actionLabels, pointing at the move, attack and
     * bounce controls. Positions come from cloudSprite, attackSprite and bottomPlatform, so those
     * sprites must exist first.
     */
    void createHelpArrows(){
        helpArrowSprites = new Sprite[3];
        buttonLabels = new TextLabel[3];
        for(int i = 0;i<helpArrowSprites.length;i++) {
            helpArrowSprites[i] = new Sprite(SpikeBallGame.assets.getTexture("helpArrow"));
            helpArrowSprites[i].setSize(256,76);
            helpArrowSprites[i].setColor(1,1,1,0.9f);
            buttonLabels[i] = new TextLabel(SpikeBallGame.senseiFont, actionLabels[i][game.getLanguage()]);
            buttonLabels[i].setScale(0.8f);
            buttonLabels[i].setColor(1,1,1,0.9f);
        }
        helpArrowSprites[0].setRotation(-90f);
        helpArrowSprites[0].setPosition(cloudSprite.getX() + 50, cloudSprite.getY() + cloudSprite.getHeight() + 100);
        helpArrowSprites[1].setRotation(-30f);
        helpArrowSprites[1].setPosition(attackSprite.getX() - 270, attackSprite.getY() + attackSprite.getHeight() / 2);
        helpArrowSprites[1].flip(false, true);
        helpArrowSprites[2].setRotation(-70f);
        helpArrowSprites[2].setPosition(bottomPlatform.getX() - 160, bottomPlatform.getY() + bottomPlatform.getHeight());
        helpArrowSprites[2].flip(false, true);
        buttonLabels[0].applyAlignment(helpArrowSprites[0].getX(), helpArrowSprites[0].getY() + helpArrowSprites[0].getWidth() - 50, Align.center);
        buttonLabels[1].applyAlignment(helpArrowSprites[1].getX(), helpArrowSprites[1].getY() + helpArrowSprites[1].getHeight() + 100, Align.center);
        buttonLabels[2].applyAlignment(helpArrowSprites[2].getX() + 150, helpArrowSprites[2].getY() + helpArrowSprites[2].getWidth() - 50, Align.center);
        // helpArrow and ballLabel name the attack arrow, which is the one shown on its own.
        helpArrow = helpArrowSprites[1];
        ballLabel = buttonLabels[1];
        // On level 0 all three arrows show; on later levels only the attack arrow does, through
        // ballFired.
        if (levelNumber == 0) {
            ending = true;
        }
        ballFired = true;
    }
    /**
     * Creates a connect point at (x, y) in metres under id. When connectId is above 0 and names a
     * loaded body, the point is a dynamic body hinged to that body at its own position. The anchor
     * record then names the connected body, so later joints attach straight to it at this point.
     * Otherwise the point is a static body, and the record names that body.
     */
    void createConnectPoint(float x, float y, int id, int connectId) {
        Body playerBody = null;
        BodyDef def = new BodyDef();
        FixtureDef fixture = new FixtureDef();
        if (connectId > 0)
            playerBody = bodiesById.get(connectId);
        // An unknown or non-positive connectId falls back to a static anchor.
        if (playerBody == null) {
            def.type = BodyType.StaticBody;

        } else {
            def.type = BodyType.DynamicBody;
        }
        def.position.set(x, y);
        Body body = world.createBody(def);

        CircleShape dynamicBox = new CircleShape();
        dynamicBox.setRadius(anchorSize / 2 / 100f);

        // the sensor fixture definition is not attached to the anchor body
        fixture.shape = dynamicBox;

        fixture.isSensor = true;
        body.setAwake(false);
        dynamicBox.dispose();
        // The hinge to the parent body is not stored, so activate cannot release it.
        if (playerBody!=null) {
            createJoint(id,playerBody, body, body.getWorldCenter());
            anchorsById.put(id, new BodyAnchor(playerBody, body.getWorldCenter()));
        } else
            anchorsById.put(id, new BodyAnchor(body, body.getWorldCenter()));
        // Later generated ids build on this one.
        currentBodyId = id;
    }

    /**
     * Adds a backdrop effect for each tile object on the "backgroundmove" layer, in map pixels.
     * The rotation is negated and "light" becomes the intensity, 1 by default. Other kinds of
     * object are skipped.
     */
    void addLights(MapObjects object) {
        for (MapObject mapObject : object) {
            if (mapObject.getClass() == TiledMapTileMapObject.class) {
                TextureMapObject rect = (TiledMapTileMapObject) mapObject;
                TextureRegion texture = rect.getTextureRegion();
                float rotation = rect.getRotation();
                float startX = (float) mapObject.getProperties().get("x");
                float startY = (float) mapObject.getProperties().get("y");
                float sizeX = (float) mapObject.getProperties().get("width");
                float sizeY = (float) mapObject.getProperties().get("height");
                float intensity = 1.0f;
                if (mapObject.getProperties().containsKey("light"))
                    intensity = (float) mapObject.getProperties().get("light");
                backdrop.addEffect(texture, startX, startY, sizeX, sizeY, -rotation, intensity);
            }
        }
    }

    /**
     * Reads the optional "connectpoints" layer. Each object becomes an anchor under its Tiled id,
     * hinged to "connectto" when that names a loaded body. It runs after loadMap, so those bodies
     * exist, and before the second pass that joins objects to anchors.
     */
    void loadConnectPoints() {
        MapLayer layer = tiledMap.getLayers().get("connectpoints");
        if (layer == null)
            return;
        MapObjects point_objects = layer.getObjects();
        float positionX, positionY;
        for (MapObject mapObject : point_objects) {
            positionX = ((float) mapObject.getProperties().get("x")) / 100;
            positionY = ((float) mapObject.getProperties().get("y")) / 100;
            int id = (int) mapObject.getProperties().get("id");
            int connectto = -1;
            if (mapObject.getProperties().containsKey("connectto")) {
                connectto = (int) mapObject.getProperties().get("connectto");
            }
            createConnectPoint(positionX, positionY, id,connectto);
        }
    }

    /**
     * First-pass dispatch. Every object with a "type" property is built by the matching method,
     * and objects without one are ignored. "trigger" and "joint" objects are skipped here, because
     * createTriggers and loadMapObjects handle them. Any other type, such as "polygon", falls
     * through to a plain collision shape.
     */
    void loadObjects(int layerIndex, MapObjects mapObjects) {
        for (MapObject mapObject : mapObjects) {
            if (mapObject.getProperties().containsKey("type")) {
                String type = (String) mapObject.getProperties().get("type");
                if (type.equals("moneta")) {
                    createCoin(mapObject, layerIndex);
                } else if (type.equals("lampa")) {
                    addLamp(mapObject, layerIndex);
                } else if (type.equals("live")) {
                    createExtraLife(mapObject, layerIndex);
                } else if (type.equals("startpos")) {
                    addCheckpoint(mapObject, layerIndex);
                } else if (type.equals("finishpos")) {
                    addFinishFlag(mapObject, layerIndex);
                } else if (type.equals("flame")) {
                    addFlame(mapObject, layerIndex);
                } else if (type.equals("ball")) {
                    addBall(mapObject, layerIndex);
                } else if (type.equals("box")) {
                    createBox(mapObject, layerIndex);
                } else if (type.equals("ejik")) {
                    // Enemy types bump enemyCount before the entity is made, so the count covers every
                    // enemy object in the map.
                    enemyCount++;
                    createMovingCircle(mapObject, layerIndex);
                } else if (type.equals("jump")) {
                    addJumpSpring(mapObject, layerIndex);
                } else if (type.equals("jumpgrib")) {
                    addJumpMushroom(mapObject, layerIndex);
                } else if (type.equals("water")) {
                    createWater(mapObject, layerIndex);
                } else if (type.equals("lift")) {
                    createLift(mapObject, layerIndex);
                } else if (type.equals("papperbox")) {
                    createPaperBox(mapObject, layerIndex);
                } else if (type.equals("pila")) {
                    loadSaw(mapObject, layerIndex);
                } else if (type.equals("rope")) {
                    createRope(mapObject, layerIndex);
                } else if (type.equals("platform")) {
                    loadPlatform(mapObject, layerIndex);
                } else if (type.equals("valun")) {
                    addDynamicBody(mapObject, layerIndex);
                } else if (type.equals("wood")) {
                    addBox(mapObject, layerIndex);
                } else if (type.equals("shipi")) {
                    createSpikes(mapObject, layerIndex);
                } else if (type.equals("spike")) {
                    loadSpike(mapObject, layerIndex);
                } else if (type.equals("foldplatform")) {
                    addGrassPlatform(mapObject, layerIndex);
                } else if (type.equals("foldplatformturned")) {
                    addGrassPair(mapObject, layerIndex);
                } else if (type.equals("wheel")) {
                    createWheel(mapObject, layerIndex);
                } else if (type.equals("pauk")) {
                    enemyCount++;
                    createSpider(mapObject, layerIndex);
                } else if (type.equals("ghost")) {
                    enemyCount++;
                    addEnemy(mapObject, layerIndex);
                } else if (type.equals("bat")) {
                    enemyCount++;
                    addBat(mapObject, layerIndex);
                } else if (type.equals("zombie")) {
                    enemyCount++;
                    createZombie(mapObject, layerIndex);
                } else if (type.equals("witch")) {
                    enemyCount++;
                    addWitch(mapObject, layerIndex);
                }
                else if (type.equals("skelet")) {
                    enemyCount++;
                    spawnSkeleton(mapObject, layerIndex);
                }
                else if (type.equals("spider")) {
                    enemyCount++;
                    spawnSpiderEnemy(mapObject, layerIndex);
                }
                else if (type.equals("mouse")) {
                    enemyCount++;
                    spawnMouse(mapObject, layerIndex);
                }
                else if (type.equals("bee")) {
                    enemyCount++;
                    addBee(mapObject, layerIndex);
                }
                else if (type.equals("rubilnik")) {
                    createSwitch(mapObject, layerIndex);
                }
                else if (type.equals("button")) {
                    createButton(mapObject, layerIndex);
                }
                else if (type.equals("bulova")) {
                    createMace(mapObject, layerIndex);
                }
                else if (type.equals("picture")) {
                    createPicture(mapObject, layerIndex);
                }
                else if (type.equals("path")) {
                    addPath(mapObject);
                } else if (!type.equals("trigger") && !type.equals("joint")) {
                    // Unknown types become one fixture on a body at the origin. Rectangles,
                    // polygons, polylines and circles are supported; any other map object is
                    // skipped.
                    Shape shape = null;
                    if (mapObject instanceof RectangleMapObject)
                        shape = createRectShape((RectangleMapObject) mapObject);
                    else if (mapObject instanceof PolygonMapObject)
                        shape = createPolygonShape((PolygonMapObject) mapObject);
                    else if (mapObject instanceof PolylineMapObject)
                        shape = createChainShape((PolylineMapObject) mapObject);
                    else if (mapObject instanceof CircleMapObject)
                        shape = createCircleShape((CircleMapObject) mapObject);
                    else
                        continue;
                    BodyDef def = new BodyDef();
                    FixtureDef fixture = new FixtureDef();
                    fixture.filter.categoryBits = 2;
                    fixture.filter.maskBits = -1;
                    boolean movable = false;
                    int connectto = -1;
                    if (mapObject.getProperties().containsKey("connectto")) {
                        connectto = (int) mapObject.getProperties().get("connectto");
                    }
                    // With connectto above 0 the body is dynamic with category 32, so
                    // createPolygons can weld it later. Otherwise it is static terrain with
                    // category 2.
                    if (connectto > 0) {
                        def.type = BodyType.DynamicBody;
                        movable = true;
                        fixture.filter.categoryBits = 32;
                    } else {
                        def.type = BodyType.StaticBody;
                    }
                    Body body = world.createBody(def);
                    fixture.shape = shape;
                    float frictionMul = 1.0f;
                    if (mapObject.getProperties().containsKey("frictionMul"))
                        frictionMul = (float) mapObject.getProperties().get("frictionMul");
                    boolean onlyup = false;
                    if (mapObject.getProperties().containsKey("onlyup"))
                        onlyup = (boolean) mapObject.getProperties().get("onlyup");
                    fixture.friction = 0.5f * frictionMul;
                    fixture.isSensor = false;
                    fixture.restitution = 0.1f;
                    fixture.density = 0.3f;
                    body.setFixedRotation(false);

                    // The fixture's user data is "onlyup" when that property is true, "box" for a
                    // movable body, and "grass" otherwise.
                    if (onlyup)
                        body.createFixture(fixture).setUserData("onlyup");
                    else if (movable)
                        body.createFixture(fixture).setUserData("box");
                    else
                        body.createFixture(fixture).setUserData("grass");
                    shape.dispose();
                    // Registered so createPolygons and the joint loaders can join the body by id.
                    bodiesById.put((Integer) mapObject.getProperties().get("id"), body);
                }
            }
        }
    }

    /**
     * Builds an "ejik" enemy: a dynamic circle with fixed rotation centred on the object and
     * driven by SpinningSaw. It is not entered in bodiesById.
     */
    void createMovingCircle(MapObject mapObject, int layerIndex) {
        BodyDef def = new BodyDef();
        FixtureDef fixture = new FixtureDef();
        def.type = BodyType.DynamicBody;

        float startX = (float) mapObject.getProperties().get("x") / 100f;
        float startY = (float) mapObject.getProperties().get("y") / 100f;
        float sizeX = (float) mapObject.getProperties().get("width") / 2f;
        float sizeY = (float) mapObject.getProperties().get("height") / 2f;

        CircleShape polygon = new CircleShape();
        // The radius is 60% of the half width: a 100 pixel wide object gives 0.3 m.
        polygon.setRadius((sizeX * 0.6f) / 100f);
        fixture.shape = polygon;
        fixture.filter.categoryBits = 32;
        fixture.friction = 0.3f;
        fixture.density = 0.2f;
        fixture.restitution = 0.0f;

        def.position.set(startX + sizeX / 100f, startY + sizeY / 100f);
        Body body = world.createBody(def);
        body.createFixture(fixture).setUserData("ejik");

        body.setFixedRotation(true);
        body.setAwake(true);
        polygon.dispose();
        SpinningSaw entity = new SpinningSaw(body, sizeX, sizeY);
        // Patrol starts only with "movex", converted to metres, and waits "time" seconds, 1 by
        // default.
        if (mapObject.getProperties().containsKey("movex")) {
            float horizontalRange = (float) mapObject.getProperties().get("movex") / 100f;
            float pauseDuration = 1f;
            if (mapObject.getProperties().containsKey("time")) {
                pauseDuration = (float) mapObject.getProperties().get("time");
            }
            entity.launch(horizontalRange, pauseDuration);
        }
        layers[layerIndex].add(entity);
        body.setUserData(entity);
    }

    /**
     * Loads maps/<levelNumber>.tmx; a load failure is reported and the app exits. The method reads
     * the restart options and the enemy discount, sets levelWidth from the tile count, then builds
     * each layer in order so that layers[i] matches map layer i.
     */
    void loadMap() {
        TmxMapLoader loader = new TmxMapLoader();
        try {
            tiledMap = loader.load("maps/" + levelNumber + ".tmx");
        } catch (Exception e) {
            game.reportError(e);
            Gdx.app.exit();
            return;
        }
        fullRestart = false;
        ignoreAfterNewPoint = false;
        if (tiledMap.getProperties().containsKey("fullrestart"))
            fullRestart = (boolean) tiledMap.getProperties().get("fullrestart");
        if (tiledMap.getProperties().containsKey("ignoreafternewpoint"))
            ignoreAfterNewPoint = (boolean) tiledMap.getProperties().get("ignoreafternewpoint");
        if (tiledMap.getProperties().containsKey("enemyminus"))
            enemyMinus = (int) tiledMap.getProperties().get("enemyminus");
        // Cast through int, so a fractional tile width is truncated.
        tileSize = (int) tiledMap.getProperties().get("tilewidth");
        // Example: 100 tiles of 64 pixels give levelWidth 6400, before any finish flag lowers it.
        levelWidth = (int) tiledMap.getProperties().get("width") * tileSize;
        mapRenderer = new OrthogonalTiledMapRenderer(tiledMap, batch);
        MapLayers mapLayers = tiledMap.getLayers();

        // One list per map layer, filled by loadLayer.
        layers = new Array[mapLayers.getCount()];

        for (int i = 0; i < mapLayers.getCount(); i++) {
            MapLayer mapLayer = mapLayers.get(i);
            // The ball is drawn at the depth of this layer, and landing smoke goes into it.
            if(mapLayer.getName().equals("ball"))
                activeLayer = i;
            loadLayer(i, mapLayer);
        }

        // The star bar is created only once and reused on later loads with new step counts.
        // Objects must be loaded first so that enemyCount and lamps are complete.
        if (starBar == null) {
            starBar = new StarProgressBar(SpikeBallGame.halfWorldWidth / 3f + SpikeBallGame.halfWorldWidth, 793, 350, 40, enemyCount - enemyMinus, lamps.size);
        } else {
            starBar.setSteps(enemyCount - enemyMinus, lamps.size);
        }
    }

    /**
     * Builds an extra-life pickup: a static 0.64 m box centred 0.32 m right of and above the
     * object's corner, with category 16 and mask 8, so it meets only category-8 fixtures such as
     * the ball.
     */
    void createExtraLife(MapObject mapObject, int layerIndex) {
        BodyDef def = new BodyDef();
        FixtureDef fixture = new FixtureDef();
        def.type = BodyType.StaticBody;

        float startX = (float) mapObject.getProperties().get("x") / 100f + 0.32f;
        float startY = (float) mapObject.getProperties().get("y") / 100f + 0.32f;

        def.position.set(startX, startY);
        PolygonShape polygon = new PolygonShape();
        polygon.setAsBox(0.32f, 0.32f);

        fixture.shape = polygon;
        fixture.isSensor = false;
        // Its fixture carries the same user data string as lamps.
        fixture.filter.categoryBits = 16;
        fixture.filter.maskBits = 8;
        Body body = world.createBody(def);
        body.createFixture(fixture).setUserData("lamp");
        polygon.dispose();
        SpikeBallGame.assets.queueTexture("extralive.png", "extralive");
        AdEntity entity = new AdEntity(body, 32f, 32f);
        // With "ads" true the pickup shows an ad icon, and update grants its life through a
        // rewarded ad instead of directly.
        if (mapObject.getProperties().containsKey("ads") && (boolean) mapObject.getProperties().get("ads")) {
            entity.showAd();
        }
        extraLives.add(entity);
        layers[layerIndex].add(entity);
        body.setUserData(entity);

    }

    /**
     * Turns one map layer into layers[layerIndex]. A tile layer either becomes full-size terrain
     * bodies or only updates the vertical bounds. Object layers load their objects, except
     * "backgroundmove", whose tiles become backdrop effects unless graphics are low.
     */
    void loadLayer(int layerIndex, MapLayer mapLayer) {
        layers[layerIndex] = new Array<Entity>();
        if (mapLayer instanceof TiledMapTileLayer) {
            String name = mapLayer.getName();
            float dy = 0;
            if (mapLayer.getProperties().containsKey("dy"))
                dy = (float) mapLayer.getProperties().get("dy");
            // A tile layer's objects load only when "picturesonly" is false, and true is the
            // default.
            boolean picturesonly = true;
            if (mapLayer.getProperties().containsKey("picturesonly"))
                picturesonly = (boolean) mapLayer.getProperties().get("picturesonly");
            boolean fullsize = false;
            if (mapLayer.getProperties().containsKey("fullsize"))
                fullsize = (boolean) mapLayer.getProperties().get("fullsize");
            // these layers are always built as full-size terrain
            if (name.equals("zero") || name.equals("fullsizetile")) {
                fullsize = true;
                picturesonly = false;
            }
            // Example: dy is in tiles and becomes metres through tileSize / 100, so 64 pixel tiles
            // and dy 0.2 give a tread of 0.128 m.
            if (fullsize) {
                if (name.equals("zero"))
                    dy = 0.2f;
                buildTerrainFromTiles((TiledMapTileLayer) mapLayer, (short) 2, "grass", dy * (tileSize / 100), false);
            } else {
                // Layers without terrain bodies still widen minY and maxY.
                computeBounds((TiledMapTileLayer) mapLayer);
                if (!picturesonly && mapLayer.getObjects().getCount() > 0)
                    loadObjects(layerIndex, mapLayer.getObjects());
            }
        } else {
            // Bodies from "backgroundmove" are never created; only visual effects are.
            if (mapLayer.getName().equals("backgroundmove")) {
                if(!game.lowGraphics)
                    addLights(mapLayer.getObjects());
            } else
                loadObjects(layerIndex, mapLayer.getObjects());
        }
    }

    /**
     * Adds a finish flag of fixed size at the object's pixel position.
     */
    void addFinishFlag(MapObject obj, int layer)
    {
        float x = (float)obj.getProperties().get("x");
        float y = (float)obj.getProperties().get("y");
        // right edge of the flag
        float right = 246.0f + x;
        if(right < levelWidth)
            levelWidth = right;

        // The flag's right edge (x + 246) lowers levelWidth when it is smaller, so the camera
        // stops at the leftmost flag. Example: a flag at x 5000 in a 6400 pixel wide map limits
        // the camera to 5246.
        FinishFlag flag =
                new FinishFlag(x, y, 72.38096f, 114.28572f);

        layers[layer].add(flag);
        finishFlags.add(flag);
    }

    /**
     * Builds or rebuilds the level for the current levelNumber, then runs the load steps in their
     * required order.
     */
    void initLevelObjects()
    {
        // When a previous world exists, its contact state, map, debug renderer, world and every
        // entity are disposed before anything new is made.
        if(world != null) {
            contactHandler.clearTriggers();
            contactHandler.resetFootContacts();
            contactHandler.clearHit();
            tiledMap.dispose();
            debugRenderer.dispose();
            world.dispose();
            // Staged assets are dropped only when a different level is loaded, so a restart reuses
            // them.
            if(loadedLevel != levelNumber)
                SpikeBallGame.assets.disposeStaged();
            for (Array<Entity> layer : layers) {
                for (Entity entity : layer)
                    entity.dispose();
                layer.clear();
            }
            timerLabel.setText("00:00");
        }

        // Scales the three result stars back to the sizes of the first three anchor segments,
        // so anchors must hold at least three entries.
        for(int i = 0; i < 3; i++)
        {
            resultStars[i].moveVelocity.set(0,0);
            resultStars[i].scaleTo(anchors[i].size.x, anchors[i].size.y, 0.1f);
        }

        // The first result star appears half a second after the panel opens.
        starTimer = 0.5f;
        starsLanded = false;
        loadedLevel = levelNumber;
        checkpointIndex = 0;
        timer = 0;
        levelWidth = 0;
        maxY = 0;
        // minY restarts high so that the first tile row found lowers it.
        minY = 10280.0f;
        enemyMinus = 0;

        activeLayer = -1;
        enemyCount = 0;
        lamps.clear();
        extraLives.clear();
        coins.clear();
        scaledEntities.clear();
        trapsById.clear();
        foldPlatformsById.clear();
        blocksById.clear();
        flamesById.clear();
        pathsById.clear();
        anchorsById.clear();
        checkpoints.clear();
        finishFlags.clear();
        jointsById.clear();
        bodiesById.clear();
        propsById.clear();
        switches.clear();
        clickablesById.clear();
        backdrop.reset();

        currentBodyId = -1;
        starsEarned = 0;
        secondBody = null;

        // Each world gets a new contact handler, built with the shared bodiesById map.
        contactHandler = new ContactHandler(game, bodiesById);
        world = new World(new Vector2(0, -9.81f), false);
        levelNameLabel.setText(new String[]{"Уровень ", "Level "}[game.getLanguage()]+(levelNumber+1));

        cameraZoom = 4.0f;
        // Help arrows appear on the first three levels.
        if(levelNumber < 3)
        {
            SpikeBallGame.assets.queueTexture("helpArrow.png", "helpArrow");
            createHelpArrows();
        }

        debugCamera = new OrthographicCamera();

        // The debug camera works in metres: world width / 100 wide and 8.53 tall, matching the 853
        // unit tall GUI.
        debugCamera.setToOrtho(false, SpikeBallGame.worldWidth/100, 8.53f);

        world.setWarmStarting(true);

        world.setContactListener(contactHandler);

        debugRenderer = new Box2DDebugRenderer();

        game.trackEvent("runnerball2", "start", "level_"+levelNumber);

        // loadMap creates the bodies. Connect points, the player bodies and trigger sensors
        // follow, and only then the welds and joints that look bodies up by id.
        loadMap();

        loadConnectPoints();

        // The player is created after the map, so it can spawn at the first checkpoint.
        resetState();

        createTriggers();

        createPolygons();

        loadMapObjects();

        // Places the camera on the spawn point before the first frame.
        updateCamera(0);

        // Clears the loading label.
        finished = false;
    }

    /**
     * Adds a flame effect, which has no body, at the object's pixel position.
     */
    void addFlame(MapObject obj, int layer) {
        float x = (float)obj.getProperties().get("x");
        float y = (float)obj.getProperties().get("y");
        float width = (float)obj.getProperties().get("width")/2;
        float height = (float)obj.getProperties().get("height");

        SpikeBallGame.assets.queueTexture("flame.png", "flame");
        SpikeBallGame.assets.queueTexture("glow.png", "glow");

        // The flame is half as wide as the object and 1.625 times that width tall.
        Flame flame = new Flame(x, y, width, 1.625f *width);

        // "on" false starts the flame paused.
        if(obj.getProperties().containsKey("on") &&
                (boolean)(obj.getProperties().get("on")) == false)
            flame.togglePause();

        layers[layer].add(flame);
        // Registered so activate can toggle the flame.
        flamesById.put(
                (int)obj.getProperties().get("id"),
                flame);
    }

    /**
     * Ends the level, which switches update and render to the result panel, and paces
     * interstitials. Each interstitial also needs cooldown to have run down.
     */
    void advance(boolean wonGame)
    {
        game.bannerHidden = false;
        // The cooldown drops by this level's play time once per result, because exiting guards
        // against a second subtraction.
        if(exiting == false)
            cooldown -= timer;

        if(wonGame)
        {
            // With game.skipFullscreenZeroAndOne, wins on the first two levels reset the count
            // instead of advancing it.
            if(game.skipFullscreenZeroAndOne && levelNumber < 2)
            {
                frameCount = 0;
            }
            else
            {
                // Example: delayToFullscreen 2 and fullscreenSkipWin 3. frameCount starts at -2,
                // so the fifth win reaches 3 and may show an interstitial, and every third win
                // after that may show another.
                ++frameCount;
                if (frameCount >= game.fullscreenSkipWin) {
                    frameCount = 0;
                    if(cooldown <= 0 && game.showInterstitial("full"))
                        cooldown = game.minSecondsToFullscreen;
                }
            }
        }
        else
        {
            // Losses count toward game.fullscreenAfterDead; a negative value turns this off.
            if(game.fullscreenAfterDead >= 0) {
                ++coinsHeld;
                if (coinsHeld >= game.fullscreenAfterDead) {
                    coinsHeld = 0;
                    if(cooldown <= 0 && game.showInterstitial("full"))
                        cooldown = game.minSecondsToFullscreen;
                }
            }
        }
        // From here the level is over: update runs the result-star animation and onTouch serves
        // the panel.
        exiting = true;
        game.showBanner();
        // The game ad is shown only when no reward is pending.
        if(!bonus)
            game.showGameAd();
        game.hideBanner();
    }

    /**
     * Builds a fold platform: a thin static slab whose thickness is a fifth of the object's half
     * height.
     */
    void addGrassPlatform(MapObject obj, int layer)
    {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        float x = (float)obj.getProperties().get("x")/100;
        float y = (float)obj.getProperties().get("y")/100;
        float width = (float)obj.getProperties().get("width")/2;
        float height = (float)obj.getProperties().get("height")/2;

        // Example: a 128 by 64 pixel object has half sizes 64 and 32, so the slab's half extents
        // are (0.64, 0.064).
        float width2 = height * 0.2f;
        bodyDef.type = BodyDef.BodyType.StaticBody;

        PolygonShape fixtureShape = new PolygonShape();
        fixtureShape.setAsBox(width / 100, width2 / 100);
        // The slab's centre sits one full slab thickness below the object's top, 0.512 m above the
        // corner in the example.
        bodyDef.position.set(width/100+x, height*2/100+ y - width2*2/100);

        fixtureDef.shape = fixtureShape;
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.friction = 0.8f;
        fixtureDef.restitution = 0.1f;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("grass");
        body.setFixedRotation(false);
        body.setAwake(false);

        fixtureShape.dispose();

        FoldPlatform entity =
                new FoldPlatform(body, x, y, width, height,
                        FoldPlatform.STATE_DEFAULT);

        // The object must be a tile object, because it is cast to read the flip flag.
        if (((TiledMapTileMapObject) obj).isFlipHorizontally())
            entity.flipped = true;

        float delay = 0;
        if(obj.getProperties().containsKey("delay"))
            delay = (float)obj.getProperties().get("delay");

        float autotime = 0;
        if(obj.getProperties().containsKey("autotime"))
            autotime = (float)obj.getProperties().get("autotime");

        boolean autoClose = false;
        if(obj.getProperties().containsKey("on"))
            autoClose = (boolean)obj.getProperties().get("on");

        boolean stone = false;
        if(obj.getProperties().containsKey("stone"))
            stone = (boolean)obj.getProperties().get("stone");
        // setup receives stone, the "on" flag, autotime and delay, in that order.
        entity.setup(stone, autoClose, autotime, delay);

        entity.visible = obj.isVisible();

        layers[layer].add(entity);
        body.setUserData(entity);

        // Registered in both maps, so activate resets the platform by id.
        bodiesById.put((int)obj.getProperties().get("id"), body);
        foldPlatformsById.put(
                (int)obj.getProperties().get("id"),
                entity);
    }

    /**
     * Ties body to the anchor id2 with a prismatic joint along (x, y) through the anchor's point.
     * Nothing is made when the anchor is missing.
     */
    void attachSpring(Body body, int id, int id2, float x, float y, boolean slave, float power)
    {
        BodyAnchor body_2 = anchorsById.get(id2);
        if(body_2 != null)
        {
            PrismaticJointDef def = new PrismaticJointDef();
            def.initialize(body,
                    body_2.getBody(), body_2.getOffset(),
                    new Vector2(x, y));

            // Travel is limited to 0..0.15 m along the axis.
            def.enableLimit = true;
            def.upperTranslation = 0.15f;
            def.lowerTranslation = 0.0f;
            def.collideConnected = false;
            // The motor runs only when slave is true, at -0.1 * power with a force of 0.5, and the
            // body is woken in that case.
            def.enableMotor = slave;
            def.motorSpeed = -0.1f * power;
            def.maxMotorForce = 0.5f;

            if(slave == true)
                body.setAwake(true);
            body.setFixedRotation(true);
            Joint joint = (world.createJoint(def));

            // Stored under the button's id, so activate on that id toggles or reverses the motor.
            jointsById.put(id, joint);
        }
    }

    /**
     * Builds the same slab as addGrassPlatform plus an upright static wall.
     */
    void addGrassPair(MapObject obj, int layer)
    {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        float x = (float)obj.getProperties().get("x")/100;
        float y = (float)obj.getProperties().get("y")/100;
        float width = (float)obj.getProperties().get("width")/2;
        float height = (float)obj.getProperties().get("height")/2;

        float width2 = height * 0.2f;
        bodyDef.type = BodyDef.BodyType.StaticBody;

        PolygonShape fixtureShape = new PolygonShape();
        fixtureShape.setAsBox(width / 100, width2 / 100);
        bodyDef.position.set(width/100+x, height*2/100+ y - width2*2/100);

        fixtureDef.shape = fixtureShape;
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.friction = 0.8f;
        fixtureDef.restitution = 0.1f;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("grass");
        body.setFixedRotation(false);
        body.setAwake(false);

        fixtureShape.dispose();

        // A flipped tile gives STATE_SOLID with the wall at the right end; otherwise STATE_FOLDING
        // with the wall at the left.
        byte type = FoldPlatform.STATE_FOLDING;
        if (((TiledMapTileMapObject) obj).isFlipHorizontally())
            type = FoldPlatform.STATE_SOLID;

        FoldPlatform entity = new FoldPlatform(body, x, y, width, height, type);
        float delay = 0;
        if(obj.getProperties().containsKey("delay"))
            delay = (float)obj.getProperties().get("delay");

        float autotime = 0;
        if(obj.getProperties().containsKey("autotime"))
            autotime = (float)obj.getProperties().get("autotime");

        boolean autoClose = false;
        if(obj.getProperties().containsKey("on"))
            autoClose = (boolean)obj.getProperties().get("on");

        boolean stone = false;
        if(obj.getProperties().containsKey("stone"))
            stone = (boolean)obj.getProperties().get("stone");

        entity.visible = obj.isVisible();

        layers[layer].add(entity);
        body.setUserData(entity);

        bodiesById.put((int)obj.getProperties().get("id"), body);
        foldPlatformsById.put(
                (int)obj.getProperties().get("id"),
                entity);

        // upright part of the pair, on the side given by the type
        BodyDef body2 = new BodyDef();
        FixtureDef fixtureDef2 = new FixtureDef();
        body2.type = BodyDef.BodyType.StaticBody;

        PolygonShape fixtureShape2 = new PolygonShape();
        // Example: with half width 64 the wall's half height is 0.448 m, centred 0.576 m above the
        // object's bottom. Its thickness matches the slab's, and its friction is zero.
        fixtureShape2.setAsBox(width2/100, width*0.7f/100);
        if(type == FoldPlatform.STATE_SOLID)
            body2.position.set(x+width*2/100 - width2*2/100, y + width*0.9f/100);
        else
            body2.position.set(x + width2*2/100, y + width*0.9f/100);

        fixtureDef2.shape = fixtureShape2;
        fixtureDef2.filter.categoryBits = 2;
        fixtureDef2.friction = 0.0f;
        fixtureDef2.restitution = 0.1f;

        entity.platformBody = world.createBody(body2);
        entity.platformBody.createFixture(fixtureDef2).setUserData("grass");
        entity.platformBody.setUserData(entity);
        fixtureShape2.dispose();

        // setup runs after the wall exists, because platformBody is set above.
        entity.setup(stone, autoClose, autotime, delay);

    }

    /**
     * Removes the entity from the first layer that contains it, compared by identity, and returns
     * that layer's index, or -1 when no layer holds it.
     */
    int findGroup(Entity entity)
    {
        int layerIndex = 0;
        for(Array<Entity> layer : layers)
        {
            // Callers use the returned index to put an explosion or smoke effect into the same
            // layer.
            if(layer.removeValue(entity, true))
                return layerIndex;
            ++layerIndex;
        }
        return -1;
    }

    /**
     * Builds a ghost: a dynamic box with category 128, no gravity and fixed rotation. movex and
     * movey are converted to metres, and time defaults to 1.
     */
    void addEnemy(MapObject obj, int layer)
    {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        float x = (float)obj.getProperties().get("x")/100;
        float y = (float)obj.getProperties().get("y")/100;
        float width = (float)obj.getProperties().get("width")/2;
        float height = (float)obj.getProperties().get("height")/2;

        PolygonShape fixtureShape = new PolygonShape();
        fixtureShape.setAsBox(width/100, height/100);
        fixtureDef.shape = fixtureShape;
        fixtureDef.filter.categoryBits = 128;
        fixtureDef.friction = 0.3f;
        fixtureDef.density = 0.4f;
        fixtureDef.restitution = 0.0f;
        bodyDef.position.set(x+width/100, y+height/100);
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("enemy");
        body.setFixedRotation(true);
        body.setAwake(true);
        // With gravity off, the ghost moves only as its entity drives it.
        body.setGravityScale(0);

        fixtureShape.dispose();
        GhostEntity entity =
                new GhostEntity(body, width, height);
        float movex = 0;
        float movey = 0;
        if(obj.getProperties().containsKey("movex"))
        {
            movex = (float) obj.getProperties().get("movex")/100;
        }
        if(obj.getProperties().containsKey("movey"))
        {
            movey = (float) obj.getProperties().get("movey")/100;
        }
        if(obj.getProperties().containsKey("stay"))
        {
            // "stay" sets keepVisible, and "boomMul" sets boomMul.
            entity.keepVisible = (boolean) obj.getProperties().get("stay");
        }
        if(obj.getProperties().containsKey("boomMul"))
        {
            entity.boomMul = (float)obj.getProperties().get("boomMul");
        }
        float time = 1;
        if(obj.getProperties().containsKey("time"))
        {
            time = (float) obj.getProperties().get("time");
        }

        entity.launch(movex, movey, time, batch);
        entity.visible = obj.isVisible();

        layers[layer].add(entity);
        body.setUserData(entity);

        bodiesById.put((int)obj.getProperties().get("id"), body);
    }

    /**
     * Draws the result panel. A lost level shows the loss text, plus the rescue group and, when
     * another level exists, the skip group. A won level shows the earned stars with the score and
     * record labels.
     */
    void drawLayers(SpriteBatch batch)
    {
        anchor.draw(batch);

        // layers shown after a won level
        int visibleLayers = 3;
        // On the last level the third button, which leads to the next level, is left out.
        if(levelNumber + 1 >= game.getLevelCount())
            visibleLayers = 2;
        // A loss draws only the first button, the one that leaves the screen.
        int layersActive = 1;

        // Zero stars or below counts as a loss.
        if(starsEarned <= 0)
        {
            youLabel.draw(batch);
            lostLabel.draw(batch);

            // bonus means a rewarded ad is available, so the rescue and skip offers appear.
            if(bonus)
            {
                adGroup.draw(batch, 1);
                if(levelNumber + 1 < game.getLevelCount())
                    skipGroup.draw(batch, 1);
            }
        }
        else
        {
            // starsEarned controls how many result buttons have appeared, so it must not go above the
            // three buttons there are.
            for(int i = 0; i < starsEarned; ++i)
                resultStars[i].draw(batch);
            coinCountLabel.draw(batch);
            recordTitleLabel.draw(batch);
            recordValueLabel.draw(batch);
            layersActive = visibleLayers;
        }


        // Draws the first layersActive buttons.
        for(int i = 0; i < layersActive; ++i)
            gameOverSprites[i].draw(batch);
    }

    /**
     * Builds a "joint" object: a revolute joint between body1 and body2 at the object's position.
     * body1 being missing, negative or unknown means nothing is made.
     */
    void addJoint(MapObject obj)
    {
        float x = (float)obj.getProperties().get("x")/100;
        float y = (float)obj.getProperties().get("y")/100;
        Vector2 anchor = new Vector2(x, y);

        if(obj.getProperties().containsKey("body1"))
        {
            int id1 = (int)obj.getProperties().get("body1");
            if(id1 >= 0) {
                Body body1 = bodiesById.get(id1);
                if (body1 != null) {
                    Body body2 = null;
                    if (obj.getProperties().containsKey("body2")) {
                        int id2 = (int) obj.getProperties().get("body2");
                        body2 = bodiesById.get(id2);
                    }
                    // Without a valid body2 a static anchor is made at the object's position, and
                    // its centre becomes the joint point.
                    if (body2 == null) {
                        body2 = createAnchorBody(x, y);
                        anchor = body2.getWorldCenter();
                    } else {
                        body2.setAwake(true);
                    }

                    RevoluteJointDef def = new RevoluteJointDef();

                    // Motor and limit properties are copied as they are, with the limits in
                    // radians.
                    def.initialize(body1, body2, anchor);
                    def.collideConnected = false;
                    body1.setAwake(true);

                    if (obj.getProperties().containsKey("motor"))
                        def.enableMotor = (boolean)obj.getProperties().get("motor");
                    if (obj.getProperties().containsKey("motorspeed"))
                        def.motorSpeed = (float)obj.getProperties().get("motorspeed");
                    if (obj.getProperties().containsKey("motorpower"))
                        def.maxMotorTorque = (float)obj.getProperties().get("motorpower");

                    if (obj.getProperties().containsKey("enablelimit"))
                        def.enableLimit = (boolean)obj.getProperties().get("enablelimit");
                    float up = 0, down = 0;
                    if (obj.getProperties().containsKey("uplimit"))
                        up = (float)obj.getProperties().get("uplimit");
                    if (obj.getProperties().containsKey("downlimit"))
                        down = (float)obj.getProperties().get("downlimit");

                    // The limits default to 0, which holds the joint still whenever enablelimit is
                    // true without them.
                    def.upperAngle = up;
                    def.lowerAngle = down;

                    Joint joint = (world.createJoint(def));

                    // Stored under the joint object's id, so a trigger can toggle its motor or
                    // release it.
                    jointsById.put((int)obj.getProperties().get("id"), joint);
                }
            }
        }
    }

    /**
     * Draws the lives box icon and count; render calls it in every state.
     */
    void drawForeground(SpriteBatch batch)
    {
        livesIcon.draw(batch);
        livesLabel.draw(batch);
    }

    /**
     * Builds a jump spring: static unless "static" is false, with a box height of 0.35 times the
     * half width.
     */
    void addJumpSpring(MapObject obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        // Example: a 128 pixel wide object gives half width 64 and box half extents (0.64, 0.224),
        // resting on the object's bottom.
        if (obj.getProperties().containsKey("static")) {
            if ((boolean)obj.getProperties().get("static")) {
                bodyDef.type = BodyDef.BodyType.StaticBody;
            } else {
                bodyDef.type = BodyDef.BodyType.DynamicBody;
            }
        } else {
            bodyDef.type = BodyDef.BodyType.StaticBody;
        }

        float x = (float)obj.getProperties().get("x")/100;
        float y = (float)obj.getProperties().get("y")/100;
        float width = (float) obj.getProperties().get("width")/2;
        float height = (float) obj.getProperties().get("height");
        float ratio = 0.35f;
        // the spring's box height follows its width, not the map height
        height = width*ratio;
        float weight = 1;
        if (obj.getProperties().containsKey("weightMul")) weight = (float)obj.getProperties().get("weightMul");


        fixtureDef.friction = 0.3f;
        // Density follows the box area over 7000, times weightMul.
        fixtureDef.density = (width*height)/7000*weight;

        bodyDef.position.set(x + width/100,y + height/100);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(width/100,height/100);
        fixtureDef.shape = groundBox;
        fixtureDef.isSensor = false;
        fixtureDef.filter.categoryBits = 32;


        Body bouncer = world.createBody(bodyDef);

        bouncer.createFixture(fixtureDef).setUserData("jump");
        bouncer.setFixedRotation(true);
        groundBox.dispose();
        SpikeBallGame.assets.queueTexture("jumpAnimation.png", "jump");
        SpikeBallGame.assets.queueSound("sounds/jumpspring.mp3", "jumpspring");
        // Every spring is kept in springs, but it is added to a draw layer only when obj.isVisible()
        // holds.
        ScaledEntity springEntity = new ScaledEntity(bouncer, width, width / 2, .15f * width, 30, "jump");
        // "powerMul" sets the scale that processContacts multiplies the bounce by.
        springs.add(springEntity);
        if (obj.isVisible()) layers[layer].add(springEntity);
        // Example: powerMul 2 makes the ball's bounce 5.5 * 2 = 11.
        if (obj.getProperties().containsKey("powerMul")) springEntity.setScale((float)obj.getProperties().get("powerMul"));
        bouncer.setUserData(springEntity);
        int objectId = (int)obj.getProperties().get("id");
        bodiesById.put(objectId, bouncer);

    }

    /**
     * Updates the timer text, at most once per second, then draws it; render calls this inside the
     * GUI batch.
     */
    void draw(SpriteBatch sb) {
        updateTimer();
        timerLabel.draw(sb);
    }

    /**
     * Builds a jump mushroom. Its physics box covers only the lower part of the object.
     */
    void addJumpMushroom(MapObject obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        if (obj.getProperties().containsKey("static")) {
            if ((boolean)obj.getProperties().get("static")) {
                bodyDef.type = BodyDef.BodyType.StaticBody;
            } else {
                bodyDef.type = BodyDef.BodyType.DynamicBody;
            }
        } else {
            bodyDef.type = BodyDef.BodyType.StaticBody;
        }
        float x = (float)obj.getProperties().get("x")/100;
        float y = (float)obj.getProperties().get("y")/100;
        float width = (float) obj.getProperties().get("width")/2;
        float height = (float) obj.getProperties().get("height")/2;
        float ratio = 0.75f;
        // the physics box covers only the lower part of the mushroom
        float bodyHeight = height*ratio;
        float weight = 1;
        if (obj.getProperties().containsKey("weightMul")) weight = (float)obj.getProperties().get("weightMul");


        fixtureDef.friction = 0.3f;
        fixtureDef.density = (width*bodyHeight)/7000*weight;

        // Example: a 100 pixel tall object gives half height 50 and bodyHeight 37.5, so the box
        // spans the bottom 0.75 m and its top lies 0.25 m under the object's top.
        bodyDef.position.set(x + width/100,y + bodyHeight/100);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(width/100,bodyHeight/100);
        fixtureDef.shape = groundBox;
        fixtureDef.isSensor = false;
        fixtureDef.filter.categoryBits = 32;

        Body jumpman = world.createBody(bodyDef);

        jumpman.createFixture(fixtureDef).setUserData("jump");
        jumpman.setFixedRotation(true);
        groundBox.dispose();
        SpikeBallGame.assets.queueTexture("jumpMushroom.png", "jumpmushroom");
        SpikeBallGame.assets.queueSound("sounds/jumpspring.mp3", "jumpspring");

        // The drawn height uses the full half height, so the cap shows above the box.
        ScaledEntity springEntity = new ScaledEntity(jumpman, width, height, .25f * height, 20, "jumpmushroom");
        springs.add(springEntity);
        if (obj.isVisible()) layers[layer].add(springEntity);
        if (obj.getProperties().containsKey("powerMul")) springEntity.setScale((float)obj.getProperties().get("powerMul"));
        jumpman.setUserData(springEntity);
        int objectId = (int)obj.getProperties().get("id");
        bodiesById.put(objectId, jumpman);

    }
    /**
     * Unlike createPlayerBodies, which centres a new ball on the checkpoint's right-edge point,
     * placeRotated here pins the ball's corner there. The respawned ball's centre therefore lands
     * 0.45 m to the right and 0.45 m higher.
     */
    void resetBall() {
        // The ball is placed at the right edge of the current checkpoint, or at (1, 5) m when the
        // level has none, as at spawn.
        if (checkpoints.size > 0)
            placeRotated(playerBody, checkpoints.get(ballIndex).getRightEdge()/100, checkpoints.get(ballIndex).getY()/100, anchorSize/100, anchorSize/100, 0);
        else
            playerBody.setTransform(1, 5, 0);
        // Clears all motion, so the ball respawns at rest.
        playerBody.setLinearVelocity(0,0);
        playerBody.setAngularVelocity(0);
    }

    /**
     * Builds a lamp: kinematic, or dynamic when connectto is above 0, with no gravity, category 16
     * and mask 8.
     */
    void addLamp(MapObject obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        // A dynamic lamp can be jointed to another body.
        if (obj.getProperties().containsKey("connectto")) {
            if ((int)obj.getProperties().get("connectto") > 0) {
                bodyDef.type = BodyDef.BodyType.DynamicBody;
            } else {
                bodyDef.type = BodyDef.BodyType.KinematicBody;
            }
        } else {
            bodyDef.type = BodyDef.BodyType.KinematicBody;
        }

        float x = (float)obj.getProperties().get("x")/100;
        float y = (float)obj.getProperties().get("y")/100;
        float width = (float) obj.getProperties().get("width")/2;
        float height = (float) obj.getProperties().get("height")/2;

        bodyDef.position.set(x + width/100,y + height/100);

        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(width/100,height/100);
        fixtureDef.shape = groundBox;
        fixtureDef.isSensor = false;
        // Like the pickups, the lamp meets only category-8 fixtures.
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 8;

        Body lamp = world.createBody(bodyDef);

        lamp.createFixture(fixtureDef).setUserData("lamp");
        lamp.setGravityScale(0);
        groundBox.dispose();

        LampEntity entity = new LampEntity(lamp, width, height);
        // Listed in lamps, which sets the star steps, in bodiesById and in blocksById.
        lamps.add(entity);
        // "on" false switches the lamp off; update collects only lit lamps.
        if (obj.getProperties().containsKey("on") && !(boolean)obj.getProperties().get("on")) entity.toggle();
        layers[layer].add(entity);


        lamp.setUserData(entity);
        int objectId = (int)obj.getProperties().get("id");
        bodiesById.put(objectId, lamp);
        blocksById.put(objectId, entity);
    }

    /**
     * Adds a limited revolute joint from body to the anchor at anchorId, at the anchor's point.
     * The limits are in radians, and the joint is stored under id. Without the anchor nothing is
     * made.
     */
    void attachJoint(Body body, int id, int anchorId, float lowerAngle, float upperAngle) {
        BodyAnchor anchor = anchorsById.get(anchorId);
        if (anchor != null) {
            RevoluteJointDef jointDef = new RevoluteJointDef();
            jointDef.initialize(body, anchor.getBody(), anchor.getOffset());
            jointDef.collideConnected = false;
            jointDef.enableLimit = true;
            jointDef.upperAngle = upperAngle;
            jointDef.lowerAngle = lowerAngle;
            Joint joint = world.createJoint(jointDef);
            jointsById.put(id, joint);
        }
    }

    /**
     * Builds a "lift": a dynamic box with category 32 that starts asleep and is placed by its
     * corner.
     */
    void createLift(MapObject obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        float rotation = 0;

        TextureRegion textureRegion = null;
        // Only the exact class TiledMapTileMapObject supplies a texture region and rotation. Other
        // map objects stay unrotated and get a null region.
        if (obj.getClass() == TiledMapTileMapObject.class) {
            textureRegion = ((TiledMapTileMapObject) obj).getTextureRegion();
            rotation = ((TiledMapTileMapObject) obj).getRotation();
        }


        float x = (float)obj.getProperties().get("x")/100;
        float y = (float)obj.getProperties().get("y")/100;
        float width = (float) obj.getProperties().get("width")/2;
        float height = (float) obj.getProperties().get("height")/2;

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float weight = 1f;
        float friction = 1f;
        if (obj.getProperties().containsKey("weightMul")) weight = (float)obj.getProperties().get("weightMul");
        if (obj.getProperties().containsKey("frictionMul")) friction = (float)obj.getProperties().get("frictionMul");

        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(width/100,height/100);
        fixtureDef.shape = groundBox;
        fixtureDef.filter.categoryBits = 32;
        // "collisions" false limits the mask to 64.
        if (obj.getProperties().containsKey("collisions") && !(boolean)obj.getProperties().get("collisions"))
        {
            fixtureDef.filter.categoryBits = 32;
            fixtureDef.filter.maskBits = 64;
        }
        fixtureDef.friction = 0.6f*friction;
        // Density is area / 9000 times weightMul, and friction is 0.6 times frictionMul.
        fixtureDef.density = (width*height)/9000*weight;
        fixtureDef.restitution = 0.1f;

        Body obstacle = world.createBody(bodyDef);

        obstacle.createFixture(fixtureDef).setUserData("box");
        obstacle.setFixedRotation(false);
        obstacle.setAwake(false);
        int id = (int)obj.getProperties().get("id");
        bodiesById.put(id, obstacle);
        placeRotated(obstacle, x, y, width/100, height/100, rotation);
        groundBox.dispose();

        Tile tile = new Tile(obstacle, width, height, textureRegion);
        layers[layer].add(tile);
        obstacle.setUserData(tile);
    }
    /**
     * Opens the ad offer panel: a background with cancel on the left and watch on the right.
     * Setting hasLoaded switches render, onTouch and update to the panel.
     */
    void initButtons(String[][] buttonTexts) {
        lowerLayer = new Sprite(SpikeBallGame.assets.getTexture("panel"));
        finishSprite = new Sprite(SpikeBallGame.assets.getTexture("panelButton"));
        cancelButton = new Sprite(SpikeBallGame.assets.getTexture("panelButton"));

        lowerLayer.setSize(682.2294f, 511.80002f);
        lowerLayer.setCenter(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight);
        finishSprite.setSize(255.90001f, 73.11429f);
        finishSprite.setCenter(
                SpikeBallGame.halfWorldWidth + finishSprite.getWidth()*.55f,
                SpikeBallGame.halfWorldHeight - 194.48401f + 36.557144f);
        cancelButton.setSize(255.90001f, 73.11429f);
        cancelButton.setCenter(
                SpikeBallGame.halfWorldWidth - cancelButton.getWidth()*.55f,
                SpikeBallGame.halfWorldHeight - 194.48401f + 36.557144f);
        // buttons[0] is the cancel label, buttons[1] the watch label, and the rest are the lines
        // from buttonTexts.
        buttons = new TextLabel[buttonTexts.length + 2];
        int currentId = 0;
        String[] finishStrs = {"смотреть", "watch"};
        String finishButtonText = finishStrs[game.getLanguage()];
        String[] cancelStrs = {"отменить", "cancel"};
        String cancelButtonText = cancelStrs[game.getLanguage()];
        buttons[currentId] = new TextLabel(SpikeBallGame.senseiFont, cancelButtonText);
        buttons[currentId].setScale(.63f);
        buttons[currentId].applyAlignment(cancelButton.getX() + cancelButton.getWidth()/2,cancelButton.getY() + cancelButton.getHeight()*.55f,Align.center);
        buttons[currentId].setColor(.7f, .7f, .7f, .8f);
        currentId ++;
        buttons[currentId] = new TextLabel(SpikeBallGame.senseiFont, finishButtonText);
        buttons[currentId].setScale(.63f);
        buttons[currentId].applyAlignment(finishSprite.getX() + finishSprite.getWidth()/2,finishSprite.getY() + finishSprite.getHeight()*.55f,Align.center);
        buttons[currentId].setColor(.7f, 1f, .7f, .9f);
        currentId ++;
        // The first text line sits at 75% of the panel height; the others step down 10% from 65%.
        // With three rows they sit at 75%, 55% and 45%.
        for (int i = currentId; i < buttons.length; i++) {
            buttons[i] = new TextLabel(SpikeBallGame.senseiFont, buttonTexts[i-currentId][game.getLanguage()]);

            if (i == currentId) {
                buttons[i].setScale(0.8f);
                buttons[i].applyAlignment(lowerLayer.getX() + lowerLayer.getWidth()/2,lowerLayer.getY() + lowerLayer.getHeight()*.75f,Align.center );
            } else {
                buttons[i].setScale(0.65f);
                buttons[i].applyAlignment(lowerLayer.getX() + lowerLayer.getWidth()/2,lowerLayer.getY() + lowerLayer.getHeight()*(.65f - .1f*(i-currentId)),Align.center );
            }
            buttons[i].setColor(1f, 1f, 1f, .8f);
        }
        // render draws the panel whenever this is set.
        hasLoaded = true;
    }
    /**
     * Builds the rescue and skip groups. drawLayers draws them directly rather than through the
     * stage, and onTouch tests taps against rescueBounds and skipBounds.
     */
    void initRescueUi(float width) {
        adGroup = new Group();
        skipGroup = new Group();
        Actor adsButton = new Image(loadTexture("panelButton"));
        // Example: with panel width 545.92 each button is 354.85 by 103.72.
        adsButton.setSize(width*0.65f, width*0.5f*.38f);
        adsButton.setOrigin(Align.center);
        // The rescue button is centred at 40% of the panel height.
        adsButton.setPosition(
                anchor.getX() + anchor.getWidth()/2,
                anchor.getY() + anchor.getHeight()*0.4f,  Align.center
        );
        // The bounds are copied once, so moving the actors later would not move the hit area.
        rescueBounds = new Rectangle();
        rescueBounds.x = adsButton.getX();
        rescueBounds.y = adsButton.getY();
        rescueBounds.width = adsButton.getWidth();
        rescueBounds.height = adsButton.getHeight();
        float height = adsButton.getHeight()*.5f;
        float iconWidth = height*1.2f;
        Actor adsIcon = new Image(loadTexture("adsIcon"));
        adsIcon.setSize(iconWidth, height);
        adsIcon.setOrigin(Align.center);
        adsIcon.setPosition(
                adsButton.getX(Align.left) + adsButton.getWidth()*0.07f,
                adsButton.getY(Align.center) + adsButton.getHeight()*0.02f,
                Align.left);
        FadeLabel adsText = new FadeLabel(SpikeBallGame.senseiFont, game.getText("rescueWordStr"));
        adsText.setRotation(0.6f);
        adsText.setPosition(
                adsIcon.getX(Align.right) + 10,
                adsIcon.getY(Align.center) + adsButton.getHeight()*0.04f,
                Align.left);
        adGroup.addActor(adsButton);
        adGroup.addActor(adsIcon);
        adGroup.addActor(adsText);
        // The skip button sits above the rescue button, 20% of a button's height higher.
        Actor skipOption = new Image(loadTexture("panelButton"));
        skipOption.setSize(width*0.65f, width*0.5f*.38f);
        skipOption.setOrigin(Align.center);
        skipOption.setPosition(
                adsButton.getX(Align.center),
                adsButton.getY(Align.top) + adsButton.getHeight()*.2f, Align.bottom);
        skipBounds = new Rectangle();
        skipBounds.x = skipOption.getX();
        skipBounds.y = skipOption.getY();
        skipBounds.width = skipOption.getWidth();
        skipBounds.height = skipOption.getHeight();
        Actor skipIcon = new Image(loadTexture("adsIcon"));
        skipIcon.setSize(iconWidth, height);
        skipIcon.setOrigin(Align.center);
        skipIcon.setPosition(
                skipOption.getX(Align.left) + skipOption.getWidth() * 0.07f,
                skipOption.getY(Align.center) + skipOption.getHeight() * 0.02f,
                Align.left);
        FadeLabel skipText = new FadeLabel(SpikeBallGame.senseiFont, game.getText("skipWordStr"));
        skipText.setRotation(0.5f);
        skipText.setPosition(
                skipIcon.getX(Align.right) + 8,
                skipIcon.getY(Align.center) + skipOption.getHeight() * 0.2f,
                Align.left);
        FadeLabel skipLevelText = new FadeLabel(SpikeBallGame.senseiFont, game.getText("levelStr"));
        skipLevelText.setRotation(0.5f);
        skipLevelText.setPosition(
                skipIcon.getX(Align.right) + 8,
                skipIcon.getY(Align.center) - skipOption.getHeight() * 0.1f,
                Align.left);
        skipGroup.addActor(skipOption);
        skipGroup.addActor(skipIcon);
        skipGroup.addActor(skipText);
        skipGroup.addActor(skipLevelText);

    }

    /**
     * Builds a "papperbox": a dynamic box with category 32 driven by TileEntity. processContacts
     * gives its bodies a smaller push (0.2) than others get.
     */
    void createPaperBox(MapObject object, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float x = (Float) object.getProperties().get("x") / 100;
        float y = (Float) object.getProperties().get("y") / 100;
        float hw = (Float) object.getProperties().get("width") / 2;
        float hh = (Float) object.getProperties().get("height") / 2;
        bodyDef.position.set(x + hw / 100, y + hh / 100);

        PolygonShape bShape = new PolygonShape();
        bShape.setAsBox(hw / 100, hh / 100);

        fixtureDef.shape = bShape;
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.friction = 0.3f;
        // Density is area / 10000.
        fixtureDef.density = hw * hh / 10000;
        fixtureDef.restitution = 0f;

        Body ground;
        ground = world.createBody(bodyDef);
        ground.createFixture(fixtureDef).setUserData("box");
        // The box starts with both flags cleared. applyPendingEvents later calls setAwake(true)
        // when a trigger fires for its id, and activate clears fixed rotation on bodies where
        // isFixedRotation() is true.
        ground.setFixedRotation(false);
        ground.setAwake(false);

        bodiesById.put((Integer) object.getProperties().get("id"), ground);
        bShape.dispose();
        TextureRegion texture = null;

        if (object.getClass() == TiledMapTileMapObject.class) {
            texture = ((TiledMapTileMapObject) object).getTextureRegion();
        }
        Entity e = new TileEntity(ground, hw, hh, texture);
        layers[layer].add(e);
        ground.setUserData(e);
    }

    // Follows the player body, keeping the view above minY and inside the level's horizontal bounds.
    void updateCamera(float delta) {
        // posX holds the camera's vertical centre and posY its horizontal centre.
        float posX = playerBody.getPosition().y * 100;
        // Clamps the vertical view so the camera centre never goes below minY plus
        // SpikeBallGame.halfWorldHeight; with minY at its initial 1280, the camera stays at or above 1280
        // + centerY.
        if (playerBody.getPosition().y * 100 - SpikeBallGame.halfWorldHeight <= minY) posX = minY + SpikeBallGame.halfWorldHeight;

        // The horizontal centre is kept between halfWorldWidth and levelWidth - halfWorldWidth.
        float posY = playerBody.getPosition().x * 100;
        // The left test comes first, so when the level is narrower than the screen the camera
        // stays at the left edge.
        if (playerBody.getPosition().x * 100 - SpikeBallGame.halfWorldWidth <= 0) {
            posY = SpikeBallGame.halfWorldWidth;
        } else {
            // levelWidth already reflects any finish flag, so the camera stops at the flag.
            if (playerBody.getPosition().x * 100 + SpikeBallGame.halfWorldWidth >= levelWidth) {
                posY = levelWidth - SpikeBallGame.halfWorldWidth;
            }
        }
        // There is no upper vertical clamp, so the camera follows the ball upward without limit.
        camera.position.set(posY, posX, 0);
        camera.update();

        // The backdrop scrolls with the horizontal camera centre.
        backdrop.scroll(delta, posY);
    }

    /**
     * Stores a route by the object's Tiled id: a polygon gives a closed route, a polyline an open
     * one, and other objects are skipped.
     */
    void addPath(MapObject object) {
        Vector2[] nodes = null;
        boolean closed = false;
        // Points are in metres, the same units as the bodies that follow the route.
        if (object instanceof PolygonMapObject) {
            nodes = polygonPoints((PolygonMapObject) object);
            closed = true;
        } else {
            if (object instanceof PolylineMapObject) {
                nodes = polylinePoints((PolylineMapObject) object);
            } else
                return;
        }
        if (nodes == null) return;
        // setSawPath and setPlatformPath look the route up by id in the second pass.
        PointPath path = new PointPath(nodes, closed);
        pathsById.put((Integer) object.getProperties().get("id"), path);
    }

    /**
     * Only triggers with a non-negative id act. Before activate runs, the matching body, if there
     * is one, has setAwake(true) called so it can respond.
     */
    void applyPendingEvents() {
        // Polled every frame after the entity updates and before the world step.
        for (AngleTrigger ev : switches)
            if (ev.checkCrossed() && ev.id >= 0) {
                if (bodiesById.get(ev.id) != null)
                    bodiesById.get(ev.id).setAwake(true);
                // Layer -1 is passed, so the deactivate at the end of activate does nothing here.
                activate(ev.id, ev.unused, ev.reversed, -1, -1);
            }
    }

    @Override
    public void dispose() {
        // Disposes the shaders, stops the music, begins asset staging, and frees the map, debug
        // renderer, world and every entity. layers must exist, so create must already have run.
        underwaterProgram.dispose();
        waterProgram.dispose();
        game.stopGameMusic();
        SpikeBallGame.assets.beginStaging();
        if (tiledMap != null) tiledMap.dispose();
        if (debugRenderer != null) debugRenderer.dispose();
        if (world != null) world.dispose();
        for (int layer = 0; layer < layers.length; layer++) {
            for (Entity entity : layers[layer]) {
                entity.dispose();
            }
        }
    }

    /**
     * Builds a "pauk": a dynamic circle with fixed rotation, driven by Spider. It is not entered
     * in bodiesById.
     */
    void createSpider(MapObject object, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float x = (Float) object.getProperties().get("x") / 100;
        float y = (Float) object.getProperties().get("y") / 100;
        float hw = (Float) object.getProperties().get("width") / 2;
        float hh = (Float) object.getProperties().get("height") / 2;

        Shape bShape = new com.badlogic.gdx.physics.box2d.CircleShape();
        // The radius is 60% of the half width.
        bShape.setRadius(0.6f * hw / 100);

        fixtureDef.shape = bShape;
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.friction = 0.3f;
        fixtureDef.density = 0.1f;
        fixtureDef.restitution = 0f;

        bodyDef.position.set(x + hw / 100, y + hh / 100);

        Body spider;
        spider = world.createBody(bodyDef);
        spider.createFixture(fixtureDef).setUserData("pauk");

        spider.setFixedRotation(true);
        spider.setAwake(true);

        bShape.dispose();
        Spider e = new Spider(spider, hw, hh);

        // A patrol starts only with "movex", waiting "time" seconds, 1 by default.
        if (object.getProperties().containsKey("movex")) {
            float velocity = (Float) object.getProperties().get("movex") / 100;
            float patience = 1;
            if (object.getProperties().containsKey("time")) patience = (Float) object.getProperties().get("time");
            e.launch(velocity, patience);
        }
        layers[layer].add(e);
        spider.setUserData(e);
    }

    /**
     * Acts on whatever object has this id, checking the maps in a fixed order and using the first
     * that contains it: fold platforms, spike traps, flames, lamps, props, joints, then a body's
     * entity. Afterwards deactivate(layer) re-arms the trigger or button that layer names.
     */
    void activate(int id, boolean collide, boolean reverse, float strength, int layer) {
        // A fold platform is reset.
        if (foldPlatformsById.containsKey(id)) {
            FoldPlatform window = foldPlatformsById.get(id);
            window.reset();
        } else {
            // A spike trap strikes.
            if (trapsById.containsKey(id)) {
                trapsById.get(id).strike();
            } else {
                if (flamesById.containsKey(id))
                    flamesById.get(id).togglePause();
                else {
                    if (blocksById.containsKey(id)) {
                        blocksById.get(id).toggle();
                    } else {
                        // A prop's enabled flag flips, which changes whether it is drawn with the
                        // underwater shader.
                        if (propsById.containsKey(id)) propsById.get(id).enabled = !propsById.get(id).enabled;
                        else {
                            // A joint with this id is either removed or has its motor switched.
                            Joint ropeJoint = jointsById.get(id);
                            if (ropeJoint != null) {
                                // With collide set the joint is destroyed, freeing the body it
                                // held; the body's rotation is unlocked first.
                                if (collide) {
                                    Body body = bodiesById.get(id);
                                    if (body != null) {
                                        if (body.isFixedRotation())
                                            body.setFixedRotation(false);
                                    }
                                    world.destroyJoint(ropeJoint);
                                    jointsById.remove(id);
                                } else {
                                    // A revolute joint unlocks its body's rotation and switches
                                    // the motor.
                                    if (ropeJoint.getClass() == RevoluteJoint.class) {
                                        Body body = bodiesById.get(id);
                                        if (body != null) {
                                            if (body.isFixedRotation())
                                                body.setFixedRotation(false);
                                        }

                                        // A non-negative strength scales a running motor's speed.
                                        if (strength >= 0 && ((RevoluteJoint) ropeJoint).isMotorEnabled())
                                            ((RevoluteJoint) ropeJoint).setMotorSpeed(((RevoluteJoint) ropeJoint).getMotorSpeed() * strength);

                                        // reverse negates the motor speed.
                                        if (reverse) ((RevoluteJoint) ropeJoint).setMotorSpeed(-((RevoluteJoint) ropeJoint).getMotorSpeed());

                                        // The motor is toggled unless reverse is set and it is
                                        // already running. Example: reverse true with the motor on
                                        // only flips its direction; reverse false switches it on
                                        // or off.
                                        if (!(reverse && ((RevoluteJoint) ropeJoint).isMotorEnabled()))
                                            ((RevoluteJoint) ropeJoint).enableMotor(!((RevoluteJoint) ropeJoint).isMotorEnabled());

                                    } else {
                                        // A prismatic joint follows the same rules.
                                        if (ropeJoint.getClass() == com.badlogic.gdx.physics.box2d.joints.PrismaticJoint.class) {
                                            if (strength >= 0 && ((PrismaticJoint) ropeJoint).isMotorEnabled())
                                                ((PrismaticJoint) ropeJoint).setMotorSpeed(((PrismaticJoint) ropeJoint).getMotorSpeed() * strength);

                                            if (reverse) ((PrismaticJoint) ropeJoint).setMotorSpeed(-((PrismaticJoint) ropeJoint).getMotorSpeed());

                                            if (!(reverse && ((PrismaticJoint) ropeJoint).isMotorEnabled()))
                                                ((PrismaticJoint) ropeJoint).enableMotor(!((PrismaticJoint) ropeJoint).isMotorEnabled());
                                        }
                                    }
                                }
                            } else {
                                // Without a joint, the body's entity is toggled: platforms start
                                // or stop moving, zombies stop or go, skeletons and ghosts flip
                                // active, and tiles flip visibility.
                                Body body = bodiesById.get(id);
                                if (body != null) {
                                    Entity entity = entityFor(body);
                                    if (entity != null) {
                                        if (entity instanceof TiledPlatform)
                                            ((TiledPlatform) entity).toggleMoving();
                                        else if (entity instanceof com.raldavik.mkenin.spikeball.enemy.MovingPlatform)
                                            ((com.raldavik.mkenin.spikeball.enemy.MovingPlatform) entity).toggleMoving();
                                        else if (entity instanceof Zombie) ((Zombie) entity).stopped = !((Zombie) entity).stopped;
                                        else if (entity instanceof SkeletonEnemy)
                                            ((SkeletonEnemy) entity).active = !((SkeletonEnemy) entity).active;
                                        else if (entity instanceof GhostEntity)
                                            ((GhostEntity) entity).active = !((GhostEntity) entity).active;
                                        else if (entity instanceof Tile)
                                            ((Tile) entity).visible = !((Tile) entity).visible;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Re-arms the trigger or releases the button named by layer, so paired switches can reset
        // each other.
        deactivate(layer);
    }

    /**
     * Builds the HUD and panel sprites, then the level, then the shaders.
     */
    @Override
    public void create() {
        // The backdrop is created before the level, because initLevelObjects resets it.
        backdrop = new com.raldavik.mkenin.spikeball.background.Background();

        // background, cloudSprite and bottomPlatform share the "triangle" texture: background and
        // cloudSprite sit at the bottom left, turned 90 and -90 degrees, and bottomPlatform sits
        // on the right. onTouch tests taps against these rectangles.
        background = new Sprite(SpikeBallGame.assets.getTexture("triangle"));
        background.setCenter(133.73627f, 97.48571f);
        background.setSize(268.08572f, 243.71428f);

        background.setOriginCenter();

        background.setRotation(90);

        cloudSprite = new Sprite(SpikeBallGame.assets.getTexture("triangle"));
        cloudSprite.setCenter(397.45056f, 97.48571f);
        cloudSprite.setSize(268.08572f, 243.71428f);

        cloudSprite.setOriginCenter();
        cloudSprite.setRotation(-90);

        bottomPlatform = new Sprite(SpikeBallGame.assets.getTexture("triangle"));
        bottomPlatform.setCenter((SpikeBallGame.worldWidth - 121.85714f - 70), 187.47253f);
        bottomPlatform.setSize(231.52856f, 231.52856f);

        bottomPlatform.setOriginCenter();

        attackSprite = new Sprite(SpikeBallGame.assets.getTexture("attack"));
        attackSprite.setCenter((SpikeBallGame.worldWidth - 243.71428f - 180), 69.63265f);
        attackSprite.setSize(219.34285f, 219.34285f);
        attackSprite.setOriginCenter();

        // All four controls are drawn at 30% alpha.
        background.setAlpha(0.3f);
        cloudSprite.setAlpha(0.3f);
        bottomPlatform.setAlpha(0.3f);
        attackSprite.setAlpha(0.3f);

        // The health sheet's first row is cut into 128 pixel frames that currentFrame indexes.
        backgroundRegions = TextureRegion.split(SpikeBallGame.assets.getTexture("health"), 128, 128)[0];
        backgroundSprite = new Sprite(SpikeBallGame.assets.getTexture("gameliverect"));
        backgroundSprite.setSize(181.9449f, 153.54001f);
        backgroundSprite.setColor(Color.GRAY);
        backgroundSprite.setPosition(10, 689.45996f);

        // Frame 4 shows full health.
        livesIcon = new Sprite(backgroundRegions[4]);
        livesIcon.setSize(89.0532f, 89.0532f);
        livesIcon.setCenter(backgroundSprite.getX() + 0.4f * backgroundSprite.getWidth(), backgroundSprite.getY() + backgroundSprite.getHeight() * 0.48f);

        livesLabel = new TextLabel(SpikeBallGame.senseiFont, "" + game.lives);

        livesLabel.setScale(0.6f);
        livesLabel.applyAlignment(backgroundSprite.getX() + 0.815f * backgroundSprite.getWidth(), backgroundSprite.getY() + backgroundSprite.getHeight() * 0.28f, Align.center);

        // Language 0 uses the lower 128 pixel row of the "allText" sheet, and other languages the
        // top row; this sprite is the pause splash.
        if (game.getLanguage() == 0) {
            allTextSprite = new Sprite(SpikeBallGame.assets.getTexture("allText"), 0, 128, 384, 128);
        } else {
            allTextSprite = new Sprite(SpikeBallGame.assets.getTexture("allText"), 0, 0, 384, 128);
        }

        // The splash is halfWorldHeight / 2 tall and three times as wide.
        float textSizeGames = SpikeBallGame.halfWorldHeight / 2f;
        Vector2 textSizeGamesVector = new Vector2(textSizeGames * 3, textSizeGames);
        allTextSprite.setSize(textSizeGamesVector.x, textSizeGamesVector.y);

        allTextSprite.setCenter(SpikeBallGame.halfWorldWidth, game.getGuiCamera().position.y);

        // The panel is 545.92 by 682.4 GUI units.
        panelSize = new Vector2(545.92004f, 682.4f);

        anchor = new Sprite(SpikeBallGame.assets.getTexture("gameOverMaket"), 0, 0, 411, 512);
        anchor.setSize(panelSize.x, panelSize.y);
        anchor.setCenter(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight);

        // Three slots: left and right are turned 35 and -35 degrees, and the middle is larger and
        // upright.
        anchors = new Segment[3];
        anchors[0] = new Segment();
        anchors[1] = new Segment();
        anchors[2] = new Segment();

        anchors[0].position = new Vector2(SpikeBallGame.halfWorldWidth - panelSize.x / 3.2f - panelSize.x / 80, SpikeBallGame.halfWorldHeight + panelSize.y / 4.2f);
        anchors[0].size = new Vector2(panelSize.x / 3.7f * 1.15f, panelSize.x / 4f * 1.15f);
        anchors[0].rotation = 35;

        anchors[1].position = new Vector2(SpikeBallGame.halfWorldWidth - panelSize.x / 80, SpikeBallGame.halfWorldHeight + panelSize.y / 3.4f);
        anchors[1].size = new Vector2(panelSize.x / 2.6f * 1.15f, panelSize.x / 2.7f * 1.15f);
        anchors[1].rotation = 0;

        anchors[2].position = new Vector2(SpikeBallGame.halfWorldWidth + panelSize.x / 3.2f - panelSize.x / 80, SpikeBallGame.halfWorldHeight + panelSize.y / 4.2f - 5);
        anchors[2].size = new Vector2(panelSize.x / 3.7f * 1.15f, panelSize.x / 4f * 1.15f);
        anchors[2].rotation = -35;

        resultStars = new MovingSprite[3];

        // The stars start at zero size and scale to their slot sizes.
        for (int i = 0; i < 3; i++) {
            resultStars[i] = new MovingSprite(SpikeBallGame.assets.getTexture("gameOverMaket"), 410, 5, 179, 168);
            resultStars[i].setSize(0f, 0f);
            // During the result screen update advances this scaling one star at a time.
            resultStars[i].scaleTo(anchors[i].size.x, anchors[i].size.y, 0.5f);
            resultStars[i].setCenter(anchors[i].position.x - 5, anchors[i].position.y);
            resultStars[i].setRotation(anchors[i].rotation);
        }

        // Example: 545.92 / 5 = 109.18, so the side buttons sit 141.94 units from the middle one.
        buttonSize = panelSize.x / 5; // basically 1/5 width of the anchor

        buttonPositions = new Vector2[3];

        buttonPositions[1] = new Vector2(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight - panelSize.y / 3.5f);
        buttonPositions[0] = new Vector2(buttonPositions[1].x - buttonSize * 1.3f, buttonPositions[1].y - 5);
        buttonPositions[2] = new Vector2(buttonPositions[1].x + buttonSize * 1.3f, buttonPositions[1].y + 5);

        gameOverSprites = new Sprite[3];

        // The three button icons come from one sheet, stacked 107 pixels apart.
        TextureRegion[] iconRegions = new TextureRegion[3];
        iconRegions[0] = new TextureRegion(SpikeBallGame.assets.getTexture("gameOverMaket"), 443, 183, 109, 109);
        iconRegions[1] = new TextureRegion(SpikeBallGame.assets.getTexture("gameOverMaket"), 443, 290, 109, 109);
        iconRegions[2] = new TextureRegion(SpikeBallGame.assets.getTexture("gameOverMaket"), 443, 397, 109, 109);

        for (int i = 0; i < 3; i++) {
            gameOverSprites[i] = new Sprite(iconRegions[i]);
            gameOverSprites[i].setSize(buttonSize, buttonSize);
            gameOverSprites[i].setCenter(buttonPositions[i].x, buttonPositions[i].y);
        }

        // Must come before createHudLabels, which reads skipBounds.
        initRescueUi(panelSize.x);

        // The pausePlay sheet's top row holds four 128 pixel frames. farRightButton is the in-game
        // pause button that onTouch tests.
        farRightButton = new Sprite(SpikeBallGame.assets.getTexture("pausePlay"), 0, 0, 128, 128);
        farRightButton.setSize(106.625f, 106.625f);
        farRightButton.setCenter(SpikeBallGame.worldWidth - 106.625f, 746.375f);

        overlayLayer = new Sprite(SpikeBallGame.assets.getTexture("pausePlay"), 128, 0, 128, 128);
        overlayLayer.setSize(106.625f, 106.625f);
        overlayLayer.setCenter(SpikeBallGame.halfWorldWidth + 159.9375f, SpikeBallGame.halfWorldHeight);

        centerButton = new Sprite(SpikeBallGame.assets.getTexture("pausePlay"), 256, 0, 128, 128);
        centerButton.setSize(106.625f, 106.625f);
        centerButton.setCenter(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight);

        leftButton = new Sprite(SpikeBallGame.assets.getTexture("pausePlay"), 384, 0, 128, 128);
        leftButton.setSize(106.625f, 106.625f);
        leftButton.setCenter(SpikeBallGame.halfWorldWidth - 159.9375f, SpikeBallGame.halfWorldHeight);

        // The video icon is centred just below screen centre.
        backgroundTexture = new Sprite(SpikeBallGame.assets.getTexture("video"));
        backgroundTexture.setSize(127.950005f, 127.950005f);
        backgroundTexture.setCenter(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight - 5.33125f);

        // Labels need anchors, panelSize, backgroundSprite and skipBounds, all built above.
        createHudLabels();

        game.resumeMusic();

        jumpSound = SpikeBallGame.assets.getSound("jump");

        // The level is built after the HUD, because initLevelObjects reads resultStars, anchors,
        // levelNameLabel, timerLabel and the control sprites.
        initLevelObjects();

        String vertexShader = Gdx.files.internal("shaders/vertex.glsl").readString();
        String fragmentShader = Gdx.files.internal("shaders/fragment.glsl").readString();
        String underwaterShader = Gdx.files.internal("shaders/underwater.glsl").readString();

        // Non-pedantic shaders do not fail when a uniform the shader lacks is set.
        ShaderProgram.pedantic = false;
        waterProgram = new ShaderProgram(vertexShader, fragmentShader);

        // A failed compile prints the log and ends the process.
        if (!waterProgram.isCompiled()) {
            System.err.println(waterProgram.getLog());
            System.exit(0);
        }

        underwaterProgram = new ShaderProgram(vertexShader, underwaterShader);
        if (!underwaterProgram.isCompiled()) {
            System.err.println(underwaterProgram.getLog());
            System.exit(0);
        }
    }

    /**
     * Adds a decoration (Prop) from a tile object.
     */
    void createPicture(MapObject picture, int layer) {

        // Pictures marked "english" are skipped for language 0, and those marked "russian" for
        // language 1.
        if (picture.getProperties().containsKey("english") &&
                (Boolean) picture.getProperties().get("english") &&
                game.getLanguage() == 0) {
            return;
        }
        if (picture.getProperties().containsKey("russian") &&
                (Boolean) picture.getProperties().get("russian") &&
                game.getLanguage() == 1) {
            return;
        }

        // Only exact TiledMapTileMapObject instances supply a region; without one nothing is
        // added.
        TextureRegion region = null;
        float rotation = 0;

        if (picture.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject rectangleMapObject = (TiledMapTileMapObject) picture;
            region = rectangleMapObject.getTextureRegion();
            rotation = rectangleMapObject.getRotation();
        }

        float x = (Float) picture.getProperties().get("x"),
        y = (Float) picture.getProperties().get("y"),
        width = (Float) picture.getProperties().get("width"),
        height = (Float) picture.getProperties().get("height");

        // The size and position stay in map pixels.
        if (region == null) {
            return;
        }

        // The rotation is negated to turn Tiled's clockwise angle into a counter-clockwise one.
        Prop prop = new Prop(x, y, width,
                height, -rotation, region);
        prop.visible = picture.isVisible();

        // "light" becomes the prop's scale.
        if (picture.getProperties().containsKey("light")) {
            prop.setScale((float) picture.getProperties().get("light"));
        }

        // "underWater" sets enabled, which makes render draw the prop with the underwater shader.
        if (picture.getProperties().containsKey("underWater")) {
            prop.enabled = (Boolean) picture.getProperties().get("underWater");
        }

        layers[layer].add(prop);
        // Registered so activate can flip the prop's enabled flag.
        propsById.put((int) picture.getProperties().get("id"), prop);

    }

    /**
     * Resets the level.
     */
    public void resetLevel() {

        // Called when the finish pause runs out. It pauses the music, runs advance(true) to open
        // the result panel and count the win, then restarts the level-name fade and clears
        // finishTimer.
        game.pauseMusic();

        advance(true);

        cameraZoom = 4;
        finishTimer = 0;

    }

    @Override
    public void pause() {
        // Pauses the music only; gameplay state is untouched.
        game.pauseMusic();
    }

    /**
     * Builds a "pila" saw: a kinematic circle with category 2, driven by MovingPlatform.
     */
    void loadSaw(MapObject object, int layerIndex) {

        BodyDef bd = new BodyDef();
        FixtureDef fd = new FixtureDef();

        // A kinematic saw moves only by the velocity its entity sets and is not pushed by
        // collisions.
        bd.type = BodyDef.BodyType.KinematicBody;

        float width = (Float) object.getProperties().get("width");
        width /= 2;

        float x = (Float) object.getProperties().get("x");
        x /= 100;

        float y = (Float) object.getProperties().get("y");
        y /= 100;

        // The radius is the half width, and the circle is centred on the object.
        bd.position.set(x + width / 100, y + width / 100);
        Shape shape = new CircleShape();

        shape.setRadius(width / 100);
        fd.shape = shape;
        // Density is the squared half width over 10000.
        fd.filter.categoryBits = 2;
        fd.friction = 0.6f;
        fd.density = width * width / 10000;
        fd.restitution = 0.4f;

        Body body = world.createBody(bd);
        body.createFixture(fd).setUserData("pila");
        body.setFixedRotation(false);
        body.setAwake(false);

        shape.dispose();

        TextureRegion region = null;

        if (object.getClass() == TiledMapTileMapObject.class) {
            TiledMapTileMapObject t = (TiledMapTileMapObject) object;
            region = t.getTextureRegion();
        }

        boolean initialState = true;

        if (object.getProperties().containsKey("on")) {
            initialState = (Boolean) object.getProperties().get("on");
        }

        boolean rotateForward = false;

        if (object.getProperties().containsKey("rotate")) {
            rotateForward = (Boolean) object.getProperties().get("rotate");
        }

        boolean oneWay = false;

        if (object.getProperties().containsKey("oneway")) {
            oneWay = (Boolean) object.getProperties().get("oneway");
        }

        // "on" is the starting state, "rotate" the spin direction flag, and "oneway" the loop
        // flag.
        MovingPlatform movingObject
                = new MovingPlatform(body, width, width, initialState, rotateForward, region);
        movingObject.loops = (oneWay);

        float time = 1;

        if (object.getProperties().containsKey("time")) {
            time = (Float) object.getProperties().get("time");
        }

        // The velocity is always set, with missing axes as 0; "time" defaults to 1.
        movingObject.setVelocity(
                object.getProperties().containsKey("movex") ? ((float) object.getProperties().get("movex")) / 100 : 0,
                object.getProperties().containsKey("movey") ? ((float) object.getProperties().get("movey")) / 100 : 0, time);

        bodiesById.put((Integer) object.getProperties().get("id"), body);

        layers[layerIndex].add(movingObject);
        body.setUserData(movingObject);

    }

    /**
     * Gives a saw a route from pathsById. Nothing happens when the object has no "path", the id is
     * negative, or no such route was loaded.
     */
    void setSawPath(MapObject mapObject) {

        if (!mapObject.getProperties().containsKey("path")) {
            return;
        }

        int pathId = (Integer) mapObject.getProperties().get("path");

        if (pathId < 0) {
            return;
        }

        PointPath path = pathsById.get(pathId);

        if (path == null) {
            return;
        }

        float speed = 1;
        if (mapObject.getProperties().containsKey("pathspeed")) {
            speed = (Float) mapObject.getProperties().get("pathspeed");
        }

        // "pathstartback" and "pathstart" choose the direction and the starting point index.
        boolean pingPong = false;
        if (mapObject.getProperties().containsKey("pathstartback")) {
            pingPong = (Boolean) mapObject.getProperties().get("pathstartback");
        }

        int pathOffset = 0;
        if (mapObject.getProperties().containsKey("pathstart")) {
            pathOffset = (Integer) mapObject.getProperties().get("pathstart");
        }

        // A speed of 0 or less becomes 1.
        if (speed <= 0) {
            speed = 1;
        }

        int id = (Integer) mapObject.getProperties().get("id");

        // loadSaw registered this body in bodiesById, so its entity is a MovingPlatform.
        MovingPlatform platform = (MovingPlatform) entityFor(bodiesById.get(id));
        platform.setRoute(path, speed, pathOffset, pingPong);

    }

    /**
     * Draws the frame in this order: backdrop, map layers with their entities, the ball, HUD or
     * panels, the ad offer, the pause stage and its labels.
     */
    @Override
    public void render() {

        // Clear the colour buffer.
        Gdx.gl20.glClear(16384);

        // The backdrop is drawn with the GUI camera, so it does not move with the level.
        if (backdrop != null) {
            batch.setProjectionMatrix(game.getGuiCamera().combined);
            batch.begin();
            backdrop.render(batch);
            batch.end();
        }

        // Debug mode draws only the physics bodies after the backdrop and skips the rest of the
        // frame.
        if (debugDraw) {

            debugRenderer.setDrawBodies(true);
            debugRenderer.render(world, debugCamera.combined);

            return;
        }

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // The visible rectangle in world pixels, passed to every entity's draw.
        float leftEdge = camera.position.x - SpikeBallGame.halfWorldWidth;
        float rightEdge = camera.position.x + SpikeBallGame.halfWorldWidth;
        float bottomEdge = camera.position.y - SpikeBallGame.halfWorldHeight;
        float topEdge = camera.position.y + SpikeBallGame.halfWorldHeight;

        // The batch is opened and closed without drawing. mapRenderer was built with this same
        // batch, so mapRenderer.getBatch() returns it, and entity draws below go into the map
        // renderer's open batch.
        batch.end();

        // The map renderer follows the camera set in update.
        mapRenderer.setView(camera);

        mapRenderer.getBatch().begin();

        // Buttons without renderInLayer are drawn before any layer so that level art covers them;
        // the others are drawn inside their own layer further down.
        for (Button b : clickablesById.values()) {
            if (!b.renderInLayer) {
                b.drawBase(batch, leftEdge, rightEdge, bottomEdge, topEdge);
            }
        }

        // Records whether a layer named "ball" drew the ball, so the fallback below does not draw
        // it twice.
        boolean renderingBall = false;

        // Follows the map layer loop, tile layers included, so layers[renderedEntityCount] is the
        // list loadMap built for the same layer.
        int renderedEntityCount = 0;

        // Render level layers.
        for (MapLayer mapLayer : tiledMap.getLayers()) {

            // Tile layers draw only their tiles; entities are drawn only for object layers.
            if (mapLayer.getClass() == TiledMapTileLayer.class) {
                TiledMapTileLayer levelItem = (TiledMapTileLayer) mapLayer;
                mapRenderer.renderTileLayer(levelItem);
            } else {

                // The ball is drawn at this layer's depth. During the lost-ball animation it is
                // drawn scaled, otherwise with its shadow.
                if (mapLayer.getName().equals("ball")) {

                    // Render the player ball.

                    if (playerBall != null) {
                        // ballWobble is only non-zero while the lost-ball animation runs.
                        if (ballWobble != 0) {
                            playerBall.drawInterpolated(batch, ballScale);
                        } else {
                            playerBall.drawShadow(batch);
                        }
                    } else if (attachment != null) {
                        throw null;
                    }

                    renderingBall = true;
                }

                // Render the entities of this layer.

                for (Entity entity : layers[renderedEntityCount]) {

                    // Water has its own shader. The map batch is ended, the displacement texture
                    // is bound to unit 1 and the water texture to unit 0, and this entity alone is
                    // drawn with waterProgram.
                    if (entity instanceof Water) {

                        // Render water.

                        mapRenderer.getBatch().end();

                        GL20 gl = Gdx.graphics.getGL20();

                        GLTexture waterTexture = SpikeBallGame.assets.getTexture("water");
                        GLTexture displacement = SpikeBallGame.assets.getTexture("waterdisplacement");

                        // Without a displacement texture only the water texture is bound.
                        if (displacement != null) {
                            waterProgram.begin();
                            waterProgram.setUniformi("u_texture1", 1);
                            // texture unit 1
                            gl.glActiveTexture(GL20.GL_TEXTURE1);
                            displacement.bind();
                        }

                        // texture unit 0
                        gl.glActiveTexture(GL20.GL_TEXTURE0);
                        waterTexture.bind();

                        waterProgram.end();

                        waterProgram.setUniformf("timedelta", elapsedTime);

                        // The shader applies only to this draw and is cleared once the map batch
                        // resumes.
                        batch.setShader(waterProgram);
                        batch.begin();
                        entity.draw(batch, leftEdge, rightEdge, bottomEdge, topEdge);
                        batch.end();

                        mapRenderer.getBatch().begin();
                        batch.setShader(null);

                        // Skips the shared draw below, because the water is already drawn.
                        continue;

                    } else if (entity instanceof Prop) {

                        Prop propEntity = (Prop) entity;
                        // Enabled props with a region are drawn with the underwater shader in the
                        // same way; others fall through to the normal draw.
                        if (propEntity.enabled) {
                            GLTexture region = propEntity.getRegion();

                            if (region != null) {

                                mapRenderer.getBatch().end();

                                // The prop's region is bound to unit 0.
                                underwaterProgram.begin();
                                Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
                                region.bind();
                                underwaterProgram.end();

                                underwaterProgram.setUniformf("timedelta", elapsedTime);

                                batch.setShader(underwaterProgram);
                                batch.begin();
                                entity.draw(batch, leftEdge, rightEdge, bottomEdge, topEdge);
                                batch.end();

                                mapRenderer.getBatch().begin();
                                batch.setShader(null);

                                continue;
                            }
                        }

                    } else if (entity instanceof Button) {

                        Button buttonEntity = (Button) entity;

                        // Buttons marked renderInLayer draw their base here, at their layer's
                        // depth. Every button also gets the normal draw below.
                        if (buttonEntity.renderInLayer) {
                            buttonEntity.drawBase(batch, leftEdge, rightEdge, bottomEdge, topEdge);
                        }
                    }

                    // Render a level object.
                    if (entity instanceof AdEntity) {
                        AdEntity adEntity = (AdEntity) entity;

                        entity.draw(batch, leftEdge, rightEdge, bottomEdge, topEdge);

                        // Extra-life pickups that need an ad draw the ad icon on top.
                        if (adEntity.hasAd()) {
                            adEntity.drawIcon(batch);
                        }

                    } else {
                        entity.draw(batch, leftEdge, rightEdge, bottomEdge, topEdge);

                    }
                }
            }

            renderedEntityCount++;
        }

        // Render static interface.

        mapRenderer.getBatch().end();

        // HUD drawing switches to GUI coordinates.
        batch.setProjectionMatrix(game.getGuiCamera().combined);
        batch.begin();

        // The lives box is always drawn.
        backgroundSprite.draw(batch);

        // Draws the timer.
        draw(batch);

        // Render HUD.

        if (!pauseShown && !exiting && !frozen && finishTimer == 0) {

            // Controls, the pause button and help arrows appear only in active play. Otherwise the
            // pause splash or the result panel appears, and nothing appears while frozen.
            if (background != null) {
                background.draw(batch);
            }

            if (cloudSprite != null) {
                cloudSprite.draw(batch);
            }
            if (bottomPlatform != null) {
                bottomPlatform.draw(batch);
            }

            if (attackSprite != null) {
                attackSprite.draw(batch);
            }

            // The pause button that onTouch tests.
            farRightButton.draw(batch);

            // ending shows all three arrows, and ballFired only the attack arrow.
            if (ending) {

                for (Sprite s : helpArrowSprites) {
                    s.draw(batch);
                }

                for (TextLabel lbl : buttonLabels) {
                    lbl.draw(batch);
                }

            } else if (ballFired) {

                helpArrow.draw(batch);

                ballLabel.draw(batch);
            }

        } else if (!frozen) {

            // The pause splash takes precedence over the result panel.
            if (pauseShown) {

                allTextSprite.draw(batch);

            } else if (finishTimer == 0) {

                // The result panel appears only once the finish pause is over.
                drawLayers(batch);

            }
        }

        // The lives box icon and count are drawn in every state.
        drawForeground(batch);

        // The star bar is always visible.
        starBar.draw(batch);

        // The level name fades out as cameraZoom falls toward 0.
        if (cameraZoom > 0) {
            levelNameLabel.drawWithAlpha(batch, cameraZoom);
        }

        // The loading text shows while a level switch is pending.
        if (finished) {
            loadingLabel.draw(batch);
        }

        // The ad offer panel is drawn last, over everything else.
        if (hasLoaded) {
            lowerLayer.draw(batch);
            finishSprite.draw(batch);
            cancelButton.draw(batch);

            if (buttons != null) {
                for (TextLabel button : buttons) {
                    button.draw(batch);
                }
            }
        }

        batch.end();

        // Render the ball if no layer named "ball" has drawn it.

        if (!renderingBall) {

            // Draws the ball on top of the level, in world coordinates, when no "ball" layer
            // exists.
            batch.setProjectionMatrix(camera.combined);
            batch.begin();

            if (playerBall != null) {
                if (ballWobble != 0) {
                    playerBall.drawInterpolated(batch, ballScale);
                } else {
                    playerBall.drawShadow(batch);
                }
            } else if (attachment != null) {
                throw null;
            }

            batch.end();
        }

        // The stage holds only the pause menu; it is empty otherwise.
        stage.draw();

        // The pause window's labels are plain TextLabels, so they are drawn over its stage while
        // the window is open.
        if (stage.getActors().size > 0) {
            batch.begin();
            for (TextLabel label : pauseLabels) label.draw(batch);
            batch.end();
        }

        // Physics outlines are drawn over the finished frame when debugging.
        if (debugDraw) {
            debugRenderer.render(world, debugCamera.combined);
        }

    }

    /**
     * Builds a "platform": a kinematic box with category 2, driven by TiledPlatform.
     */
    void loadPlatform(MapObject mapObject, int layerIndex) {

        BodyDef bd = new BodyDef();
        FixtureDef ddef = new FixtureDef();

        // Kinematic, so it moves by its velocity and is not pushed by collisions.
        bd.type = BodyDef.BodyType.KinematicBody;

        float width = (Float) mapObject.getProperties().get("width");
        width /= 2;

        float height = (Float) mapObject.getProperties().get("height");
        height /= 2;

        float x = (Float) mapObject.getProperties().get("x");
        x /= 100;

        float y = (Float) mapObject.getProperties().get("y");
        y /= 100;

        bd.position.set(x + width / 100, y + height / 100);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width / 100, height / 100);
        ddef.shape = shape;
        ddef.filter.categoryBits = 2;

        // "collisions" false limits the mask to 64.
        if (mapObject.getProperties().containsKey("collisions")) {
            if (!(boolean) mapObject.getProperties().get("collisions")) {
                ddef.filter.maskBits = 64;
            }
        }

        ddef.friction = 0.3f * (mapObject.getProperties().containsKey("frictionMul") ? (Float) mapObject.getProperties().get("frictionMul") : 1f);
        ddef.density = .1f;
        ddef.restitution = 0.2f;

        Body body = world.createBody(bd);
        body.createFixture(ddef).setUserData("platform");
        body.setFixedRotation(false);
        body.setAwake(false);

        bodiesById.put((Integer) mapObject.getProperties().get("id"), body);

        shape.dispose();

        TextureRegion region = null;
        if (mapObject.getClass() == TiledMapTileMapObject.class) {

            TiledMapTileMapObject t = (TiledMapTileMapObject) mapObject;
            region = t.getTextureRegion();

        }

        boolean oneWay = false;

        if (mapObject.getProperties().containsKey("oneway")) {
            oneWay = (boolean) mapObject.getProperties().get("oneway");
        }
        TiledPlatform platform = new TiledPlatform(body, width, height, region);
        // "oneway" sets the loop flag.
        platform.loops = (oneWay);

        float horizontalSpeed = 0;
        float verticalSpeed = 0;
        float time = 1;

        if (mapObject.getProperties().containsKey("movex")) {
            horizontalSpeed = (Float) mapObject.getProperties().get("movex");
            horizontalSpeed /= 100;
        }
        if (mapObject.getProperties().containsKey("movey")) {
            verticalSpeed = (Float) mapObject.getProperties().get("movey");
            verticalSpeed /= 100;
        }
        if (mapObject.getProperties().containsKey("time")) {
            time = (Float) mapObject.getProperties().get("time");
        }

        // "on" sets whether the platform starts moving.
        if (mapObject.getProperties().containsKey("on")) {
            platform.moving = (boolean) mapObject.getProperties().get("on");
        }

        // A velocity is set only for a positive time and a non-zero speed, in metres; otherwise
        // the platform stays put until setPlatformPath gives it a route.
        if (time > 0 && (horizontalSpeed != 0 || verticalSpeed != 0)) {
            platform.setVelocity(horizontalSpeed, verticalSpeed, time);
        }

        layers[layerIndex].add(platform);
        body.setUserData(platform);

    }

    @Override
    public void touch(int x, int y) {
        // A touch only re-centres the camera; input is read through onTouch instead.
        updateCamera(0);
    }

    void setPlatformPath(MapObject mapObject) {

        if (!mapObject.getProperties().containsKey("path")) {
            return;
        }

        int pathId = (Integer) mapObject.getProperties().get("path");

        if (pathId < 0) {
            return;
        }

        PointPath path = pathsById.get(pathId);

        if (path == null) {
            return;
        }

        float speed = 1;
        if (mapObject.getProperties().containsKey("pathspeed")) {
            speed = (Float) mapObject.getProperties().get("pathspeed");
        }

        boolean pingPong = false;
        if (mapObject.getProperties().containsKey("pathstartback")) {
            pingPong = (Boolean) mapObject.getProperties().get("pathstartback");
        }

        int pathOffset = 0;
        if (mapObject.getProperties().containsKey("pathstart")) {
            pathOffset = (Integer) mapObject.getProperties().get("pathstart");
        }

        if (speed <= 0) {
            speed = 1;
        }

        int id = (Integer) mapObject.getProperties().get("id");

        // loadPlatform registered this body, so its entity is a TiledPlatform; the same rules as
        // setSawPath apply.
        TiledPlatform platform = (TiledPlatform) entityFor(bodiesById.get(id));
        platform.setRoute(path, speed, pathOffset, pingPong);

    }

	@Override
	public void update(float dt) {
		// The pause stage animates even while gameplay is stopped.
		stage.act(dt);
		// The shader time advances every frame, whatever the state.
		elapsedTime += cameraScale * dt * 1.5f;
		// Keeps elapsedTime within 0..360; resetting to 0 instead of subtracting drops any overshoot
		// past 360.
		if (elapsedTime >= 360) elapsedTime = 0;
		// The star bar animates in every state.
		starBar.animate(dt);
		// Lowers the level-name alpha during play and on the pause splash.
		if (!exiting) cameraZoom -= dt;
		// A pending level switch or restart rebuilds the level on this frame and skips the rest of
		// the update.
		if (loaded && !hasLoaded) {
			loaded = false;
			game.toggleFadeFlag();
			currentFrame = 4;
			coinCount = 0;
			ballIndex = 0;
			ballCount = 0;
			// Counters are cleared first, because initLevelObjects does not reset them.
			initLevelObjects();
			pauseShown = true;
			exiting = false;
			game.hideBanner();
			livesIcon.setRegion(backgroundRegions[currentFrame]);
			return;
		}

		// Gathers this frame's input, for menus as well as play, so it runs before the state
		// checks.
		resetControls(dt);
		// star animation on the results screen
		if (exiting && finishTimer == 0 && game.lives > 0) {
			// Runs only on a won result screen with lives left.
			starTimer -= dt;
			// граничное значение гарантирует единичность анимации таймера в конце уровня
			if (starTimer <= 0 && starTimer > -1000000) {
				// Stars grow one at a time: the loop finds the first star still scaling, advances
				// it and stops.
				if (!starsLanded) {//anim finish
					for (int i = 0; i < 3; i++) {
						// When getStars is 0 no star ever matches the check below, so starsLanded
						// is never set and the end sound does not play.
						if (resultStars[i].scaleTimer != 0) {
							resultStars[i].update(dt);
							if (resultStars[i].scaleTimer == 0) {
								// The result star count comes from getStars(); starsLanded is set
								// once the star at that count has landed.
								if (i == getStars() - 1) {
									starsLanded = true;
								}
								// Each landed star plays a sound and waits 0.5 s before the next.
								SpikeBallGame.playSoundByName("star");
								starTimer = 0.5f;
							}
							// Only one star advances per frame.
							break;
						}
					}
				} else {
					//play the end sound
					SpikeBallGame.playSoundByName("winner");
					// Keeps this block from running again until initLevelObjects resets starTimer.
					starTimer = -100000000;
					starsLanded = false;
				}
			}
		}

		// Gameplay runs only with no splash, result panel, freeze or ad offer.
		if (!pauseShown && !exiting && !frozen && !hasLoaded) {

			// Lost-ball animation: while it runs, nothing else is simulated.
			if (ballWobble > 0) {
				ballWobble -= dt;
				// The scale moves at 2 per second between 0.1 and 1; from 1 it reaches 0.1 after
				// 0.45 s and turns back.
				ballScale += initialOffset * dt;
				if (ballScale < 0.1f) {
					ballScale = 0.1f;
					initialOffset = 2;
				} else if (ballScale > 1) {
					ballScale = 1;
					initialOffset = -2;
				}
				// After 2 s the animation ends and health is restored.
				if (ballWobble <= 0) {
					currentFrame = 4;
					ballCount++;
					// With lives left the ball respawns behind the pause splash; otherwise the
					// level ends as a loss.
					if (game.lives > 0) {
						pauseShown = true;
						game.hideBanner();
						contactHandler.resetFootContacts();
						resetBall();
						game.pauseMusic();
					} else {//game over
						game.pauseMusic();
						SpikeBallGame.playSoundByName("fail");
						game.showBanner();
						// cameraZoom 4 brings the level name back at full strength.
						advance(false);
						cameraZoom = 4;
					}
					ballWobble = 0;
				}
				// The lost-ball animation ends this update early.
				return;
			}

			// finishTimer counts down the pause after reaching the finish; the timer stops during it,
			// so the recorded time ends at the finish.
			if (finishTimer > 0) {
				finishTimer -= dt;
				if (finishTimer <= 0) {
					resetLevel();
					return;
				}

			} else {
				// The level timer uses the real frame time, before the clamp below.
				timer += dt;
			}
			// elapsed2 grows with every gameplay frame, the finish pause included.
			elapsed2 += dt;

			// Ground bounces are handled before triggers, so both use this frame's contacts.
			processContacts();
			// Triggers fire from contacts gathered during the last step.
			applyPendingSpawns();

			// The physics step is capped at 0.05 s, so a long frame cannot tunnel bodies.
			if (dt > 0.05f) dt = 0.05f;

			// поиск коснувшихся мячиков
			final Array<Body> bodies = contactHandler.getAmmoBodies();
			// Bodies the ball struck or collected during the last step, gathered by the contact
			// handler.
			for (int i = 0; i < bodies.size; i++) {
				Body body0 = bodies.get(i);
				// An extra-life pickup is removed from its list and layer, and its body is
				// deactivated.
				if (body0.getUserData() != null && body0.getUserData().getClass() == AdEntity.class) {
					final AdEntity adEntity = (AdEntity) body0.getUserData();
					extraLives.removeValue(adEntity, true);
					findGroup(adEntity);
					adEntity.getBody().setActive(false);
					// A pickup with an ad needs a rewarded ad, available only when bonus is set.
					// Otherwise the unavailable text for the current language is sent.
					if (adEntity.hasAd()) {
						game.showBanner();
						// The rewarded ad's callback grants one life.
						if (bonus) {
							game.showRewardedAd(new GameCallback() {
								@Override
								public void onScore(String state, int score) {
									addLives(1);
									game.trackEvent("runnerball2", "take_live", "take_live");
									activeSpring = null;
									showBanner();
								}
							});
						} else game.sendAnalytics(videoUnavailableText[game.getLanguage()]);
					} else {
						// A plain pickup grants one life at once.
						addLives(1);
					}
				} else if (body0.getUserData() != null && body0.getUserData().getClass() == LampEntity.class) {
					LampEntity lampEntity = ((LampEntity) body0.getUserData());
					// Only lit lamps are collected: +5 coins, one star-bar step and a sound.
					if (lampEntity.isLit()) {
						lamps.removeValue(lampEntity, true);
						starBar.addProgress();
						findGroup(lampEntity);
						// The lamp's body is deactivated, so it is not collected twice.
						coinCount += 5;
						SpikeBallGame.playSoundByName("moneta");
						body0.setActive(false);
					}
				} else if (body0.getUserData() != null) {
					final Entity entity = ((Entity) body0.getUserData());
					// An entity reporting isFinished is killed for +15 coins and one star step.
					if (entity.isFinished()) {
						entity.kill();
						starBar.addProgress();
						enemiesLeft--;
						coinCount += 15;
						final Sound sound = entity.getSound();
						if (sound != null) SpikeBallGame.playSound(sound);
					} else {
						// Any other struck entity leaves its layer.
						int group = findGroup(entity);
						if (group >= 0) {
							// A non-solid enemy dies: +15 coins, a star step and an explosion in
							// its layer.
							if (!entity.solid) {
								coinCount += 15;
								entity.dead = true;
								SpikeBallGame.playSoundByName("balloon");
								enemiesLeft--;
								starBar.addProgress();
								layers[group].add(new Explosion(body0.getPosition().x * 100,
										body0.getPosition().y * 100, 64, 64));
								// The vector from the enemy to the ball.
								float angle = body0.getPosition().x;
								float angle2 = body0.getPosition().y;
								Vector2 twerk = playerBody.getPosition().sub(angle, angle2);
								// push the ball away from a close hit
								if (twerk.len() < 1) {
									// Within 1 m the ball is pushed away from the enemy with an
									// impulse of 1.5 times the enemy's scale, applied later this
									// frame by applyInput.
									twerk = twerk.nor().scl(entity.scale * 1.5f);
									inputVector.x = twerk.x;
									inputVector.y = twerk.y;
								}
							} else if (entity instanceof RotatingTile) {
								SpikeBallGame.playSoundByNameWithVolume("poison", 0.5f);
								layers[group].add(new PoisonSmoke(body0.getPosition().x * 100, body0.getPosition().y * 100, 43, 37));
							} else {
								SpikeBallGame.playSoundByName("kost");
								layers[group].add(new Explosion(body0.getPosition().x * 100, body0.getPosition().y * 100, 16, 16));
							}
						}
					}
					// Struck bodies stop taking part in the simulation.
					body0.setActive(false);
				}
			}
			// Cleared, so each contact counts once.
			bodies.clear();

			// buoyancy for bodies in water
			final Array<Body> waters = contactHandler.getWaterBodies();
			// Water bodies and the bodies inside them arrive in one list. A Water entry sets the
			// strength for the entries after it, and the default strength is 1.
			float speed = 1;
			boolean soundNotify = false;
			// Entries before any Water entry use the default strength of 1.
			for (int i = 0; i < waters.size; i++) {
				Body body0 = waters.get(i);
				Entity entity = entityFor(body0);
				// "powermul" on the water object sets this strength.
				if (entity instanceof Water) {
					speed = ((Water) entity).getSpeed();
				} else {
					if (body0 == playerBody) {
						soundNotify = true;
					}
					// A strength of 0 turns buoyancy off for the bodies that follow.
					if (speed != 0) {
						if (body0 == playerBody)
							body0.applyForceToCenter(0, 2.9f * speed, true);
						else {
							// Other bodies get a lift of 13.68 / y, where y is their height in
							// metres; at y = 2 that is 6.84.
							body0.applyForceToCenter(0, 2.28f / (body0.getPosition().y * 2) * 12, true);
							// Their rising speed is capped at 0.32 / y, which is 0.16 m/s at y =
							// 2.
							float max = (1.28f / (body0.getPosition().y * 2)) * 0.5f;
							if (body0.getLinearVelocity().y > max) {
								body0.setLinearVelocity(body0.getLinearVelocity().x, max);
							}
							// Spin is limited to ±0.01, and a spin that started below 0.001 in
							// size is stopped.
							float w = body0.getAngularVelocity();
							if (body0.getAngularVelocity() > 0.01f) body0.setAngularVelocity(0.01f);
							if (body0.getAngularVelocity() < -0.01f) body0.setAngularVelocity(-0.01f);
							if (Math.abs(w) < 0.001f) body0.setAngularVelocity(0);
						}
					}
				}
			}
			// The water sound plays only on the frame the ball enters water.
			if (soundNotify && !ballLaunched) SpikeBallGame.playSoundByName("water");
			// Remembered for the next frame's entry check.
			ballLaunched = soundNotify;
			// Applies the impulse gathered from input, bounces and hits.
			applyInput();

			final boolean left = playerBody.getPosition().x * 100 > camera.position.x;
			// The camera follows the ball before entities update, so draws use this frame's view.
			updateCamera(dt);
			// update entities
			for (Array<Entity> layer : layers) {
				// Every entity updates, in layer order.
				for (Entity entity : layer) {
					entity.update(dt);
				}
			}
			// remove one finished effect per layer
			for (Array<Entity> layer : layers) {
				// Removes at most one finished effect per layer each frame; breaking out right
				// after the removal keeps the loop off the changed array.
				for (Entity entity : layer) {
					if (entity.getClass() == Explosion.class) {
						if (((Explosion) entity).isAnimationDone()) {
							layer.removeValue(entity, true);
							break;
						}
					} else if (entity.getClass() == PoisonSmoke.class) {
						if (((PoisonSmoke) entity).isAnimationDone()) {
							layer.removeValue(entity, true);
							break;
						}
					} else if (entity.getClass() == Smoke.class) {
						if (((Smoke) entity).isAnimationDone()) {
							layer.removeValue(entity, true);
							break;
						}
					}
				}
			}

			// Lever triggers fire before the buttons.
			applyPendingEvents();
			// Buttons fire their targets.
			updateButtons();

			// Advances physics with 10 velocity and 10 position iterations.
			world.step(dt, 10, 10);
			// Props and flames follow their bodies after the step, so they draw where the bodies
			// now are.
			for (Prop prop : propsById.values()) {
				prop.syncWithBody(dt);
			}
			for (Flame flame : flamesById.values()) {
				flame.syncWithBody(dt);
			}

			// The ball entity updates after the step.
			if (playerBall != null) playerBall.update(dt);
			if (attachment != null) throw null;
			// Landing, the moment grass contact begins, puffs dust at the contact side.
			if (!onGrass && contactHandler.hasGrassContacts()) {
				centerOn(contactHandler.getGroundNormal());
			}
			// Remembered for the next frame's landing check.
			onGrass = contactHandler.hasGrassContacts();

			// the ball was hit: lose a frame
			if (contactHandler.isHit() && finishTimer == 0) {
				// A hit knocks the ball back along the reversed hit normal.
				playerBody.applyLinearImpulse(-contactHandler.getHitNormal().x * 1f, -contactHandler.getHitNormal().y * 1f, playerBody.getPosition().x, playerBody.getPosition().y, true);
				// From full health the first hit costs two frames (4 to 2), later hits one each,
				// so the third hit reaches 0.
				if (currentFrame == 4) currentFrame--;
				currentFrame--;
				// The icon updates only while the frame index is valid.
				if (game.lives > 0 && currentFrame >= 0) livesIcon.setRegion(backgroundRegions[currentFrame]);
				contactHandler.clearHit();
				// At 0 the ball is lost and the 2 second animation starts.
				if (currentFrame <= 0) {
					// A life is taken unless ads are off and this is the last life.
					if (game.adsEnabled || game.lives > 1) {
						if (game.lives > 0) game.lives--;
						else game.lives = 0;
						livesLabel.setText("" + game.lives);
					}
					game.saveLifeSettings();
					SpikeBallGame.playSoundByName("failround");
					ballScale = 1;
					initialOffset = -2;
					// Two seconds of lost-ball animation.
					ballWobble = 2;
				} else SpikeBallGame.playSoundByName("ups");
			}

			// keep the ball inside the left edge
			if (playerBody.getPosition().x * 100 - anchorSize < 0) {
				// Keeps the ball's centre at least 0.45 m from x = 0.
				playerBody.setTransform(anchorSize / 100, playerBody.getPosition().y, playerBody.getAngle());
			}
			// the ball fell below the level
			if (playerBody.getPosition().y * 100 < minY - anchorSize * 2) {
				// After the finish, a fall is ignored.
				if (finishTimer > 0) return;
				// The same life rule applies as for a hit.
				if (game.adsEnabled || game.lives > 1) {
					if (game.lives > 0) game.lives--;
					else game.lives = 0;
					livesLabel.setText("" + game.lives);
				}
				ballCount++;
				game.saveLifeSettings();
				// The icon shows the empty frame until the next resume restores it.
				livesIcon.setRegion(backgroundRegions[0]);
				// With lives left the ball respawns behind the splash; otherwise the level ends as
				// a loss.
				if (game.lives > 0) {
					SpikeBallGame.playSoundByName("failround");
					pauseShown = true;
					game.hideBanner();
					game.pauseMusic();
					resetBall();
				} else {//game over
					SpikeBallGame.playSoundByName("fail");
					game.pauseMusic();
					advance(false);
					cameraZoom = 4;
				}
			}

			// The ball's position in map pixels, for checkpoint and finish tests.
			final float x = playerBody.getPosition().x * 100;
			final float y = playerBody.getPosition().y * 100;
			// checkpoints
			Vector2 v = new Vector2();
			// Searches from the rightmost checkpoint and activates the first one that qualifies,
			// then stops.
			for (int i = checkpoints.size - 1; i >= 0; i--)
			{
				Checkpoint cp = checkpoints.get(i);
				v.x = (cp.getRightEdge() - x);
				v.y = (cp.getY() - y);
				// A checkpoint qualifies when the ball is within 256 pixels of its right-edge
				// point and past that edge, and the checkpoint lies further right than the current
				// respawn and is not yet active.
				if (v.len() < 256 && x > cp.getRightEdge() && cp.getRightEdge() > checkpoints.get(ballIndex).getRightEdge() && !cp.isActivated()) {
					// The ball now respawns at this checkpoint.
					ballIndex = i;
					cp.activate();

					SpikeBallGame.playSoundByName("checkpoint");
					break;
				}
			}
			// The finish is checked only during play and before any finish pause.
			if (!exiting) {
				if (finishTimer == 0) {
					// Flags are searched from the last, like checkpoints.
					if (firstRun) {
						for (int i = finishFlags.size - 1; i >= 0; i--) {
							FinishFlag cp = finishFlags.get(i);
							v.x = (cp.getPosX() - x);
							v.y = (cp.getPosY() - y);
							// The finish triggers once: finishTimer = 3 blocks any second trigger
							// until reset.
							if (v.len() < 256 && x + anchorSize > cp.getPosX()) {
								// Stars come from the star bar at the moment of finishing.
								starsEarned = getStars();
								// The time bonus is added to the score.
								coinCount += computeBonus();
								cp.collect();
								SpikeBallGame.playSoundByName("checkpoint");
								// The level record gets the score, stars and time.
								game.updateLevelRecord(levelNumber, coinCount, starsEarned, timer);

								coinCountLabel.setText(String.valueOf(coinCount));
								recordValueLabel.setText(String.valueOf(game.getBallScore(levelNumber)));
								game.trackEvent("runnerball2", "level_win", "level_win_" + levelNumber);
								// The 3 second pause stops the timer; resetLevel runs when it
								// ends.
								finishTimer = 3;
								break;
							}
						}
					}
				}
			}

			// entity contacts with the ball
			for (int j = 0; j < layers.length; j++) {
				// Each entity tests contact with the ball; on a hit it gathers its contacts, given
				// the world and its own layer.
				for (Entity mp : layers[j]) {
					// checkCollision receives the entity's own layer, so an entity can add effects
					// to it.
					if (mp.checkCollision(playerBody, world, layers[j]))
						mp.collectContacts(world, layers[j]);
				}
			}
		}
	}

	/**
	 * Creates the ball body and, once per world, its foot sensor, then wraps them in PlayerBall.
	 */
	void createPlayerBodies() {
		ballScale = 1;
		BodyDef def = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		def.type = BodyDef.BodyType.DynamicBody;
		// Angular damping of 3 slows spinning once rolling input stops.
		def.angularDamping = 3;
		fixtureDef.friction = 1.8f;
		fixtureDef.density = 0.6f;
		fixtureDef.restitution = 0.2f;
		// respawn point
		if (checkpoints.size > 0)
			def.position.set(checkpoints.get(ballIndex).getRightEdge() / 100, checkpoints.get(ballIndex).getY() / 100);
		else {
			def.position.set(1, 5);
		}
		// The ball centre sits on the current checkpoint's right-edge point, or at (1, 5) m
		// without checkpoints.
		playerBody = world.createBody(def);

		Shape circle = new CircleShape();
		// Radius 0.45 m.
		circle.setRadius(anchorSize / 100);
		fixtureDef.shape = circle;
		Filter filter = fixtureDef.filter;
		// Category 8, which is what coins, lamps and pickups accept.
		filter.categoryBits = 8;
		filter.maskBits = 1970;
		playerBody.createFixture(fixtureDef).setUserData("player");
		playerBody.setFixedRotation(false);
		circle.dispose();

		// secondBody is null after every init, so this runs once per world.
		if (secondBody == null) {
			BodyDef bdef2 = new BodyDef();
			bdef2.type = BodyDef.BodyType.DynamicBody;

			// The foot sensor starts one ball radius below the ball centre.
			if (checkpoints.size > 0)
				bdef2.position.set(checkpoints.get(ballIndex).getRightEdge() / 100, checkpoints.get(ballIndex).getY() / 100 - anchorSize / 100);
			else {
				bdef2.position.set(1, 5);
			}
			secondBody = world.createBody(bdef2);

			FixtureDef fdef2 = new FixtureDef();
			Shape circle2 = new CircleShape();
			// Half the ball's radius.
			circle2.setRadius(anchorSize * 0.5f / 100);
			fdef2.shape = circle2;
			Filter filter2 = fdef2.filter;
			filter2.categoryBits = 64;
			filter2.maskBits = 1318;
			// A sensor reports contacts without pushing anything; it carries the user data "foot".
			fdef2.isSensor = true;
			secondBody.createFixture(fdef2).setUserData("foot");
			circle2.dispose();
		}

		// game.selectedLevel, when 0 or more, replaces game.maskActive as the ball's look.
		int mask = game.maskActive;
		if (game.selectedLevel >= 0) mask = game.selectedLevel;// a selected mask overrides the active one
		// PlayerBall receives both bodies and the batch it draws with.
		playerBall = new PlayerBall(playerBody, secondBody, anchorSize, anchorSize, mask, batch);
		playerBody.setUserData(playerBall);
	}

    // entity lists by depth

    void applyInput() {
        // Runs only when input was gathered. The linear impulse goes through the centre, and the
        // boost is added straight to the spin. The rising-speed cap is 10.82 and grows with strong
        // bounces: a spring with scale 2 gives inputVector.y 11 and a cap of 10.82 * 11 / 5.5 =
        // 21.64.
        if (inputVector.y != 0 || bounceBoost != 0 || inputVector.x != 0) {

            playerBody.applyLinearImpulse(inputVector.x, inputVector.y, playerBody.getPosition().x, playerBody.getPosition().y, true);
            playerBody.setAngularVelocity(playerBody.getAngularVelocity() + bounceBoost);

            float maxSpeed = 10.82f;
            if (inputVector.y > 5.5f) maxSpeed *= inputVector.y / 5.5f;

            // Only the y component of playerBody.getLinearVelocity() is capped, and the x component
            // is passed through unchanged. Downward values are never limited here.
            if (playerBody.getLinearVelocity().y > maxSpeed) {
                playerBody.setLinearVelocity(playerBody.getLinearVelocity().x, maxSpeed);
            }
            // A jump sound plays whenever an upward impulse is applied.
            if (inputVector.y > 0 && ballCharge < 100) {
                SpikeBallGame.playSound(jumpSound);
                if (attachment != null) {
                    throw null;
                }
            }
            if (inputVector.y > 0 && attachment != null) {
                playerBody.setFixedRotation(true);
            }
        }
    }

    /**
     * Creates the player for a fresh world; rescues also call it when no ball body exists.
     */
    void resetState() {
        createPlayerBodies();
    }

    /**
     * Puffs landing smoke at most once every 500 ms.
     */
    void centerOn(Vector2 target) {
        // Uses wall-clock time, so the limit holds whatever the frame rate.
        if (System.currentTimeMillis() - lastBallTime > 500) {

            // The ground normal is scaled to 34.6 pixels, and its angle to straight up rotates the
            // smoke. A normal of (0, 1) gives angle 0 and smoke 34.6 pixels below the ball.
            float angle = target.scl(anchorSize / 1.3f).angleDeg(new Vector2(0, 1));
            // Smoke goes to the ball's layer, or to the last layer when there is none.
            if (activeLayer < 0) {
                layers[layers.length - 1].add(new Smoke(playerBody.getPosition().x * 100 - target.x, playerBody.getPosition().y * 100 - target.y, 45, 30, angle));
            } else {
                layers[activeLayer].add(new Smoke(playerBody.getPosition().x * 100 - target.x, playerBody.getPosition().y * 100 - target.y, 45, 30, angle));
            }
            // Starts the 500 ms wait.
            lastBallTime = System.currentTimeMillis();
            if (attachment != null) {
                playerBody.setFixedRotation(false);
                throw null;
            }
        }

    }

    /**
     * Welds every "polygon" object to its "connectto" body. These objects got dynamic bodies in
     * the first pass, and this runs after connect points exist.
     */
    void createPolygons() {
        MapLayers mapLayers = this.tiledMap.getLayers();
        for (int i = 0; i < mapLayers.getCount(); i++) {
            for (MapObject object : mapLayers.get(i).getObjects()) {

                // loadRevoluteJoint makes a weld joint, despite its name.
                if (object.getProperties().containsKey("type") && ((String) object.getProperties().get("type")).equals("polygon")) {
                    this.loadRevoluteJoint(object);
                }
            }

        }
    }

    /**
     * Returns the finish bonus from the time and the stars.
     */
    int computeBonus() {
        int time = (int) this.timer;
        // The stars are read twice. The first read picks the multiplier band and the second read
        // is the multiplier itself.
        byte stars = getStars();

        int bonus;
        // Below 600 the bonus scales with the time remaining. With timer 500 and 2 stars, the bonus
        // is 100 * 2 = 200. One star gives 0.8 of the time factor and any other count 1.2. From
        // 600 on, the bonus is only the stars times 10.
        if (time < 600) {
            // The band uses whole seconds, but the amount uses the exact timer. Example: timer
            // 500.7 with 2 stars gives (600 - 500.7) * 2 = 198.6, stored as 198.
            float bonusTm = 600 - this.timer;
            if (stars == 1) {
                bonus = (int) ((bonusTm) * getStars() * 0.80f);
            } else if (stars == 2) {
                bonus = (int) ((bonusTm) * getStars());
            } else {
                bonus = (int) ((bonusTm) * getStars() * 1.2f);
            }
        } else {
            bonus = getStars() * 10;
        }
        return bonus;
    }

    void createRope(MapObject mapObject, int depth) {

        float x = ((Float) mapObject.getProperties().get("x")) / 100;
        float y = ((Float) mapObject.getProperties().get("y")) / 100;
        float width = ((Float) mapObject.getProperties().get("width")) / 2;
        float height = ((Float) mapObject.getProperties().get("height"));
        // Example: a 255 pixel tall object gives length 170, count 10 links and distance 17 pixels
        // each.
        float length = height / 1.5f;
        // count is the length over 17, rounded. Objects shorter than 12.75 pixels give a length
        // under 8.5 and a count of 0, which createChainBodies cannot handle.
        int count = (int) ((length) / 17f + 0.5f);
        // The link height in pixels.
        float distance = length / count;

        boolean hasCollisions = mapObject.getProperties().containsKey("collisions");
        boolean collisions = hasCollisions ? ((boolean) mapObject.getProperties().get("collisions")) : false;
        float weightMul = 1;
        if (mapObject.getProperties().containsKey("weightMul")) {
            weightMul = ((float) mapObject.getProperties().get("weightMul"));
        }
        float damping = mapObject.getProperties().containsKey("damping") ? ((Float) mapObject.getProperties().get("damping")) : 0.5f;

        // A rope must be a tile object, because it is cast to read its rotation.
        float angle = ((TiledMapTileMapObject) mapObject).getRotation();
        SpikeBallGame.assets.queueTexture("ropePart.png", "rope");
        SpikeBallGame.assets.queueTexture("ropeEnd.png", "ropeEnd");

        // Passes the full height as the start offset, the half width and the link height in
        // metres, the rotation, the link count, the collision flag, weightMul and damping, which
        // defaults to 0.5.
        Body[] bodyList = createChainBodies(x, y, height / 100, width / 100, distance / 100, angle, count, collisions, weightMul, damping);

        Rope rope = new Rope(bodyList, width, distance);
        layers[depth].add(rope);
        // Kept by id for loadConnectorJoints, which attaches the rope's ends.
        jointDefsById.put((Integer) mapObject.getProperties().get("id"), rope);
    }

    /**
     * Wrapper so anonymous callbacks can show the banner.
     */
    public void showBanner() {
        game.showBanner();
    }

    /**
     * Attaches the flame with this id to the body named by "connectto", using that body's entity
     * size. Nothing happens when there is no connectto, it is 0 or less, or the body is unknown.
     */
    void connectBody(MapObject mapObject) {
        int id = (Integer) mapObject.getProperties().get("id");
        Flame flame = flamesById.get(id);
        if (mapObject.getProperties().containsKey("connectto")) {
            int connectTo = (Integer) mapObject.getProperties().get("connectto");
            if (connectTo > 0) {
                Body bodyA = bodiesById.get(connectTo);
                if (bodyA != null) {
                    Entity entity = entityFor(bodyA);
                    flame.attach(bodyA, entity.getHalfWidth(), entity.getHalfHeight());
                }
            }
        }
    }

    /**
     * Builds a "rubilnik" lever: a dynamic box with no gravity that starts asleep.
     */
    void createSwitch(MapObject mapObject, int depth) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        float degrees = 0;
        TextureRegion region = null;

        if (mapObject.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject tileMap = (TiledMapTileMapObject) mapObject;
            region = tileMap.getTextureRegion();
            degrees = tileMap.getRotation();
        }

        float x = ((Float) mapObject.getProperties().get("x")) / 100;
        float y = ((Float) mapObject.getProperties().get("y")) / 100;
        float width = ((Float) mapObject.getProperties().get("width")) / 2;
        float height = ((Float) mapObject.getProperties().get("height")) / 2;
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        PolygonShape polygonShape = new PolygonShape();
        float hx = width / 100;
        float hy = height / 100;

        polygonShape.setAsBox(hx, hy);

        fixtureDef.shape = polygonShape;

        float weightMul = mapObject.getProperties().containsKey("weightMul") ? (Float) mapObject.getProperties().get("weightMul") : 1f;
        float frictionMul = mapObject.getProperties().containsKey("frictionMul") ? (Float) mapObject.getProperties().get("frictionMul") : 1f;
        fixtureDef.friction = 0.5f * frictionMul;

        // The density is 45 times that of other boxes the same size.
        fixtureDef.density = width * height / 9000f * 45 * weightMul;
        fixtureDef.restitution = 0.1f;

        // These filter bits use the same category as the spike fixtures, which set only the
        // category.
        fixtureDef.filter.categoryBits = 0x0020;
        fixtureDef.filter.maskBits = 0x0168;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("box");

        // Without gravity the lever moves only when pushed.
        body.setGravityScale(0f);
        body.setFixedRotation(false);
        body.setAwake(false);

        placeRotated(body, x, y, hx, hy, degrees);

        polygonShape.dispose();
        Tile block = new Tile(body, width, height, region);

        layers[depth].add(block);
        body.setUserData(block);
        bodiesById.put((Integer) mapObject.getProperties().get("id"), body);
    }

    /**
     * Fetches a loaded texture by name from the shared assets.
     */
    Texture loadTexture(String file) {
        Texture texture = SpikeBallGame.assets.getTexture(file);
        return texture;
    }

    /**
     * Handles bodies the foot sensor touched during the last step: springs set the bounce scale,
     * the ball bounces, and touched bodies get a small upward push.
     */
    void processContacts() {
        Array bodies = contactHandler.getFootBodies();
        if (bodies.size > 0) {

            // Spring scale applies only to ball entries that come after the spring in the list;
            // the default is 1.
            float scale = 1f;
            boolean touchedGround = false;
            for (int i = 0; i < bodies.size; i++) {
                Body body = (Body) bodies.get(i);

                // A spring restarts its animation, plays its sound and sets the bounce scale.
                if (body.getUserData() != null && body.getUserData().getClass() == ScaledEntity.class) {
                    ((ScaledEntity) body.getUserData()).resetAnimation();
                    SpikeBallGame.playSoundByName("jumpspring");
                    scale = ((ScaledEntity) body.getUserData()).getScale();
                    continue;
                }

                // Both player bodies count as the player, and touchedGround lets only the first of
                // them reset the y component and set the jump input.
                if (body == secondBody) body = playerBody;

                // The ball bounces once per frame: its vertical speed is zeroed and the upward
                // impulse set to 5.5 times the scale.
                if (body == playerBody) {
                    if (!touchedGround) {
                        body.setLinearVelocity(body.getLinearVelocity().x, 0);
                        // This replaces any jump impulse that onTouch set earlier in the frame.
                        inputVector.y = 5.5f * scale;
                        touchedGround = true;
                    }
                } else {

                    // Other touched bodies get a small upward impulse at the ball's position: 0.4
                    // for spinning saws and most bodies, 0.2 for paper boxes.
                    if (body.getUserData() != null && body.getUserData().getClass() == SpinningSaw.class) {

                        body.applyLinearImpulse(0, 0.4f, playerBody.getPosition().x, playerBody.getPosition().y, true);
                    } else if (body.getUserData() != null && body.getUserData().getClass() == TileEntity.class) {

                        body.applyLinearImpulse(0, 0.2f, playerBody.getPosition().x, playerBody.getPosition().y, true);
                    } else {

                        body.applyLinearImpulse(0, 0.4f, playerBody.getPosition().x, playerBody.getPosition().y, true);
                    }
                }
            }
            // Cleared, so each contact counts once.
            bodies.clear();
        }
    }

    /**
     * Hangs a body from a new connect point half its height below its centre, with a revolute
     * joint limited to the left and right angles. With "connectto" it also adds an AngleTrigger
     * that fires when the body swings.
     */
    void createRopeAnchor(MapObject mapObject) {

        int bodyAId = (Integer) mapObject.getProperties().get("id");
        Body bodyA = bodiesById.get(bodyAId);
        ((Float) mapObject.getProperties().get("width")).floatValue();
        float height = ((Float) mapObject.getProperties().get("height"));

        // The connect point is the body's local point half its height down, converted to world
        // coordinates.
        Vector2 connectPoint = bodyA.getWorldPoint(new Vector2(0, -height / 2 / 100));// world
        // The new anchor gets id currentBodyId + 1000 and becomes current.
        createConnectPoint(connectPoint.x, connectPoint.y, currentBodyId + 1000, -1);
        float leftAngle = 0;
        if (mapObject.getProperties().containsKey("leftangle")) {
            leftAngle = (Float) mapObject.getProperties().get("leftangle");
        }
        float rightAngle = 0;
        if (mapObject.getProperties().containsKey("rightangle")) {
            rightAngle = (Float) mapObject.getProperties().get("rightangle");
        }
        // The angles are given in degrees and converted to radians here.
        attachJoint(bodyA, bodyAId, currentBodyId, (float) Math.toRadians(leftAngle), (float) Math.toRadians(rightAngle));

        if (mapObject.getProperties().containsKey("connectto")) {
            int connectTo = (Integer) mapObject.getProperties().get("connectto");
            boolean sourceSwitch = mapObject.getProperties().containsKey("reverse") ? (boolean) mapObject.getProperties().get("reverse") : false;
            // The trigger's last argument is true when there is no right angle; its range is set
            // in degrees.
            AngleTrigger trigger = new AngleTrigger(bodyA, connectTo, sourceSwitch, rightAngle == 0);
            if (mapObject.getProperties().containsKey("destroy")) {
                trigger.unused = (Boolean) mapObject.getProperties().get("destroy");
            }
            if (mapObject.getProperties().containsKey("unclicktrigger")) {
                trigger.lastSide = (Integer) mapObject.getProperties().get("unclicktrigger");
            }
            trigger.setRange(leftAngle, rightAngle);
            switches.add(trigger);
        }
    }

    /**
     * Formats seconds as mm:ss, or hh:mm:ss from one hour on. Examples: 125 gives 02:05, and 3725
     * gives 01:02:05.
     */
    public String formatTime(long seconds) {
        if (TimeUnit.SECONDS.toHours(seconds) > 0) {
            return String.format("%02d:%02d:%02d", TimeUnit.SECONDS.toHours(seconds), TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds)), TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds)));
        } else {
            return String.format("%02d:%02d", TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds)), TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds)));
        }
    }

    /**
     * Welds the object's body to the "connectto" body; the joint is not stored, so activate cannot
     * release it.
     */
    void createDistanceJoint(MapObject mapObject) {
        int bodyAId = (Integer) mapObject.getProperties().get("id");
        Body bodyA = bodiesById.get(bodyAId);
        if (mapObject.getProperties().containsKey("connectto")) {
            int connectTo = (Integer) mapObject.getProperties().get("connectto");
            // A connectto value of 0 or less means no joint is created. The joint anchor is
            // bodyA.getWorldCenter().
            if (connectTo > 0) {
                Body bodyB = bodiesById.get(connectTo);
                if (bodyB != null) {
                    WeldJointDef jointDef = new WeldJointDef();
                    jointDef.collideConnected = false;
                    jointDef.initialize(bodyA, bodyB, bodyA.getWorldCenter());
                    world.createJoint(jointDef);
                }
            }
        }
    }

    /**
     * Builds "shipi" spikes: a box trimmed by "startdx" and "enddx", kinematic unless the object
     * has "connectto".
     */
    void createSpikes(MapObject mapObject, int depth) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        float degrees = 0;
        TextureRegion region = null;

        if (mapObject.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject tileMap = (TiledMapTileMapObject) mapObject;
            region = tileMap.getTextureRegion();
            degrees = tileMap.getRotation();
        }

        float x = ((Float) mapObject.getProperties().get("x")) / 100;
        float y = ((Float) mapObject.getProperties().get("y")) / 100;
        float width = ((Float) mapObject.getProperties().get("width")) / 2;
        float height = ((Float) mapObject.getProperties().get("height")) / 2;

        float startDx = mapObject.getProperties().containsKey("startdx") ? (Float) mapObject.getProperties().get("startdx") : 0;
        float endDx = mapObject.getProperties().containsKey("enddx") ? (Float) mapObject.getProperties().get("enddx") : 0;


        // Spikes become dynamic only when they connect to something. Otherwise they are kinematic.
        if (mapObject.getProperties().containsKey("connectto")) {
            bodyDef.type = BodyDef.BodyType.DynamicBody;
        } else {
            bodyDef.type = BodyDef.BodyType.KinematicBody;
        }


        float weightMul = 1;
        if (mapObject.getProperties().containsKey("weightMul")) {
            weightMul = ((Float) mapObject.getProperties().get("weightMul"));
        }
        // Example: width 200, startdx 20 and enddx 10 give a half width of (100 - 10 - 5) / 100 =
        // 0.85 m, with the left edge moved 0.2 m right.
        x = x + startDx / 100;
        PolygonShape polygonShape = new PolygonShape();
        // The box is 80% of the object's half height, but placeRotated below uses the full half
        // height as its skin, so the box sits a fifth of the half height above the object's
        // bottom.
        polygonShape.setAsBox(width / 100 - startDx / 2 / 100 - endDx / 2 / 100, height * 0.8f / 100);

        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = 0x0020;
        fixtureDef.friction = 0.8f;

        // Unlike switches, spikes have no factor of 45 in their density, so they are 45 times
        // lighter at the same size.
        fixtureDef.density = width * height / 9000f * weightMul;
        fixtureDef.restitution = 0.1f;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("shipi");
        body.setFixedRotation(false);
        body.setAwake(false);

        // Pins the corner at the shifted position, turned by the tile's rotation.
        placeRotated(body, x, y, width / 100 - startDx / 2 / 100 - endDx / 2 / 100, height / 100, degrees);

        polygonShape.dispose();
        Tile block = new Tile(body, width, height, region);
        // Visibility comes from the map object and is set only for spikes.
        block.visible = mapObject.isVisible();
        layers[depth].add(block);
        body.setUserData(block);
        bodiesById.put((Integer) mapObject.getProperties().get("id"), body);
    }

    /**
     * Clears this frame's input and flags, then lets onTouch read every active pointer. It runs
     * each update before any state checks, so menus and the splash respond too.
     */
    public void resetControls(float delta) {
        inputVector.y = 0;
        inputVector.x = 0;

        bounceBoost = 0;


        skipToggleButton = false;
        inputReset = false;
        // Each pointer is handled separately, so two fingers can roll and jump at once.
        for (int i = 0; i < com.raldavik.mkenin.spikeball.engine.InputHelper.getPointerCount(); i++) {
            onTouch(i, delta);
        }
    }

    /**
     * Adds a sliding (prismatic) joint from the object's body to a new connect point at its
     * centre, moving along ("movex", "movey").
     */
    void createRevoluteJoint(MapObject mapObject) {
        int bodyAId = (Integer) mapObject.getProperties().get("id");
        Body bodyA = bodiesById.get(bodyAId);
        Vector2 connectPoint = bodyA.getWorldCenter();// world
        // The new anchor gets id currentBodyId + 1000.
        createConnectPoint(connectPoint.x, connectPoint.y, currentBodyId + 1000, -1);
        // Stops when no connect point was made.
        if (currentBodyId < 0) return;
        BodyAnchor bodyB = anchorsById.get(currentBodyId);
        if (bodyB == null) return;

        float anchorOffsetX = 0;
        if (mapObject.getProperties().containsKey("movex")) {
            anchorOffsetX = ((Float) mapObject.getProperties().get("movex"));
        }
        float anchorOffsetY = 0;
        if (mapObject.getProperties().containsKey("movey")) {
            anchorOffsetY = ((Float) mapObject.getProperties().get("movey"));
        }
        // The axis uses the raw values.
        Vector2 offset = new Vector2(anchorOffsetX, anchorOffsetY);
        PrismaticJointDef revoluteJointDef = new PrismaticJointDef();
        revoluteJointDef.initialize(bodyA, bodyB.getBody(), bodyB.getOffset(), offset);
        if (mapObject.getProperties().containsKey("enablelimit")) {
            revoluteJointDef.enableLimit = (Boolean) mapObject.getProperties().get("enablelimit");
        }
        if (revoluteJointDef.enableLimit) {
            float uplimit = 0;
            if (mapObject.getProperties().containsKey("uplimit")) {
                uplimit = (Float) mapObject.getProperties().get("uplimit");
            }
            float downlimit = 0;
            if (mapObject.getProperties().containsKey("downlimit")) {
                downlimit = (Float) mapObject.getProperties().get("downlimit");
            }
            // The lower limit is -uplimit and the upper is downlimit, both turned into metres.
            // Example: uplimit 50 and downlimit 100 give -0.5..1.0 m.
            revoluteJointDef.upperTranslation = downlimit / 100;
            revoluteJointDef.lowerTranslation = -uplimit / 100;
            revoluteJointDef.collideConnected = false;
        }

        if (mapObject.getProperties().containsKey("motor")) {
            revoluteJointDef.enableMotor = (Boolean) mapObject.getProperties().get("motor");
        }
        if (mapObject.getProperties().containsKey("motorspeed")) {
            // The motor speed is negated.
            revoluteJointDef.motorSpeed = -(Float) mapObject.getProperties().get("motorspeed");
        }
        if (mapObject.getProperties().containsKey("motorpower")) {
            revoluteJointDef.maxMotorForce = (Float) mapObject.getProperties().get("motorpower");
        }
        if (revoluteJointDef.enableMotor) {
            bodyA.setAwake(true);
        }
        // Rotation is locked so the body only slides.
        bodyA.setFixedRotation(true);
        Joint joint = world.createJoint(revoluteJointDef);
        // Stored under the object's id, so activate can switch the motor.
        jointsById.put((Integer) mapObject.getProperties().get("id"), joint);

    }

    /**
     * Help label texts for the move, attack and bounce arrows, as language pairs.
     */
    String[][] actionLabels = new String[][]{{"движение", "move"}, {"атака", "attack"}, {"прыжок", "bounce"}};

    /**
     * Builds a skeleton enemy: a standing body and a smaller sit body, both category 128 with mask
     * 46.
     */
    void spawnSkeleton(MapObject val, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float x = ((float) val.getProperties().get("x")) / 100;
        float y = ((float) val.getProperties().get("y")) / 100;
        Fixture mainFixture;
        float hw = ((float) val.getProperties().get("width")) / 2;
        float hh = ((float) val.getProperties().get("height")) / 2;
        PolygonShape mface = new PolygonShape();
        mface.setAsBox((hw) / 100f, hh / 100f);
        fixtureDef.shape = mface;

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 128;
        // The main body is the full object box, with fixed rotation.
        filter.maskBits = 46;

        fixtureDef.friction = 0.3f;
        fixtureDef.density = .4f;
        fixtureDef.restitution = 0;

        bodyDef.position.set((x + hw / 100f), (y + hh / 100f));
        Body body = world.createBody(bodyDef);
        mainFixture = body.createFixture(fixtureDef);
        mainFixture.setUserData("enemy");
        body.setFixedRotation(true);
        body.setAwake(true);
        mface.dispose();
        SpikeBallGame.assets.queueSound("sounds/skelet.mp3", "skeletdead");
        SpikeBallGame.assets.queueSpriter("Monsters/skeleton/skeleton.scml", "skeleton");
        SkeletonEnemy skeleton = new SkeletonEnemy(body, hw, hh);
        float vx = 0f;
        if (val.getProperties().containsKey("movex")) {
            vx = ((float) val.getProperties().get("movex")) / 100f;
        }
        if (val.getProperties().containsKey("shoot")) {
            skeleton.active = (Boolean) val.getProperties().get("shoot");
            SpikeBallGame.assets.queueTexture("Monsters/skeleton/ammo-bone.png", "bone");
            if (val.getProperties().containsKey("shoottime")) {
                skeleton.throwDelay = (float) val.getProperties().get("shoottime");
            }
            if (val.getProperties().containsKey("laughtime")) {
                skeleton.laughTime = (float) val.getProperties().get("laughtime");
            }
            if (val.getProperties().containsKey("shootlength")) {
                skeleton.attackRange = ((float) val.getProperties().get("shootlength")) / 100;
            }
        }
        if (val.getProperties().containsKey("sit")) {
            skeleton.wantsToSit = (Boolean) val.getProperties().get("sit");
        }
        float time = val.getProperties().containsKey("time") ? (float) val.getProperties().get("time") : 1;

        // The sit body is half as wide and half as tall as the standing one.
        BodyDef bodyDef2 = new BodyDef();
        FixtureDef fixtureDef2 = new FixtureDef();

        bodyDef2.type = BodyDef.BodyType.DynamicBody;

        float x2 = ((float) val.getProperties().get("x")) / 100;
        float y2 = ((float) val.getProperties().get("y")) / 100;
        Fixture mainFixture2;
        // Its half sizes are a quarter of the object's, and its lower-left corner matches the
        // object's.
        float hw2 = ((float) val.getProperties().get("width")) / 2 / 2;
        float hh2 = ((float) val.getProperties().get("height")) / 2 / 2;
        PolygonShape mface2 = new PolygonShape();
        mface2.setAsBox((hw2) / 100f, hh2 / 100f);
        fixtureDef2.shape = mface2;

        Filter filter2 = fixtureDef2.filter;
        filter2.categoryBits = 128;
        filter2.maskBits = 46;

        fixtureDef2.friction = 0.3f;
        fixtureDef2.density = .4f;
        fixtureDef2.restitution = 0;

        // Centred on that corner plus its own half sizes.
        bodyDef2.position.set((x2 + hw2 / 100f), (y2 + hh2 / 100f));

        skeleton.sitBody = world.createBody(bodyDef2);
        mainFixture2 = skeleton.sitBody.createFixture(fixtureDef2);
        mainFixture2.setUserData("enemy");
        skeleton.sitBody.setFixedRotation(true);
        skeleton.sitBody.setAwake(true);
        // It starts inactive, so it does not collide until enabled.
        skeleton.sitBody.setActive(false);
        skeleton.sitBody.setUserData(skeleton);
        mface2.dispose();


        // Starts walking at movex in metres, waiting "time" seconds, 1 by default.
        skeleton.launch(vx, 0, time, batch);
        // The object must be a tile object. A flipped tile turns the skeleton only when it does
        // not walk.
        if (((TiledMapTileMapObject) val).isFlipHorizontally() && vx == 0) skeleton.flip();
        // "moonwalk" flips it as well, independent of the walk speed.
        if (val.getProperties().containsKey("moonwalk") && (boolean) val.getProperties().get("moonwalk")) {
            skeleton.flip();
        }
        layers[layer].add(skeleton);
        body.setUserData(skeleton);
        bodiesById.put((int) val.getProperties().get("id"), body);
    }

    /**
     * Handles one pointer for the current state: pause toggle, splash, ad offer, result panel or
     * in-game controls, in that priority.
     */
    public void onTouch(int pointer, float delta) {
        // Input 3 toggles the pause: it leaves the splash, leaves the screen from the result
        // panel, or opens the pause menu during play.
        if (InputHelper.isJustPressed(pointer, 3)) {
            // Once inputReset is set, later presses of input 3 in the same frame are ignored by
            // this method.
            if (inputReset) return;
            inputReset = true;
            // The splash is hidden before the finish check.
            game.hideSplash();
            // While finishTimer is above 0, input 3 only hides the splash and changes no screen state.
            if (finishTimer > 0) return;
            // Leaving the splash this way does not rebuild the level, unlike a tap.
            if (pauseShown) {
                pauseShown = false;
            } else if (exiting) {
                // On the result panel, input 3 leaves the screen.
                screenManager.popState();
            } else if (!frozen) {
                game.pauseMusic();
                game.hideBanner();
                // The pause menu is opened only when not frozen.
                buildPauseMenu();
            }
            SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
            return;
        }

        // On the splash only a tap (input 4) acts.
        if (pauseShown) {
            // A tap resumes play.
            if (InputHelper.isJustPressed(pointer, 4)) {
                // Objects are rebuilt only when a ball was used, the map asks for a full restart,
                // and either this is the first ball or ignoreafternewpoint is off. Otherwise
                // resuming keeps the current state.
                if (ballCount > 0 && fullRestart && (ballIndex == 0 || !ignoreAfterNewPoint)) {
                    coinCount = 0;
                    initLevelObjects();
                }
                // Health shows full again.
                livesIcon.setRegion(backgroundRegions[currentFrame]);
                game.resumeMusic();
                pauseShown = false;
                game.hideSplash();
            }
            return;
        }
        // The ad offer panel takes every tap while open.
        if (hasLoaded) {
            if (InputHelper.isJustPressed(pointer, 4)) {
                Vector2 touchLocation = InputHelper.getTouchPosition(pointer);
                // Watch: gameplay freezes and the rewarded ad is requested.
                if (finishSprite.getBoundingRectangle().contains(touchLocation)) {
                    game.pauseMusic();
                    frozen = true;
                    bonus = false;
                    hasLoaded = false;
                    if (exiting) {
                        finished = true;
                    }
                    // The result of the ad arrives through the reward callback set in the
                    // constructor.
                    game.showRewardedAdFor("reward");
                    game.hideBanner();
                } else if (cancelButton.getBoundingRectangle().contains(touchLocation)) {
                    // Cancel on the result panel: with lives left the loading label shows.
                    if (exiting) {
                        // With lives left, a pending game over is cleared.
                        if (game.lives > 0) {
                            finished = true;
                            game.gameOverPending = false;
                        } else {
                            // With no lives, cancel still requests the rewarded ad.
                            game.pauseMusic();
                            frozen = true;
                            bonus = false;
                            game.hideBanner();
                            game.showRewardedAdFor("reward");
                        }
                    }
                    hasLoaded = false;
                }
            }
            return;
        }

        // game over menu
        if (exiting) {
            // Result panel taps.
            if (InputHelper.isJustPressed(pointer, 4)) {
                Vector2 touchLocation = InputHelper.getTouchPosition(pointer);
                // After a loss with a reward available, the rescue and skip offers come first.
                if (game.lives <= 0 && bonus) {
                    // Rescue: a rewarded ad whose callback restores one life and respawns the
                    // ball.
                    if (rescueBounds.contains(touchLocation)) {
                        game.pauseMusic();
                        bonus = false;
                        // The callback resets the result state and health before respawning.
                        game.showRewardedAd(new GameCallback() {
                            @Override
                            public void onScore(String ssrc, int resultCode) {
                                exiting = false;
                                pauseShown = true;
                                currentFrame = 4;
                                game.lives++;
                                game.saveLifeSettings();
                                livesIcon.setRegion(backgroundRegions[currentFrame]);
                                livesLabel.setText("" + game.lives);
                                game.pauseMusic();
                                game.hideBanner();
                                game.showGameAd();
                                frozen = false;
                                game.trackEvent("runnerball2", "rescue_ball", "rescue_ball_" + levelNumber);
                                contactHandler.resetFootContacts();
                                // Respawns the existing ball, or creates one when none exists.
                                if (playerBody != null) {
                                    resetBall();
                                } else {
                                    resetState();
                                }
                            }
                        });
                        return;
                    } else if (skipBounds.contains(touchLocation)) {
                        // Skip: a rewarded ad whose callback marks the level as passed and loads
                        // the next one, if there is one.
                        game.pauseMusic();
                        bonus = false;
                        hasLoaded = false;
                        // The callback gives back one life and sets loaded, so update loads the
                        // next level.
                        game.showRewardedAd(new GameCallback() {
                            @Override
                            public void onScore(String ssrc, int resultCode) {
                                pauseShown = true;
                                currentFrame = 4;
                                game.lives++;
                                game.saveLifeSettings();
                                livesIcon.setRegion(backgroundRegions[currentFrame]);
                                livesLabel.setText("" + game.lives);
                                game.pauseMusic();
                                game.hideBanner();
                                game.showGameAd();
                                // Skipping is possible only when a next level exists.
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
                        // The loading label shows at once.
                        finished = true;
                        return;
                    }
                }
                // The restart button acts only with lives left.
                if (game.lives > 0 && gameOverSprites[1].getBoundingRectangle().contains(touchLocation)) {
                    // Restarting may show an interstitial when ads are on.
                    if (game.adsEnabled) {
                        if (game.showInterstitial("full")) {
                            cooldown = game.minSecondsToFullscreen;
                        }
                    }
                    game.pauseMusic();
                    currentFrame = 4;
                    coinCount = 0;
                    ballIndex = 0;
                    ballCount = 0;
                    // Counters are cleared before rebuilding.
                    initLevelObjects();
                    pauseShown = true;
                    exiting = false;
                    game.hideBanner();
                    livesIcon.setRegion(backgroundRegions[currentFrame]);
                } else if (gameOverSprites[0].getBoundingRectangle().contains(touchLocation)) {
                    // The leave button may show an interstitial, then pops this screen.
                    if (game.adsEnabled) {
                        game.showInterstitial("full");
                    }
                    game.hideBanner();
                    // Returns to the previous screen.
                    screenManager.popState();
                    SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
                } else if (gameOverSprites[2].getBoundingRectangle().contains(touchLocation)) {
                    // Next: needs lives left and a next level.
                    if (game.lives > 0 && levelNumber + 1 < game.getLevelCount() && levelNumber < game.getLevelCount()) {
                        levelNumber++;
                        loaded = true;
                        game.showBanner();
                        // With fewer than 4 lives, a reward available and ads on, the two-lives
                        // offer appears before the next level loads.
                        if (game.lives < 4 && bonus && game.adsEnabled) {
                            initButtons(menuTextsTwoLives);
                        } else {
                            // Otherwise the loading label shows while update loads.
                            finished = true;
                        }
                    }
                }
            }
            // Result panel taps never reach the controls.
            return;
        }

        // IN GAME controls
        if (finishTimer > 0) return;
        // The pause button during play.
        if (InputHelper.isJustPressed(pointer, 4)) {
            Vector2 localTouch = InputHelper.getTouchPosition(pointer);
            // Freezes the game and opens the pause menu.
            if (farRightButton.getBoundingRectangle().contains(localTouch)) {
                // The pause button reacts only when finishTimer is exactly 0.
                if (finishTimer == 0) {
                    frozen = true;
                    game.hideBanner();
                    game.pauseMusic();
                    buildPauseMenu();
                    return;
                }
            }
        }

        // Attack: input 5, or a tap on the attack sprite.
        if (InputHelper.isJustPressed(pointer, 5) || InputHelper.isJustPressed(pointer, 4) && attackSprite.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            // spike attack
            if (spikeCooldown <= 0) {
                // Puts out the ball's spikes.
                playerBall.startSpikeTransition();
                SpikeBallGame.playSoundByName("spike");
                // The attack help arrow is hidden once the player has attacked.
                ballFired = false;
            }
        }
        // Jump: input 0, or a tap on bottomPlatform, while the foot touches something.
        if (InputHelper.isJustPressed(pointer, 0) || InputHelper.isJustPressed(pointer, 4) && bottomPlatform.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            // Jumping needs ground contact.
            if (contactHandler.hasFootContacts()) {
                playerBody.setLinearVelocity(playerBody.getLinearVelocity().x, 0);
                // A jump impulse of 2.65, unless a bounce this frame replaces it.
                inputVector.y = 2.65f;
                jumpTimer = 0;
            }
        }
        // Releasing the jump sets jumpTimer to 100.
        if (InputHelper.isJustReleased(pointer, 0) || InputHelper.isJustReleased(pointer, 4) && bottomPlatform.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            jumpTimer = 100;
        }
        // Release of input 2 or a tap on cloudSprite.
        if (InputHelper.isJustReleased(pointer, 2) || InputHelper.isJustReleased(pointer, 4) && cloudSprite.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            if (attachment != null) {
                throw null;
            }
        }
        // Release of input 1 or a tap on background.
        if (InputHelper.isJustReleased(pointer, 1) || InputHelper.isJustReleased(pointer, 4) && background.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            if (attachment != null) {
                throw null;
            }
        }

        // elapsed counts time since the last roll press.
        elapsed += delta;
        // Holding a roll key adds 0.85 rad/s of spin per frame on mobile and 0.4 on desktop.
        float ratio = (Gdx.app.getType() != Application.ApplicationType.Desktop)
                ? 0.85f
                : 0.4f;
        // A new press of input 1, or a tap on bottomPlatform, resets elapsed and hides the full
        // help.
        if (InputHelper.isJustPressed(pointer, 1) || InputHelper.isJustPressed(pointer, 4) && bottomPlatform.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            // Pressing a control hides the full help arrows.
            elapsed = 0.01f;
            ending = false;
        }
        if (InputHelper.isJustPressed(pointer, 2) || InputHelper.isJustPressed(pointer, 4) && background.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            elapsed = 0.01f;
            ending = false;
        }

        // Holding input 1 or the background sprite rolls the ball toward negative x.
        if (InputHelper.isPressed(pointer, 1) || InputHelper.isPressed(pointer, 4) && background.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            if (attachment != null) {
                if (contactHandler.hasFootContacts() && playerBody.getLinearVelocity().x > -2f)
                    inputVector.x += -(0.04f);
            }
            // bounceBoost keeps building only while playerBody.getAngularVelocity() stays within
            // ±8.7, which limits how far held input can push it.
            if (attachment == null && playerBody.getAngularVelocity() < 8.7f) {
                // Example: ignoring damping, from rest at 0.85 per frame the spin reaches 8.5
                // after 10 frames; the eleventh adds one more step to 9.35, and then the limit
                // stops it.
                bounceBoost += ratio;
            }
            // In the air, up to 2.5 m/s of leftward steering is allowed.
            if (!contactHandler.hasFootContacts() && playerBody.getLinearVelocity().x > -2.5f)
                inputVector.x += -(0.06f);
            if (attachment != null) {
                throw null;
            }
            // Rolling this way puts the spikes out.
            playerBall.setSpikes(true);
        }
        // Holding input 2 or cloudSprite rolls the ball toward positive x, the mirror of input 1.
        if (InputHelper.isPressed(pointer, 2) || InputHelper.isPressed(pointer, 4) && cloudSprite.getBoundingRectangle().contains(InputHelper.getTouchPosition(pointer))) {
            if (attachment != null) {
                if (contactHandler.hasFootContacts() && playerBody.getLinearVelocity().x < 2.0f)
                    inputVector.x += 0.04f;
            }
            // Builds spin the other way, down to -8.7.
            if (attachment == null && playerBody.getAngularVelocity() > -8.7f) {
                bounceBoost += -ratio;
            }
            // In the air, rightward steering up to 2.5 m/s.
            if (!contactHandler.hasFootContacts() && playerBody.getLinearVelocity().x < 2.5f)
                inputVector.x += 0.06f;
            if (attachment != null) {
                throw null;
            }
            // Rolling this way retracts the spikes.
            playerBall.setSpikes(false);
        }
    }

    /**
     * Attaches the prop with this id to the body named by "connectto", using that body's entity
     * size. No connectto, a value of 0 or less, or an unknown body leaves the prop unattached.
     */
    void connectMonster(MapObject val) {
        int id = (int) val.getProperties().get("id");
        Prop prop = propsById.get(id);
        if (val.getProperties().containsKey("connectto")) {
            int connectTo = (int) val.getProperties().get("connectto");
            if (connectTo > 0) {
                Body monsterBody = bodiesById.get((int) connectTo);
                if (monsterBody != null) {
                    Entity entity = entityFor(monsterBody);
                    // The prop follows the body through syncWithBody after each step.
                    prop.attachTo(monsterBody, entity.getHalfWidth(), entity.getHalfHeight());
                }
            }
        }
    }

    /**
     * Builds a spider enemy: a dynamic box with category 128, mask 46 and fixed rotation.
     */
    void spawnSpiderEnemy(MapObject val, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float x = ((float) val.getProperties().get("x")) / 100;
        float y = ((float) val.getProperties().get("y")) / 100;
        Fixture mainFixture;
        float hw = ((float) val.getProperties().get("width")) / 2;
        // The half height is reduced by a further 1.5, so the box is two thirds of the object's
        // height.
        float hh = ((float) val.getProperties().get("height")) / 2 / 1.5f;
        PolygonShape mface = new PolygonShape();
        mface.setAsBox((hw) / 100f, (hh) / 100f);
        fixtureDef.shape = mface;

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 128;
        filter.maskBits = 46;

        float weightMul = val.getProperties().containsKey("weightMul") ? (float) val.getProperties().get("weightMul") : 1;
        fixtureDef.friction = 0.3f;
        // Density is area / 6000 times weightMul.
        fixtureDef.density = hh * hw / 6000f * weightMul;
        fixtureDef.restitution = 0;

        bodyDef.position.set((x + hw / 100f), (y + hh / 100f));
        Body body = world.createBody(bodyDef);
        mainFixture = body.createFixture(fixtureDef);
        mainFixture.setUserData("spider");
        body.setFixedRotation(true);
        body.setAwake(true);
        mface.dispose();
        // "color" picks the spider's color, 1 by default.
        int color = val.getProperties().containsKey("color") ? (int) val.getProperties().get("color") : 1;
        int maxEntities;
        // In low graphics mode the level's color is overridden with 0 and the sprite is loaded
        // with an entity limit of 1 instead of 200.
        if (game.lowGraphics) {
            maxEntities = 1;
            color = 0;
        } else {
            maxEntities = 200;
        }
        SpikeBallGame.assets.queueSpriter("Monsters/spider/spider.scml", "spider", maxEntities);
        SpiderEnemy entity = new SpiderEnemy(body, hw, hh);


        float vx = 0f;
        if (val.getProperties().containsKey("movex")) {
            vx = ((float) val.getProperties().get("movex")) / 100f;
        }
        // "shoot" sets the attack flag and queues the web texture.
        if (val.getProperties().containsKey("shoot")) {
            entity.attackable = (Boolean) val.getProperties().get("shoot");
            SpikeBallGame.assets.queueTexture("Monsters/spider/web_projectile.png", "web");
        }
        // "trup" also sets attackable, and wins when both are present.
        if (val.getProperties().containsKey("trup")) {
            entity.attackable = (Boolean) val.getProperties().get("trup");
        }
        entity.color = color;
        // "haunt" sets holdPosition.
        if (val.getProperties().containsKey("haunt")) {
            entity.holdPosition = (Boolean) val.getProperties().get("haunt");
        }
        float time = val.getProperties().containsKey("time") ? (float) val.getProperties().get("time") : 1;
        entity.launch(vx, 0, time, batch);
        // The object must be a tile object. A flipped tile turns the spider only when it does not
        // walk.
        if (((TiledMapTileMapObject) val).isFlipHorizontally() && vx == 0) entity.flip();
        layers[layer].add(entity);
        body.setUserData(entity);
        bodiesById.put((int) val.getProperties().get("id"), body);
    }

    void updateTimer(){
        int newTime = (int)timer;
        // Rebuilds the text only when the whole second changes.
        if (checkpointIndex != newTime){
            checkpointIndex = newTime;
            timerLabel.setText(formatTime(newTime));
        }
    }

    // kept sorted by right edge
    // vertical range covered by terrain tiles

    void loadRevoluteJoint(MapObject mo) {
        // Welds the "polygon" object's body to its "connectto" body at that body's centre, and
        // stores the weld by the object's id so activate can remove it.
        int bodyA = ((Integer) mo.getProperties().get("id")).intValue();
        Body bodyA2 = bodiesById.get(bodyA);
        if (mo.getProperties().containsKey("connectto")) {
            int bodyB = ((Integer) mo.getProperties().get("connectto")).intValue();
            if (bodyB > 0) {

                Body bodyB2 = bodiesById.get(bodyB);
                if (bodyB2 != null) {
                    WeldJointDef jointDef =
                            new WeldJointDef();
                    jointDef.collideConnected = false;
                    // The object's body must exist, which the first pass ensures for "polygon"
                    // objects.
                    jointDef.initialize(bodyA2, bodyB2,
                            bodyB2.getWorldCenter());
                    Joint joint = world.createJoint(jointDef);
                    // Stored under the object's id.
                    jointsById.put(((Integer) mo.getProperties().get("id")).intValue(), joint);
                }
            }
        }
    }

    /**
     * Builds a spike trap: a kinematic box unless the object has "connectto", driven by SpikeTrap.
     */
    void loadSpike(MapObject mo, int z) {
        float angle = 0, x, y;


        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        Body ent;

        if (mo.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject rotated = (TiledMapTileMapObject) mo;
            rotated.getTextureRegion();
            angle = rotated.getRotation();
        }
        x = (Float) mo.getProperties().get("x") / PIXELS_PER_METER;
        y = (Float) mo.getProperties().get("y") / PIXELS_PER_METER;
        float rwidth = (Float) mo.getProperties().get("width") / 2;
        float rheight = (Float) mo.getProperties().get("height") / 2;
        boolean metal = false;
        if (mo.getProperties().containsKey("metal")) {
            metal = (boolean) mo.getProperties().get("metal");
        }
        float heightScale = 0.9f;
        // Metal spikes use a box 70% as tall as the half height, others 90%.
        if (metal) {
            heightScale = 0.7f;
        }
        PolygonShape shape;

        // read, but the values are not used
        if (mo.getProperties().containsKey("startdx")) {
            ((Float) mo.getProperties().get("startdx")).floatValue();
        }
        if (mo.getProperties().containsKey("enddx")) {
            ((Float) mo.getProperties().get("enddx")).floatValue();
        }
        // With connectto the trap is dynamic, so it can be jointed.
        if (mo.getProperties().containsKey("connectto")) {
            bodyDef.type = BodyDef.BodyType.DynamicBody;
        } else {
            bodyDef.type = BodyDef.BodyType.KinematicBody;
        }
        // The box's half width is narrowed by 0.675 of the half width, leaving 0.325 of it.
        // Example: 200 pixels wide gives a 0.325 m half width, while placeRotated uses the full
        // 1.0 m as its skin, so the box is centred on the object.
        float drillW = rwidth * 0.6f;
        float drillH = rwidth * 0.75f;
        float weightMul = 1;
        if (mo.getProperties().containsKey("weightMul")) {
            weightMul = (Float) mo.getProperties().get("weightMul");
        }
        float area = rwidth * rheight;
        float halfWidth = rwidth / 100.0f;
        float halfHeight = heightScale * rheight / PIXELS_PER_METER;

        shape = new PolygonShape();
        // The narrowed width keeps the box away from the object's ends.
        shape.setAsBox(halfWidth - (drillW) / 2 / PIXELS_PER_METER - drillH / 2 / PIXELS_PER_METER, halfHeight
        );
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.friction = (0.1f);

        fixtureDef.density = area / 9000 * weightMul;
        fixtureDef.restitution = 0.1f; // Make it bounce a little bit
        // Create our fixture and attach it to the body
        ent = world.createBody(bodyDef);

        ent.createFixture(fixtureDef).setUserData("spike");
        ent.setFixedRotation(false);
        ent.setAwake(false);
        // Pins the corner, turned by the tile's rotation.
        placeRotated(ent, x, y, halfWidth, halfHeight, angle);

        shape.dispose();
        // SpikeTrap receives its position in pixels.
        SpikeTrap e = new SpikeTrap(ent, x * PIXELS_PER_METER, y * PIXELS_PER_METER, rwidth, rheight, angle);
        float delay = 0;
        if (mo.getProperties().containsKey("delay")) {
            delay = (Float) mo.getProperties().get("delay");
        }
        float time = 0;
        if (mo.getProperties().containsKey("autotime")) {
            time = (Float) mo.getProperties().get("autotime");
        }
        boolean on = false;
        if (mo.getProperties().containsKey("on")) {
            on = (boolean) mo.getProperties().get("on");
        }
        if (mo.getProperties().containsKey("metal")) {
            metal = (boolean) mo.getProperties().get("metal");
        }
        // Arguments: metal, on, autotime, delay.
        e.initSpikes(metal, on, time, delay);
        e.visible = mo.isVisible();

        layers[z].add(e);
        ent.setUserData(e);
        bodiesById.put(((Integer) mo.getProperties().get("id")).intValue(), ent);
        // Registered in both maps, so activate makes it strike by id.
        trapsById.put(((Integer) mo.getProperties().get("id")).intValue(), e);
    }

    /**
     * Joins a rope's ends to anchors or bodies. "connectstart" attaches the last link and
     * "connectend" the first; each is stored in jointsById under the connected id.
     */
    void loadConnectorJoints(MapObject mo) {
        int bodyA = ((Integer) mo.getProperties().get("id")).intValue();
        Rope def = jointDefsById.get(bodyA);
        // A connectstart of 0 or more is used.
        if (mo.getProperties().containsKey("connectstart")) {

            int bodyB = ((Integer) mo.getProperties().get("connectstart")).intValue();
            if (bodyB >= 0) {
                Body b = null;
                Vector2 vec = new Vector2(0.0f, 0.0f);
                // An anchor with that id is preferred.
                com.raldavik.mkenin.spikeball.enemy.BodyAnchor anchor = anchorsById.get(bodyB);
                if (anchor != null) {
                    b = anchor.getBody();
                    vec = anchor.getOffset();
                }
                // Otherwise the body with that id is used, at its centre; the id must exist.
                if (b == null) {
                    b = bodiesById.get(bodyB);
                    vec = b.getWorldCenter();
                }
                RevoluteJointDef jointDef =
                        new RevoluteJointDef();


                // The last link's top, size pixels above its centre, is hinged.
                Entity segment = def.getLastSegment();
                float sz = def.getSegmentSize(segment);
                // Converted to metres.
                jointDef.localAnchorA.y = (sz) / PIXELS_PER_METER;
                // The attachment point in the target's local coordinates.
                jointDef.localAnchorB.set(b.getLocalPoint(vec));
                jointDef.bodyA = (def.getSegmentBody(segment));
                jointDef.bodyB = (b);
                jointDef.collideConnected = false;
                if (mo.getProperties().containsKey("motor")) {
                    jointDef.enableMotor = (Boolean) mo.getProperties().get("motor");
                }
                if (mo.getProperties().containsKey("motorspeed")) {
                    jointDef.motorSpeed = (Float) mo.getProperties().get("motorspeed");
                }
                if (mo.getProperties().containsKey("motorpower")) {
                    jointDef.maxMotorTorque = (Float) mo.getProperties().get("motorpower");
                }
                if (mo.getProperties().containsKey("enablelimit")) {
                    jointDef.enableLimit = (Boolean) mo.getProperties().get("enablelimit");
                }
                float upLimit = 0, downLimit = 0;
                if (mo.getProperties().containsKey("uplimit")) {
                    upLimit = (Float) mo.getProperties().get("uplimit");
                }
                if (mo.getProperties().containsKey("downlimit")) {
                    downLimit = (Float) mo.getProperties().get("downlimit");
                }
                jointDef.upperAngle = (upLimit);
                jointDef.lowerAngle = (downLimit);
                Joint joint = world.createJoint(jointDef);
                // Stored under the target's id; a second end on the same target replaces it.
                jointsById.put(bodyB, joint);
            }
        }
        // The first link, hinged at its bottom.
        if (mo.getProperties().containsKey("connectend")) {

            int bodyB = ((Integer) mo.getProperties().get("connectend")).intValue();
            if (bodyB >= 0) {
                Body b = null;
                Vector2 vec = new Vector2(0.0f, 0.0f);
                com.raldavik.mkenin.spikeball.enemy.BodyAnchor anchor = anchorsById.get(bodyB);
                if (anchor != null) {
                    b = anchor.getBody();
                    vec = anchor.getOffset();
                }
                if (b == null) {
                    b = bodiesById.get(bodyB);
                    vec = b.getWorldCenter();
                }
                RevoluteJointDef jointDef =
                        new RevoluteJointDef();


                // The first link.
                Entity segment = def.getFirstSegment();
                float sz = def.getSegmentSize(segment);
                // size pixels below its centre.
                jointDef.localAnchorA.y = (-sz) / PIXELS_PER_METER;
                jointDef.localAnchorB.set(b.getLocalPoint(vec));
                jointDef.bodyA = (def.getSegmentBody(segment));
                jointDef.bodyB = (b);
                jointDef.collideConnected = false;
                if (mo.getProperties().containsKey("motor")) {
                    jointDef.enableMotor = (Boolean) mo.getProperties().get("motor");
                }
                if (mo.getProperties().containsKey("motorspeed")) {
                    jointDef.motorSpeed = (Float) mo.getProperties().get("motorspeed");
                }
                if (mo.getProperties().containsKey("motorpower")) {
                    jointDef.maxMotorTorque = (Float) mo.getProperties().get("motorpower");
                }
                if (mo.getProperties().containsKey("enablelimit")) {
                    jointDef.enableLimit = (Boolean) mo.getProperties().get("enablelimit");
                }
                float upLimit = 0, downLimit = 0;
                if (mo.getProperties().containsKey("uplimit")) {
                    upLimit = (Float) mo.getProperties().get("uplimit");
                }
                if (mo.getProperties().containsKey("downlimit")) {
                    downLimit = (Float) mo.getProperties().get("downlimit");
                }
                jointDef.upperAngle = (upLimit);
                jointDef.lowerAngle = (downLimit);
                Joint joint = world.createJoint(jointDef);
                // Stored under the target's id, like the start joint.
                jointsById.put(bodyB, joint);
            }
        }
    }

    /**
     * Hangs body1 on a soft spring (distance joint, 0.5 Hz, damping 1) toward body2, or toward a
     * static anchor at the object's position.
     */
    void loadDistanceJoint(MapObject mo) {
        float length;
        int id = ((Integer) mo.getProperties().get("id")).intValue();
        float x = (Float) mo.getProperties().get("x") / PIXELS_PER_METER;
        float y = (Float) mo.getProperties().get("y") / PIXELS_PER_METER;
        Body bodyA = null, bodyB = null;

        if (mo.getProperties().containsKey("body1")) {
            int b = ((Integer) mo.getProperties().get("body1")).intValue();
            if (b >= 0) {
                bodyA = bodiesById.get(b);
            }
        }
        if (bodyA != null) {

            if (mo.getProperties().containsKey("body2")) {
                int b = ((Integer) mo.getProperties().get("body2")).intValue();
                bodyB = bodiesById.get(b);
            }
            // With no valid body2 a static anchor is made at the object's position.
            if (bodyB == null) {
                // no second body given: hang on a static anchor at the object's position
                BodyDef bodyDef = new BodyDef();
                FixtureDef fixtureDef = new FixtureDef();
                bodyDef.type = BodyDef.BodyType.StaticBody;
                bodyDef.position.set((x), (y));
                bodyB = world.createBody(bodyDef);
                CircleShape shape = new CircleShape();
                shape.setRadius((anchorSize / 2) / PIXELS_PER_METER);
                fixtureDef.shape = shape;
                fixtureDef.isSensor = true;

                bodyB.setFixedRotation(true);
                bodyB.setAwake(false);
                shape.dispose();
            }


            // The joint is not stored, so activate cannot release it.
            DistanceJointDef dd =
                    new DistanceJointDef();
            dd.collideConnected = false;
            // "length" is in pixels; without it the length is 0, pulling the two bodies together.
            if (mo.getProperties().containsKey("length")) {
                length = (Float) mo.getProperties().get("length") / PIXELS_PER_METER;
            } else {
                length = 0;
            }

            dd.length = (length);
            // 0.5 Hz with damping 1 gives a slow, critically damped spring.
            dd.frequencyHz = (0.5f);
            dd.dampingRatio = (1.0f);
            dd.bodyA = (bodyA);
            dd.bodyB = (bodyB);
            bodyA.setAwake(true);
            bodyB.setAwake(true);
            world.createJoint(dd);
        }
    }

    /**
     * Welds the object's body to its "connectto" body at its own centre; the weld is not stored.
     */
    void loadUntrackedRevoluteJoint(MapObject mo) {
        int bodyA = ((Integer) mo.getProperties().get("id")).intValue();
        Body bodyA2 = bodiesById.get(bodyA);
        if (mo.getProperties().containsKey("connectto")) {
            int bodyB = ((Integer) mo.getProperties().get("connectto")).intValue();
            if (bodyB > 0) {

                Body bodyB2 = bodiesById.get(bodyB);
                if (bodyB2 != null) {
                    WeldJointDef jointDef =
                            new WeldJointDef();
                    jointDef.collideConnected = false;
                    jointDef.initialize(bodyA2, bodyB2,
                            bodyA2.getWorldCenter());
                    // The weld is not recorded.
                    world.createJoint(jointDef);
                }
            }
        }
    }

    /**
     * Adds a checkpoint box centred 64 pixels left of the object and 85.33 by 101.33 pixels in
     * size, keeping the list ordered by right edge.
     */
    void addCheckpoint(MapObject mo, int z) {
        float x = (Float) mo.getProperties().get("x");
        float y = (Float) mo.getProperties().get("y");
        // x - 512 / 8 puts the box 64 pixels left.
        com.raldavik.mkenin.spikeball.enemy.Checkpoint e = new com.raldavik.mkenin.spikeball.enemy.Checkpoint(x - 512 / 8.0f, y, (512 / 6.0f), (608 / 6.0f));
        // Keeps checkpoints ordered by right edge: append when the new box lies past the last one,
        // otherwise insert before the first entry whose right edge reaches x.
        if (checkpoints.size > 0) {
            // Appends when the new box lies past the last one.
            if (checkpoints.get(checkpoints.size - 1).getRightEdge() < x) {
                checkpoints.add(e);
                layers[z].add(e);
                return;
            } else {
                // Otherwise the first entry whose right edge reaches x always exists, since the
                // last one does.
                for (int i = 0; i < checkpoints.size; i++) {
                    if (checkpoints.get(i).getRightEdge() >= x) {
                        checkpoints.insert(i, e);
                        // When inserted first, the entry it displaced is the one added to the
                        // layer.
                        if (i == 0) {
                            e = checkpoints.get(1);
                        }
                        break;
                    }
                }
                // The leftmost checkpoint is never added to a layer, so it is never drawn or
                // updated.
                layers[z].add(e);
            }
        } else {
            // The first checkpoint goes only into the list.
            checkpoints.add(e);
        }
    }

    /**
     * Fires the trigger sensors the last step touched, then clears the list.
     */
    void applyPendingSpawns() {
        Array<com.raldavik.mkenin.spikeball.engine.ContactHandler.TriggerContact> list = contactHandler.getTriggerContacts();
        if (list.size > 0) {
            for (int i = 0; i < list.size; i++) {
                EntityState item = list.get(i).trigger;
                // A trigger acts when it has no target, its target is unknown, or the contacting
                // body is the target itself.
                if ((item.targetId < 0) || !bodiesById.containsKey(item.targetId) ||
                        list.get(i).body == bodiesById.get(item.targetId)) {

                    // A trigger already marked dead is skipped only when its visible flag is also
                    // set.
                    if (!(item.dead == true && item.visible == true)) {
                        if (list.get(i).body != null) {
                            list.get(i).body.setAwake(true);
                        }
                        // Fires the trigger's target, passing its flags, its speed multiplier and
                        // the trigger to re-arm.
                        activate(item.kind, item.triggered, item.facingLeft, item.timer, item.group);
                        // Re-arms the trigger named by its second link.
                        deactivate(item.priority);
                        // Marks this trigger as fired.
                        item.dead = true;
                    }
                }
            }
        }
        // Contacts are cleared every frame, so each must happen again to fire.
        contactHandler.clearTriggers();
    }

    /**
     * Makes a static anchor body at (x, y) in metres for joints.
     */
    Body createAnchorBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set((x), (y));
        Body bodyB = world.createBody(bodyDef);
        CircleShape shape = new CircleShape();
        shape.setRadius((anchorSize / 2) / PIXELS_PER_METER);
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        bodyB.setFixedRotation(true);
        bodyB.setAwake(false);
        shape.dispose();
        return bodyB;
    }

    /**
     * Hinges the object's body to its "connectto" anchor or body at the object body's centre,
     * copying the motor and limit properties, and stores the joint by the object's id.
     */
    void loadMotorJoint(MapObject mo) {
        int bodyA = ((Integer) mo.getProperties().get("id")).intValue();
        Body bodyA2 = bodiesById.get(bodyA);
        if (mo.getProperties().containsKey("connectto")) {
            int bodyB = ((Integer) mo.getProperties().get("connectto")).intValue();
            if (bodyB > 0) {
                Body b = null;
                com.raldavik.mkenin.spikeball.enemy.BodyAnchor anchor = anchorsById.get(bodyB);
                if (anchor != null) {
                    b = anchor.getBody();
                }
                // Falls back to a body with that id.
                if (b == null) {
                    b = bodiesById.get(bodyB);
                }
                if (b != null) {
                    RevoluteJointDef jointDef =
                            new RevoluteJointDef();
                    jointDef.initialize(bodyA2, b,
                            bodyA2.getWorldCenter());
                    jointDef.collideConnected = false;
                    if (mo.getProperties().containsKey("motor")) {
                        jointDef.enableMotor = (Boolean) mo.getProperties().get("motor");
                    }
                    if (mo.getProperties().containsKey("motorspeed")) {
                        jointDef.motorSpeed = (Float) mo.getProperties().get("motorspeed");
                    }
                    if (mo.getProperties().containsKey("motorpower")) {
                        jointDef.maxMotorTorque = (Float) mo.getProperties().get("motorpower");
                    }
                    if (jointDef.enableMotor == true) {
                        bodyA2.setAwake(true);
                    }
                    if (mo.getProperties().containsKey("enablelimit")) {
                        jointDef.enableLimit = (Boolean) mo.getProperties().get("enablelimit");
                    }
                    float upLimit = 0, downLimit = 0;
                    if (mo.getProperties().containsKey("uplimit")) {
                        upLimit = (Float) mo.getProperties().get("uplimit");
                    }
                    if (mo.getProperties().containsKey("downlimit")) {
                        downLimit = (Float) mo.getProperties().get("downlimit");
                    }
                    jointDef.upperAngle = (upLimit);
                    jointDef.lowerAngle = (downLimit);
                    jointDef.collideConnected = false;
                    Joint entityAJoint = world.createJoint(jointDef);
                    // Stored under the object's id, so activate can switch the motor.
                    jointsById.put(((Integer) mo.getProperties().get("id")).intValue(), entityAJoint);
                }
            }
        }
    }

    /**
     * Makes one static box per non-empty cell and widens the vertical bounds.
     */
    void buildTerrainFromTiles(TiledMapTileLayer layer, short catBits, String type, float treadHeight, boolean dual) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        // Row 0 is the bottom row in libGDX tile layers, so y grows upward.
        for (float y = 0; y < layer.getHeight(); y += 1) {
            for (float x = 0; x < layer.getWidth(); x += 1) {
                TiledMapTileLayer.Cell cell = layer.getCell
                        ((int) x, (int) y);
                if (cell != null) {
                    if (cell.getTile() == null) {
                        continue;
                    }
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    // maxY becomes the row's top plus 320 pixels.
                    if (y * tileSize + tileSize + 320.0f
                            > maxY) {
                        maxY = y * (float) tileSize + tileSize + 320.0f;
                    }
                    // minY becomes the row's bottom.
                    if (y * tileSize < minY) {
                        minY = y * (float) tileSize;
                    }
                    float width = 1.0f;
                    // The centre is the cell centre lowered by treadHeight / 3.3.
                    bodyDef.position.set((x + 0.5f) * tileSize / PIXELS_PER_METER,
                            (y + 0.5f) * tileSize / PIXELS_PER_METER - treadHeight / 3.3f);
                    if (dual == true) {
                        width = 0.9f;
                    }

                    PolygonShape shape = new PolygonShape();
                    // The half height shrinks by treadHeight / 2.6. Example: with 64 pixel tiles
                    // and a tread of 0.128, the top lies 0.088 m below the tile's top.
                    shape.setAsBox((width * tileSize / 2) / PIXELS_PER_METER,
                            (float) (((float) tileSize / 2) / PIXELS_PER_METER) - treadHeight / 2.6f);


                    fixtureDef.shape = shape;
                    fixtureDef.friction = (0.5f);
                    fixtureDef.filter.categoryBits = catBits;
                    fixtureDef.filter.maskBits = -1;
                    fixtureDef.isSensor = false;
                    fixtureDef.restitution = 0.1f; // Make it bounce a little bit
                    // Create our fixture and attach it to the body
                    Body b = world.createBody(bodyDef);

                    b.createFixture(fixtureDef).setUserData(type);
                    // dual adds a second, shorter box at the same position with low friction.
                    if (dual == true) {
                        // second, slightly shorter box at the same position
                        PolygonShape shape2 = new PolygonShape();
                        shape2.setAsBox((float) (((float) tileSize / 2) / PIXELS_PER_METER),
                                (float) (((0.9f * tileSize) / 2) / PIXELS_PER_METER) - treadHeight / 2.6f);
                        fixtureDef.shape = shape2;
                        fixtureDef.friction = (0.1f);

                        fixtureDef.filter.categoryBits = catBits;
                        fixtureDef.filter.maskBits = -1;
                        fixtureDef.isSensor = false;

                        fixtureDef.restitution = 0.1f; // Make it bounce a little bit

                        // Create our fixture and attach it to the body
                        Body b1 = world.createBody(bodyDef);
                        b1.createFixture(fixtureDef).setUserData(type);
                        shape2.dispose();
                    }
                    shape.dispose();
                }
            }
        }
    }

    /**
     * Hinges the object's body to an anchor. When no anchor has the connectto id, it welds the
     * body to a body with that id instead.
     */
    void loadHingeJoint(MapObject mo) {
        int bodyA = ((Integer) mo.getProperties().get("id")).intValue();
        Body bodyA2 = bodiesById.get(bodyA);
        if (mo.getProperties().containsKey("connectto")) {
            int bodyB = ((Integer) mo.getProperties().get("connectto")).intValue();
            if (bodyB > 0) {
                // Only anchors are looked up first.
                com.raldavik.mkenin.spikeball.enemy.BodyAnchor anchor = anchorsById.get(bodyB);
                Body bodyB2 = null;
                if (anchor != null) {
                    bodyB2 = anchor.getBody();
                }
                // An anchor gives a revolute joint at the anchor's point.
                if (bodyB2 != null) {
                    RevoluteJointDef jointDef =
                            new RevoluteJointDef();
                    jointDef.initialize(bodyA2, anchor.getBody(),
                            anchor.getOffset());
                    jointDef.collideConnected = false;
                    if (mo.getProperties().containsKey("motor")) {
                        jointDef.enableMotor = (Boolean) mo.getProperties().get("motor");
                    }
                    if (mo.getProperties().containsKey("motorspeed")) {
                        jointDef.motorSpeed = (Float) mo.getProperties().get("motorspeed");
                    }
                    if (mo.getProperties().containsKey("motorpower")) {
                        jointDef.maxMotorTorque = (Float) mo.getProperties().get("motorpower");
                    }
                    if (jointDef.enableMotor == true) {
                        bodyA2.setAwake(true);
                    }
                    if (mo.getProperties().containsKey("enablelimit")) {
                        jointDef.enableLimit = (Boolean) mo.getProperties().get("enablelimit");
                    }
                    float upLimit = 0, downLimit = 0;
                    if (mo.getProperties().containsKey("uplimit")) {
                        upLimit = (Float) mo.getProperties().get("uplimit");
                    }
                    if (mo.getProperties().containsKey("downlimit")) {
                        downLimit = (Float) mo.getProperties().get("downlimit");
                    }
                    jointDef.upperAngle = (upLimit);
                    jointDef.lowerAngle = (downLimit);
                    Joint entityAJoint = world.createJoint(jointDef);
                    jointsById.put(((Integer) mo.getProperties().get("id")).intValue(), entityAJoint);
                } else {
                    // Otherwise a weld to a body with that id.
                    Body b = bodiesById.get(bodyB);
                    if (b != null) {
                        WeldJointDef jointDef =
                                new WeldJointDef();
                        jointDef.collideConnected = false;
                        jointDef.initialize(bodyA2, b,
                                bodyA2.getWorldCenter());
                        Joint joint = world.createJoint(jointDef);
                        jointsById.put(((Integer) mo.getProperties().get("id")).intValue(), joint);
                    }
                }
            }
        }
    }

	void createTriggers() {
		// Builds a circular static sensor for each object on the optional "triggers" layer.
		MapLayer obstacleLayer = tiledMap.getLayers().get("triggers");
		if (obstacleLayer == null)
			return;
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		for (MapObject ms : obstacleLayer.getObjects()) {
			bodyDef.type = BodyDef.BodyType.StaticBody;
			// map coordinates are in pixels, the physics world uses 1/100 of them
			float x = (Float) ms.getProperties().get("x") / 100f;
			float y = (Float) ms.getProperties().get("y") / 100f;
			// The width sets the diameter in pixels.
			float width = (Float) ms.getProperties().get("width") ;
			int connectTo = ms.getProperties().containsKey("connectto") ? (Integer) ms.getProperties().get("connectto") : -1;
			// The radius is half the width in metres, with the centre at the corner plus the
			// radius.
			float radius = width / 2f / 100f;
			bodyDef.position.set(x + radius, y + radius);
			Body body = world.createBody(bodyDef);

			Shape shape = new CircleShape();
			shape.setRadius(radius);
			fixtureDef.filter.categoryBits = 32;
			fixtureDef.shape = shape;
			// A sensor reports contacts without colliding.
			fixtureDef.isSensor = true;

			body.createFixture(fixtureDef).setUserData("trigger");
			body.setFixedRotation(true);
			body.setAwake(false);
			boolean oneClick = ms.getProperties().containsKey("oneclick") ? (Boolean) ms.getProperties().get("oneclick") : false;
			boolean defaultClick = ms.getProperties().containsKey("reverse") ? (Boolean) ms.getProperties().get("reverse") : false;
			int limitContact = ms.getProperties().containsKey("limitcontact") ? (Integer) ms.getProperties().get("limitcontact") : -1;
			if(limitContact==69)limitContact=69;
			// Arguments: target id, oneclick, reverse, limitcontact (-1 by default).
			EntityState state = new EntityState(connectTo, oneClick, defaultClick, limitContact);
			// "unclicktrigger" names a trigger or button to re-arm after firing.
			if (ms.getProperties().containsKey("unclicktrigger"))
				state.group = (Integer) ms.getProperties().get("unclicktrigger");
			if (ms.getProperties().containsKey("unclicktrigger2"))
				state.priority = (Integer) ms.getProperties().get("unclicktrigger2");
			if (ms.getProperties().containsKey("defaultclick"))
				state.dead = (Boolean) ms.getProperties().get("defaultclick");
			if (ms.getProperties().containsKey("speedMul"))
				state.timer = (Float) ms.getProperties().get("speedMul");
			// "destroy" sets the flag that tells activate to remove the target's joint.
			if (ms.getProperties().containsKey("destroy"))
				state.triggered = (Boolean) ms.getProperties().get("destroy");
			
			// The state doubles as the body's user data, so contacts can find it.
			body.setUserData(state);
			shape.dispose();
			// Kept so deactivate can re-arm it by id.
			doorsById.put((Integer) ms.getProperties().get("id"), state);
		}
	}

	/**
	 * Hinges body a to body b at anchor; the joint is not stored.
	 */
	void createJoint(final int i, Body a, Body b, Vector2 anchor) {
		RevoluteJointDef def = new RevoluteJointDef();
		def.collideConnected = false;
		def.initialize(a, b, anchor);
		world.createJoint(def);
	}

	/**
	 * Builds a "valun" boulder: a dynamic circle of radius half the width, driven by Barrier.
	 */
	void addDynamicBody(MapObject ms, int layerIndex) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		float x = (Float) ms.getProperties().get("x") / 100f;
		float y = (Float) ms.getProperties().get("y") / 100f;
		float width = (Float) ms.getProperties().get("width") *0.5f;
		float weightMul = ms.getProperties().containsKey("weightMul") ? (Float) ms.getProperties().get("weightMul") : 1f;
		float frictionMul = ms.getProperties().containsKey("frictionMul") ? (Float) ms.getProperties().get("frictionMul") : 1f;
		Shape shape = new CircleShape();
		float radius = width / 100f;
		shape.setRadius(radius);
		// "angularDamping" defaults to 1.2.
		bodyDef.angularDamping = ms.getProperties().containsKey("angularDamping") ? (Float) ms.getProperties().get("angularDamping") : 1.2f;
		fixtureDef.shape = shape;
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.friction = 0.2f*frictionMul;
		// Density is the squared radius in pixels over 9000, times weightMul.
		fixtureDef.density = width * width / 9000f * weightMul;
		fixtureDef.restitution = 0.2f;
		Body valun = world.createBody(bodyDef);
		valun.createFixture(fixtureDef).setUserData("valun");
		valun.setAwake(false);
		
		TextureRegion texture = null;
		float rotation =0;
		if (ms.getClass() == TiledMapTileMapObject.class){
			TextureMapObject textureObject = (TiledMapTileMapObject) ms;
			texture = textureObject.getTextureRegion();
			rotation = textureObject.getRotation();
		}
		// Pins the corner, turned by the tile's rotation.
		placeRotated(valun,x, y, radius, radius,rotation);
		shape.dispose();
		Barrier v = new Barrier(valun, width,width, texture);
		layers[layerIndex].add(v);
		bodiesById.put((Integer) ms.getProperties().get("id"), valun);
		valun.setUserData(v);
	}

	/**
	 * Widens minY and maxY from a tile layer's cells, the same way buildTerrainFromTiles does, but
	 * without making bodies.
	 */
	void computeBounds(TiledMapTileLayer layer) {
		for (float y = 0; y < layer.getHeight(); y++) {
			for (float x = 0; x < layer.getWidth(); x++) {
				TiledMapTileLayer.Cell cell = layer.getCell((int) x, (int) y);
				if (cell == null || cell.getTile() == null)
					continue;
				// tilex holds the row's bottom height in pixels.
				float tilex = y * tileSize;
				if (tilex + tileSize + 320 > maxY)
					maxY = tilex + tileSize + 320;
				if (tilex < minY)
					minY = tilex;
			}

		}
	}

	/**
	 * Builds a water sensor and its Water entity.
	 */
	void createWater(MapObject ms, int layerIndex) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.type = BodyDef.BodyType.StaticBody;
		float x = (Float) ms.getProperties().get("x") / 100f;
		float y = (Float) ms.getProperties().get("y") / 100f;
		float width = 0.5f * (Float) ms.getProperties().get("width") ;
		float height = 0.5f * (Float) ms.getProperties().get("height") ;
		float halfWidth = width / 100f;
		// the sensor covers only 90% of the water height
		float halfHeight = 0.9f * height / 100f;
		// The sensor covers the lower 90% of the water.
		bodyDef.position.set(x + halfWidth, y + halfHeight);

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(halfWidth, halfHeight);
		fixtureDef.shape = shape;
		fixtureDef.isSensor = true;
		fixtureDef.filter.categoryBits = 32;
		// The sensor meets only fixtures in the mask 40.
		fixtureDef.filter.maskBits = 40;

		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef).setUserData("water");
		shape.dispose();
		SpikeBallGame.assets.queueSound("sounds/water.mp3","water");
		SpikeBallGame.assets.queueTexture("water.png", "water");
		SpikeBallGame.assets.queueTexture("waterdisplacement.png", "waterdisplacement");

		// The object must be a tile object, because its region is read through a cast.
		Water water = new Water(body, x * 100f, y * 100f, width,height,  ((TiledMapTileMapObject) ms).getTextureRegion());
		// "powermul" sets the buoyancy strength used in update.
		if (ms.getProperties().containsKey("powermul"))
			water.setSpeed((Float) ms.getProperties().get("powermul"));
		layers[layerIndex].add(water);
		body.setUserData(water);
	}

	/**
	 * Builds a beach ball: a dynamic circle of half the width as its radius, with restitution 0.9.
	 */
	void addBall(MapObject ms, int layerIndex) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		float x = (Float) ms.getProperties().get("x") / 100f;
		float y = (Float) ms.getProperties().get("y") / 100f;
		float width = 0.5f * (Float) ms.getProperties().get("width") ;
		float radius = width / 100f;
		bodyDef.position.set(x + radius, y + radius);
		Shape shape = new CircleShape();
		shape.setRadius(radius);
		fixtureDef.shape = shape;
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.friction = 0.3f;
		fixtureDef.density = 0.1f;
		fixtureDef.restitution = 0.9f;

		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef).setUserData("ball");
		body.setFixedRotation(false);
		// This is the only body created here with setAwake(true); the other bodies set it
		// false.
		body.setAwake(true);
		bodiesById.put((Integer) ms.getProperties().get("id"), body);
		shape.dispose();

		TextureRegion texture = ((TiledMapTileMapObject) ms).getTextureRegion();

		Beachball ball = new Beachball(body, width, texture);
		layers[layerIndex].add(ball);
		body.setUserData(ball);
	}

	void createWheel(MapObject ms, int layerIndex) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		TextureRegion texture = null;
		if (ms.getClass() == TiledMapTileMapObject.class) {
			texture = ((TiledMapTileMapObject) ms).getTextureRegion();
		}

		float x = (Float) ms.getProperties().get("x") / 100f;
		float y = (Float) ms.getProperties().get("y") / 100f;
		float width =  (Float) ms.getProperties().get("width") *0.5f;
		float radius = width / 100f;
		bodyDef.position.set(x + radius, y + radius);
		Shape shape = new CircleShape();
		shape.setRadius(radius);

		if (ms.getProperties().containsKey("static"))
			if ((Boolean) ms.getProperties().get("static")) {
				bodyDef.type = BodyDef.BodyType.StaticBody;
				fixtureDef.filter.categoryBits = 0x0002;
			} else {
				bodyDef.type = BodyDef.BodyType.DynamicBody;
				fixtureDef.filter.categoryBits = 32;
			}
		else {
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			fixtureDef.filter.categoryBits = 32;
		}

		bodyDef.angularDamping = 3f;

		float weightMul = ms.getProperties().containsKey("weightMul") ? (Float) ms.getProperties().get("weightMul") : 1f;
		float frictionMul = ms.getProperties().containsKey("frictionMul") ? (Float) ms.getProperties().get("frictionMul") : 1f;
		fixtureDef.shape = shape;
		fixtureDef.friction = frictionMul * 0.8f;
		fixtureDef.density = width * width / 9000f * weightMul;
		fixtureDef.restitution = 0.1f;

		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef).setUserData("box");
		if (ms.getProperties().containsKey("fixedrotation"))
			body.setFixedRotation((Boolean) ms.getProperties().get("fixedrotation"));
		else
			body.setFixedRotation(false);
		body.setAwake(false);

		shape.dispose();

		Entity entity = new Beachball(body, width, texture);
		entity.visible=ms.isVisible();
		layers[layerIndex].add(entity);
		body.setUserData(entity);
		bodiesById.put((Integer) ms.getProperties().get("id"), body);
	}

	void addBat(MapObject ms, int layerIndex) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		float x = (Float) ms.getProperties().get("x") / 100f;
		float y = (Float) ms.getProperties().get("y") / 100f;
		float width = 0.5f * (Float) ms.getProperties().get("width") ;
		float height = 0.5f * (Float) ms.getProperties().get("height");
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width / 100f, height / 100f);
		fixtureDef.shape = shape;

		fixtureDef.filter.categoryBits = 128;
		fixtureDef.friction = 0.3f;
		fixtureDef.density = 0.1f;
		fixtureDef.restitution = 0f;
		bodyDef.position.set(x + width / 100f, y + height / 100f);

		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef).setUserData("enemy");
		body.setFixedRotation(true);
		body.setAwake(true);
		body.setGravityScale(0f);

		shape.dispose();
		int index = ms.getProperties().containsKey("color") ? (Integer) ms.getProperties().get("color") : 1;
		int maxEntities = 200;

		if (game.lowGraphics) {
			index = 0;
			maxEntities = 1;
		}
		SpikeBallGame.assets.queueSpriter("Monsters/Bat/bat.scml", "bat", maxEntities);

		Bat bat = new Bat(body, width, height);
		if (ms.getProperties().containsKey("limity"))
			bat.chaseRange = (Float) ms.getProperties().get("limity") / 100f;

		float movex = ms.getProperties().containsKey("movex") ? (Float) ms.getProperties().get("movex") / 100f : 0;
		float movey = ms.getProperties().containsKey("movey") ? (Float) ms.getProperties().get("movey") / 100f : 0;
		if (ms.getProperties().containsKey("stay"))
			bat.stay = (Boolean) ms.getProperties().get("stay");

		bat.colorIndex = index;
		if (ms.getProperties().containsKey("flytype"))
			bat.flyType = (Integer) ms.getProperties().get("flytype");
		bat.launch(movex, movey, ms.getProperties().containsKey("time") ? (Float) ms.getProperties().get("time") : 1f,batch);
		bat.visible=ms.isVisible();
		layers[layerIndex].add(bat);
		body.setUserData(bat);
		bodiesById.put((Integer) ms.getProperties().get("id"), body);
	}

	void addWitch(MapObject ms, int layerIndex) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		float x = (Float) ms.getProperties().get("x") / 100f;
		float y = (Float) ms.getProperties().get("y") / 100f;
		float width =  0.5f * (Float) ms.getProperties().get("width") ;
		float height = 0.5f * (Float) ms.getProperties().get("height");
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width / 100f, height / 100f);
		fixtureDef.shape = shape;
		fixtureDef.filter.categoryBits = 512;
		fixtureDef.filter.maskBits = 46;
		fixtureDef.friction = 0.3f;
		fixtureDef.density = 0.2f;
		fixtureDef.restitution = 0f;
		bodyDef.position.set(x + width / 100f, y + height / 100f);

		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef).setUserData("enemy");
		body.setFixedRotation(true);
		body.setAwake(true);
		body.setGravityScale(0f);

		shape.dispose();

		SpikeBallGame.assets.queueSpriter("Monsters/witch/witch.scml", "witch");
		SpikeBallGame.assets.queueSound("sounds/witch.mp3","witch");
		Witch witch = new Witch(body, width, height);

		if (ms.getProperties().containsKey("limity"))
			witch.attackRange = (Float) ms.getProperties().get("limity") / 100f;

		float movex = ms.getProperties().containsKey("movex") ? (Float) ms.getProperties().get("movex") / 100f : 0;
		float movey = ms.getProperties().containsKey("movey") ? (Float) ms.getProperties().get("movey") / 100f : 0;
		witch.launch(movex, movey, ms.getProperties().containsKey("time") ? (Float) ms.getProperties().get("time") : 1f,batch);

		if (ms.getProperties().containsKey("shoot")) {
			witch.shoot = (Boolean) ms.getProperties().get("shoot");
			SpikeBallGame.assets.queueTexture("greenpoison.png", "greenpoison");
			SpikeBallGame.assets.queueTexture("poisonsmoke.png", "poisonsmoke");
			SpikeBallGame.assets.queueSound("sounds/poison.mp3","poison");
		}

		if (ms.getProperties().containsKey("haunt")) {
			witch.active=(Boolean) ms.getProperties().get("haunt");
		}
		layers[layerIndex].add(witch);
		body.setUserData(witch);
		bodiesById.put((Integer) ms.getProperties().get("id"), body);
	}

	class LevelFailListener extends GameCallback {

		@Override
		public void onRewardEarned() {
			bonus = true;
		}

		@Override
		public void onScore(String pluginName, int redAmount) {
			bonus = false;
			game.hideSplash();
			if (activeSpring != null) {
				addLives(1);
				game.trackEvent("runnerball2", "take_live", "take_live");
				activeSpring = null;
				showBanner();
				return;
			} else {
				if (game.lives > 0) {
					game.trackEvent("runnerball2", "take_TWO_live", "take_TWO_live");

					addLives(2);
				} else {

					pauseShown = true;
					currentFrame = 4;
					game.lives++;
					game.saveLifeSettings();
					livesIcon.setRegion(backgroundRegions[currentFrame]);
					livesLabel.setText("" + game.lives);
					game.pauseMusic();

					game.hideBanner();
					if (finished && exiting) {

						if (game.lives > 0 && levelNumber + 1 < game.getLevelCount()) {
							if (levelNumber < game.getLevelCount()) {
								game.updateLevelRecord(levelNumber, 0, (byte) 0, 1f);
								game.trackEvent("runnerball2", "skip_level", "skip_level_" + levelNumber);
								levelNumber++;
								frozen = false;
								loaded = true;
								game.showBanner();
							}
						}

					} else {
						pauseShown = true;
						exiting = false;
						frozen = false;
						game.hideBanner();
						game.trackEvent("runnerball2", "rescue_ball", "rescue_ball_" + levelNumber);
						contactHandler.resetFootContacts();
						if (playerBody != null)
							resetBall();
						else
							resetState();
					}
				}

			}

		}

	}

	void createCoin(MapObject mapObject, int layer) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		float x = (Float) mapObject.getProperties().get("x") / 100.0F + 0.32F;
		float y = (Float) mapObject.getProperties().get("y") / 100.0F + 0.32F;
		bodyDef.position.set(x, y);
		Shape shape = new CircleShape();
		shape.setRadius(0.32F);
		fixtureDef.shape = shape;
		fixtureDef.isSensor = true;
		Filter filter = fixtureDef.filter;
		filter.categoryBits = 16;
		filter.maskBits = 8;
		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef).setUserData("moneta");
		shape.dispose();
		CoinEntity coin = new CoinEntity(body, 32.0F, 32.0F);
		coins.add(coin);
		layers[layer].add(coin);
		body.setUserData(coin);
	}

	void addLives(int amount) {
		SpikeBallGame.playSoundByName("extralive");
		game.lives += amount;
		game.saveLifeSettings();
		livesLabel.setText("" + game.lives);
	}

	void spawnMouse(MapObject mapObject, int layer) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		float x = (Float) mapObject.getProperties().get("x") / 100.0F;
		float y = (Float) mapObject.getProperties().get("y") / 100.0F;
		float halfWidth = (Float) mapObject.getProperties().get("width") / 2.0F;
		float halfHeight = (Float) mapObject.getProperties().get("height") / 2.0F;
		Vector2 position = bodyDef.position;
		float centerX = x + halfWidth / 100.0F;
		float radius = halfHeight / 100.0F;
		float centerY = y + radius;
		position.set(centerX, centerY);
		Shape shape = new CircleShape();
		shape.setRadius(radius);
		fixtureDef.shape = shape;
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.friction = 0.3F;
		fixtureDef.density = 0.1F;
		fixtureDef.restitution = 0.0F;
		bodyDef.position.set(centerX, centerY);
		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef).setUserData("pauk");
		body.setFixedRotation(true);
		body.setAwake(true);
		shape.dispose();
		MouseEntity mouse = new MouseEntity(body, halfWidth * 1.2F, halfHeight);
		if (mapObject.getProperties().containsKey("movex")) {
			mouse.launch((Float) mapObject.getProperties().get("movex") / 100.0F, mapObject.getProperties().containsKey("time") ? ((Float) mapObject.getProperties().get("time")).floatValue() : 1.0F);
		}
		layers[layer].add(mouse);
		body.setUserData(mouse);
	}

	void deactivate(int id) {
		if (id >= 0) {
			EntityState state = doorsById.get(id);
			if (state != null) {
				state.dead = false;
			} else {
				Button button = clickablesById.get(id);
				if (button != null) {
					button.pressed = false;
				}
			}
		}
	}

	// fires the targets of buttons whose state calls for it
	void updateButtons() {
		for (Button button : clickablesById.values()) {
			if (button.pressed && button.oneClick || !button.checkPressed() || !button.pressed && !button.firesOnRelease) {
				continue;
			}
			if (bodiesById.get(button.triggerId) != null) {
				bodiesById.get(button.triggerId).setAwake(true);
			}
			activate(button.triggerId, button.latched, button.toggleMode, -1.0F, button.linkedIndex);
			String sound = button.sound;
			if (sound != null) {
				SpikeBallGame.playSoundByName(sound);
			}
		}
	}

	void buildPauseMenu() {
		frozen = true;
		pauseLabels.clear();
		Group table = new Group();
		Texture bgPauseHalf = SpikeBallGame.assets.getTexture("fadeback");
		Actor bg = new Image(bgPauseHalf);
		bg.setSize(SpikeBallGame.worldWidth, 853.0F);
		table.addActor(bg);

		Texture pauseFrames = loadTexture("pausePlay");
		float windowSize = SpikeBallGame.halfWorldHeight * 1.5F;
		Texture windowTex = SpikeBallGame.assets.getTexture("stwindow");
		TextureRegion tRegion = new TextureRegion(windowTex, 0, 0, 512, 346);
		Actor window = new Image(tRegion);
		window.setSize(windowSize, windowSize * 0.9F);
		window.setOrigin(Align.center);
		window.setPosition(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight, Align.center);

		Texture windowTex2 = SpikeBallGame.assets.getTexture("stwindow");
		TextureRegion tRegion2 = new TextureRegion(windowTex2, 12, 368, 79, 79);
		Actor closeBtn = new Image(tRegion2);
		float buttonSize = windowSize / 5.5F;
		float closeSize = 0.9F * buttonSize;
		closeBtn.setSize(closeSize, closeSize);
		closeBtn.setOrigin(Align.center);
		closeBtn.setPosition(window.getX(Align.right) * 0.982F, window.getY(Align.top) * 0.956F, Align.topRight);
		closeBtn.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
				game.saveAllSettings();
				if (SpikeBallGame.soundEnabled && game.musicEnabled) {
					game.loadMusic();
					game.resumeMusic();
				} else {
					game.stopGameMusic();
				}
				SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
				table.remove();
				game.setGameScreen(new GameScreen(game.getGuiCamera()));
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
		soundButton.setOrigin(Align.center);
		soundButton.setPosition(window.getX() + window.getWidth() / 2.7F, window.getY(Align.top) - window.getHeight() * 0.3F, Align.top);
		soundButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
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
		musicButton.setOrigin(Align.center);
		musicButton.setPosition(window.getX() + window.getWidth() - window.getWidth() / 2.7F, window.getY(Align.top) - window.getHeight() * 0.3F, Align.top);
		musicButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
				if (game.musicEnabled = !game.musicEnabled) {
					musicButton.setDrawable(new TextureRegionDrawable(musicFrames[0]));
				} else {
					musicButton.setDrawable(new TextureRegionDrawable(musicFrames[1]));
				}
			}
		});
		table.addActor(musicButton);

		TextLabel pLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("pauseStr"));
		pLabel.setColor(new Color(-18));
		pLabel.setScale(1.0F);
		pLabel.applyAlignment(window.getX() + window.getWidth() / 2.0F, window.getY(Align.top) - buttonSize / 1.6F, Align.center);
		pauseLabels.add(pLabel);

		TextureRegion exitTexture = new TextureRegion(pauseFrames, 384, 1, 128, 127);
		Actor exitButton = new Image(exitTexture);
		exitButton.setSize(buttonSize, buttonSize);
		exitButton.setPosition(window.getX() + window.getWidth() * 0.08F, window.getY(Align.bottom) + window.getHeight() * 0.4F, Align.left);
		exitButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
				table.remove();
				game.hideBanner();
				SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5F);
				game.showInterstitial("full");
				game.stopGameMusic();
				game.setGameScreen(new GameScreen(game.getGuiCamera()));
				screenManager.popState();
			}
		});
		table.addActor(exitButton);

		TextureRegion restartTexture = new TextureRegion(pauseFrames, 256, 1, 128, 127);
		Actor restartButton = new Image(restartTexture);
		restartButton.setSize(buttonSize, buttonSize);
		restartButton.setPosition(window.getX(Align.right) - window.getWidth() * 0.08F, window.getY(Align.bottom) + window.getHeight() * 0.4F, Align.right);
		restartButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent actor, float x, float y) {
				table.remove();
				game.setGameScreen(new GameScreen(game.getGuiCamera()));
				frozen = false;
				pauseShown = true;
				if (game.lives > 0) {
					if (game.showInterstitial("full")) {
						// The interstitial cooldown restarts only when an interstitial was really
						// shown.
						cooldown = game.minSecondsToFullscreen;
					}
					game.saveAllSettings();
					currentFrame = 4;
					coinCount = 0;
					ballIndex = 0;
					ballCount = 0;
					initLevelObjects();
					livesIcon.setRegion(backgroundRegions[currentFrame]);
				}
			}
		});
		table.addActor(restartButton);
		game.showBanner();
		if (bonus && levelNumber + 1 < game.getLevelCount() && levelNumber < game.getLevelCount()) {
			TextureRegion backgroundSkip = new TextureRegion(pauseFrames, 0, 603, 283, 112);
			Actor skipLevel = new Image(backgroundSkip);
			skipLevel.setSize(2.5F * buttonSize, buttonSize);
			skipLevel.setPosition(window.getX(Align.center), window.getY(Align.bottom) + window.getHeight() * 0.2F, Align.center);
			skipLevel.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent actor, float x, float y) {
					table.remove();
					game.setGameScreen(new GameScreen(game.getGuiCamera()));
					game.saveAllSettings();
					if (game.lives > 0) {
						game.showRewardedAd(new GameCallback() {

							@Override
							public void onScore(String name, int amount) {
								LevelScreen.this.game.saveAllSettings();
								LevelScreen.this.game.stopGameMusic();
								LevelScreen.this.game.updateLevelRecord(LevelScreen.this.levelNumber, 0, (byte) 0, 1.0F);
								LevelScreen.this.game.trackEvent("runnerball2", "skip_level", "skip_level_" + LevelScreen.this.levelNumber);
								LevelScreen.this.levelNumber++;
								LevelScreen.this.frozen = false;
								LevelScreen.this.game.showBanner();
								LevelScreen.this.loaded = true;
							}
						});
					}
					frozen = false;
				}
			});
			table.addActor(skipLevel);

			float iconHeight = skipLevel.getHeight() * 0.5F;
			TextureRegion skipWindow = new TextureRegion(pauseFrames, 286, 602, 100, 84);
			Actor iconWithNew = new Image(skipWindow);
			iconWithNew.setSize(1.2F * iconHeight, iconHeight);
			iconWithNew.setPosition(skipLevel.getX(Align.left) + skipLevel.getWidth() * 0.08F, skipLevel.getY(Align.center) + skipLevel.getHeight() * 0.05F, Align.left);
			Touchable disabled = Touchable.disabled;
			iconWithNew.setTouchable(disabled);
			iconWithNew.setColor(1.0F, 1.0F, 1.0F, 0.8F);
			table.addActor(iconWithNew);

			TextLabel goodLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("skipWordStr"));
			goodLabel.setScale(0.52F);
			goodLabel.applyAlignment(iconWithNew.getX(Align.right) + iconWithNew.getWidth() * 0.1F, skipLevel.getY(Align.top) - skipLevel.getHeight() * 0.27F, Align.left);
			pauseLabels.add(goodLabel);

			TextLabel infoLabel = new TextLabel(SpikeBallGame.senseiFont, game.getText("levelStr"));
			infoLabel.setScale(0.52F);
			infoLabel.applyAlignment(iconWithNew.getX(Align.right) + iconWithNew.getWidth() * 0.1F, skipLevel.getY(Align.bottom) + skipLevel.getHeight() * 0.45F, Align.left);
			pauseLabels.add(infoLabel);

			goodLabel.setColor(1.0F, 1.0F, 1.0F, 0.8F);
			infoLabel.setColor(1.0F, 1.0F, 1.0F, 0.8F);
		}

		stage.addActor(table);
		stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		Gdx.input.setInputProcessor(stage);
	}

    // Second pass over the map objects, once every body exists: joints, paths and buttons that name
    // other objects by id.
    void loadMapObjects() {
        for (MapLayer mapLayer : tiledMap.getLayers()) {
            for (MapObject mapObject : mapLayer.getObjects()) {
                if (!mapObject.getProperties().containsKey("type")) continue;
                String type = (String) mapObject.getProperties().get("type");
                if (type.equals("joint")) addJoint(mapObject);
                else if (type.equals("platform")) setPlatformPath(mapObject);
                else if (type.equals("pila")) setSawPath(mapObject);
                else if (type.equals("rope")) loadConnectorJoints(mapObject);
                else if (type.equals("button")) setupTrigger(mapObject);
            }
        }
    }
}
