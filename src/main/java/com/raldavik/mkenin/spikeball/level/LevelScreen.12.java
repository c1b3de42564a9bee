package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.EntityState;
import com.raldavik.mkenin.spikeball.enemy.Rope;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.map.TileLayer;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.utils.Array;

public class LevelScreen extends BaseScreen
{

    private static final float PIXELS_PER_METER = 100.0f;
    com.raldavik.mkenin.spikeball.labels.TextLabel ballSprite, bottomLayer, ballOverlay;
    private World world;
    private Array<Entity>[] layers;
    private float tileSize;
    boolean loaded = false;
    com.raldavik.mkenin.spikeball.background.StarProgressBar activeLevel = null;
    int ballCount = 0;
    boolean debugDraw = false;
    Map<Integer, SpikeTrap> ropeLinks = new HashMap<Integer, SpikeTrap>();
    Vector2[] buttonPositions;
    float anchorSize = 45;
    com.raldavik.mkenin.spikeball.labels.TextLabel anchorTexture;
    byte phase = 0;
    com.raldavik.mkenin.spikeball.labels.TextLabel blockTexture;
    int activeLayer = -1;
    float elapsed = 0;
    float offsetY = 0;
    boolean fullRestart = false;
    boolean finished2 = false;
    com.raldavik.mkenin.spikeball.engine.ContactHandler bodyQueue;
    com.raldavik.mkenin.spikeball.labels.TextLabel hudLabel;
    Group hudStage;
    int counter;
    Map<Integer, com.raldavik.mkenin.spikeball.enemy.BodyAnchor> anchorsById = new HashMap<Integer, com.raldavik.mkenin.spikeball.enemy.BodyAnchor>();
    Map<Integer, Body> bodiesById = new HashMap<Integer, Body>();
    Map<Integer, Rope> jointDefsById = new HashMap<Integer, Rope>();
    Map<Integer, Joint> jointsById = new HashMap<Integer, Joint>();
    // kept sorted by right edge
    private Array<com.raldavik.mkenin.spikeball.enemy.Checkpoint> actors = new Array<>();
    boolean finished = false;
    com.raldavik.mkenin.spikeball.labels.TextLabel banner;
    // vertical range covered by terrain tiles
    float maxY = 0;
    float minY = 1280;
    int frameCount;

    /**
     * Revolute joint anchored at the connected body's position; only ids above zero are linked,
     * and a missing target body adds no joint.
     */
    void loadRevoluteJoint(MapObject mo) {
        int bodyA = ((Integer) mo.a().b("id")).intValue();
        Body bodyA2 = bodiesById.get(bodyA);
        if (mo.a().a("connectto")) {
            int bodyB = ((Integer) mo.a().b("connectto")).intValue();
            if (bodyB > 0) {

                Body bodyB2 = bodiesById.get(bodyB);
                if (bodyB2 != null) {
                    WeldJointDef jointDef =
                            new WeldJointDef();
                    jointDef.d = false;
                    jointDef.a(bodyA2, bodyB2,
                            bodyB2.p());
                    Joint joint = world.f(jointDef);
                    jointsById.put(((Integer) mo.a().b("id")).intValue(), joint);
                }
            }
        }
    }

