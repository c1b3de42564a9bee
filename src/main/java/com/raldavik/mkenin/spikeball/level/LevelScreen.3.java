package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.background.Background;
import com.raldavik.mkenin.spikeball.background.StarProgressBar;
import com.raldavik.mkenin.spikeball.engine.ContactHandler;
import com.raldavik.mkenin.spikeball.enemy.AdEntity;
import com.raldavik.mkenin.spikeball.enemy.AngleTrigger;
import com.raldavik.mkenin.spikeball.enemy.BodyAnchor;
import com.raldavik.mkenin.spikeball.enemy.CoinEntity;
import com.raldavik.mkenin.spikeball.enemy.Decoration;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.FinishFlag;
import com.raldavik.mkenin.spikeball.enemy.Flame;
import com.raldavik.mkenin.spikeball.enemy.FoldPlatform;
import com.raldavik.mkenin.spikeball.enemy.LampEntity;
import com.raldavik.mkenin.spikeball.enemy.PlainEntity;
import com.raldavik.mkenin.spikeball.enemy.PlayerBall;
import com.raldavik.mkenin.spikeball.enemy.PointPath;
import com.raldavik.mkenin.spikeball.enemy.Rope;
import com.raldavik.mkenin.spikeball.enemy.ScaledEntity;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.enemy.SpinningSaw;
import com.raldavik.mkenin.spikeball.labels.TextLabel;
import com.raldavik.mkenin.spikeball.map.LevelData;
import com.raldavik.mkenin.spikeball.map.LevelState;
import com.raldavik.mkenin.spikeball.map.MapLayer;
import com.raldavik.mkenin.spikeball.map.MapLayers;
import com.raldavik.mkenin.spikeball.map.MapLoader;
import com.raldavik.mkenin.spikeball.map.ObjectLayer;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

/**
 * Builds a level from the map file "maps/<levelNumber>.tmx". Map coordinates are in pixels and
 * physics coordinates in world units, at 100 pixels per unit.
 */
public class LevelScreen extends BaseScreen {

    TextLabel messageLabel;
    private LevelData entityList;
    private float tileSize;
    private LevelState levelState;
    private PlayerBall player;
    private PlainEntity attachment;
    Background backdrop;
    Sprite cloudSprite;
    Sprite bottomPlatform;
    Sprite attackSprite;
    Sprite leftSprite;
    Sprite rightSprite;
    TextLabel[] levelLabels;
    Vector2[] pathPoints;
    private Array<Entity>[] layers;
    Sprite[] helpArrowSprites;
    TextLabel[] buttonLabels;
    TextLabel titleLabel;
    private World world;
    Sprite background2;
    TextLabel scoreLabel;
    private Box2DDebugRenderer physicsRenderer;
    TextLabel ballLabel;
    TextLabel livesLabel;
    TextLabel timeLabel;
    Body playerBody;
    Sprite pauseSprite;
    ContactHandler bodyQueue;
    StarProgressBar activeLevel = null;
    boolean finishing = false;
    int counter = 0;
    boolean dead = false;
    int checkpointIndex = 0;
    float timer = 0.0F;
    private Array<CoinEntity> coinList = new Array<CoinEntity>();
    private Array<LampEntity> activeEvents = new Array<LampEntity>();
    Map<Integer, LampEntity> blocksById = new HashMap<Integer, LampEntity>();
    Map<Integer, Flame> flamesById = new HashMap<Integer, Flame>();
    Map<Integer, Rope> jointDefsById = new HashMap<Integer, Rope>();
    Map<Integer, SpikeTrap> ropeLinks = new HashMap<Integer, SpikeTrap>();
    Map<Integer, FoldPlatform> entitiesById = new HashMap<Integer, FoldPlatform>();
    private Array<AdEntity> enemyList = new Array<AdEntity>();
    /**
     * Id of the last anchor made by createConnectPoint. It stays -1 until one is made.
     */
    int currentBodyId = -1;
    private Array<FinishFlag> hazards = new Array<FinishFlag>();
    String[] videoUnavailable = {"видео не доступно", "video not available"};
    AdEntity activeSpring = null;
    boolean ballLaunched = false;
    String[][] actionLabels = {
            {"движение", "move"},
            {"атака", "attack"},
            {"прыжок", "bounce"}
    };
    boolean ending = false;
    boolean ballFired = false;
    /**
     * Anchor diameter in pixels. createConnectPoint halves it and divides by 100, so 45 gives a
     * physics radius of 0.225.
     */
    float anchorSize = 45.0F;
    int coinsCollected = 0;
    /**
     * Counts the enemy objects found while loading. The star bar is given deaths - counter steps.
     */
    int deaths = 0;
    int killedEnemies = 0;
    int livesLeft = 4;
    int activeLayer = -1;
    float stateTime = 0.0F;
    boolean fullRestart = false;
    boolean finished2 = false;
    float shakeTimer = 0.0F;
    Vector2 tmpVector = new Vector2();
    float zoomTimer = 0.0F;
    Map<Integer, BodyAnchor> anchorsById = new HashMap<Integer, BodyAnchor>();
    Map<Integer, Body> bodiesById = new HashMap<Integer, Body>();
    Map<Integer, PointPath> enemiesById = new HashMap<Integer, PointPath>();
    private Array<AngleTrigger> angleTriggers = new Array<AngleTrigger>();
    private int triggerIndex = 0;
    private Array<ScaledEntity> scaledEntities = new Array<ScaledEntity>();
    boolean helpVisible = true;
    private Array<Decoration> decorations = new Array<Decoration>();
    boolean paused = false;
    int levelNumber = 0;
    float levelWidth = 0.0F;
    float cooldown;

