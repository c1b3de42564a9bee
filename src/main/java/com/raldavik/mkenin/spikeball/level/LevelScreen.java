package com.raldavik.mkenin.spikeball.level;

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
import com.raldavik.mkenin.spikeball.data.LevelData;
import com.raldavik.mkenin.spikeball.data.LevelState;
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

public class LevelScreen extends BaseScreen {
    Sprite[] sprites;
    com.raldavik.mkenin.spikeball.labels.TextLabel timerLabel;
    private Array<Entity>[] layers;
    Sprite overlaySprite;
    private LevelData entityList;
    private float tileSize;
    private LevelState levelState;
    private PlainEntity attachment;

    private PlayerBall assetSet;
    Background backdrop;
    Sprite background;
    Sprite cloudSprite;
    Sprite bottomPlatform;
    Sprite attackSprite;
    TextureRegion[] backgroundRegions;
    Sprite backgroundSprite;
    Sprite lowerLayer;
    Sprite batch;

    Sprite finishSprite;
    com.raldavik.mkenin.spikeball.labels.TextLabel livesLabel;
    Sprite cancelButton;
    com.raldavik.mkenin.spikeball.labels.TextLabel[] buttons;
    Sprite allTextSprite;
    Segment[] anchors;
    float buttonSize;
    Vector2[] buttonPositions;

    com.raldavik.mkenin.spikeball.labels.TextLabel foregroundEffect;
    com.raldavik.mkenin.spikeball.labels.TextLabel loseLabel;
    Sprite[] helpArrowSprites;
    com.raldavik.mkenin.spikeball.labels.TextLabel ballOverlay;
    com.raldavik.mkenin.spikeball.labels.TextLabel[] buttonLabels;
    com.raldavik.mkenin.spikeball.labels.TextLabel anchorTexture;

    Sprite background2;

    com.raldavik.mkenin.spikeball.labels.TextLabel ballSprite;
    private World world;
    private Box2DDebugRenderer contactListener;
    com.raldavik.mkenin.spikeball.labels.TextLabel lostLabel;
    com.raldavik.mkenin.spikeball.labels.TextLabel banner;
    OrthographicCamera assets;
    com.raldavik.mkenin.spikeball.labels.TextLabel hintLabel;
    ShaderProgram debugRenderer;
    com.raldavik.mkenin.spikeball.labels.TextLabel bottomLayer;
    ShaderProgram renderer;
    com.raldavik.mkenin.spikeball.labels.TextLabel blockTexture;
    com.raldavik.mkenin.spikeball.labels.TextLabel hudButton;
    com.raldavik.mkenin.spikeball.labels.TextLabel extraLifeSprite;
    Group adGroup;
    Group hudStage;
    Body playerBody;
    Rectangle playerPosition;
    Body secondBody;
    Rectangle ballOffset;
    Vector2 camera;
    com.raldavik.mkenin.spikeball.labels.TextLabel glowEffect;
    Sprite anchor;
    int coinsHeld;
    Sprite farRightButton;
    com.raldavik.mkenin.spikeball.engine.ContactHandler bodyQueue;
    Sprite overlayLayer;
    Sound camera2;
    Sprite leftButton;
    Sprite centerButton;
    com.raldavik.mkenin.spikeball.enemy.MovingSprite[] gameOverButtons;
    boolean finished = false;
    boolean loaded = false;
    boolean paused = false;
    Stage stage_ = new Stage(new FitViewport(SpikeBallGame.viewportWidth, 853.0F));

    static class Segment {
        Vector2 start;
        Vector2 end;
        float length;
    }

