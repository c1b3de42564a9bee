package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.background.Background;
import com.raldavik.mkenin.spikeball.background.StarProgressBar;
import com.raldavik.mkenin.spikeball.data.LevelState;
import com.raldavik.mkenin.spikeball.engine.ContactHandler;
import com.raldavik.mkenin.spikeball.enemy.AngleTrigger;
import com.raldavik.mkenin.spikeball.enemy.Barrier;
import com.raldavik.mkenin.spikeball.enemy.BodyAnchor;
import com.raldavik.mkenin.spikeball.enemy.Button;
import com.raldavik.mkenin.spikeball.enemy.Checkpoint;
import com.raldavik.mkenin.spikeball.enemy.CoinEntity;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.FinishFlag;
import com.raldavik.mkenin.spikeball.enemy.Flame;
import com.raldavik.mkenin.spikeball.enemy.FoldPlatform;
import com.raldavik.mkenin.spikeball.enemy.GhostEntity;
import com.raldavik.mkenin.spikeball.enemy.LampEntity;
import com.raldavik.mkenin.spikeball.enemy.MovingPlatform;
import com.raldavik.mkenin.spikeball.enemy.MovingSprite;
import com.raldavik.mkenin.spikeball.enemy.PointPath;
import com.raldavik.mkenin.spikeball.enemy.ScaledEntity;
import com.raldavik.mkenin.spikeball.enemy.SkeletonEnemy;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.enemy.Zombie;
import com.raldavik.mkenin.spikeball.labels.TextLabel;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.audio.Sound;

/**
 * Level screen that builds a Box2D world and its entities from map objects, draws the result
 * panels and decides when an interstitial ad is shown after a level ends.
 */
public class LevelScreen extends BaseScreen
{
    static class Segment
    {
        Vector2 a;
        Vector2 b;
        float length;
    }

    Sprite[] foregroundLayers;

    TextLabel timerLabel;

    private LevelState entityList;

    private Zombie attackingEnemy;

    Background backdrop;

    Sprite hudSprite;
    Sprite pauseSprite;
    Sprite menuSprite;
    Sprite iconSprite;

    Sprite bottomLayer;

    TextLabel foregroundLabel;

    Segment[] anchors;

    private Array<Entity>[] layers;

    TextLabel ballOverlay;
    TextLabel anchorTexture;

    private World world;

    TextLabel ballSprite;

    private Box2DDebugRenderer contactListener;

    TextLabel lostLabel;

    OrthographicCamera assets;

    TextLabel hintLabel;
    TextLabel infoLabel;

    ShaderProgram shapeRenderer;

    TextLabel extraLifeSprite;

    Group adGroup;
    Group hudStage;

    Body secondBody;

    TextLabel glowEffect;

    Sprite backgroundSprite;

    int coinsHeld;

    ContactHandler bodyQueue;

    Sound camera2;

    MovingSprite[] gameOverButtons;

    boolean finished = false;
    boolean paused = false;
    boolean started = false;

    StarProgressBar activeLevel = null;

    int counter = 0;

    int checkpointIndex = 0;

    float timer = 0;

    private Array<CoinEntity> coinList = new Array<CoinEntity>();

    private Array<LampEntity> enemyList = new Array<LampEntity>();

    Map<Integer, LampEntity> blocksById = new HashMap<Integer, LampEntity>();

    Map<Integer, Flame> flamesById = new HashMap<Integer, Flame>();

    Map<Integer, SpikeTrap> ropeLinks = new HashMap<Integer, SpikeTrap>();

    Map<Integer, FoldPlatform> entitiesById = new HashMap<Integer, FoldPlatform>();

    Map<Integer, Barrier> doorsById = new HashMap<Integer, Barrier>();

    private Array<MovingPlatform> activeEvents = new Array<MovingPlatform>();

    int currentBodyId = -1;

    private Array<ScaledEntity> scaledEntities = new Array<ScaledEntity>();

    String[][] actionLabels = {{"движение", "move"}, {"атака", "attack"}, {"прыжок", "bounce"}};