    /**
     * Builds three arrows and labels for the move, attack and bounce hints. The column of
     * actionLabels is picked by game.getLanguage(), so that value must be 0 or 1.
     */
    void createHelpArrows(){
        helpArrowSprites = new Sprite[3];
        buttonLabels = new TextLabel[3];
        for(int i = 0;i<helpArrowSprites.length;i++) {
            helpArrowSprites[i] = new Sprite(SpikeBallGame.assets.getRegion("helpArrow"));
            helpArrowSprites[i].V(256,76);
            helpArrowSprites[i].N(1,1,1,0.9f);
            buttonLabels[i] = new TextLabel(SpikeBallGame.senseiFont, actionLabels[i][game.getLanguage()]);
            buttonLabels[i].setScale(0.8f);
            buttonLabels[i].setColor(1,1,1,0.9f);
        }
        // The arrows are placed from cloudSprite, attackSprite and bottomPlatform, so those
        // sprites must already be set when this runs.
        helpArrowSprites[0].T(-90f);
        helpArrowSprites[0].S(cloudSprite.I() + 50, cloudSprite.J() + cloudSprite.C() + 100);
        helpArrowSprites[1].T(-30f);
        helpArrowSprites[1].S(attackSprite.I() - 270, attackSprite.J() + attackSprite.C() / 2);
        helpArrowSprites[1].a(false, true);
        helpArrowSprites[2].T(-70f);
        helpArrowSprites[2].S(bottomPlatform.I() - 160, bottomPlatform.J() + bottomPlatform.C());
        helpArrowSprites[2].a(false, true);
        buttonLabels[0].applyAlignment(helpArrowSprites[0].I(), helpArrowSprites[0].J() + helpArrowSprites[0].H() - 50, 1);
        buttonLabels[1].applyAlignment(helpArrowSprites[1].I(), helpArrowSprites[1].J() + helpArrowSprites[1].C() + 100, 1);
        buttonLabels[2].applyAlignment(helpArrowSprites[2].I() + 150, helpArrowSprites[2].J() + helpArrowSprites[2].H() - 50, 1);
        background2 = helpArrowSprites[1];
        ballLabel = buttonLabels[1];
        // Only level 0 sets ending here.
        if (levelNumber == 0) {
            ending = true;
        }
        ballFired = true;
    }
    /**
     * Makes an anchor at (x, y) in world units. With connectId > 0 and a body stored under that
     * id, the anchor is dynamic and joined to it. Otherwise it is static and anchors itself.
     */
    void createConnectPoint(float x, float y, int id, int connectId) {
        Body playerBody = null;
        BodyDef def = new BodyDef();
        FixtureDef fixture = new FixtureDef();
        // Ids of 0 or below never look anything up. An id with no stored body also falls back to a
        // static anchor. Bodies are only stored while objects are loaded, so they must be loaded
        // before connect points.
        if (connectId > 0)
            playerBody = bodiesById.get(connectId);
        if (playerBody == null) {
            def.a = BodyType.StaticBody;

        } else {
            def.a = BodyType.DynamicBody;
        }
        def.b.l(x, y);
        Body body = world.e(def);

        CircleShape dynamicBox = new CircleShape();
        dynamicBox.c(anchorSize / 2 / 100f);

        // the sensor fixture definition is not attached to the anchor body
        fixture.a = dynamicBox;

        fixture.e = true;
        body.x(false);
        dynamicBox.a();
        if (playerBody!=null) {
            createJoint(id,playerBody, body, body.p());
            // When joined, the anchor records the connected body, not its own body, together with
            // the anchor's position.
            anchorsById.put(id, new BodyAnchor(playerBody, body.p()));
        } else
            anchorsById.put(id, new BodyAnchor(body, body.p()));
        // Set only after the anchor is stored, so it always names an entry in anchorsById.
        currentBodyId = id;
    }

