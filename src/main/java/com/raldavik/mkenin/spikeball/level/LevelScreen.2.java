package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.background.StarProgressBar;
import com.raldavik.mkenin.spikeball.enemy.Button;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.Flame;
import com.raldavik.mkenin.spikeball.enemy.MovingPlatform;
import com.raldavik.mkenin.spikeball.enemy.Rope;
import com.raldavik.mkenin.spikeball.enemy.Tile;
import com.raldavik.mkenin.spikeball.enemy.PointPath;
import com.raldavik.mkenin.spikeball.enemy.Zombie;
import com.raldavik.mkenin.spikeball.enemy.BodyAnchor;
import com.raldavik.mkenin.spikeball.data.LevelState;
import com.raldavik.mkenin.spikeball.data.LevelData;
import com.raldavik.mkenin.spikeball.labels.TextLabel;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.utils.Array;

public class LevelScreen extends BaseScreen {
    private float tileSize;
    private World world;
    private Array<Entity>[] layers;
    int activeLayer = -1;
    TextLabel timerLabel;
    Sprite skipButton;
    private LevelData levelData;
    private LevelState levelState;
    private PointPath pointPath;
    Sprite pauseButton;
    Sprite hudPanel;
    Marker[] anchors;
    TextLabel foregroundEffect;
    TextLabel loseLabel;
    TextLabel ballOverlay;
    TextLabel anchorTexture;
    TextLabel ballSprite;
    TextLabel lostLabel;
    TextLabel banner;
    TextLabel bottomLayer;
    TextLabel blockTexture;
    TextLabel hudButton;
    TextLabel extraLifeSprite;
    Vector2 camera;
    TextLabel glowEffect;
    Map<Integer, BodyAnchor> anchorsById = new HashMap<>();
    Map<Integer, Body> bodiesById = new HashMap<>();
    Map<Integer, MovingPlatform> platformsById = new HashMap<>();
    Map<Integer, Joint> jointsById = new HashMap<>();
    Map<Integer, Rope> ropesById = new HashMap<>();
    Map<Integer, Flame> flamesById = new HashMap<>();
    private Map<Integer, Button> clickablesById = new HashMap<>();

    void createBox(MapObject obj, final int layerNum) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        // Level coordinates are in pixels and Box2D works in metres, so positions are divided by
        // 100; a tile at x = 250 lands at 2.5 m.
        float px = (Float) obj.a().b("x") / 100f;
        float py = (Float) obj.a().b("y") / 100f;
        // Width and height are halved because the box shape and the Tile both take half-extents; a
        // 64 px wide tile gives mwidth = 32 and pwidth = 0.32.
        float mwidth = (Float) obj.a().b("width") / 2f;
        float mheight = (Float) obj.a().b("height") / 2f;
        float weightMul = obj.a().a("weightMul") ? (Float) obj.a().b("weightMul") : 1.0f;
        float frictionMul = obj.a().a("frictionMul") ? (Float) obj.a().b("frictionMul") : 1.0f;
        PolygonShape boxShape = new PolygonShape();
        float pwidth = mwidth / 100f;
        float pheight = mheight / 100f;
        boxShape.g(pwidth, pheight);
        fixtureDef.a = boxShape;
        fixtureDef.f.a = 32;
        fixtureDef.b = 0.3f * frictionMul;    // friction
        // Density grows with the area in pixel half-extents, so larger boxes get denser as well as
        // bigger; a 64 by 64 tile gives 32 * 32 / 8000 = 0.128 before weightMul.
        fixtureDef.d = mwidth * mheight / 8000.0f * weightMul;
        fixtureDef.c = 0.4f;   // restitution
        if (obj.a().a("angulardamping")) {
            bodyDef.g = (Float) obj.a().b("angulardamping");
        }
        Body box = world.e(bodyDef);
        box.c(fixtureDef).g("box");
        if (obj.a().a("gravityMul")) {
            // Optional per-object override; when the key is absent the body keeps the world's
            // normal gravity scale.
            box.A((Float) obj.a().b("gravityMul"));
        }
        // Bodies start asleep unless the object sets "awake", so boxes stay still until something
        // touches them.
        box.z(false);
        if (obj.a().a("awake"))
            box.x((Boolean) obj.a().b("awake"));
        else
            box.x(false);
        if (obj.a().a("fixedrotation"))
            box.z((Boolean) obj.a().b("fixedrotation"));
        // The shape is disposed only after the fixture has been created from it; disposing earlier
        // would leave the fixture definition pointing at a freed native shape.
        boxShape.a();
        // The id is stored so that later joints, triggers and connect points can find this body; a
        // duplicate id replaces the earlier body in the map.
        bodiesById.put((Integer) obj.a().b("id"), box);