    boolean helpShown = false;

    byte phase = 0;

    int deaths = 0;

    int activeLayer = -1;

    boolean touched = false;

    Map<Integer, BodyAnchor> anchorsById = new HashMap<Integer, BodyAnchor>();

    Map<Integer, Body> bodiesById = new HashMap<Integer, Body>();

    Map<Integer, Joint> jointsById = new HashMap<Integer, Joint>();

    Map<Integer, SkeletonEnemy> enemiesById = new HashMap<Integer, SkeletonEnemy>();

    Map<Integer, PointPath> connectionsById = new HashMap<Integer, PointPath>();

    private Array<Checkpoint> actors = new Array<Checkpoint>();

    private Array<FinishFlag> gameOverSprites = new Array<FinishFlag>();

    boolean enabled = true;

    private Array<AngleTrigger> hazards2 = new Array<AngleTrigger>();

    private Map<Integer, Button> clickablesById = new HashMap<Integer, Button>();

    boolean exiting = false;

    float cameraZoom = 4.0f;

    float speed = -1.0f;

    boolean dead = false;

    int levelNumber = 0;

    boolean bonus = false;

    float levelWidth = 0;

    float maxY = 0;
    float minY = 1280.0f;

    int loadedLevel = -1;

    int frameCount;

    float cooldown;

    void addBlock(MapObject obj, int layer)
    {
        float x = (float)obj.a().b("x");
        float y = (float)obj.a().b("y");
        // right edge of the flag
        float right = 246.0f + x;
        // levelWidth only ever shrinks here, and initLevelObjects resets it to 0, so with
        // non-negative flag positions it stays at 0 unless a flag sits left of the origin.
        if(right < levelWidth)
            levelWidth = right;

        // The flag keeps raw map coordinates; unlike the body-backed objects it is not divided by
        // 100.
        FinishFlag door =
                new FinishFlag(x, y, 72.38096f, 114.28572f);

        layers[layer].a(door);
        gameOverSprites.a(door);
    }

    /**
     * Rebuilds everything for levelNumber. On a second call the old contact state, world, debug
     * renderer and every layer entity are disposed before new ones are made, so no body or texture
     * from the previous run survives.
     */
    void initLevelObjects()
    {
        if(world != null) {
            bodyQueue.clearTriggers();
            bodyQueue.resetFootContacts();
            bodyQueue.clearHit();
            entityList.dispose();
            contactListener.dispose();
            world.dispose();
            // Textures are unloaded only when the level changes; replaying the same level keeps
            // what is already loaded.
            if(loadedLevel != levelNumber)
                SpikeBallGame.assets.unloadAll();
            for (Array<Entity> layer : layers) {
                for (Entity entity : layer)
                    entity.dispose();
                layer.clear();
            }
            timerLabel.setText("00:00");
        }

        // Puts the three result buttons back at the end points of the first three anchor segments,
        // so anchors must hold at least three entries.
        for(int i = 0; i < 3; i++)
        {
            gameOverButtons[i].setSpeed(0,0);
            gameOverButtons[i].scaleTo(anchors[i].b.x, anchors[i].b.y, 0.1f);
        }

        speed = 0.5f;
        dead = false;
        loadedLevel = levelNumber;
        checkpointIndex = 0;
        timer = 0;
        levelWidth = 0;
        maxY = 0;
        // This starting value differs from the 1280 used at field declaration; both are only upper
        // bounds that later objects lower.
        minY = 10280.0f;
        counter = 0;

        activeLayer = -1;
        deaths = 0;
        activeEvents.clear();
        enemyList.clear();
        coinList.clear();
        scaledEntities.clear();
        ropeLinks.clear();
        entitiesById.clear();
        blocksById.clear();
        flamesById.clear();
        enemiesById.clear();
        anchorsById.clear();
        actors.clear();
        gameOverSprites.clear();
        jointsById.clear();
        bodiesById.clear();
        connectionsById.clear();
        hazards2.clear();
        clickablesById.clear();
        backdrop.reset();

        currentBodyId = -1;
        phase = 0;
        secondBody = null;

        // A new contact handler is built for each world because it holds the freshly cleared
        // bodiesById map.
        bodyQueue = new ContactHandler(game, bodiesById);
        world = new World(new Vector2(0, -9.81f), false);
        // The language index from the game picks the Russian or English prefix, so it must be 0 or
        // 1.
        glowEffect.setText(new String[]{"Уровень ", "Level "}[game.getLanguage()]+(levelNumber+1));

        cameraZoom = 4.0f;
        // Only the first three levels (indices 0 to 2) load the help arrow texture and create help
        // arrows.
        if(levelNumber < 3)
        {
            SpikeBallGame.assets.loadTexture("helpArrow.png", "helpArrow");
            createHelpArrows();
        }

        assets = new OrthographicCamera();

        // Screen width divided by 100 matches the 100 map units per world unit used by the object
        // loaders.
        assets.e(false, SpikeBallGame.width/100, 8.53f);

        world.K(true);

        world.D(bodyQueue);

        contactListener = new Box2DDebugRenderer();

        game.logEvent("runnerball2", "start", "level_"+levelNumber);

        // The order of these loaders matters: later steps such as joints look up bodies by id in
        // bodiesById, so the bodies they refer to must already be registered.
        loadMap();

        loadConnectPoints();

        resetState();

        createTriggers();

        createPolygons();

        loadMapObjects();

        updateCamera(0);

        finished = false;
    }