    com.raldavik.mkenin.spikeball.background.StarProgressBar activeLevel = null;
    boolean debugDraw = false;
    boolean ready = false;
    int counter = 0;
    boolean ballLaunched = false;
    int checkpointIndex = 0;
    float timer = 0f;
    private Array<CoinEntity> coinList = new Array<CoinEntity>();
    private Array<LampEntity> activeEvents = new Array<LampEntity>();
    Map<Integer, LampEntity> blocksById = new HashMap<Integer, LampEntity>();
    Map<Integer, Flame> flamesById = new HashMap<Integer, Flame>();
    Map<Integer, SpikeTrap> ropeLinks = new HashMap<Integer, SpikeTrap>();
    Map<Integer, FoldPlatform> entitiesById = new HashMap<Integer, FoldPlatform>();
    Map<Integer, PointPath> enemiesById = new HashMap<Integer, PointPath>();
    private Array<AdEntity> enemyList = new Array<AdEntity>();
    int currentBodyId = -1;
    private Array<ScaledEntity> scaledEntities = new Array<ScaledEntity>();
    String[][] menuTextsLife = {{"получить жизнь", "get a life"}, {"за просмотр", " for watching a"}, {"короткого видео ролика?", "short ad video clip?"}};
    String[][] menuTextsTwoLives = {{"получить ДВЕ жизни", "get a TWO lifes"}, {"за просмотр", " for watching a"}, {"короткого видео ролика?", "short ad video clip?"}};
    String[][] menuTextsRescue = {{"вы можете возродить", "you can rescue"}, {"героя или пропустить", "ball or skip"}, {"уровень, за просмотр", "level, for watching a"}, {"короткого видео ролика?", "short ad video clip?"}};
    String[] messages = {"видео не доступно", "video not available"};
    AdEntity activeSpring = null;
    boolean hasLoaded = false;
    String[][] actionLabels = {{"движение", "move"}, {"атака", "attack"}, {"прыжок", "bounce"}};
    boolean ending = false;
    boolean ballFired = false;
    float anchorSize = 45f;
    int ballCount = 0;
    byte phase = 0;
    int deaths = 0;
    int coinCount = 0;
    int currentFrame = 4;
    int activeLayer = -1;
    float elapsed = 0f;
    float offsetY = 0f;
    boolean fullRestart = false;
    boolean finished2 = false;
    float elapsed2 = 0f;
    Vector2 inputVector = new Vector2();
    float bounceBoost = 0f;
    Map<Integer, BodyAnchor> anchorsById = new HashMap<Integer, BodyAnchor>();
    Map<Integer, Body> bodiesById = new HashMap<Integer, Body>();
    Map<Integer, Rope> jointDefsById = new HashMap<Integer, Rope>();
    Map<Integer, Joint> jointsById = new HashMap<Integer, Joint>();
    Map<Integer, Prop> connectionsById = new HashMap<Integer, Prop>();
    Map<Integer, EntityState> doorsById = new HashMap<Integer, EntityState>();
    private Array<com.raldavik.mkenin.spikeball.enemy.Checkpoint> actors = new Array<com.raldavik.mkenin.spikeball.enemy.Checkpoint>();
    private int ballIndex = 0;
    private Array<FinishFlag> hazards = new Array<FinishFlag>();
    boolean firstRun = true;
    private Array<AngleTrigger> hazards2 = new Array<AngleTrigger>();
    private Map<Integer, Button> clickablesById = new HashMap<Integer, Button>();

    boolean pauseShown = true;
    boolean exiting = false;
    boolean frozen = false;
    float cameraZoom = 4f;
    float speed = -1;
    boolean dead = false;
    int levelNumber = 0;
    float ballWobble = 0f;
    float ballScale = 1f;