    /**
     * Only objects of exactly TiledMapTileMapObject are used, since the check compares classes, so
     * subclasses are skipped. Sizes stay in pixels, and the rotation is passed negated.
     */
    void addLights(MapObjects object) {
        for (MapObject mapObject : object) {
            if (mapObject.getClass() == TiledMapTileMapObject.class) {
                TextureMapObject rect = (TiledMapTileMapObject) mapObject;
                TextureRegion texture = rect.f();
                float rotation = rect.e();
                float startX = (float) mapObject.a().b("x");
                float startY = (float) mapObject.a().b("y");
                float sizeX = (float) mapObject.a().b("width");
                float sizeY = (float) mapObject.a().b("height");
                // Defaults to full intensity when the object has no "light" property.
                float intensity = 1.0f;
                if (mapObject.a().a("light"))
                    intensity = (float) mapObject.a().b("light");
                backdrop.addEffect(texture, startX, startY, sizeX, sizeY, -rotation, intensity);
            }
        }
    }

    /**
     * Does nothing when the map has no "connectpoints" layer. Positions are divided by 100 to turn
     * pixels into world units.
     */
    void loadConnectPoints() {
        MapLayer layer = entityList.getLayers().getLayerByName("connectpoints");
        if (layer == null)
            return;
        MapObjects point_objects = layer.getObjects();
        float positionX, positionY;
        for (MapObject mapObject : point_objects) {
            positionX = ((float) mapObject.a().b("x")) / 100;
            positionY = ((float) mapObject.a().b("y")) / 100;
            int id = (int) mapObject.a().b("id");
            // A missing "connectto" stays -1, which gives a static, unjoined anchor.
            int connectto = -1;
            if (mapObject.a().a("connectto")) {
                connectto = (int) mapObject.a().b("connectto");
            }
            createConnectPoint(positionX, positionY, id,connectto);
        }
    }