    /**
     * The flame is sized from half the object width, with height 1.625 times that, so a 64 wide
     * object gives a 32 by 52 flame; the map height is read but not used.
     */
    void addFlame(MapObject obj, int layer) {
        float x = (float)obj.a().b("x");
        float y = (float)obj.a().b("y");
        float width = (float)obj.a().b("width")/2;
        float height = (float)obj.a().b("height");

        SpikeBallGame.assets.loadTexture("flame.png", "flame");
        SpikeBallGame.assets.loadTexture("glow.png", "glow");

        Flame flame = new Flame(x, y, width, 1.625f *width);

        // The flame stays lit unless the map sets "on" to false explicitly.
        if(obj.a().a("on") &&
                (boolean)(obj.a().b("on")) == false)
            flame.turnOff();

        layers[layer].a(flame);
        flamesById.put(
                (int)obj.a().b("id"),
                flame);
    }

    /**
     * Adds up ad pacing after a level ends. Each call is counted once, and cooldown is reduced by
     * the level time only on the first call, before exiting is set.
     */
    void advance(boolean wonGame)
    {
        game.bannerHidden = false;
        if(exiting == false)
            cooldown -= timer;

        if(wonGame)
        {
            // When that option is set, wins on levels 0 and 1 reset the win counter and never lead
            // to a fullscreen ad.
            if(game.skipFullscreenZeroAndOne && levelNumber < 2)
            {
                frameCount = 0;
            }
            else
            {
                ++frameCount;
                // An interstitial needs both enough counted results and an expired cooldown; the
                // cooldown restarts only when the ad actually shows.
                if (frameCount >= game.fullscreenSkipWin) {
                    frameCount = 0;
                    if(cooldown <= 0 && game.showInterstitial("full"))
                        cooldown = game.minSecondsToFullscreen;
                }
            }
        }
        else
        {
            // A negative fullscreenAfterDead turns off ads after losses; coinsHeld is used as the
            // loss counter here.
            if(game.fullscreenAfterDead >= 0) {
                ++coinsHeld;
                if (coinsHeld >= game.fullscreenAfterDead) {
                    coinsHeld = 0;
                    if(cooldown <= 0 && game.showInterstitial("full"))
                        cooldown = game.minSecondsToFullscreen;
                }
            }
        }
        exiting = true;
        game.showBanner();
        if(!bonus)
            game.showGameAd();
        game.hideBanner();
    }