    void loadSpike(MapObject mo, int z) {
        float angle = 0, x, y;


        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        Body ent;

        if (mo.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject rotated = (TiledMapTileMapObject) mo;
            rotated.f();
            angle = rotated.e();
        }
        x = (Float) mo.a().b("x") / PIXELS_PER_METER;
        y = (Float) mo.a().b("y") / PIXELS_PER_METER;
        float rwidth = (Float) mo.a().b("width") / 2;
        float rheight = (Float) mo.a().b("height") / 2;
        boolean metal = false;
        if (mo.a().a("metal")) {
            metal = (boolean) mo.a().b("metal");
        }
        // Metal spikes get a shorter collision box, 70% of the half height instead of 90%.
        float heightScale = 0.9f;
        if (metal) {
            heightScale = 0.7f;
        }
        PolygonShape shape;

        // read, but the values are not used
        if (mo.a().a("startdx")) {
            ((Float) mo.a().b("startdx")).floatValue();
        }
        if (mo.a().a("enddx")) {
            ((Float) mo.a().b("enddx")).floatValue();
        }
        // Spikes listed as connected are dynamic so joints can move them; all others are
        // kinematic.
        if (mo.a().a("connectto")) {
            bodyDef.a = BodyDef.BodyType.DynamicBody;
        } else {
            bodyDef.a = BodyDef.BodyType.KinematicBody;
        }
        float drillW = rwidth * 0.6f;
        float drillH = rwidth * 0.75f;
        float weightMul = 1;
        if (mo.a().a("weightMul")) {
            weightMul = (Float) mo.a().b("weightMul");
        }
        float area = rwidth * rheight;
        // Half width in meters; the literal 100 matches PIXELS_PER_METER, so a 100 px wide spike
        // gives 0.5.
        float halfWidth = rwidth / 100.0f;
        float halfHeight = heightScale * rheight / PIXELS_PER_METER;

        shape = new PolygonShape();
        // The box is narrower than the spike by half of drillW plus half of drillH (0.3 and 0.375
        // of the half width); for rwidth 50 that is 0.5 - 0.15 - 0.1875 = 0.1625 m.
        shape.g(halfWidth - (drillW) / 2 / PIXELS_PER_METER - drillH / 2 / PIXELS_PER_METER, halfHeight
        );
        fixtureDef.a = shape;
        fixtureDef.f.a = 32;
        fixtureDef.b = (0.1f);

        // Density scales with the half-size area; a 100 by 40 spike gives 50 * 20 / 9000, about
        // 0.11, times weightMul.
        fixtureDef.d = area / 9000 * weightMul;
        fixtureDef.c = 0.1f; // Make it bounce a little bit
        // Create our fixture and attach it to the body
        ent = world.e(bodyDef);

        ent.c(fixtureDef).g("spike");
        ent.z(false);
        ent.x(false);
        placeRotated(ent, x, y, halfWidth, halfHeight, angle);

        shape.a();
        SpikeTrap e = new SpikeTrap(ent, x * PIXELS_PER_METER, y * PIXELS_PER_METER, rwidth, rheight, angle);
        float delay = 0;
        if (mo.a().a("delay")) {
            delay = (Float) mo.a().b("delay");
        }
        float time = 0;
        if (mo.a().a("autotime")) {
            time = (Float) mo.a().b("autotime");
        }
        boolean on = false;
        if (mo.a().a("on")) {
            on = (boolean) mo.a().b("on");
        }
        // Read a second time; gives the same value as the earlier read, which already set
        // heightScale.
        if (mo.a().a("metal")) {
            metal = (boolean) mo.a().b("metal");
        }
        e.configure(metal, on, time, delay);
        e.name = mo.b();

        layers[z].a(e);
        ent.F(e);
        // Register under the spike's id so joint loaders that run later can find the body; ids
        // must be loaded before any joint refers to them.
        bodiesById.put(((Integer) mo.a().b("id")).intValue(), ent);
        ropeLinks.put(((Integer) mo.a().b("id")).intValue(), e);
    }

