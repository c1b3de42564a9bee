package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.enemy.AngleTrigger;
import com.raldavik.mkenin.spikeball.enemy.BodyAnchor;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.Flame;
import com.raldavik.mkenin.spikeball.enemy.PlainEntity;
import com.raldavik.mkenin.spikeball.enemy.Prop;
import com.raldavik.mkenin.spikeball.enemy.Rope;
import com.raldavik.mkenin.spikeball.enemy.ScaledEntity;
import com.raldavik.mkenin.spikeball.enemy.Smoke;
import com.raldavik.mkenin.spikeball.enemy.SpinningSaw;
import com.raldavik.mkenin.spikeball.enemy.Tile;
import com.raldavik.mkenin.spikeball.enemy.TileEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;

//level screen for physics-based levels
public class LevelScreen extends BaseScreen {
    private com.raldavik.mkenin.spikeball.map.LevelData entityList;
    private PlainEntity attachment;
    Sprite batch;
    Vector2[] buttonPositions;
    com.raldavik.mkenin.spikeball.labels.TextLabel winLabel;
    // entity lists by depth
    private Array<Entity>[] layers;
    com.raldavik.mkenin.spikeball.labels.TextLabel blockTexture;
    private World world;
    com.raldavik.mkenin.spikeball.labels.TextLabel ballOverlay;
    com.raldavik.mkenin.spikeball.labels.TextLabel hudButton;
    com.raldavik.mkenin.spikeball.labels.TextLabel foregroundEffect;
    com.raldavik.mkenin.spikeball.labels.TextLabel ballSprite;
    ShaderProgram renderer;
    com.raldavik.mkenin.spikeball.labels.TextLabel pauseLabel;
    com.raldavik.mkenin.spikeball.labels.TextLabel scoreLabel;
    Group hudStage;
    Group adGroup;
    Body playerBody;
    Rectangle ballOffset;
    Body secondBody;
    Rectangle cameraOffset;
    com.raldavik.mkenin.spikeball.engine.ContactHandler bodyQueue;
    Sound jumpSound;
    boolean paused = false;
    boolean ending = false;
    boolean ballFired = false;
    boolean loaded = false;
    float timer = 0;
    Map<Integer, Flame> flamesById = new HashMap<Integer, Flame>();
    int currentBodyId = -1;
    String[][] actionNames = {{"\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0435", "move"},
            {"\u0430\u0442\u0430\u043a\u0430", "attack"}, {"\u043f\u0440\u044b\u0436\u043e\u043a", "bounce"}};
    boolean finished = false;
    boolean started = false;
    float anchorSize = 45f;
    int ballCount = 0;
    byte phase = 0;
    int stateCounter = 0;
    int activeLayer = -1;
    float ballCharge = 0f;
    Vector2 inputVector = new Vector2();
    float bounceBoost = 0;
    Map<Integer, BodyAnchor> anchorsById = new HashMap<Integer, BodyAnchor>();
    Map<Integer, Body> bodiesById = new HashMap<Integer, Body>();
    Map<Integer, Rope> jointDefsById = new HashMap<Integer, Rope>();
    Map<Integer, Joint> jointsById = new HashMap<Integer, Joint>();
    Map<Integer, Prop> connectionsById = new HashMap<Integer, Prop>();
    private Array<AngleTrigger> hazards2 = new Array<AngleTrigger>();
    boolean completed = false;
    boolean skipToggleButton = false;
    long lastBallTime = 0;
    int frameCount;

    /**
     * A straight piece from start to end, with its length stored alongside.
     */
    static class Segment {
        Vector2 start;
        Vector2 end;
        float length;
    }

    void applyInput() {
        // The body is left untouched when no input and no bounce boost is pending, so an idle
        // frame applies nothing.
        if (inputVector.e != 0 || bounceBoost != 0 || inputVector.d != 0) {

            playerBody.b(inputVector.d, inputVector.e, playerBody.k().d, playerBody.k().e, true);
            playerBody.w(playerBody.e() + bounceBoost);

            // The cap starts at 10.82 and grows with upward input above 5.5. For example, an input
            // of 11 doubles it to 21.64, so a spring-boosted jump is not clipped back to the
            // normal limit.
            float maxSpeed = 10.82f;
            if (inputVector.e > 5.5f) maxSpeed *= inputVector.e / 5.5f;

            // Only the e component of playerBody.g() is capped, and the d component is passed
            // through unchanged. Downward values are never limited here.
            if (playerBody.g().e > maxSpeed) {
                playerBody.B(playerBody.g().d, maxSpeed);
            }
            if (inputVector.e > 0 && ballCharge < 100) {
                SpikeBallGame.playSound(jumpSound);
                if (attachment != null) {
                    throw null;
                }
            }
            if (inputVector.e > 0 && attachment != null) {
                playerBody.z(true);
            }
        }
    }