    void addGrassPlatform(MapObject obj, int layer)
    {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        // Position is in world units (pixels divided by 100) while width and height stay as half
        // sizes in pixels until divided at use.
        float x = (float)obj.a().b("x")/100;
        float y = (float)obj.a().b("y")/100;
        float width = (float)obj.a().b("width")/2;
        float height = (float)obj.a().b("height")/2;

        // The slab is 20 percent of the half height thick and sits at the top of the object box:
        // with height 50 (half size), width2 is 10 and the centre is 0.8 map heights above y.
        float width2 = height * 0.2f;
        bodyDef.a = BodyDef.BodyType.StaticBody;

        PolygonShape fixtureShape = new PolygonShape();
        fixtureShape.setAsBox(width / 100, width2 / 100);
        bodyDef.b.l(width/100+x, height*2/100+ y - width2*2/100);

        fixtureDef.a = fixtureShape;
        fixtureDef.f.a = 2;
        fixtureDef.b = 0.8f;
        fixtureDef.c = 0.1f;
        Body body = world.createBody(bodyDef);
        // The fixture tag "grass" is what contact code can use to tell platform fixtures apart.
        body.createFixture(fixtureDef).setUserData("grass");
        body.z(false);
        body.x(false);

        fixtureShape.dispose();

        // The flat variant always uses FLAT, and flipping is stored in the entity instead of the
        // type.
        FoldPlatform entity =
                new FoldPlatform(body, x, y, width, height,
                        FoldPlatform.FLAT);

        if (((TiledMapTileMapObject) obj).m())
            entity.flipped = true;

        float delay = 0;
        if(obj.a().a("delay"))
            delay = (float)obj.a().b("delay");

        float autotime = 0;
        if(obj.a().a("autotime"))
            autotime = (float)obj.a().b("autotime");

        boolean autoClose = false;
        if(obj.a().a("on"))
            autoClose = (boolean)obj.a().b("on");

        boolean stone = false;
        if(obj.a().a("stone"))
            stone = (boolean)obj.a().b("stone");
        entity.setup(stone, autoClose, autotime, delay);

        // Missing "delay", "autotime", "on" or "stone" properties fall back to 0 or false.
        entity.visible = obj.b();

        layers[layer].a(entity);
        body.setUserData(entity);

        bodiesById.put((int)obj.a().b("id"), body);
        entitiesById.put(
                (int)obj.a().b("id"),
                entity);
    }

    /**
     * Joins body to the anchor registered under id2 with a spring-like joint; nothing is created
     * and id is not registered if that anchor is absent.
     */
    void attachSpring(Body body, int id, int id2, float x, float y, boolean slave, float power)
    {
        BodyAnchor body_2 = anchorsById.get(id2);
        if(body_2 != null)
        {
            PrismaticJointDef def = new PrismaticJointDef();
            def.a(body,
                    body_2.getBody(), body_2.getAnchor(),
                    new Vector2(x, y));

            def.i = true;
            def.k = 0.15f;
            def.j = 0.0f;
            def.d = false;
            def.l = slave;
            // The sign of power sets the direction of this setting, scaled by 0.1.
            def.n = -0.1f * power;
            def.m = 0.5f;

            // A slave body is woken and a motor-driven body must stay awake for the joint to keep
            // acting.
            if(slave == true)
                body.x(true);
            body.z(true);
            Joint joint = (world.createJoint(def));

            jointsById.put(id, joint);
        }
    }