        float orient = 0;
        TextureRegion ap = null;
        TiledMapTileMapObject to;
        // Only objects of exactly this class carry an orientation and a texture region; for any
        // other class the tile gets no rotation and a null region.
        if (obj.getClass().equals(TiledMapTileMapObject.class)) {
            to = (TiledMapTileMapObject) obj;
            ap = to.f();
            orient = to.e();
        }
        placeRotated(box, px, py, pwidth, pheight, orient);
        // The drawn tile is 1% larger than the physics box, which hides thin gaps between
        // neighbouring tiles.
        Tile tileBody = new Tile(box, mwidth * 1.01f, mheight * 1.01f, ap);
        layers[layerNum].a(tileBody);
        // The entity is stored as the body's user data so that contacts on the body can be traced
        // back to it.
        box.F(tileBody);
    }

    void createZombie(MapObject obj, final int layerNum) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        float px = (Float) obj.a().b("x") / 100f;
        float py = (Float) obj.a().b("y") / 100f;
        // Unlike the other builders, the width is not halved and is otherwise unused; the
        // collision width comes from the height instead.
        float mwidth = (Float) obj.a().b("width");
        float mheight = (Float) obj.a().b("height") / 2f;
        // The zombie's width is taken from its height to keep the sprite's aspect ratio: a 159 px
        // tall object gives mheight = 79.5 and mgwidth = 50.
        float mgwidth = mheight / 1.59f;
        PolygonShape boxShape = new PolygonShape();
        // The collision box is only 80% of the drawn width, so zombies can overlap slightly at the
        // edges before they touch.
        float pwidth = 0.80f * mgwidth / 100f;
        float pheight = mheight / 100f;
        boxShape.g(pwidth, pheight);
        fixtureDef.a = boxShape;
        fixtureDef.f.a = 128;
        fixtureDef.b = 0.3f;    // friction
        fixtureDef.d = 0.6f;
        fixtureDef.c = 0.0f;   // restitution
        // The level position is the bottom-left corner, while Box2D puts a body at its centre, so
        // half the box size is added.
        bodyDef.b.l(px + pwidth, py + pheight);
        Body box = world.e(bodyDef);
        box.c(fixtureDef).g("zombie");
        box.z(true);
        box.x(true);
        boxShape.a();

        int ztype = 0;
        int walkAction = 1;
        if (obj.a().a("zombietype"))
            ztype = (int) (Integer) obj.a().b("zombietype");
        if (obj.a().a("walktype"))
            walkAction = (int) (Integer) obj.a().b("walktype");
        // In low graphics mode only one animation instance is preloaded and every zombie uses type
        // 0.
        int instanceInit = 1;
        if(!game.lowGraphics) {
            instanceInit = 200;
        }else
            ztype = 0;
        SpikeBallGame.assets.loadAnimation("Monsters/zombie/zombie_pack_one.scml", "zombie", instanceInit);
        SpikeBallGame.assets.loadSound("sounds/rvota.mp3", "zombiedead");
        Zombie zombie = new Zombie(box, mgwidth, mheight, ztype, walkAction);
        float movex = 0;
        float movey = 0;
        if (obj.a().a("movex"))
            movex = (Float) obj.a().b("movex") / 100f;
        if (obj.a().a("movey"))
            movey = (Float) obj.a().b("movey") / 100f;
        if (obj.a().a("attack"))
            zombie.chasing = (Boolean) obj.a().b("attack");
        if (obj.a().a("stay"))
            zombie.stopped = (Boolean) obj.a().b("stay");
        float period = 1f;
        if (obj.a().a("time"))
            period = (Float) obj.a().b("time");
        zombie.setMovement(movex, movey, period, levelWidth);
        // This cast assumes every zombie object is of this class; any other object class throws a
        // ClassCastException here.
        if (((TiledMapTileMapObject) obj).m() && ((movex == 0) || zombie.stopped))
            zombie.turnAround();
        zombie.target = obj.b();
        layers[layerNum].a(zombie);
        box.F(zombie);
        bodiesById.put((Integer) obj.a().b("id"), box);
    }

    /**
     * Adds a round body to the scene
     */
    void createShip(MapObject obj, final int layerNum) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        TiledMapTileMapObject to;
        TextureRegion ap = null;
        if (obj.getClass().equals(TiledMapTileMapObject.class)) {
            to = ((TiledMapTileMapObject) obj);
            ap = to.f();
        }

        float px = (float) (Float) obj.a().b("x") / 100f;
        float py = (float) (Float) obj.a().b("y") / 100f;
        float mwidth = (float) (Float) obj.a().b("width") / 2f;
        float mheight = (float) (Float) obj.a().b("height") / 2f;
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        // The radius offset is added to both x and y because the circle is sized from the width
        // alone, so a non-square object is treated as square.
        bodyDef.b.l(px + mwidth / 100f, py + mwidth / 100f);
        com.badlogic.gdx.physics.box2d.Shape ps = new CircleShape();
        // The circle is 90% of half the width, so the round body sits a little inside its drawn
        // sprite.
        ps.c(0.90f * mwidth / 100f);
        fixtureDef.a = ps;
        fixtureDef.f.a = 32;
        float weightMul = obj.a().a("weightMul") ? (Float) obj.a().b("weightMul") : 1.0f;
        fixtureDef.b = 0.5f;    // friction
        // This uses a divisor of 9000, not 8000 as in createBox, so a round body is about 11%
        // lighter than a box of the same size.
        fixtureDef.d = mwidth * mheight / 9000.0f * weightMul;
        fixtureDef.c = 0.1f;   // restitution
        Body b = world.e(bodyDef);
        b.c(fixtureDef).g("shipi");
        b.z(false);
        b.x(true);
        ps.a();
        Tile tileBody = new Tile(b, mwidth, mheight, ap);
        layers[layerNum].a(tileBody);
        b.F(tileBody);
        bodiesById.put((Integer) obj.a().b("id"), b);
    }

    float cooldown = 0;

    /**
     * The step count is cut down to a byte, so it wraps past 127 into negative values.
     */
    byte nextByte() {
        byte result;
        result = (byte) activeLevel.getStepCount();
        return result;
    }

    int currentBodyId = -1;

    /**
     * Joins the body with this object's id to the anchor or body named by "connectto"; an anchor
     * id is tried first, then a body id. An id of zero or less, or an id with no match, creates no
     * joint.
     */
    void connectJoint(MapObject obj) {
        int id = (Integer) obj.a().b("id");
        Body ba1 = bodiesById.get(id);
        if (obj.a().a("connectto")) {
            int ci = (Integer) obj.a().b("connectto");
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
                    if (obj.a().a("wheelconnect"))
                        connectType = (Boolean) obj.a().b("wheelconnect");
                    if (connectType) {
                        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
                        // Both joint kinds are anchored at ba1's current world centre, so ba1 has
                        // to be positioned before this is called.
                        revoluteJointDef.a(ba1, ba2, ba1.p());
                        revoluteJointDef.d = false;
                        Joint rj = world.f(revoluteJointDef);
                        jointsById.put((Integer) obj.a().b("id"), rj);
                    } else {
                        WeldJointDef revoluteJointDef2 = new WeldJointDef();
                        revoluteJointDef2.d = false;
                        revoluteJointDef2.a(ba1, ba2, ba1.p());
                        Joint rj2 = world.f(revoluteJointDef2);
                        jointsById.put((Integer) obj.a().b("id"), rj2);
                    }
                }
            }
        }
    }

    /**
     * A linear search over every entity in every layer; returns null when no entity owns the body.
     */
    Entity entityFor(Body box) {
        for (Array<Entity> layer : layers)
            for (Entity entity : layer)
                if (entity.ownsBody(box))
                    return entity;
        return null;
    }

    void createSleepingBox(MapObject obj, final int layerNum) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        float orient = 0;

        if (obj.getClass().equals(TiledMapTileMapObject.class)) {
            TiledMapTileMapObject to = (TiledMapTileMapObject) obj;
            orient = to.e();
        }

        float px = (Float) obj.a().b("x") / 100f;
        float py = (Float) obj.a().b("y") / 100f;
        float mwidth = (Float) obj.a().b("width") / 2f;
        float mheight = (Float) obj.a().b("height") / 2f;
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        PolygonShape boxShape = new PolygonShape();
        float pwidth = mwidth / 100f;
        float pheight = mheight / 100f;
        boxShape.g(pwidth, pheight);
        fixtureDef.a = boxShape;
        fixtureDef.b = 0.5f;    // friction
        // The factor of 50 makes these boxes far heavier than ordinary ones; a 64 by 64 box gives
        // 32 * 32 / 9000 * 50 ≈ 5.7.
        fixtureDef.d = mwidth * mheight / 9000.0f * 50.0f;
        fixtureDef.c = 0.0f;   // restitution
        fixtureDef.f.a = 32;
        fixtureDef.f.b = 104;
        Body box = world.e(bodyDef);
        box.c(fixtureDef).g("box");
        // Zero gravity scale together with the sleeping start means the box stays where it is
        // placed until it is pushed.
        box.A(0.0f);
        box.z(false);
        box.x(false);
        placeRotated(box, px, py, pwidth, pheight, orient);
        boxShape.a();
        Button btile = new Button(box, mwidth, mheight);
        layers[layerNum].a(btile);
        box.F(btile);
        bodiesById.put((Integer) obj.a().b("id"), box);
    }

    boolean loaded = false;
    StarProgressBar activeLevel = null;

    void createHudLabels() {
        String esp = "Победа!";
        int i1 = (game.getLanguage());
        String[] arr11 = new String[]{esp, "Victory!"};
        // Index 0 is Russian and index 1 is English; any other language value throws
        // ArrayIndexOutOfBoundsException.
        String result11 = arr11[i1];
        foregroundEffect = new TextLabel(SpikeBallGame.senseiFont, result11);
        foregroundEffect.l(1.1f);
        // This needs anchors and camera to be set up before the call; anchors must hold at least
        // two entries.
        foregroundEffect.j(anchors[1].start.d, SpikeBallGame.halfWorldHeight + camera.e / 2.3f, 1);
        foregroundEffect.h(1, 1, 1f, 1f);
        foregroundEffect.k(-1f);
        String esp1 = "Поражение!";
        int i12 = (game.getLanguage());
        String[] arr12 = new String[]{esp1, "Lost!"};
        String result12 = arr12[i12];
        loseLabel = new TextLabel(SpikeBallGame.senseiFont, result12);
        loseLabel.l(1.1f);
        loseLabel.j(anchors[1].start.d, SpikeBallGame.halfWorldHeight + camera.e / 2.3f, 1);
        loseLabel.h(1, 1, 1f, 1f);
        loseLabel.k(-1f);

        ballOverlay = new TextLabel(SpikeBallGame.gothicFont, "");
        ballOverlay.l(1.2f);
        ballOverlay.j(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight, 1);
        ballOverlay.h(0.3f, 1f, 0.3f, 0.9f);
        String esp3 = "Рекорд: ";
        int i13 = (game.getLanguage());
        String[] arr13 = new String[]{esp3, "Record: "};
        String result13 = arr13[i13];
        anchorTexture = new TextLabel(SpikeBallGame.senseiFont, result13);
        anchorTexture.l(0.7f);
        anchorTexture.j(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight - camera.e / 8.99f, 1);
        anchorTexture.h(0f, 0f, 0, 1f);
        extraLifeSprite = new TextLabel(SpikeBallGame.senseiFont, "");
        extraLifeSprite.l(0.7f);
        extraLifeSprite.j(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight - camera.e / 5.99f, 1);
        extraLifeSprite.h(0f, 0f, 0, 1f);
        String esp2 = "Вы";
        int i14 = (game.getLanguage());
        String[] arr14 = new String[]{esp2, "You"};
        String result14 = arr14[i14];
        ballSprite = new TextLabel(SpikeBallGame.senseiFont, result14);
        ballSprite.l(1.2f);
        ballSprite.j(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight + camera.e / 3f, 1);
        ballSprite.h(0.7f, 0f, 0, 1f);
        String esp4 = "проиграли";
        int i15 = (game.getLanguage());
        String[] arr15 = new String[]{esp4, "lost"};
        String result15 = arr15[i15];
        lostLabel = new TextLabel(SpikeBallGame.senseiFont, result15);
        lostLabel.l(1.0f);
        lostLabel.j(SpikeBallGame.halfWorldWidth - 5, SpikeBallGame.halfWorldHeight + (camera.e / 3.5f) - camera.e / 20f, 1);
        lostLabel.h(0.7f, 0f, 0, 1f);
        String esp5 = "Спасти или";
        int i16 = game.getLanguage();
        String[] arr16 = new String[]{esp5, "Rescue or"};
        String result16 = arr16[i16];
        bottomLayer = new TextLabel(SpikeBallGame.senseiFont, result16);
        bottomLayer.l(0.7f);
        // The skip labels are centred on the skip button, so skipButton must be created before
        // this method runs.
        bottomLayer.j(skipButton.I() + skipButton.H() / 2.0f, skipButton.J(), 1);
        bottomLayer.h(1, 1f, 1f, 0.8f);
        String esp6 = "пропустить уровень";
        int i17 = game.getLanguage();
        String[] arr17 = new String[]{esp6, "skip level"};
        String result17 = arr17[i17];
        blockTexture = new TextLabel(SpikeBallGame.senseiFont, result17);
        blockTexture.l(0.7f);
        blockTexture.j(skipButton.I() + skipButton.H() / 2.0f, skipButton.J() - 35, 1);
        blockTexture.h(1, 1f, 1f, 0.8f);

        String esp7 = "Пауза...";
        int i18 = (game.getLanguage());
        String[] arr18 = new String[]{esp7, "Pause..."};
        String result18 = arr18[i18];
        banner = new TextLabel(SpikeBallGame.senseiFont, result18);
        banner.l(1.0f);
        banner.j(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight + 110.0f, 1);
        banner.h(0.9f, 0.9f, 0.9f, 1);
        glowEffect = new TextLabel(SpikeBallGame.senseiFont, "");
        glowEffect.l(0.8f);
        glowEffect.j(SpikeBallGame.halfWorldWidth, 823, 1);
        glowEffect.h(1, 1, 1, 1);

        timerLabel = new TextLabel(SpikeBallGame.senseiFont, "00:00");
        timerLabel.l(0.6f);
        timerLabel.j(20, hudPanel.J() - 20, 8);
        timerLabel.h(1, 1, 1, 1);
        String esp8 = "загрузка...";
        int i19 = (game.getLanguage());
        String[] arr19 = new String[]{esp8, "loading..."};
        String result19 = arr19[i19];
        hudButton = new TextLabel(SpikeBallGame.senseiFont, result19);
        hudButton.l(1.2f);
        hudButton.j(SpikeBallGame.halfWorldWidth, 50, 1);
        hudButton.h(0.9f, 0.9f, 0f, 0.9f);
    }

    void setupTrigger(MapObject obj) {
        int id = (Integer) obj.a().b("id");
        Body ba1 = bodiesById.get(id);
        float mwidth = (float) (Float) obj.a().b("width");
        float mheight = (float) (Float) obj.a().b("height");
        // This point is a third of the full height below the trigger's centre, measured in the
        // body's local frame and converted to world coordinates.
        Vector2 vec = new Vector2(0, -mheight / 3 / 100);
        Vector2 point = ba1.q(vec);
        // trigger connect points are numbered 1000 above the current body id
        createConnectPoint(point.d, point.e, currentBodyId + 1000, -1);
        vec.d = 0;
        vec.e = 1;
        // Rotating the unit up-vector by the body's angle gives the push direction for the spring.
        vec.j(ba1.d());
        boolean springGo = false;
        if (obj.a().a("spring"))
            springGo = (Boolean) obj.a().b("spring");
        float sspeed = 1.0f;
        if (obj.a().a("springspeedmul"))
            sspeed = (Float) obj.a().b("springspeedmul");
        attachSpring(ba1, id, currentBodyId, vec.d, vec.e, springGo, sspeed);
        // The cast fails with a ClassCastException if the body belongs to an entity that is not a
        // Button.
        Button t = (Button) entityFor(ba1);
        if (t != null) {
            int connectTo = currentBodyId;
            float timeout = 10.0f;
            if (obj.a().a("unclicktrigger")) {
                t.linkedIndex = (Integer) obj.a().b("unclicktrigger");
            }
            if (obj.a().a("connectto")) {
                connectTo = (Integer) obj.a().b("connectto");
                boolean reverse = false;
                if (obj.a().a("reverse"))
                    reverse = (Boolean) obj.a().b("reverse");
                if (obj.a().a("oneclick"))
                    t.enabled = (Boolean) obj.a().b("oneclick");

                if (obj.a().a("unclick"))
                    t.visible2 = (Boolean) obj.a().b("unclick");

                if (obj.a().a("destroy"))
                    t.latched = (Boolean) obj.a().b("destroy");

                if (obj.a().a("sound"))
                    t.label = (String) obj.a().b("sound");

                if (obj.a().a("renderthislayer"))
                    t.locked = (Boolean) obj.a().b("renderthislayer");
                // The trigger is configured only when "connectto" is present, so the oneclick,
                // unclick, destroy, sound and renderthislayer flags are ignored otherwise.
                t.configure(connectTo, reverse, timeout);

                clickablesById.put((Integer) obj.a().b("id"), t);

            }
        }

    }

}