    void resetState() {
        createPlayerBodies();
    }

    void centerOn(Vector2 target) {
        if (System.currentTimeMillis() - lastBallTime > 500) {

            float angle = target.k(anchorSize / 1.3f).b(new Vector2(0, 1));
            if (activeLayer < 0) {
                layers[layers.length - 1].a(new Smoke(playerBody.k().d * 100 - target.d, playerBody.k().e * 100 - target.e, 45, 30, angle));
            } else {
                layers[activeLayer].a(new Smoke(playerBody.k().d * 100 - target.d, playerBody.k().e * 100 - target.e, 45, 30, angle));
            }
            lastBallTime = System.currentTimeMillis();
            if (attachment != null) {
                playerBody.z(false);
                throw null;
            }
        }

    }

    void createPolygons() {
        com.raldavik.mkenin.spikeball.map.LevelLayers mapLayers = this.entityList.getLayers();
        for (int i = 0; i < mapLayers.getCount(); i++) {
            for (MapObject object : mapLayers.get(i).getObjects()) {

                if (object.a().a("type") && ((String) object.a().b("type")).equals("polygon")) {
                    this.loadRevoluteJoint(object);
                }
            }

        }
    }


    int computeBonus() {
        // The time is truncated for the comparison, but the bonus uses the raw timer value.
        int time = (int) this.timer;
        // nextByte is read twice. The first read picks the multiplier band and the second read is
        // the multiplier itself.
        byte difficulty = nextByte();

        int bonus;
        // Below 600 the bonus scales with the time remaining. With timer 500, a second byte of 3
        // and difficulty 2, the bonus is 100 * 3 = 300. Difficulty 1 gives 0.8 of that and any
        // other value gives 1.2. From 600 on, the bonus is only the second byte times 10.
        if (time < 600) {
            float bonusTm = 600 - this.timer;
            if (difficulty == 1) {
                bonus = (int) ((bonusTm) * nextByte() * 0.80f);
            } else if (difficulty == 2) {
                bonus = (int) ((bonusTm) * nextByte());
            } else {
                bonus = (int) ((bonusTm) * nextByte() * 1.2f);
            }
        } else {
            bonus = nextByte() * 10;
        }
        return bonus;
    }

    void createRope(MapObject mapObject, int depth) {

        // Map coordinates are divided by 100 to get world units, and the same factor is applied to
        // the sizes passed to createChainBodies.
        float x = ((Float) mapObject.a().b("x")) / 100;
        float y = ((Float) mapObject.a().b("y")) / 100;
        float width = ((Float) mapObject.a().b("width")) / 2;
        float height = ((Float) mapObject.a().b("height"));
        // The links are spread over two thirds of the object height, about 17 units apart. For
        // example, a height of 510 gives a length of 340, a count of 20 and a distance of 17.
        float length = height / 1.5f;
        int count = (int) ((length) / 17f + 0.5f);
        float distance = length / count;

        boolean hasCollisions = mapObject.a().a("collisions");
        // Rope links do not collide unless the map sets "collisions".
        boolean collisions = hasCollisions ? ((boolean) mapObject.a().b("collisions")) : false;
        float weightMul = 1;
        if (mapObject.a().a("weightMul")) {
            weightMul = ((float) mapObject.a().b("weightMul"));
        }
        float damping = mapObject.a().a("damping") ? ((Float) mapObject.a().b("damping")) : 0.5f;

        float angle = ((TiledMapTileMapObject) mapObject).e();
        SpikeBallGame.assets.addTexture("ropePart.png", "rope");
        SpikeBallGame.assets.addTexture("ropeEnd.png", "ropeEnd");

        Body[] bodyList = createChainBodies(x, y, height / 100, width / 100, distance / 100, angle, count, collisions, weightMul, damping);

        Rope rope = new Rope(bodyList, width, distance);
        layers[depth].a(rope);
        // The rope is registered under its map id, alongside the other per-id maps.
        jointDefsById.put((Integer) mapObject.a().b("id"), rope);
    }

    public void dispose3() {
        adHandler.showBanner();
    }