    void addGrassPair(MapObject obj, int layer)
    {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        float x = (float)obj.a().b("x")/100;
        float y = (float)obj.a().b("y")/100;
        float width = (float)obj.a().b("width")/2;
        float height = (float)obj.a().b("height")/2;

        float width2 = height * 0.2f;
        bodyDef.a = BodyDef.BodyType.StaticBody;

        PolygonShape fixtureShape = new PolygonShape();
        fixtureShape.setAsBox(width / 100, width2 / 100);
        bodyDef.b.l(width/100+x, height*2/100+ y - width2*2/100);

        fixtureDef.a = fixtureShape;
        fixtureDef.f.a = 2;
        fixtureDef.b = 0.8f;
        fixtureDef.c = 0.1f;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("grass");
        body.z(false);
        body.x(false);

        fixtureShape.dispose();

        // Flipping here changes the type, which also decides on which side the upright piece is
        // placed.
        byte type = FoldPlatform.FOLD;
        if (((TiledMapTileMapObject) obj).m())
            type = FoldPlatform.FOLD_FLIPPED;

        FoldPlatform entity = new FoldPlatform(body, x, y, width, height, type);
        float delay = 0;
        if(obj.a().a("delay"))
            delay = (float)obj.a().b("delay");

        float autotime = 0;
        if(obj.a().a("autotime"))
            autotime = (float)obj.a().b("autotime");

        boolean autoClose = false;
        if(obj.a().a("on"))
            autoClose = (boolean)obj.a().b("on");

        boolean stone = false;
        if(obj.a().a("stone"))
            stone = (boolean)obj.a().b("stone");

        entity.visible = obj.b();

        layers[layer].a(entity);
        body.setUserData(entity);

        bodiesById.put((int)obj.a().b("id"), body);
        entitiesById.put(
                (int)obj.a().b("id"),
                entity);

        // upright part of the pair, on the side given by the type
        BodyDef body2 = new BodyDef();
        FixtureDef fixtureDef2 = new FixtureDef();
        body2.a = BodyDef.BodyType.StaticBody;

        PolygonShape fixtureShape2 = new PolygonShape();
        // The upright is a thin post the slab width2 wide and 0.7 times the half width tall,
        // standing at the left edge, or at the right edge when flipped.
        fixtureShape2.setAsBox(width2/100, width*0.7f/100);
        if(type == FoldPlatform.FOLD_FLIPPED)
            body2.b.l(x+width*2/100 - width2*2/100, y + width*0.9f/100);
        else
            body2.b.l(x + width2*2/100, y + width*0.9f/100);

        fixtureDef2.a = fixtureShape2;
        fixtureDef2.f.a = 2;
        // The upright has zero friction, unlike the 0.8 of the slab.
        fixtureDef2.b = 0.0f;
        fixtureDef2.c = 0.1f;

        entity.platformBody = world.createBody(body2);
        entity.platformBody.createFixture(fixtureDef2).setUserData("grass");
        entity.platformBody.setUserData(entity);
        fixtureShape2.dispose();

        // setup runs only after platformBody exists, in contrast to addGrassPlatform where it is
        // called before.
        entity.setup(stone, autoClose, autotime, delay);

    }

    /**
     * Returns the index of the first layer holding this exact entity, compared by identity, or -1
     * if no layer holds it.
     */
    int findGroup(Entity entity)
    {
        int layerIndex = 0;
        for(Array<Entity> layer : layers)
        {
            if(layer.l(entity, true))
                return layerIndex;
            ++layerIndex;
        }
        return -1;
    }

    /**
     * Enemy bodies are dynamic with rotation fixed at 0, so they move but do not spin.
     */
    void addEnemy(MapObject obj, int layer)
    {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.a = BodyDef.BodyType.DynamicBody;

        float x = (float)obj.a().b("x")/100;
        float y = (float)obj.a().b("y")/100;
        float width = (float)obj.a().b("width")/2;
        float height = (float)obj.a().b("height")/2;

        PolygonShape fixtureShape = new PolygonShape();
        fixtureShape.setAsBox(width/100, height/100);
        fixtureDef.a = fixtureShape;
        // Collision category 128 separates enemies from the category 2 platform fixtures.
        fixtureDef.f.a = 128;
        fixtureDef.b = 0.3f;
        fixtureDef.d = 0.4f;
        fixtureDef.c = 0.0f;
        bodyDef.b.l(x+width/100, y+height/100);
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("enemy");
        body.z(true);
        body.x(true);
        body.A(0);

        fixtureShape.dispose();
        GhostEntity entity =
                new GhostEntity(body, width, height);
        float movex = 0;
        float movey = 0;
        if(obj.a().a("movex"))
        {
            movex = (float) obj.a().b("movex")/100;
        }
        if(obj.a().a("movey"))
        {
            movey = (float) obj.a().b("movey")/100;
        }
        if(obj.a().a("stay"))
        {
            entity.stay = (boolean) obj.a().b("stay");
        }
        if(obj.a().a("boomMul"))
        {
            entity.boomMul = (float)obj.a().b("boomMul");
        }
        // Without a "time" property the movement time defaults to 1.
        float time = 1;
        if(obj.a().a("time"))
        {
            time = (float) obj.a().b("time");
        }

        entity.launch(movex, movey, time, moveScale);
        entity.visible = obj.b();

        layers[layer].a(entity);
        body.setUserData(entity);

        bodiesById.put((int)obj.a().b("id"), body);
    }