    /**
     * Ties a rope's end segments to an anchor or body: connectstart uses the last segment,
     * connectend the first. Needs the rope already in jointDefsById and the target already loaded.
     */
    void loadConnectorJoints(MapObject mo) {
        int bodyA = ((Integer) mo.a().b("id")).intValue();
        Rope def = jointDefsById.get(bodyA);
        if (mo.a().a("connectstart")) {

            int bodyB = ((Integer) mo.a().b("connectstart")).intValue();
            if (bodyB >= 0) {
                Body b = null;
                Vector2 vec = new Vector2(0.0f, 0.0f);
                com.raldavik.mkenin.spikeball.enemy.BodyAnchor anchor = anchorsById.get(bodyB);
                if (anchor != null) {
                    b = anchor.getBody();
                    vec = anchor.getOffset();
                }
                // Falls back to a plain body when no anchor has that id; an id in neither map
                // throws here.
                if (b == null) {
                    b = bodiesById.get(bodyB);
                    vec = b.p();
                }
                RevoluteJointDef jointDef =
                        new RevoluteJointDef();


                Entity found1 = def.getLastSegment();
                float sz = def.getSegmentSize(found1);
                // Offsets the segment-side anchor by one segment length along local x, positive at
                // the start and negative at the end, so the joint sits at the segment's outer tip.
                jointDef.e.e = (sz) / PIXELS_PER_METER;
                // Converts the target's world point to its local frame before storing it as the
                // second local anchor.
                jointDef.f.m(b.h(vec));
                jointDef.b = (def.getSegmentBody(found1));
                jointDef.c = (b);
                jointDef.d = false;
                if (mo.a().a("motor")) {
                    jointDef.k = (Boolean) mo.a().b("motor");
                }
                if (mo.a().a("motorspeed")) {
                    jointDef.l = (Float) mo.a().b("motorspeed");
                }
                if (mo.a().a("motorpower")) {
                    jointDef.m = (Float) mo.a().b("motorpower");
                }
                if (mo.a().a("enablelimit")) {
                    jointDef.h = (Boolean) mo.a().b("enablelimit");
                }
                // Limits default to zero when absent, so enabling a limit without giving values
                // locks the joint at its start angle.
                float upLimit = 0, downLimit = 0;
                if (mo.a().a("uplimit")) {
                    upLimit = (Float) mo.a().b("uplimit");
                }
                if (mo.a().a("downlimit")) {
                    downLimit = (Float) mo.a().b("downlimit");
                }
                jointDef.j = (upLimit);
                jointDef.i = (downLimit);
                Joint joint = world.f(jointDef);
                // Stored under the target id, so two ropes on one target, or both ends of one
                // rope, overwrite each other in the map.
                jointsById.put(bodyB, joint);
            }
        }
        if (mo.a().a("connectend")) {

            int bodyB = ((Integer) mo.a().b("connectend")).intValue();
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
                    vec = b.p();
                }
                RevoluteJointDef jointDef =
                        new RevoluteJointDef();


                Entity found1 = def.getFirstSegment();
                float sz = def.getSegmentSize(found1);
                jointDef.e.e = (-sz) / PIXELS_PER_METER;
                jointDef.f.m(b.h(vec));
                jointDef.b = (def.getSegmentBody(found1));
                jointDef.c = (b);
                jointDef.d = false;
                if (mo.a().a("motor")) {
                    jointDef.k = (Boolean) mo.a().b("motor");
                }
                if (mo.a().a("motorspeed")) {
                    jointDef.l = (Float) mo.a().b("motorspeed");
                }
                if (mo.a().a("motorpower")) {
                    jointDef.m = (Float) mo.a().b("motorpower");
                }
                if (mo.a().a("enablelimit")) {
                    jointDef.h = (Boolean) mo.a().b("enablelimit");
                }
                float upLimit = 0, downLimit = 0;
                if (mo.a().a("uplimit")) {
                    upLimit = (Float) mo.a().b("uplimit");
                }
                if (mo.a().a("downlimit")) {
                    downLimit = (Float) mo.a().b("downlimit");
                }
                jointDef.j = (upLimit);
                jointDef.i = (downLimit);
                Joint joint = world.f(jointDef);
                jointsById.put(bodyB, joint);
            }
        }
    }

    /**
     * Distance joint between body1 and body2 or, failing body2, a new static anchor at the
     * object's position. Nothing happens unless body1 is given, not negative and already loaded.
     */
    void loadDistanceJoint(MapObject mo) {
        float length;
        int id = ((Integer) mo.a().b("id")).intValue();
        float x = (Float) mo.a().b("x") / PIXELS_PER_METER;
        float y = (Float) mo.a().b("y") / PIXELS_PER_METER;
        Body bodyA = null, bodyB = null;

        if (mo.a().a("body1")) {
            int b = ((Integer) mo.a().b("body1")).intValue();
            if (b >= 0) {
                bodyA = bodiesById.get(b);
            }
        }
        if (bodyA != null) {

            if (mo.a().a("body2")) {
                int b = ((Integer) mo.a().b("body2")).intValue();
                bodyB = bodiesById.get(b);
            }
            if (bodyB == null) {
                // no second body given: hang on a static anchor at the object's position
                BodyDef bodyDef = new BodyDef();
                FixtureDef fixtureDef = new FixtureDef();
                bodyDef.a = BodyDef.BodyType.StaticBody;
                bodyDef.b.l((x), (y));
                bodyB = world.e(bodyDef);
                CircleShape shape = new CircleShape();
                shape.c((anchorSize / 2) / PIXELS_PER_METER);
                fixtureDef.a = shape;
                fixtureDef.e = true;

                bodyB.z(true);
                bodyB.x(false);
                shape.a();
            }


            DistanceJointDef dd =
                    new DistanceJointDef();
            dd.d = false;
            if (mo.a().a("length")) {
                length = (Float) mo.a().b("length") / PIXELS_PER_METER;
            } else {
                // Zero length when none is given, which pulls both anchor points together.
                length = 0;
            }

            dd.g_3 = (length);
            // Frequency 0.5 and damping ratio 1 make the link a soft spring rather than a rigid
            // rod.
            dd.h = (0.5f);
            dd.i = (1.0f);
            dd.b = (bodyA);
            dd.c = (bodyB);
            // Both bodies are woken so the new constraint takes effect on the next step.
            bodyA.x(true);
            bodyB.x(true);
            world.f(dd);
        }
    }

    /**
     * Like loadRevoluteJoint but anchored at body A's position and not stored in jointsById.
     */
    void loadUntrackedRevoluteJoint(MapObject mo) {
        int bodyA = ((Integer) mo.a().b("id")).intValue();
        Body bodyA2 = bodiesById.get(bodyA);
        if (mo.a().a("connectto")) {
            int bodyB = ((Integer) mo.a().b("connectto")).intValue();
            if (bodyB > 0) {

                Body bodyB2 = bodiesById.get(bodyB);
                if (bodyB2 != null) {
                    WeldJointDef jointDef =
                            new WeldJointDef();
                    jointDef.d = false;
                    jointDef.a(bodyA2, bodyB2,
                            bodyA2.p());
                    world.f(jointDef);
                }
            }
        }
    }

    void addSortedSection(MapObject mo, int z) {
        float x = (Float) mo.a().b("x");
        float y = (Float) mo.a().b("y");
        // Checkpoint box is 512/6 by 608/6 (about 85 by 101) and starts 64 units left of x, so its
        // right edge lies near x + 21; x and y stay in map units, not meters.
        com.raldavik.mkenin.spikeball.enemy.Checkpoint e = new com.raldavik.mkenin.spikeball.enemy.Checkpoint(x - 512 / 8.0f, y, (512 / 6.0f), (608 / 6.0f));
        // Keeps actors ordered by right edge: append when the new box lies past the last one,
        // otherwise insert before the first entry whose right edge reaches x.
        if (actors.b > 0) {
            if (actors.get(actors.b - 1).getRightEdge() < x) {
                actors.a(e);
                layers[z].a(e);
                return;
            } else {
                for (int i = 0; i < actors.b; i++) {
                    if (actors.get(i).getRightEdge() >= x) {
                        actors.h(i, e);
                        // After inserting at index 0, the entry pushed to index 1 is what goes to
                        // the layer, not the new checkpoint.
                        if (i == 0) {
                            e = actors.get(1);
                        }
                        break;
                    }
                }
                layers[z].a(e);
            }
        } else {
            actors.a(e);
        }
    }

    /**
     * Handles trigger contacts queued during the step; world changes run here because bodies
     * cannot change while the world is stepping. The queue is always cleared, even when nothing
     * fired.
     */
    void applyPendingSpawns() {
        Array<com.raldavik.mkenin.spikeball.engine.ContactHandler.TriggerContact> list = bodyQueue.getTriggerContacts();
        if (list.b > 0) {
            for (int i = 0; i < list.b; i++) {
                EntityState item = list.get(i).trigger;
                // Fires when the trigger has no target, its target is not loaded, or the
                // contacting body is that target.
                if ((item.targetId < 0) || !bodiesById.containsKey(item.targetId) ||
                        list.get(i).body == bodiesById.get(item.targetId)) {

                    // A trigger that is both dead and visible is skipped; setting dead afterwards
                    // stops it from firing again.
                    if (!(item.dead == true && item.visible == true)) {
                        if (list.get(i).body != null) {
                            list.get(i).body.x(true);
                        }
                        activate(item.kind, item.triggered, item.facingLeft, item.timer, item.group);
                        deactivateTrigger(item.priority);
                        item.dead = true;
                    }
                }
            }
        }
        bodyQueue.clearTriggers();
    }

    /**
     * Static circle of anchorSize diameter at x, y in meters; the fixture def is marked as a
     * sensor.
     */
    Body createAnchorBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.a = BodyDef.BodyType.StaticBody;
        bodyDef.b.l((x), (y));
        Body bodyB = world.e(bodyDef);
        CircleShape shape = new CircleShape();
        shape.c((anchorSize / 2) / PIXELS_PER_METER);
        fixtureDef.a = shape;
        fixtureDef.e = true;
        bodyB.z(true);
        bodyB.x(false);
        shape.a();
        return bodyB;
    }

    /**
     * Revolute joint with optional motor and limits to an anchor or a plain body with the given
     * id; an anchor takes precedence when both exist.
     */
    void loadMotorJoint(MapObject mo) {
        int bodyA = ((Integer) mo.a().b("id")).intValue();
        Body bodyA2 = bodiesById.get(bodyA);
        if (mo.a().a("connectto")) {
            int bodyB = ((Integer) mo.a().b("connectto")).intValue();
            if (bodyB > 0) {
                Body b = null;
                com.raldavik.mkenin.spikeball.enemy.BodyAnchor anchor = anchorsById.get(bodyB);
                if (anchor != null) {
                    b = anchor.getBody();
                }
                if (b == null) {
                    b = bodiesById.get(bodyB);
                }
                if (b != null) {
                    RevoluteJointDef jointDef =
                            new RevoluteJointDef();
                    jointDef.a(bodyA2, b,
                            bodyA2.p());
                    jointDef.d = false;
                    if (mo.a().a("motor")) {
                        jointDef.k = (Boolean) mo.a().b("motor");
                    }
                    if (mo.a().a("motorspeed")) {
                        jointDef.l = (Float) mo.a().b("motorspeed");
                    }
                    if (mo.a().a("motorpower")) {
                        jointDef.m = (Float) mo.a().b("motorpower");
                    }
                    // A motorized joint wakes body A so the motor starts turning without waiting
                    // for a contact.
                    if (jointDef.k == true) {
                        bodyA2.x(true);
                    }
                    if (mo.a().a("enablelimit")) {
                        jointDef.h = (Boolean) mo.a().b("enablelimit");
                    }
                    float upLimit = 0, downLimit = 0;
                    if (mo.a().a("uplimit")) {
                        upLimit = (Float) mo.a().b("uplimit");
                    }
                    if (mo.a().a("downlimit")) {
                        downLimit = (Float) mo.a().b("downlimit");
                    }
                    jointDef.j = (upLimit);
                    jointDef.i = (downLimit);
                    jointDef.d = false;
                    Joint entityAJoint = world.f(jointDef);
                    jointsById.put(((Integer) mo.a().b("id")).intValue(), entityAJoint);
                }
            }
        }
    }

    /**
     * One static body per non-empty tile, centered in the cell and lowered by treadHeight / 3.3;
     * also widens the tracked vertical range.
     */
    void buildTerrainFromTiles(TileLayer layer, short catBits, String type, float treadHeight, boolean dual) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        for (float y = 0; y < layer.getHeight(); y += 1) {
            for (float x = 0; x < layer.getWidth(); x += 1) {
                TileLayer.Cell cell = layer.getCell
                        ((int) x, (int) y);
                if (cell != null) {
                    if (cell.getTile() == null) {
                        continue;
                    }
                    bodyDef.a = BodyDef.BodyType.StaticBody;
                    // maxY keeps the top of the highest tile plus a 320 margin; with tileSize 64,
                    // row 3 gives 3 * 64 + 64 + 320 = 576.
                    if (y * tileSize + tileSize + 320.0f
                            > maxY) {
                        maxY = y * (float) tileSize + tileSize + 320.0f;
                    }
                    if (y * tileSize < minY) {
                        minY = y * (float) tileSize;
                    }
                    float width = 1.0f;
                    bodyDef.b.l((x + 0.5f) * tileSize / PIXELS_PER_METER,
                            (y + 0.5f) * tileSize / PIXELS_PER_METER - treadHeight / 3.3f);
                    // Dual tiles use a box at 90% width plus a second body at full width and 90%
                    // height, both at the same center.
                    if (dual == true) {
                        width = 0.9f;
                    }

                    PolygonShape shape = new PolygonShape();
                    shape.g((width * tileSize / 2) / PIXELS_PER_METER,
                            (float) (((float) tileSize / 2) / PIXELS_PER_METER) - treadHeight / 2.6f);


                    fixtureDef.a = shape;
                    fixtureDef.b = (0.5f);
                    fixtureDef.f.a = catBits;
                    // Mask -1 lets terrain collide with every category.
                    fixtureDef.f.b = -1;
                    fixtureDef.e = false;
                    fixtureDef.c = 0.1f; // Make it bounce a little bit
                    // Create our fixture and attach it to the body
                    Body b = world.e(bodyDef);

                    b.c(fixtureDef).g(type);
                    if (dual == true) {
                        // second, slightly shorter box at the same position
                        PolygonShape shape2 = new PolygonShape();
                        shape2.g((float) (((float) tileSize / 2) / PIXELS_PER_METER),
                                (float) (((0.9f * tileSize) / 2) / PIXELS_PER_METER) - treadHeight / 2.6f);
                        fixtureDef.a = shape2;
                        fixtureDef.b = (0.1f);

                        fixtureDef.f.a = catBits;
                        fixtureDef.f.b = -1;
                        fixtureDef.e = false;

                        fixtureDef.c = 0.1f; // Make it bounce a little bit

                        // Create our fixture and attach it to the body
                        Body b1 = world.e(bodyDef);
                        b1.c(fixtureDef).g(type);
                        shape2.a();
                    }
                    shape.a();
                }
            }
        }
    }

    /**
     * A hinge to an anchor uses the anchor's offset, motor and limits; without an anchor, a plain
     * body gets a basic revolute joint at body A's position.
     */
    void loadHingeJoint(MapObject mo) {
        int bodyA = ((Integer) mo.a().b("id")).intValue();
        Body bodyA2 = bodiesById.get(bodyA);
        if (mo.a().a("connectto")) {
            int bodyB = ((Integer) mo.a().b("connectto")).intValue();
            if (bodyB > 0) {
                com.raldavik.mkenin.spikeball.enemy.BodyAnchor anchor = anchorsById.get(bodyB);
                Body bodyB2 = null;
                if (anchor != null) {
                    bodyB2 = anchor.getBody();
                }
                if (bodyB2 != null) {
                    RevoluteJointDef jointDef =
                            new RevoluteJointDef();
                    jointDef.a(bodyA2, anchor.getBody(),
                            anchor.getOffset());
                    jointDef.d = false;
                    if (mo.a().a("motor")) {
                        jointDef.k = (Boolean) mo.a().b("motor");
                    }
                    if (mo.a().a("motorspeed")) {
                        jointDef.l = (Float) mo.a().b("motorspeed");
                    }
                    if (mo.a().a("motorpower")) {
                        jointDef.m = (Float) mo.a().b("motorpower");
                    }
                    if (jointDef.k == true) {
                        bodyA2.x(true);
                    }
                    if (mo.a().a("enablelimit")) {
                        jointDef.h = (Boolean) mo.a().b("enablelimit");
                    }
                    float upLimit = 0, downLimit = 0;
                    if (mo.a().a("uplimit")) {
                        upLimit = (Float) mo.a().b("uplimit");
                    }
                    if (mo.a().a("downlimit")) {
                        downLimit = (Float) mo.a().b("downlimit");
                    }
                    jointDef.j = (upLimit);
                    jointDef.i = (downLimit);
                    Joint entityAJoint = world.f(jointDef);
                    jointsById.put(((Integer) mo.a().b("id")).intValue(), entityAJoint);
                } else {
                    Body b = bodiesById.get(bodyB);
                    if (b != null) {
                        WeldJointDef jointDef =
                                new WeldJointDef();
                        jointDef.d = false;
                        jointDef.a(bodyA2, b,
                                bodyA2.p());
                        Joint joint = world.f(jointDef);
                        jointsById.put(((Integer) mo.a().b("id")).intValue(), joint);
                    }
                }
            }
        }
    }

}
