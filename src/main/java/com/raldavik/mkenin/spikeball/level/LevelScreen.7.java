package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.background.Background;
import com.raldavik.mkenin.spikeball.background.StarProgressBar;
import com.raldavik.mkenin.spikeball.data.LevelData;
import com.raldavik.mkenin.spikeball.enemy.AdEntity;
import com.raldavik.mkenin.spikeball.enemy.AngleTrigger;
import com.raldavik.mkenin.spikeball.enemy.Button;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.EntityState;
import com.raldavik.mkenin.spikeball.enemy.Flame;
import com.raldavik.mkenin.spikeball.enemy.FoldPlatform;
import com.raldavik.mkenin.spikeball.enemy.GhostEntity;
import com.raldavik.mkenin.spikeball.enemy.MovingSprite;
import com.raldavik.mkenin.spikeball.enemy.PointPath;
import com.raldavik.mkenin.spikeball.enemy.Prop;
import com.raldavik.mkenin.spikeball.enemy.RopeLink;
import com.raldavik.mkenin.spikeball.enemy.SkeletonEnemy;
import com.raldavik.mkenin.spikeball.enemy.Spider;
import com.raldavik.mkenin.spikeball.enemy.Tile;
import com.raldavik.mkenin.spikeball.enemy.TileEntity;
import com.raldavik.mkenin.spikeball.enemy.TiledPlatform;
import com.raldavik.mkenin.spikeball.enemy.ToggleBlock;
import com.raldavik.mkenin.spikeball.enemy.Zombie;
import com.raldavik.mkenin.spikeball.labels.TextLabel;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;

public class LevelScreen extends BaseScreen {
    boolean loaded = false;
    StarProgressBar activeLevel = null;
    int checkpointIndex = 0;
    private World world;
    private Box2DDebugRenderer contactListener;
    ShaderProgram debugRenderer;
    ShaderProgram renderer;
    private LevelData entityList;
    private Array<Entity>[] layers;
    int activeLayer = -1;
    Map<Integer, Body> bodiesById = new HashMap<>();
    Map<Integer, Joint> jointsById = new HashMap<>();
    private Array<AngleTrigger> hazards2 = new Array<>();
    private Map<Integer, Button> clickablesById = new HashMap<>();
    Map<Integer, Prop> connectionsById = new HashMap<>();
    Map<Integer, EntityState> doorsById = new HashMap<>();
    float levelWidth = 0;
    float minY = 1280;
    boolean frozen = false;

    Map<Integer, Flame> flamesById = new HashMap<>();
    Map<Integer, FoldPlatform> entitiesById = new HashMap<>();
    Map<Integer, PointPath> enemiesById = new HashMap<>();
    Map<Integer, RopeLink> ropeLinks = new HashMap<>();
    Map<Integer, ToggleBlock> blocksById = new HashMap<>();

    Background backdrop;

    /**
     * Builds a dynamic box from map object pixels. Position and size are divided by 100 to get
     * world units. Box2D places the body by its centre, so half-width and half-height are added to
     * the top-left corner.
     */
    void createBox2(MapObject object, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.a = BodyDef.BodyType.DynamicBody;
        float x = (Float) object.a().b("x") / 100;
        float y = (Float) object.a().b("y") / 100;
        float hw = (Float) object.a().b("width") / 2;
        float hh = (Float) object.a().b("height") / 2;
        bodyDef.b.l(x + hw / 100, y + hh / 100);

        PolygonShape bShape = new PolygonShape();
        bShape.g(hw / 100, hh / 100);

        fixtureDef.a = bShape;
        fixtureDef.f.a = 32;
        fixtureDef.b = 0.3f;
        // Density scales with area in world units. A 200×100 px object gives hw=100, hh=50 and a
        // density of 5000/10000 = 0.5.
        fixtureDef.d = hw * hh / 10000;
        fixtureDef.c = 0f;

        Body ground;
        ground = world.e(bodyDef);
        ground.c(fixtureDef).g("box");
        // The box starts with both flags cleared. applyPendingEvents later sets x(true) when a
        // trigger fires for its id, and activate clears z on bodies where t() is true.
        ground.z(false);
        ground.x(false);

        bodiesById.put((Integer) object.a().b("id"), ground);
        // The shape can be released here because creating the fixture has already taken its
        // geometry.
        bShape.a();
        TextureRegion texture = null;

        // An exact class match is used, so subclasses of that object type do not supply a texture.
        if (object.getClass() == TiledMapTileMapObject.class) {
            texture = ((TiledMapTileMapObject) object).f();
        }
        Entity e = new TileEntity(ground, hw, hh, texture);
        layers[layer].a(e);
        // The entity is stored as the body's user data so entityFor(body) in activate can recover
        // it.
        ground.F(e);
    }