    void drawLayers(SpriteBatch batch)
    {
        backgroundSprite.y(batch);

        // layers shown after a won level
        int visibleLayers = 3;
        if(levelNumber + 1 >= game.getLevelCount())
            visibleLayers = 2;
        int layersActive = 1;

        // A levelResult of zero or below counts as a loss.
        if(game.levelResult <= 0)
        {
            ballSprite.draw(batch);
            lostLabel.draw(batch);

            if(bonus)
            {
                adGroup.p(batch, 1);
                if(levelNumber + 1 < game.getLevelCount())
                    hudStage.p(batch, 1);
            }
        }
        else
        {
            // phase controls how many result buttons have appeared, so it must not go above the
            // three buttons there are.
            for(int i = 0; i < phase; ++i)
                gameOverButtons[i].draw(batch);
            ballOverlay.draw(batch);
            anchorTexture.draw(batch);
            extraLifeSprite.draw(batch);
            layersActive = visibleLayers;
        }


        for(int i = 0; i < layersActive; ++i)
            foregroundLayers[i].y(batch);
    }

    /**
     * Makes a revolute-style joint between body1 and body2. Without a valid body1 nothing is made;
     * a missing body2 is replaced by a fresh anchor body at the given point.
     */
    void addJoint(MapObject obj)
    {
        float x = (float)obj.a().b("x")/100;
        float y = (float)obj.a().b("y")/100;
        Vector2 anchor = new Vector2(x, y);

        if(obj.a().a("body1"))
        {
            int id1 = (int)obj.a().b("body1");
            if(id1 >= 0) {
                Body body1 = bodiesById.get(id1);
                if (body1 != null) {
                    Body body2 = null;
                    if (obj.a().a("body2")) {
                        int id2 = (int) obj.a().b("body2");
                        body2 = bodiesById.get(id2);
                    }
                    if (body2 == null) {
                        body2 = createAnchorBody(x, y);
                        // With a created anchor body, the joint anchor becomes that body's
                        // position and not the raw map point.
                        anchor = body2.p();
                    } else {
                        body2.x(true);
                    }

                    RevoluteJointDef def = new RevoluteJointDef();

                    def.a(body1, body2, anchor);
                    def.d = false;
                    body1.x(true);

                    if (obj.a().a("motor"))
                        def.k = (boolean)obj.a().b("motor");
                    if (obj.a().a("motorspeed"))
                        def.l = (float)obj.a().b("motorspeed");
                    if (obj.a().a("motorpower"))
                        def.m = (float)obj.a().b("motorpower");

                    if (obj.a().a("enablelimit"))
                        def.h = (boolean)obj.a().b("enablelimit");
                    float up = 0, down = 0;
                    if (obj.a().a("uplimit"))
                        up = (float)obj.a().b("uplimit");
                    if (obj.a().a("downlimit"))
                        down = (float)obj.a().b("downlimit");

                    // Limit angles default to 0 when absent, which pins the joint if limits are
                    // enabled.
                    def.j = up;
                    def.i = down;

                    Joint joint = (world.createJoint(def));

                    jointsById.put((int)obj.a().b("id"), joint);
                }
            }
        }
    }

    void drawForeground(SpriteBatch batch)
    {
        bottomLayer.y(batch);
        foregroundLabel.draw(batch);
    }
}