    /**
     * Dispatches each object on its "type" string. Objects with no "type" are skipped, and so are
     * unmatched types other than "trigger" and "joint".
     */
    void loadObjects(int layerIndex, MapObjects mapObjects) {
        for (MapObject mapObject : mapObjects) {
            if (mapObject.a().a("type")) {
                String type = (String) mapObject.a().b("type");
                if (type.equals("moneta")) {
                    spawnCoin(mapObject, layerIndex);
                } else if (type.equals("lampa")) {
                    addLamp(mapObject, layerIndex);
                } else if (type.equals("live")) {
                    createExtraLife(mapObject, layerIndex);
                } else if (type.equals("startpos")) {
                    addSortedSection(mapObject, layerIndex);
                } else if (type.equals("finishpos")) {
                    addBlock(mapObject, layerIndex);
                } else if (type.equals("flame")) {
                    addFlame(mapObject, layerIndex);
                } else if (type.equals("ball")) {
                    addBall(mapObject, layerIndex);
                } else if (type.equals("box")) {
                    createBox(mapObject, layerIndex);
                } else if (type.equals("ejik")) {
                    // Enemy types bump deaths before the entity is made, so the count covers every
                    // enemy object in the map.
                    deaths++;
                    createMovingCircle(mapObject, layerIndex);
                } else if (type.equals("jump")) {
                    addJumpSpring(mapObject, layerIndex);
                } else if (type.equals("jumpgrib")) {
                    addJumpGrib(mapObject, layerIndex);
                } else if (type.equals("water")) {
                    addWater2(mapObject, layerIndex);
                } else if (type.equals("lift")) {
                    addBox2(mapObject, layerIndex);
                } else if (type.equals("papperbox")) {
                    createBox2(mapObject, layerIndex);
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
                    createShip2(mapObject, layerIndex);
                } else if (type.equals("spike")) {
                    loadSpike(mapObject, layerIndex);
                } else if (type.equals("foldplatform")) {
                    addGrassPlatform(mapObject, layerIndex);
                } else if (type.equals("foldplatformturned")) {
                    addGrassPair(mapObject, layerIndex);
                } else if (type.equals("wheel")) {
                    addBox3(mapObject, layerIndex);
                } else if (type.equals("pauk")) {
                    deaths++;
                    createSpider(mapObject, layerIndex);
                } else if (type.equals("ghost")) {
                    deaths++;
                    addEnemy(mapObject, layerIndex);
                } else if (type.equals("bat")) {
                    deaths++;
                    addBat(mapObject, layerIndex);
                } else if (type.equals("zombie")) {
                    deaths++;
                    createZombie(mapObject, layerIndex);
                } else if (type.equals("witch")) {
                    deaths++;
                    addWitch(mapObject, layerIndex);
                }
                else if (type.equals("skelet")) {
                    deaths++;
                    spawnSkeleton(mapObject, layerIndex);
                }
                else if (type.equals("spider")) {
                    deaths++;
                    spawnSpider2(mapObject, layerIndex);
                }
                else if (type.equals("mouse")) {
                    deaths++;
                    spawnSpider(mapObject, layerIndex);
                }
                else if (type.equals("bee")) {
                    deaths++;
                    addSpider(mapObject, layerIndex);
                }
                else if (type.equals("rubilnik")) {
                    createBox3(mapObject, layerIndex);
                }
                else if (type.equals("button")) {
                    createSleepingBox(mapObject, layerIndex);
                }
                else if (type.equals("bulova")) {
                    createShip(mapObject, layerIndex);
                }
                else if (type.equals("picture")) {
                    addWater(mapObject, layerIndex);
                }
                else if (type.equals("path")) {
                    addObstacle(mapObject);
                } else if (!type.equals("trigger") && !type.equals("joint")) {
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
                    fixture.f.a = 2;
                    fixture.f.b = -1;
                    boolean movable = false;
                    int connectto = -1;
                    if (mapObject.a().a("connectto")) {
                        connectto = (int) mapObject.a().b("connectto");
                    }
                    // A positive "connectto" makes the piece dynamic and sets its filter value to
                    // 32 instead of 2. Connect points can then join to it through bodiesById.
                    if (connectto > 0) {
                        def.a = BodyType.DynamicBody;
                        movable = true;
                        fixture.f.a = 32;
                    } else {
                        def.a = BodyType.StaticBody;
                    }
                    Body body = world.e(def);
                    fixture.a = shape;
                    float frictionMul = 1.0f;
                    if (mapObject.a().a("frictionMul"))
                        frictionMul = (float) mapObject.a().b("frictionMul");
                    boolean onlyup = false;
                    if (mapObject.a().a("onlyup"))
                        onlyup = (boolean) mapObject.a().b("onlyup");
                    // Base friction is 0.5, so a frictionMul of 2 gives 1.0.
                    fixture.b = 0.5f * frictionMul;
                    fixture.e = false;
                    fixture.c = 0.1f;
                    fixture.d = 0.3f;
                    body.z(false);

                    // "onlyup" takes priority over movable when the fixture tag is chosen.
                    if (onlyup)
                        body.c(fixture).g("onlyup");
                    else if (movable)
                        body.c(fixture).g("box");
                    else
                        body.c(fixture).g("grass");
                    shape.a();
                    // A later object with the same id replaces the earlier body in this map.
                    bodiesById.put((Integer) mapObject.a().b("id"), body);
                }
            }
        }
    }