    // Follows the player body, keeping the view above minY and inside the level's horizontal bounds.
    void updateCamera(float delta) {
        // Camera axes are swapped: the body's y component times 100 drives the camera's vertical
        // coordinate, and its x component drives the horizontal one, as the l(posY, posX, 0) call
        // below shows.
        float posX = playerBody.k().e * 100;
        // Clamps the vertical view so the camera centre never goes below minY plus
        // SpikeBallGame.centerY; with minY at its initial 1280, the camera stays at or above 1280
        // + centerY.
        if (playerBody.k().e * 100 - SpikeBallGame.centerY <= minY) posX = minY + SpikeBallGame.centerY;

        float posY = playerBody.k().d * 100;
        // Horizontal clamp on both edges: the left edge never shows x below 0, and the right edge
        // never goes past levelWidth. If levelWidth is less than twice centerX, the left check
        // wins only when the player is near 0; otherwise the right branch can set a position below
        // centerX.
        if (playerBody.k().d * 100 - SpikeBallGame.centerX <= 0) {
            posY = SpikeBallGame.centerX;
        } else {
            if (playerBody.k().d * 100 + SpikeBallGame.centerX >= levelWidth) {
                posY = levelWidth - SpikeBallGame.centerX;
            }
        }
        cam.a.l(posY, posX, 0);
        cam.d();

        // The backdrop scrolls with the clamped horizontal position, so it stops moving while the
        // camera is held at a level edge.
        backdrop.scroll(delta, posY);
    }

    /**
     * Only polygon objects, which are closed, and polyline objects, which are open, become paths.
     * Any other object type, or a null point list, is silently ignored.
     */
    void addObstacle(MapObject object) {
        Vector2[] nodes = null;
        boolean closed = false;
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
        PointPath path = new PointPath(nodes, closed);
        // Paths are keyed by the object's id, and a later object with the same id replaces the
        // earlier one.
        enemiesById.put((Integer) object.a().b("id"), path);
    }

    /**
     * Only triggers with a non-negative id act. Before activate runs, the matching body, if there
     * is one, has x(true) set so it can respond.
     */
    void applyPendingEvents() {
        for (AngleTrigger ev : hazards2)
            if (ev.checkCrossed() && ev.id >= 0) {
                if (bodiesById.get(ev.id) != null)
                    bodiesById.get(ev.id).x(true);
                // Strength -1 keeps the current joint speed, and layer -1 is passed on to
                // deactivateTrigger.
                activate(ev.id, ev.unused, ev.reversed, -1, -1);
            }
    }

    @Override
    public void updateTransform() {
        // Rendering and asset teardown happen first. Box2D objects are released before the layer
        // entities, and the world is freed before its bodies' owners.
        renderer.dispose();
        debugRenderer.dispose();
        game.onLevelDisposed();
        SpikeBallGame.assets.finishLoading();
        if (entityList != null) entityList.dispose();
        if (contactListener != null) contactListener.dispose();
        if (world != null) world.dispose();
        // Assumes layers was allocated by loading. If this runs before that, the loop throws.
        for (int layer = 0; layer < layers.length; layer++) {
            for (Entity entity : layers[layer]) {
                entity.dispose();
            }
        }
    }