    float initialOffset = -2;
    boolean bonus = false;
    float levelWidth = 0f;
    float maxY = 0f;
    float minY = 1280f;
    float elapsedTime = 0f;
    float cameraScale = 1f;
    boolean stepPending = false;
    float timeStep = 0.016666668f;
    float stepAccumulator = 0f;
    int selectedIndex = -1;
    long lastFrameTime = 0L;
    int frameCount;
    float cooldown;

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
        // The body is first placed as if unrotated, its centre offset by the half-extents from the
        // target corner; the following steps then rotate about that corner instead of the centre.
        body.D(toX + skinX, toY + skinY, 0);  // set final normal position
        Vector2 zeroPoint = new Vector2(-skinX, -skinY);  // pivot point to rotate around
        Vector2 zeroOffset = body.q(zeroPoint).c(); // offset to pivot point before rotation
        // The angle comes in degrees and is negated, so a positive value turns clockwise in world
        // space; 90 degrees becomes about -1.5708 radians.
        float angle_ = (float) Math.toRadians(-angle);
        body.E(body.k(), angle_);
        Vector2 zeroOffsetRot = body.q(zeroPoint).c(); // offset to pivot point after rotation
        // Adding the pre-rotation offset and subtracting the post-rotation one moves the body back
        // so the pivot corner stays at (toX, toY) after turning.
        body.E(body.k().a(zeroOffset).o(zeroOffsetRot), angle_); // now revert overall pivot transition
    }

    private CircleShape createCircleShape(CircleMapObject object) {
        Circle circle = object.e();

        CircleShape circleShape = new CircleShape();
        float radius = circle.c;
        circleShape.c(radius / 100f);
        circleShape.e(new Vector2(circle.a / 100f, circle.b / 100f));
        return circleShape;
    }

    private PolygonShape createPolygonShape(PolygonMapObject object) {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.f(toScaledFloats(object));
        return polygonShape;
    }

    private Vector2[] polygonPoints(PolygonMapObject object) {
        float[] vertices = object.e().a();
        Vector2[] scaledvertices = new Vector2[vertices.length / 2];

        for (int i = 0; i < vertices.length / 2; i++) {
            scaledvertices[i] = new Vector2();
            scaledvertices[i].d = vertices[i * 2] / 100.0f;
            scaledvertices[i].e = vertices[i * 2 + 1] / 100.0f;
        }
        return scaledvertices;
    }

    private float[] toScaledFloats(PolygonMapObject object) {
        float[] vertices = object.e().a();
        float[] scaledVertices = new float[vertices.length];

        for (int i = 0; i < vertices.length; i++) {
            scaledVertices[i] = vertices[i] / 100.0f;
        }
        return scaledVertices;
    }

    private ChainShape createChainShape(PolylineMapObject object) {
        ChainShape chainShape = new ChainShape();
        chainShape.d(polylinePoints(object));
        return chainShape;
    }

    private Vector2[] polylinePoints(PolylineMapObject object) {
        float[] vertices = object.e().a();
        Vector2[] scaledvertices = new Vector2[vertices.length / 2];

        for (int i = 0; i < vertices.length / 2; i++) {
            scaledvertices[i] = new Vector2();
            scaledvertices[i].d = vertices[i * 2] / 100.0f;
            scaledvertices[i].e = vertices[i * 2 + 1] / 100.0f;
        }
        return scaledvertices;
    }

    /**
     * Builds a chain of count dynamic links joined in sequence, each pair by both a limited
     * revolute joint and a rope joint; count must be at least 1, and for count 1 no joints are
     * made. The last link is scaled up: with w = 0.1 its width is 0.142 and its height about
     * 0.303.
     */
    private Body[] createChainBodies(float sx, float sy, float gaps, float w, float h, float deg, int count, boolean angelGrab, float weight, float dampening) {
        float density = 80f;
        float w_ = w * 1.42f;
        float h_ = w_ * 2.1333f;
        Body[] bodies = new Body[count];
        RevoluteJoint[] joints = new RevoluteJoint[count - 1];
        RopeJoint[] ropes = new RopeJoint[count - 1];
        // The step direction is (w, 1) turned by -deg; gaps scales how far along it the first link
        // starts from (sx, sy).
        Vector2 size = new Vector2(w, 1).i(-deg);
        Vector2 anchor = size.c().k(-1);
        float startX = sx + size.d * gaps;
        float startY = sy + size.e * gaps;
        BodyDef chainDef = new BodyDef();
        chainDef.g = dampening;
        chainDef.f = dampening / 2;
        PolygonShape sh = new PolygonShape();
        sh.g(w / 2, h / 2);
        FixtureDef chainPiece = new FixtureDef();
        // angelGrab links use category 32 with the default mask; otherwise category 64 with mask
        // 2048 narrows what the links touch.
        if (angelGrab) {
            chainPiece.f.a = (short) 32;
        } else {
            chainPiece.f.a = (short) 64;
            chainPiece.f.b = (short) 2048;
        }
        chainPiece.a = sh;
        // Density scales with weight from a base of 80, so weight 0.5 gives 40.
        chainPiece.d = density * weight;
        chainPiece.b = 0.01f;
        chainPiece.c = 0;
        // Each next link is placed one and a half link heights along the reversed step direction.
        Vector2 position = anchor.c().k(h * 1.5f);
        float pivotX = startX;
        float pivotY = startY - h / 1.3f;
        for (int i = 0; i < count; i++) {
            chainDef.a = BodyDef.BodyType.DynamicBody;
            bodies[i] = world.e(chainDef);
            // The shape is resized before the last fixture is attached, so only that fixture gets
            // the larger box; the fixture copies the shape at attach time.
            if (i == count - 1) {
                // the last link is larger
                sh.g(w_ / 2, h_ / 2);
            }
            placeRotated(bodies[i], pivotX, pivotY, w, h, deg);

            bodies[i].c(chainPiece);
            pivotX += position.d;
            pivotY += position.e;
        }
        RevoluteJointDef jd = new RevoluteJointDef();
        // The same definition is reused for every joint, so the anchor values set here hold for
        // all links until the last pair overrides the second anchor below.
        float loS = jd.e.e = -h / 1.35f;
        // Each joint limits relative rotation to between -8 and +8 degrees.
        jd.j = (float) Math.toRadians(8.0);
        jd.i = (float) Math.toRadians(-8.0);
        float hiS = jd.f.e = h / 1.35f;
        for (int i = 0; i < count - 1; i++) {
            // The final link is taller, so the joint to it anchors at h_/1.2 on that body instead
            // of h/1.35.
            if (i == count - 2) {
                jd.f.e = (h_ / 1.2f);
            }
            jd.b = bodies[i];
            jd.c = bodies[i + 1];
            joints[i] = (RevoluteJoint) world.f(jd);
        }

        RopeJointDef ropeJointDef = new RopeJointDef();
        ropeJointDef.e.l(0, loS);
        ropeJointDef.f.l(0, hiS);
        // The rope caps the distance between the joint anchors at h/3.5, which keeps the links
        // from stretching apart under load.
        ropeJointDef.g_3 = h / 3.5f;
        for (int i = 0; i < count - 1; i++) {
            // This override stays in effect after the loop, which matters only because the last
            // pair is processed last.
            if (i == count - 2) {
                ropeJointDef.f.l(0, h_ / 1.2f);
            }
            ropeJointDef.b = bodies[i];
            ropeJointDef.c = bodies[i + 1];
            ropes[i] = (RopeJoint) world.f(ropeJointDef);
        }
        return bodies;
    }

    private PolygonShape createRectShape(RectangleMapObject object) {
        Rectangle rectangle = object.e();

        PolygonShape rectangleShape = new PolygonShape();
        // Map units are converted to physics units by dividing by 100; the centre is the rectangle
        // origin plus half its size, so x 200, width 100 gives a centre of 2.5.
        Vector2 size = new Vector2(
                (rectangle.c + rectangle.e * 0.5f) / 100f,
                (rectangle.d + rectangle.f * 0.5f) / 100f);
        rectangleShape.h(rectangle.e * 0.5f / 100f, rectangle.f * 0.5f / 100f, size, 0.0f);
        return rectangleShape;
    }

    /**
     * Creates a dynamic box that keeps a fixed rotation and stays awake, and can be given a
     * repeating movement from the "movex" and "time" properties. Width and height are halved here
     * but kept in map units for the entity itself.
     */
    void addSpider(MapObject object, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.a = BodyDef.BodyType.DynamicBody;

        float x = (float) object.a().b("x") / 100.0f;
        float y = (float) object.a().b("y") / 100.0f;
        float w = (float) object.a().b("width") / 2;
        float h = (float) object.a().b("height") / 2;
        // The body origin is the centre, so the half-size is added to the corner position.
        bodyDef.b.l(x + w / 100f, y + h / 100f);

        PolygonShape shape = new PolygonShape();
        shape.g(w / 100f, h / 100f);
        fixtureDef.a = shape;
        fixtureDef.f.a = (short) 32;
        fixtureDef.b = 0.3f;
        fixtureDef.d = 0.10f;
        fixtureDef.c = 0f;

        bodyDef.b.l(x + w / 100f, y + h / 100f);

        Body box = world.e(bodyDef);

        box.c(fixtureDef).g("pauk");
        box.z(true);
        box.x(true);
        // Gravity scale 0 means the body moves only as its movement logic drives it.
        box.A(0f);
        shape.a();
        Bee spider = new Bee(box, w, h);
        // "time" defaults to 1 when only "movex" is given.
        if (object.a().a("movex")) {
            float dx = (float) object.a().b("movex") / 100f;
            float dt = object.a().a("time") ? ((float) object.a().b("time")) : 1;
            spider.launch(dx, dt);
        }
        layers[layer].a(spider);
        box.F(spider);
    }

    /**
     * Creates a rotatable box from a map object and registers its body under the object's "id" in
     * bodiesById; a missing "id" would fail the unboxing cast. Without the "static" property the
     * box is dynamic.
     */
    void addBox(MapObject object, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        float angle = 0;
        TextureRegion chosenTexture = null;
        // Only tile map objects carry a texture region and rotation; other objects get no texture
        // and angle 0.
        if (object.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject tile2 = (TiledMapTileMapObject) object;
            chosenTexture = tile2.f();
            angle = tile2.e();
        }
        float x = (float) object.a().b("x") / 100.0f;
        float y = (float) object.a().b("y") / 100.0f;
        float w = (float) object.a().b("width") / 2;
        float h = (float) object.a().b("height") / 2;

        if (object.a().a("static")) {
            boolean value = (boolean) object.a().b("static");
            if (value) {
                bodyDef.a = BodyDef.BodyType.StaticBody;
                fixtureDef.f.a = (short) 2;
            } else {
                bodyDef.a = BodyDef.BodyType.DynamicBody;
                fixtureDef.f.a = (short) 32;
            }
        } else {
            bodyDef.a = BodyDef.BodyType.DynamicBody;
            fixtureDef.f.a = (short) 32;
        }
        // Turning collisions off sets the mask to 64 so the box only meets that category.
        if (object.a().a("collisions")) {
            boolean value = (boolean) object.a().b("collisions");
            if (!value) {
                fixtureDef.f.b = (short) 64;
            }
        }

        float weight = object.a().a("weightMul") ? (float) object.a().b("weightMul") : 1;
        float friction = object.a().a("frictionMul") ? (float) object.a().b("frictionMul") : 1;

        PolygonShape shape = new PolygonShape();
        shape.g(w / 100f, h / 100f);
        fixtureDef.a = shape;
        fixtureDef.b = 0.5f * friction;
        // Density grows with area in map half-units: half-sizes 30 and 30 give 900 / 9000 = 0.1
        // before weightMul.
        fixtureDef.d = w * h / 9000f * weight;
        fixtureDef.c = 0.1f;
        // Disabling ground collision forces category 32 with mask 488 even for static boxes,
        // overriding the category chosen above.
        if (object.a().a("groundcollide")) {
            boolean value = (boolean) object.a().b("groundcollide");
            if (!value) {
                fixtureDef.f.a = (short) 32;
                fixtureDef.f.b = (short) 488;
            }
        }
        // Checked again after the ground block so that a disabled "collisions" flag wins over the
        // mask 488 set there.
        if (object.a().a("collisions")) {
            boolean value = (boolean) object.a().b("collisions");
            if (!value) {
                fixtureDef.f.b = (short) 64;
            }
        }
        Body box = world.e(bodyDef);

        box.c(fixtureDef).g("box");
        if (object.a().a("fixedrotation")) {
            box.z((boolean) object.a().b("fixedrotation"));
        } else {
            box.z(false);
        }
        box.x(false);
        // The map position is the corner, so the box is rotated around that corner by the tile's
        // angle rather than its centre.
        placeRotated(box, x, y, w / 100f, h / 100f, angle);
        // The shape is released once its fixture exists; the fixture keeps its own copy.
        shape.a();
        Tile cr_ = new Tile(box, w, h, chosenTexture);
        layers[layer].a(cr_);
        box.F(cr_);
        bodiesById.put((Integer) object.a().b("id"), box);
    }
}