    void connectBody(MapObject mapObject) {
        int id = (Integer) mapObject.a().b("id");
        Flame flame = flamesById.get(id);
        if (mapObject.a().a("connectto")) {
            int connectTo = (Integer) mapObject.a().b("connectto");
            if (connectTo > 0) {
                Body bodyA = bodiesById.get(connectTo);
                // Attachment only happens when the target body has already been registered in
                // bodiesById, so the target must be created before this object is connected.
                if (bodyA != null) {
                    Entity entity = entityFor(bodyA);
                    flame.attach(bodyA, entity.getHalfWidth(), entity.getHalfHeight());
                }
            }
        }
    }

    void createBox3(MapObject mapObject, int depth) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        float degrees = 0;
        TextureRegion region = null;

        // Only tile objects supply a texture region and a rotation. Other objects get a null
        // region and 0 degrees.
        if (mapObject.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject tileMap = (TiledMapTileMapObject) mapObject;
            region = tileMap.f();
            degrees = tileMap.e();
        }

        float x = ((Float) mapObject.a().b("x")) / 100;
        float y = ((Float) mapObject.a().b("y")) / 100;
        // The map width and height are halved to get half extents, which are then divided by 100
        // for the shape.
        float width = ((Float) mapObject.a().b("width")) / 2;
        float height = ((Float) mapObject.a().b("height")) / 2;
        bodyDef.a = BodyDef.BodyType.DynamicBody;

        PolygonShape polygonShape = new PolygonShape();
        float hx = width / 100;
        float hy = height / 100;

        polygonShape.g(hx, hy);

        fixtureDef.a = polygonShape;

        float weightMul = mapObject.a().a("weightMul") ? (Float) mapObject.a().b("weightMul") : 1f;
        float frictionMul = mapObject.a().a("frictionMul") ? (Float) mapObject.a().b("frictionMul") : 1f;
        fixtureDef.b = 0.5f * frictionMul;

        // The density grows with area. A 90 by 90 box has half sizes of 45, which gives 45 * 45 /
        // 9000 * 45 = 10.125, then times weightMul.
        fixtureDef.d = width * height / 9000f * 45 * weightMul;
        fixtureDef.c = 0.1f;

        // These filter bits use the same category as the ship fixtures, which set only the
        // category.
        fixtureDef.f.a = 0x0020;
        fixtureDef.f.b = 0x0168;

        Body body = world.e(bodyDef);
        body.c(fixtureDef).g("box");

        body.A(0f);
        body.z(false);
        body.x(false);

        placeRotated(body, x, y, hx, hy, degrees);

        // The shape is disposed only after the fixture has been created from it, because
        // PolygonShape holds native memory.
        polygonShape.a();
        Tile block = new Tile(body, width, height, region);