    /**
     * The circle radius is 0.6 of the half-width, so a 100 px wide spider gets a radius of 0.6 ×
     * 50 / 100 = 0.3 world units.
     */
    void createSpider(MapObject object, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.a = BodyDef.BodyType.DynamicBody;
        float x = (Float) object.a().b("x") / 100;
        float y = (Float) object.a().b("y") / 100;
        float hw = (Float) object.a().b("width") / 2;
        float hh = (Float) object.a().b("height") / 2;

        Shape bShape = new com.badlogic.gdx.physics.box2d.CircleShape();
        bShape.c(0.6f * hw / 100);

        fixtureDef.a = bShape;
        fixtureDef.f.a = 32;
        fixtureDef.b = 0.3f;
        fixtureDef.d = 0.1f;
        fixtureDef.c = 0f;

        bodyDef.b.l(x + hw / 100, y + hh / 100);

        Body spider;
        spider = world.e(bodyDef);
        spider.c(fixtureDef).g("pauk");

        // Unlike boxes, spiders start with both body flags set.
        spider.z(true);
        spider.x(true);

        bShape.a();
        Spider e = new Spider(spider, hw, hh);

        // The optional "movex" property is in pixels and is divided by 100. "time" defaults to 1
        // when it is absent.
        if (object.a().a("movex")) {
            float velocity = (Float) object.a().b("movex") / 100;
            float patience = 1;
            if (object.a().a("time")) patience = (Float) object.a().b("time");
            e.launch(velocity, patience);
        }
        layers[layer].a(e);
        spider.F(e);
    }