    /**
     * Half the width and height are kept in pixels for the entity. The circle radius is 60% of the
     * half width: a 100 px wide object gives radius 0.3. The centre is offset from the object's
     * corner by the half sizes.
     */
    void createMovingCircle(MapObject mapObject, int layerIndex) {
        BodyDef def = new BodyDef();
        FixtureDef fixture = new FixtureDef();
        def.a = BodyType.DynamicBody;

        float startX = (float) mapObject.a().b("x") / 100f;
        float startY = (float) mapObject.a().b("y") / 100f;
        float sizeX = (float) mapObject.a().b("width") / 2f;
        float sizeY = (float) mapObject.a().b("height") / 2f;

        CircleShape polygon = new CircleShape();
        polygon.c((sizeX * 0.6f) / 100f);
        fixture.a = polygon;
        fixture.f.a = 32;
        fixture.b = 0.3f;
        fixture.d = 0.2f;
        fixture.c = 0.0f;

        def.b.l(startX + sizeX / 100f, startY + sizeY / 100f);
        Body body = world.e(def);
        body.c(fixture).g("ejik");

        body.z(true);
        body.x(true);
        polygon.a();
        SpinningSaw entity = new SpinningSaw(body, sizeX, sizeY);
        // "movex" is converted to world units, and the pause defaults to 1 when "time" is absent.
        // Without "movex" the saw is never launched.
        if (mapObject.a().a("movex")) {
            float horizontalRange = (float) mapObject.a().b("movex") / 100f;
            float pauseDuration = 1f;
            if (mapObject.a().a("time")) {
                pauseDuration = (float) mapObject.a().b("time");
            }
            entity.launch(horizontalRange, pauseDuration);
        }
        layers[layerIndex].a(entity);
        body.F(entity);
    }

    /**
     * When the file cannot be loaded, the error is reported and the app exits, so nothing below
     * runs.
     */
    void loadMap() {
        MapLoader loader = new MapLoader();
        try {
            entityList = loader.load("maps/" + levelNumber + ".tmx");
        } catch (Exception e) {
            game.reportError(e);
            Gdx.a.exit();
            return;
        }
        // These flags are cleared before reading, so values from a previous level do not carry
        // over when the map lacks the property.
        fullRestart = false;
        finished2 = false;
        if (entityList.getProperties().a("fullrestart"))
            fullRestart = (boolean) entityList.getProperties().b("fullrestart");
        if (entityList.getProperties().a("ignoreafternewpoint"))
            finished2 = (boolean) entityList.getProperties().b("ignoreafternewpoint");
        if (entityList.getProperties().a("enemyminus"))
            counter = (int) entityList.getProperties().b("enemyminus");
        tileSize = (int) entityList.getProperties().b("tilewidth");
        // Level width in pixels is the tile count times the tile width. For example, 200 tiles of
        // 64 px gives 12800.
        levelWidth = (int) entityList.getProperties().b("width") * tileSize;
        levelState = new LevelState(entityList, batch);
        MapLayers mapLayers = entityList.getLayers();

        layers = new Array[mapLayers.getCount()];

        for (int i = 0; i < mapLayers.getCount(); i++) {
            MapLayer mapLayer = mapLayers.getLayerAt(i);
            // activeLayer keeps its previous value if no layer is named "ball".
            if(mapLayer.getName().equals("ball"))
                activeLayer = i;
            loadLayer(i, mapLayer);
        }

        // The star bar is created only once and reused on later loads with new step counts.
        // Objects must be loaded first so that deaths and activeEvents are complete.
        if (activeLevel == null) {
            activeLevel = new StarProgressBar(SpikeBallGame.halfWorldWidth / 3f + SpikeBallGame.halfWorldWidth, 793, 350, 40, deaths - counter, activeEvents.b);
        } else {
            activeLevel.setSteps(deaths - counter, activeEvents.b);
        }
    }