        layers[depth].a(block);
        // The body points back to its Tile so that contact handling can inspect the entity class.
        body.F(block);
        bodiesById.put((Integer) mapObject.a().b("id"), body);
    }


    Texture loadTexture(String file) {
        Texture texture = SpikeBallGame.assets.getTexture(file);
        return texture;
    }

    void processContacts() {
        Array bodies = bodyQueue.getFootBodies();
        if (bodies.b > 0) {

            // The spring scale applies only to player contacts that come later in the queue. If
            // the player entry precedes the spring entry, the jump uses scale 1 this frame.
            float scale = 1f;
            boolean touchedGround = false;
            for (int i = 0; i < bodies.b; i++) {
                Body body = (Body) bodies.get(i);

                if (body.n() != null && body.n().getClass() == ScaledEntity.class) {
                    ((ScaledEntity) body.n()).onJump();
                    SpikeBallGame.playSoundByName("jumpspring");
                    scale = ((ScaledEntity) body.n()).getScale();
                    continue;
                }

                // Both player bodies count as the player, and touchedGround lets only the first of
                // them reset the e component and set the jump input.
                if (body == secondBody) body = playerBody;

                if (body == playerBody) {
                    if (!touchedGround) {
                        body.B(body.g().d, 0);
                        // A spring scale of 2 gives an input of 11. That is above 5.5, so
                        // applyInput raises the cap to 21.64.
                        inputVector.e = 5.5f * scale;
                        touchedGround = true;
                    }
                } else {

                    // Saws and unclassified bodies get an e value of 0.4, and TileEntity bodies
                    // get half of that.
                    if (body.n() != null && body.n().getClass() == SpinningSaw.class) {

                        body.b(0, 0.4f, playerBody.k().d, playerBody.k().e, true);
                    } else if (body.n() != null && body.n().getClass() == TileEntity.class) {

                        body.b(0, 0.2f, playerBody.k().d, playerBody.k().e, true);
                    } else {

                        body.b(0, 0.4f, playerBody.k().d, playerBody.k().e, true);
                    }
                }
            }
            // The queue is emptied after handling, so each contact is processed in one frame only.
            bodies.clear();
        }
    }

    void createRopeAnchor(MapObject mapObject) {

        int bodyAId = (Integer) mapObject.a().b("id");
        Body bodyA = bodiesById.get(bodyAId);
        ((Float) mapObject.a().b("width")).floatValue();
        float height = ((Float) mapObject.a().b("height"));

        // The connect point is the bottom centre of the body in its local frame, converted to
        // world space. Its id is currentBodyId + 1000.
        Vector2 connectPoint = bodyA.q(new Vector2(0, -height / 2 / 100));// world
        createConnectPoint(connectPoint.d, connectPoint.e, currentBodyId + 1000, -1);
        float leftAngle = 0;
        if (mapObject.a().a("leftangle")) {
            leftAngle = (Float) mapObject.a().b("leftangle");
        }
        float rightAngle = 0;
        if (mapObject.a().a("rightangle")) {
            rightAngle = (Float) mapObject.a().b("rightangle");
        }
        // The joint receives the limits in radians, while the trigger below is given the same
        // angles in degrees.
        attachJoint(bodyA, bodyAId, currentBodyId, (float) Math.toRadians(leftAngle), (float) Math.toRadians(rightAngle));

        if (mapObject.a().a("connectto")) {
            int connectTo = (Integer) mapObject.a().b("connectto");
            boolean sourceSwitch = mapObject.a().a("reverse") ? (boolean) mapObject.a().b("reverse") : false;
            // The last argument is true only when no right angle was set.
            AngleTrigger trigger = new AngleTrigger(bodyA, connectTo, sourceSwitch, rightAngle == 0);
            if (mapObject.a().a("destroy")) {
                trigger.destroyOnTrigger = (Boolean) mapObject.a().b("destroy");
            }
            if (mapObject.a().a("unclicktrigger")) {
                trigger.unclickTrigger = (Integer) mapObject.a().b("unclicktrigger");
            }
            trigger.setAngles(leftAngle, rightAngle);
            hazards2.a(trigger);
        }
    }

    /**
     * Hours appear only from 3600 seconds up. For example, 3725 formats as 01:02:05 and 125
     * formats as 02:05.
     */
    public String formatTime(long seconds) {
        if (TimeUnit.SECONDS.toHours(seconds) > 0) {
            return String.format("%02d:%02d:%02d", TimeUnit.SECONDS.toHours(seconds), TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds)), TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds)));
        } else {
            return String.format("%02d:%02d", TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds)), TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds)));
        }
    }

    void createDistanceJoint(MapObject mapObject) {
        int bodyAId = (Integer) mapObject.a().b("id");
        Body bodyA = bodiesById.get(bodyAId);
        if (mapObject.a().a("connectto")) {
            int connectTo = (Integer) mapObject.a().b("connectto");
            // A connectto value of 0 or less means no joint is created. The joint anchor is
            // bodyA.p().
            if (connectTo > 0) {
                Body bodyB = bodiesById.get(connectTo);
                if (bodyB != null) {
                    WeldJointDef jointDef = new WeldJointDef();
                    jointDef.d = false;
                    jointDef.a(bodyA, bodyB, bodyA.p());
                    world.f(jointDef);
                }
            }
        }
    }

    void createShip2(MapObject mapObject, int depth) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        float degrees = 0;
        TextureRegion region = null;

        if (mapObject.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject tileMap = (TiledMapTileMapObject) mapObject;
            region = tileMap.f();
            degrees = tileMap.e();
        }

        float x = ((Float) mapObject.a().b("x")) / 100;
        float y = ((Float) mapObject.a().b("y")) / 100;
        float width = ((Float) mapObject.a().b("width")) / 2;
        float height = ((Float) mapObject.a().b("height")) / 2;

        float startDx = mapObject.a().a("startdx") ? (Float) mapObject.a().b("startdx") : 0;
        float endDx = mapObject.a().a("enddx") ? (Float) mapObject.a().b("enddx") : 0;


        // A ship becomes dynamic only when it connects to something. Otherwise it is kinematic.
        if (mapObject.a().a("connectto")) {
            bodyDef.a = BodyDef.BodyType.DynamicBody;
        } else {
            bodyDef.a = BodyDef.BodyType.KinematicBody;
        }


        float weightMul = 1;
        if (mapObject.a().a("weightMul")) {
            weightMul = ((Float) mapObject.a().b("weightMul"));
        }
        // The body is shifted right by startDx, and the half width shrinks by half of startDx +
        // endDx. With width 200, startDx 20 and endDx 10, the half width is 1.00 - 0.10 - 0.05 =
        // 0.85.
        x = x + startDx / 100;
        PolygonShape polygonShape = new PolygonShape();
        // The collision shape uses 80% of the half height, while placeRotated is given the full
        // half height.
        polygonShape.g(width / 100 - startDx / 2 / 100 - endDx / 2 / 100, height * 0.8f / 100);

        fixtureDef.a = polygonShape;
        fixtureDef.f.a = 0x0020;
        fixtureDef.b = 0.8f;

        // Unlike boxes, ships have no factor of 45 in their density, so they are 45 times lighter
        // at the same size.
        fixtureDef.d = width * height / 9000f * weightMul;
        fixtureDef.c = 0.1f;

        Body body = world.e(bodyDef);
        body.c(fixtureDef).g("shipi");
        body.z(false);
        body.x(false);

        placeRotated(body, x, y, width / 100 - startDx / 2 / 100 - endDx / 2 / 100, height / 100, degrees);

        polygonShape.a();
        Tile block = new Tile(body, width, height, region);
        // Visibility comes from the map object and is set only for ships.
        block.visible = mapObject.b();
        layers[depth].a(block);
        body.F(block);
        bodiesById.put((Integer) mapObject.a().b("id"), body);
    }

    public void resetControls(float delta) {
        // All inputs are zeroed first, and then each active pointer contributes again through
        // onTouch. Input from a released finger therefore lasts one frame at most.
        inputVector.e = 0;
        inputVector.d = 0;

        bounceBoost = 0;


        skipToggleButton = false;
        for (int i = 0; i < com.raldavik.mkenin.spikeball.engine.InputHelper.getPointerCount(); i++) {
            onTouch(i, delta);
        }
    }

    void createRevoluteJoint(MapObject mapObject) {
        int bodyAId = (Integer) mapObject.a().b("id");
        Body bodyA = bodiesById.get(bodyAId);
        Vector2 connectPoint = bodyA.p();// world
        createConnectPoint(connectPoint.d, connectPoint.e, currentBodyId + 1000, -1);
        // Nothing is jointed when no anchor exists for the current id.
        if (currentBodyId < 0) return;
        BodyAnchor bodyB = anchorsById.get(currentBodyId);
        if (bodyB == null) return;

        float anchorOffsetX = 0;
        if (mapObject.a().a("movex")) {
            anchorOffsetX = ((Float) mapObject.a().b("movex"));
        }
        float anchorOffsetY = 0;
        if (mapObject.a().a("movey")) {
            anchorOffsetY = ((Float) mapObject.a().b("movey"));
        }
        Vector2 offset = new Vector2(anchorOffsetX, anchorOffsetY);
        PrismaticJointDef revoluteJointDef = new PrismaticJointDef();
        revoluteJointDef.a(bodyA, bodyB.getBody(), bodyB.getOffset(), offset);
        if (mapObject.a().a("enablelimit")) {
            revoluteJointDef.i = (Boolean) mapObject.a().b("enablelimit");
        }
        if (revoluteJointDef.i) {
            float uplimit = 0;
            if (mapObject.a().a("uplimit")) {
                uplimit = (Float) mapObject.a().b("uplimit");
            }
            float downlimit = 0;
            if (mapObject.a().a("downlimit")) {
                downlimit = (Float) mapObject.a().b("downlimit");
            }
            // Map limits are divided by 100, and the up limit is negated to become the lower
            // bound.
            revoluteJointDef.k = downlimit / 100;
            revoluteJointDef.j = -uplimit / 100;
            revoluteJointDef.d = false;
        }

        if (mapObject.a().a("motor")) {
            revoluteJointDef.l = (Boolean) mapObject.a().b("motor");
        }
        if (mapObject.a().a("motorspeed")) {
            // The motor speed is negated to match the sign used for the limits.
            revoluteJointDef.n = -(Float) mapObject.a().b("motorspeed");
        }
        if (mapObject.a().a("motorpower")) {
            revoluteJointDef.m = (Float) mapObject.a().b("motorpower");
        }
        if (revoluteJointDef.l) {
            bodyA.x(true);
        }
        bodyA.z(true);
        Joint joint = world.f(revoluteJointDef);
        // Joints are stored under the map id of bodyA.
        jointsById.put((Integer) mapObject.a().b("id"), joint);

    }
}