    /**
     * Dispatches a trigger by id in a fixed priority order: fold platforms, rope links, flames,
     * toggle blocks, props, joints, and finally the entity attached to a body. An id present in
     * several maps only reaches the first match.
     */
    void activate(int id, boolean collide, boolean reverse, float strength, int layer) {
        if (entitiesById.containsKey(id)) {
            FoldPlatform window = entitiesById.get(id);
            window.reset();
        } else {
            if (ropeLinks.containsKey(id)) {
                ropeLinks.get(id).strike();
            } else {
                if (flamesById.containsKey(id))
                    flamesById.get(id).togglePause();
                else {
                    if (blocksById.containsKey(id)) {
                        blocksById.get(id).toggle();
                    } else {
                        if (connectionsById.containsKey(id)) connectionsById.get(id).enabled = !connectionsById.get(id).enabled;
                        else {
                            Joint ropeJoint = jointsById.get(id);
                            if (ropeJoint != null) {
                                // When collide is true, the joint is destroyed and removed from
                                // the map, so a later activation with the same id falls through to
                                // the body-entity branch.
                                if (collide) {
                                    Body body = bodiesById.get(id);
                                    if (body != null) {
                                        if (body.t())
                                            body.z(false);
                                    }
                                    // The joint is destroyed before its map entry is removed, so
                                    // the map never holds a destroyed joint.
                                    world.p(ropeJoint);
                                    jointsById.remove(id);
                                } else {
                                    if (ropeJoint.getClass() == RevoluteJoint.class) {
                                        Body body = bodiesById.get(id);
                                        if (body != null) {
                                            if (body.t())
                                                body.z(false);
                                        }

                                        // A non-negative strength rescales the current motor speed
                                        // only while the motor is enabled. For example, speed 2
                                        // with strength 0.5 becomes 1.
                                        if (strength >= 0 && ((RevoluteJoint) ropeJoint).i())
                                            ((RevoluteJoint) ropeJoint).j(((RevoluteJoint) ropeJoint).h() * strength);

                                        // Reverse flips the speed sign each time it is called,
                                        // whether or not the motor is enabled.
                                        if (reverse) ((RevoluteJoint) ropeJoint).j(-((RevoluteJoint) ropeJoint).h());

                                        // A reverse on a running motor only flips direction. In
                                        // every other case the motor's enabled state is toggled.
                                        if (!(reverse && ((RevoluteJoint) ropeJoint).i()))
                                            ((RevoluteJoint) ropeJoint).g(!((RevoluteJoint) ropeJoint).i());

                                    } else {
                                        // Joint types other than revolute and prismatic are
                                        // ignored when collide is false.
                                        if (ropeJoint.getClass() == com.badlogic.gdx.physics.box2d.joints.PrismaticJoint.class) {
                                            if (strength >= 0 && ((PrismaticJoint) ropeJoint).i())
                                                ((PrismaticJoint) ropeJoint).j(((PrismaticJoint) ropeJoint).h() * strength);

                                            if (reverse) ((PrismaticJoint) ropeJoint).j(-((PrismaticJoint) ropeJoint).h());

                                            if (!(reverse && ((PrismaticJoint) ropeJoint).i()))
                                                ((PrismaticJoint) ropeJoint).g(!((PrismaticJoint) ropeJoint).i());
                                        }
                                    }
                                }
                            } else {
                                Body body = bodiesById.get(id);
                                if (body != null) {
                                    Entity entity = entityFor(body);
                                    if (entity != null) {
                                        if (entity instanceof TiledPlatform)
                                            ((TiledPlatform) entity).toggleMoving();
                                        else if (entity instanceof com.raldavik.mkenin.spikeball.enemy.MovingPlatform)
                                            ((com.raldavik.mkenin.spikeball.enemy.MovingPlatform) entity).toggleMoving();
                                        else if (entity instanceof Zombie) ((Zombie) entity).active = !((Zombie) entity).active;
                                        else if (entity instanceof SkeletonEnemy)
                                            ((SkeletonEnemy) entity).active = !((SkeletonEnemy) entity).active;
                                        else if (entity instanceof GhostEntity)
                                            ((GhostEntity) entity).active = !((GhostEntity) entity).active;
                                        else if (entity instanceof Tile)
                                            ((Tile) entity).enabled = !((Tile) entity).enabled;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs on every path, including ids that match nothing.
        deactivateTrigger(layer);
    }

    @Override
    public void getLayoutWidth() {
        backdrop = new com.raldavik.mkenin.spikeball.background.Background();

        // The two triangles share one size and are rotated +90 and -90, so they appear as mirrored
        // controls.
        background = new Sprite(SpikeBallGame.assets.getTexture("triangle"));
        background.M(133.73627f, 97.48571f);
        background.V(268.08572f, 243.71428f);

        background.R();

        background.T(90);

        cloudSprite = new Sprite(SpikeBallGame.assets.getTexture("triangle"));
        cloudSprite.M(397.45056f, 97.48571f);
        cloudSprite.V(268.08572f, 243.71428f);

        cloudSprite.R();
        cloudSprite.T(-90);

        bottomPlatform = new Sprite(SpikeBallGame.assets.getTexture("triangle"));
        bottomPlatform.M((SpikeBallGame.screenWidth - 121.85714f - 70), 187.47253f);
        bottomPlatform.V(231.52856f, 231.52856f);

        bottomPlatform.R();

        attackSprite = new Sprite(SpikeBallGame.assets.getTexture("attack"));
        attackSprite.M((SpikeBallGame.screenWidth - 243.71428f - 180), 69.63265f);
        attackSprite.V(219.34285f, 219.34285f);
        attackSprite.R();

        // All four control sprites are drawn at 0.3 alpha.
        background.L(0.3f);
        cloudSprite.L(0.3f);
        bottomPlatform.L(0.3f);
        attackSprite.L(0.3f);

        // Takes the first row of 128×128 tiles from the "health" texture, and index 4 is used
        // below. A texture with fewer than five tiles in that row will throw.
        backgroundRegions = i.x(SpikeBallGame.assets.getTexture("health"), 128, 128)[0];
        backgroundSprite = new Sprite(SpikeBallGame.assets.getTexture("gameliverect"));
        backgroundSprite.V(181.9449f, 153.54001f);
        backgroundSprite.O(Color.c);
        backgroundSprite.S(10, 689.45996f);

        batch = new Sprite(backgroundRegions[4]);
        batch.V(89.0532f, 89.0532f);
        // The icon is placed relative to the lives panel, at 40% of its width and 48% of its
        // height. Moving the panel moves the icon with it.
        batch.M(backgroundSprite.I() + 0.4f * backgroundSprite.H(), backgroundSprite.J() + backgroundSprite.C() * 0.48f);

        livesLabel = new TextLabel(SpikeBallGame.senseiFont, "" + game.lives);

        livesLabel.setScale(0.6f);
        livesLabel.applyAlignment(backgroundSprite.I() + 0.815f * backgroundSprite.H(), backgroundSprite.J() + backgroundSprite.C() * 0.28f, 1);

        // Language 0 selects the lower row of the text atlas, and every other language selects the
        // top row.
        if (game.getLanguage() == 0) {
            allTextSprite = new Sprite(SpikeBallGame.assets.getTexture("allText"), 0, 128, 384, 128);
        } else {
            allTextSprite = new Sprite(SpikeBallGame.assets.getTexture("allText"), 0, 0, 384, 128);
        }

        float textSizeGames = SpikeBallGame.centerY / 2f;
        // The banner keeps a 3:1 aspect ratio, matching the 384×128 region.
        Vector2 textSizeGamesVector = new Vector2(textSizeGames * 3, textSizeGames);
        allTextSprite.V(textSizeGamesVector.d, textSizeGamesVector.e);

        allTextSprite.M(SpikeBallGame.centerX, hudCamera.a.g);

        camera = new Vector2(545.92004f, 682.4f);

        anchor = new Sprite(SpikeBallGame.assets.getTexture("gameOverMaket"), 0, 0, 411, 512);
        anchor.V(camera.d, camera.e);
        anchor.M(SpikeBallGame.centerX, SpikeBallGame.centerY);

        anchors = new Segment[3];
        anchors[0] = new Segment();
        anchors[1] = new Segment();
        anchors[2] = new Segment();

        // Three panel pieces are fanned at +35, 0 and -35 degrees around the anchor's upper half.
        // All offsets scale with the anchor size, so resizing camera keeps the layout.
        anchors[0].position = new Vector2(SpikeBallGame.centerX - camera.d / 3.2f - camera.d / 80, SpikeBallGame.centerY + camera.e / 4.2f);
        anchors[0].size = new Vector2(camera.d / 3.7f * 1.15f, camera.d / 4f * 1.15f);
        anchors[0].rotation = 35;

        anchors[1].position = new Vector2(SpikeBallGame.centerX - camera.d / 80, SpikeBallGame.centerY + camera.e / 3.4f);
        anchors[1].size = new Vector2(camera.d / 2.6f * 1.15f, camera.d / 2.7f * 1.15f);
        anchors[1].rotation = 0;

        anchors[2].position = new Vector2(SpikeBallGame.centerX + camera.d / 3.2f - camera.d / 80, SpikeBallGame.centerY + camera.e / 4.2f - 5);
        anchors[2].size = new Vector2(camera.d / 3.7f * 1.15f, camera.d / 4f * 1.15f);
        anchors[2].rotation = -35;

        gameOverButtons = new MovingSprite[3];

        for (int i = 0; i < 3; i++) {
            gameOverButtons[i] = new MovingSprite(SpikeBallGame.assets.getTexture("gameOverMaket"), 410, 5, 179, 168);
            gameOverButtons[i].V(0f, 0f);
            // The buttons start at zero size and grow to their anchor size over 0.5.
            gameOverButtons[i].scaleTo(anchors[i].size.d, anchors[i].size.e, 0.5f);
            gameOverButtons[i].M(anchors[i].position.d - 5, anchors[i].position.e);
            gameOverButtons[i].T(anchors[i].rotation);
        }

        buttonSize = camera.d / 5; // basically 1/5 width of the anchor

        buttonPositions = new Vector2[3];

        buttonPositions[1] = new Vector2(SpikeBallGame.centerX - 5, SpikeBallGame.centerY - camera.e / 3.5f);
        // The side buttons sit 1.3 button widths from the centre one, offset 5 px down on the left
        // and 5 px up on the right.
        buttonPositions[0] = new Vector2(buttonPositions[1].d - buttonSize * 1.3f, buttonPositions[1].e - 5);
        buttonPositions[2] = new Vector2(buttonPositions[1].d + buttonSize * 1.3f, buttonPositions[1].e + 5);

        gameOverSprites = new Sprite[3];

        TextureRegion[] iconRegions = new TextureRegion[3];
        iconRegions[0] = new TextureRegion(SpikeBallGame.assets.getTexture("gameOverMaket"), 443, 183, 109, 109);
        iconRegions[1] = new TextureRegion(SpikeBallGame.assets.getTexture("gameOverMaket"), 443, 290, 109, 109);
        iconRegions[2] = new TextureRegion(SpikeBallGame.assets.getTexture("gameOverMaket"), 443, 397, 109, 109);

        for (int i = 0; i < 3; i++) {
            gameOverSprites[i] = new Sprite(iconRegions[i]);
            gameOverSprites[i].V(buttonSize, buttonSize);
            gameOverSprites[i].M(buttonPositions[i].d, buttonPositions[i].e);
        }

        initRescueUi(camera.d);

        farRightButton = new Sprite(SpikeBallGame.assets.getTexture("pausePlay"), 0, 0, 128, 128);
        farRightButton.V(106.625f, 106.625f);
        farRightButton.M(SpikeBallGame.screenWidth - 106.625f, 746.375f);

        overlayLayer = new Sprite(SpikeBallGame.assets.getTexture("pausePlay"), 128, 0, 128, 128);
        overlayLayer.V(106.625f, 106.625f);
        overlayLayer.M(SpikeBallGame.centerX + 159.9375f, SpikeBallGame.centerY);

        centerButton = new Sprite(SpikeBallGame.assets.getTexture("pausePlay"), 256, 0, 128, 128);
        centerButton.V(106.625f, 106.625f);
        centerButton.M(SpikeBallGame.centerX, SpikeBallGame.centerY);

        leftButton = new Sprite(SpikeBallGame.assets.getTexture("pausePlay"), 384, 0, 128, 128);
        leftButton.V(106.625f, 106.625f);
        leftButton.M(SpikeBallGame.centerX - 159.9375f, SpikeBallGame.centerY);

        backgroundTexture = new Sprite(SpikeBallGame.assets.getTexture("video"));
        backgroundTexture.V(127.950005f, 127.950005f);
        backgroundTexture.M(SpikeBallGame.centerX, SpikeBallGame.centerY - 5.33125f);

        createHudLabels();

        game.onLevelCreated();

        camera2 = SpikeBallGame.assets.j("jump");

        // Level objects are created before the shaders compile. A shader failure exits the process
        // without disposing them.
        initLevelObjects();

        String vertexShader = Gdx.e.a("shaders/vertex.glsl").o();
        String fragmentShader = Gdx.e.a("shaders/fragment.glsl").o();
        String underwaterShader = Gdx.e.a("shaders/underwater.glsl").o();

        // Turns off the shader program's strict uniform check, so the shaders can omit uniforms
        // without construction failing.
        ShaderProgram.a = false;
        debugRenderer = new ShaderProgram(vertexShader, fragmentShader);

        if (!debugRenderer.R()) {
            System.err.println(debugRenderer.O());
            System.exit(0);
        }

        renderer = new ShaderProgram(vertexShader, underwaterShader);
        if (!renderer.R()) {
            System.err.println(renderer.O());
            System.exit(0);
        }
    }

    // Placement of one game-over panel piece: centre, size and rotation.
    static class Segment {
        Vector2 position, size;
        float rotation;

    }

    Vector2[] buttonPositions;

    Sprite[] helpArrowSprites;

    TextureRegion[] backgroundRegions;

    Sound camera2;

    Sprite menuOverlay;

    TextLabel banner;

    Sprite[] gameOverSprites;

    Sprite batch;

    TextLabel lostLabel;

    String[] messages = new String[]{"видео не доступно", "video not available"};

    AdEntity activeSpring = null;

    float buttonSize;

    Sprite anchor;

    Segment[] anchors;
    MovingSprite[] gameOverButtons;
    String[][] actionLabels = new String[][]{new String[]{"движение", "move"}, new String[]{"атака", "attack"}, new String[]{"прыжок", "bounce"}};
    boolean ending = false;
    Body playerBody;
    Sprite leftButton, centerButton, overlayLayer, farRightButton;

    Sprite background;
    Sprite cloudSprite;
    Sprite backgroundSprite;
    Sprite bottomPlatform;
    Sprite backgroundTexture;
    Vector2 camera;
    Sprite attackSprite;
    Sprite allTextSprite;

    TextLabel livesLabel, infoLabel, hintLabel;

    boolean submerged = false;
}