    void createExtraLife(MapObject mapObject, int layerIndex) {
        BodyDef def = new BodyDef();
        FixtureDef fixture = new FixtureDef();
        def.a = BodyType.StaticBody;

        // The 0.32 offsets move the corner to the centre of a 0.64 box, which is 64 px wide.
        float startX = (float) mapObject.a().b("x") / 100f + 0.32f;
        float startY = (float) mapObject.a().b("y") / 100f + 0.32f;

        def.b.l(startX, startY);
        PolygonShape polygon = new PolygonShape();
        polygon.g(0.32f, 0.32f);

        fixture.a = polygon;
        fixture.e = false;
        fixture.f.a = 16;
        fixture.f.b = 8;
        Body body = world.e(def);
        body.c(fixture).g("lamp");
        polygon.a();
        SpikeBallGame.assets.addTexture("extralive.png", "extralive");
        AdEntity entity = new AdEntity(body, 32f, 32f);
        // The ad is shown only when "ads" exists and is true.
        if (mapObject.a().a("ads") && (boolean) mapObject.a().b("ads")) {
            entity.showAd();
        }
        enemyList.a(entity);
        layers[layerIndex].a(entity);
        body.F(entity);

    }

    /**
     * Every layer index gets an array before anything else, so layers[i] is never null for
     * entities added later.
     */
    void loadLayer(int layerIndex, MapLayer mapLayer) {
        layers[layerIndex] = new Array<Entity>();
        if (mapLayer instanceof ObjectLayer) {
            String name = mapLayer.getName();
            float dy = 0;
            if (mapLayer.getProperties().a("dy"))
                dy = (float) mapLayer.getProperties().b("dy");
            // Object layers default to pictures only, so their objects are loaded only when
            // "picturesonly" is set to false.
            boolean picturesonly = true;
            if (mapLayer.getProperties().a("picturesonly"))
                picturesonly = (boolean) mapLayer.getProperties().b("picturesonly");
            boolean fullsize = false;
            if (mapLayer.getProperties().a("fullsize"))
                fullsize = (boolean) mapLayer.getProperties().b("fullsize");
            // these layers are always built as full-size terrain
            if (name.equals("zero") || name.equals("fullsizetile")) {
                fullsize = true;
                picturesonly = false;
            }
            if (fullsize) {
                // The "zero" layer always uses dy 0.2, whatever its property says. dy is given in
                // tiles and is scaled by tileSize / 100 into world units.
                if (name.equals("zero"))
                    dy = 0.2f;
                buildTerrainFromTiles((ObjectLayer) mapLayer, (short) 2, "grass", dy * (tileSize / 100), false);
            } else {
                computeBounds((ObjectLayer) mapLayer);
                if (!picturesonly && mapLayer.getObjects().getCount() > 0)
                    loadObjects(layerIndex, mapLayer.getObjects());
            }
        } else {
            if (mapLayer.getName().equals("backgroundmove")) {
                // Background lights are skipped entirely in low-graphics mode.
                if(!game.lowGraphics)
                    addLights(mapLayer.getObjects());
            } else
                loadObjects(layerIndex, mapLayer.getObjects());
        }
    }

}
