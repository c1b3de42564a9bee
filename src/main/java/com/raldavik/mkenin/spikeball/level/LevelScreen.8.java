package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.background.Background;
import com.raldavik.mkenin.spikeball.background.StarProgressBar;
import com.raldavik.mkenin.spikeball.controls.Controls;
import com.raldavik.mkenin.spikeball.enemy.AdEntity;
import com.raldavik.mkenin.spikeball.enemy.Button;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.MovingPlatform;
import com.raldavik.mkenin.spikeball.enemy.PlainEntity;
import com.raldavik.mkenin.spikeball.enemy.PlayerBall;
import com.raldavik.mkenin.spikeball.enemy.PointPath;
import com.raldavik.mkenin.spikeball.enemy.Prop;
import com.raldavik.mkenin.spikeball.enemy.TiledPlatform;
import com.raldavik.mkenin.spikeball.enemy.Water;
import com.raldavik.mkenin.spikeball.labels.TextLabel;
import com.raldavik.mkenin.spikeball.map.LevelData;
import com.raldavik.mkenin.spikeball.map.LevelItem;
import com.raldavik.mkenin.spikeball.map.LevelObject;
import com.raldavik.mkenin.spikeball.map.LevelState;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;

/**
 * Level screen: builds level objects (props, saws, platforms and their paths)
 * and renders the level.
 */
public class LevelScreen extends BaseScreen {

    private LevelData entityList;
    private LevelState levelState;
    private PlainEntity attachment;
    private PlayerBall attachment2;
    Background backdrop;
    Sprite background;
    Sprite cloudSprite;
    Sprite bottomPlatform;
    Sprite attackSprite;
    TextureRegion[] backgroundRegions;
    Sprite backgroundSprite;
    Sprite lowerLayer;
    Sprite overlayLayer;
    Sprite ballSprite;
    TextLabel[] buttons;
    Sprite finishSprite;
    Segment[] segments;
    Vector2[] buttonPositions;
    TextLabel bottomLayer;
    private Array<Entity>[] layers;
    Sprite[] helpArrowSprites;
    TextLabel[] buttonLabels;
    TextLabel foregroundEffect;
    private World world;
    Sprite anchorTexture;
    TextLabel banner;
    private Box2DDebugRenderer contactListener;
    TextLabel createPlayerBodies;
    OrthographicCamera assets;
    TextLabel banner2;
    ShaderProgram debugRenderer;
    TextLabel infoLabel;
    ShaderProgram renderer;
    TextLabel hudButton;
    TextLabel glowEffect;
    Sprite farRightButton;
    Controls controls;
    Sprite spikeSprite;
    boolean finished = false;
    boolean loaded = false;
    Stage stage = new Stage(new FitViewport(SpikeBallGame.screenWidth, 853.0F));
    StarProgressBar activeLevel = null;
    boolean debugDraw = false;
    int checkpointIndex = 0;
    Map<Integer, PointPath> enemiesById = new HashMap<>();
    boolean hasLoaded = false;
    boolean ending = false;
    boolean ball2 = false;
    int coinCount = 0;
    float offsetY = 0.0F;
    Map<Integer, Body> bodiesById = new HashMap<>();
    Map<Integer, Prop> connectionsById = new HashMap<>();
    private Map<Integer, Button> clickablesById = new HashMap<>();
    boolean pauseShown = true;
    boolean exiting = false;
    boolean frozen = false;
    float cameraZoom = 4.0F;
    boolean dead = false;
    float ballWobble = 0.0F;
    float ballScale = 1.0F;
    float elapsedTime = 0.0F;

    static class Segment {
        Vector2 start;
        Vector2 end;
        float length;
    }

    void addWater(MapObject water2, int layer) {

        // Objects can be flagged to show only in one language: an object with "english" set is
        // skipped when language 0 is active, and one with "russian" set is skipped when language 1
        // is active.
        if (water2.a().a("english") &&
                (Boolean) water2.a().b("english") &&
                game.getLanguage() == 0) {
            return;
        }
        if (water2.a().a("russian") &&
                (Boolean) water2.a().b("russian") &&
                game.getLanguage() == 1) {
            return;
        }

        TextureRegion region = null;
        float rotation = 0;

        if (water2.getClass() == TiledMapTileMapObject.class) {
            TextureMapObject rectangleMapObject = (TiledMapTileMapObject) water2;
            region = rectangleMapObject.f();
            rotation = rectangleMapObject.e();
        }

        float x = (Float) water2.a().b("x"),
        y = (Float) water2.a().b("y"),
        width = (Float) water2.a().b("width"),
        height = (Float) water2.a().b("height");

        // Only tile-backed map objects carry a region; any other object is dropped after its
        // position is read.
        if (region == null) {
            return;
        }

        // The rotation is negated because the map and the renderer turn in opposite directions.
        Prop prop = new Prop(x, y, width,
                height, -rotation, region);
        prop.name = water2.b();

        if (water2.a().a("light")) {
            prop.setScale((float) water2.a().b("light"));
        }

        if (water2.a().a("underWater")) {
            prop.enabled = (Boolean) water2.a().b("underWater");
        }

        layers[layer].a(prop);
        // Props are stored by id so that later map objects can refer to them.
        connectionsById.put((int) water2.a().b("id"), prop);

    }

    /**
     * Resets the level.
     */
    public void resetLevel() {

        game.pauseMusic();

        // Advancing with true restarts the level, and the camera zoom and vertical offset are then
        // put back to their starting values.
        advance(true);

        cameraZoom = 4;
        offsetY = 0;

    }

    @Override
    public void getLayoutHeight() {
        game.pauseMusic();
    }

    void loadSaw(MapObject object, int layerIndex) {

        BodyDef bd = new BodyDef();
        FixtureDef fd = new FixtureDef();

        bd.a = BodyDef.BodyType.KinematicBody;

        float width = (Float) object.a().b("width");
        width /= 2;

        float x = (Float) object.a().b("x");
        x /= 100;

        float y = (Float) object.a().b("y");
        y /= 100;

        // Map coordinates are divided by 100 to get physics units; the body origin is the circle
        // centre, so half the width is added to the corner. A 200-wide object at x=300 gives
        // radius 1.0 and centre x 4.0.
        bd.b.l(x + width / 100, y + width / 100);
        Shape shape = new CircleShape();

        shape.c(width / 100);
        fd.a = shape;
        fd.f.a = 2;
        fd.b = 0.6f;
        // Density grows with the square of the radius: a radius of 100 map units gives density
        // 1.0, and a radius of 50 gives 0.25.
        fd.d = width * width / 10000;
        fd.c = 0.4f;

        Body body = world.e(bd);
        body.c(fd).g("pila");
        body.z(false);
        body.x(false);

        // The shape is only needed while the fixture is created and is released right after; it
        // must not be reused past this point.
        shape.a();

        TextureRegion region = null;

        if (object.getClass() == TiledMapTileMapObject.class) {
            TiledMapTileMapObject t = (TiledMapTileMapObject) object;
            region = t.f();
        }

        boolean initialState = true;

        if (object.a().a("on")) {
            initialState = (Boolean) object.a().b("on");
        }

        boolean rotateForward = false;

        if (object.a().a("rotate")) {
            rotateForward = (Boolean) object.a().b("rotate");
        }

        boolean oneWay = false;

        if (object.a().a("oneway")) {
            oneWay = (Boolean) object.a().b("oneway");
        }

        MovingPlatform movingObject
                = new MovingPlatform(body, width, width, initialState, rotateForward, region);
        movingObject.loops = (oneWay);

        float time = 1;

        if (object.a().a("time")) {
            time = (Float) object.a().b("time");
        }

        movingObject.setVelocity(
                object.a().a("movex") ? ((float) object.a().b("movex")) / 100 : 0,
                object.a().a("movey") ? ((float) object.a().b("movey")) / 100 : 0, time);

        // The body is stored under the map object's id so that setSawPath can find this platform
        // later. Saws must be loaded before their paths are set, or the lookup there fails.
        bodiesById.put((Integer) object.a().b("id"), body);

        layers[layerIndex].a(movingObject);
        // The entity is attached to the body as user data; entityFor relies on this to get back
        // from a body to its platform.
        body.F(movingObject);

    }

    void setSawPath(MapObject mapObject) {

        if (!mapObject.a().a("path")) {
            return;
        }

        int pathId = (Integer) mapObject.a().b("path");

        // A negative path id means the object has no route; a missing or unknown id is ignored the
        // same way.
        if (pathId < 0) {
            return;
        }

        PointPath path = enemiesById.get(pathId);

        if (path == null) {
            return;
        }

        float speed = 1;
        if (mapObject.a().a("pathspeed")) {
            speed = (Float) mapObject.a().b("pathspeed");
        }

        boolean pingPong = false;
        if (mapObject.a().a("pathstartback")) {
            pingPong = (Boolean) mapObject.a().b("pathstartback");
        }

        int pathOffset = 0;
        if (mapObject.a().a("pathstart")) {
            pathOffset = (Integer) mapObject.a().b("pathstart");
        }

        // A zero or negative path speed falls back to 1, so a route is always walked at a positive
        // speed.
        if (speed <= 0) {
            speed = 1;
        }

        int id = (Integer) mapObject.a().b("id");

        // The id must belong to an object already loaded by loadSaw. A missing id, or a body
        // carrying another entity type, makes the cast or the setRoute call fail.
        MovingPlatform platform = (MovingPlatform) entityFor(bodiesById.get(id));
        platform.setRoute(path, speed, pathOffset, pingPong);

    }

    @Override
    public void render() {

        // Clear the colour buffer.
        Gdx.h.n(16384);

        if (backdrop != null) {
            batch.B(hudCamera.f);
            batch.z();
            backdrop.render(batch);
            batch.b();
        }

        // In debug mode only the physics bodies are drawn, on top of the backdrop, and the level
        // itself is skipped.
        if (debugDraw) {

            contactListener.L(true);
            contactListener.C(world, assets.f);

            return;
        }

        batch.B(camera.f);
        batch.z();

        // The visible rectangle in world units is taken from the camera centre plus or minus half
        // the screen. Entities use it to skip drawing outside the view.
        float leftEdge = camera.a.f - SpikeBallGame.halfWidth;
        float rightEdge = camera.a.f + SpikeBallGame.halfWidth;
        float bottomEdge = camera.a.g - SpikeBallGame.halfHeight;
        float topEdge = camera.a.g + SpikeBallGame.halfHeight;

        batch.b();

        levelState.setView(camera);

        levelState.getBatch().z();

        // Unlocked buttons are drawn before any layer so that level art covers them; locked ones
        // are drawn inside their own layer further down.
        for (Button b : clickablesById.values()) {
            if (!b.locked) {
                b.drawButton(batch, leftEdge, rightEdge, bottomEdge, topEdge);
            }
        }

        boolean renderingBall = false;

        int renderedEntityCount = 0;

        // Render level layers.
        for (LevelObject level3 : entityList.getObjects()) {

            if (level3.getClass() == LevelItem.class) {
                LevelItem levelItem = (LevelItem) level3;
                levelState.renderItem(levelItem);
            } else {

                // The ball is drawn before the entities of the layer named "ball", so that layer
                // is drawn over it.
                if (level3.getName().equals("ball")) {

                    // Render the player ball.

                    if (attachment2 != null) {
                        if (ballWobble != 0) {
                            attachment2.drawScaled(batch, ballScale);
                        } else {
                            attachment2.draw(batch);
                        }
                    } else if (attachment != null) {
                        throw null;
                    }

                    renderingBall = true;
                }

                // Render the entities of this layer.

                for (Entity entity : layers[renderedEntityCount]) {

                    if (entity instanceof Water) {

                        // Render water.

                        levelState.getBatch().b();

                        GL20 waterShader = Gdx.b.c();

                        GLTexture waterTexture = SpikeBallGame.assets.getTexture("water");
                        GLTexture displacement = SpikeBallGame.assets.getTexture("waterdisplacement");

                        if (displacement != null) {
                            // The displacement texture is bound to unit 1 and the water texture to
                            // unit 0. Unit 0 is made active last, because the batch binds its own
                            // texture on the active unit.
                            debugRenderer.z();
                            debugRenderer.Y("u_texture1", 1);
                            // texture unit 1
                            waterShader.d(33985);
                            displacement.I();
                        }

                        // texture unit 0
                        waterShader.d(33984);
                        waterTexture.I();

                        debugRenderer.b();

                        debugRenderer.X("timedelta", elapsedTime);

                        // The shader is only set for this draw and is cleared afterwards so that
                        // later entities use the default shader.
                        batch.n(debugRenderer);
                        batch.z();
                        entity.draw(batch, leftEdge, rightEdge, bottomEdge, topEdge);
                        batch.b();

                        levelState.getBatch().z();
                        batch.n(null);

                        // Water and textured props are fully drawn at this point; continue keeps
                        // the generic draw below from drawing them a second time.
                        continue;

                    } else if (entity instanceof Prop) {

                        Prop propEntity = (Prop) entity;
                        if (propEntity.enabled) {
                            GLTexture region = propEntity.getRegion();

                            if (region != null) {

                                levelState.getBatch().b();

                                renderer.z();
                                Gdx.b.c().d(33984);
                                region.I();
                                renderer.b();

                                renderer.X("timedelta", elapsedTime);

                                batch.n(renderer);
                                batch.z();
                                entity.draw(batch, leftEdge, rightEdge, bottomEdge, topEdge);
                                batch.b();

                                levelState.getBatch().z();
                                batch.n(null);

                                continue;
                            }
                        }

                    } else if (entity instanceof Button) {

                        Button buttonEntity = (Button) entity;

                        if (buttonEntity.locked) {
                            buttonEntity.drawButton(batch, leftEdge, rightEdge, bottomEdge, topEdge);
                        }
                    }

                    // Render a level object.
                    if (entity instanceof AdEntity) {
                        AdEntity adEntity = (AdEntity) entity;

                        entity.draw(batch, leftEdge, rightEdge, bottomEdge, topEdge);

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

        levelState.getBatch().b();

        batch.B(hudCamera.f);
        batch.z();

        backgroundSprite.y(batch);

        draw(batch);

        // Render HUD.

        if (!pauseShown && !exiting && !frozen && offsetY == 0) {

            if (background != null) {
                background.y(batch);
            }

            if (cloudSprite != null) {
                cloudSprite.y(batch);
            }
            if (bottomPlatform != null) {
                bottomPlatform.y(batch);
            }

            if (attackSprite != null) {
                attackSprite.y(batch);
            }

            farRightButton.y(batch);

            if (ending) {

                for (Sprite s : helpArrowSprites) {
                    s.y(batch);
                }

                for (TextLabel lbl : buttonLabels) {
                    lbl.draw(batch);
                }

            } else if (ball2) {

                anchorTexture.y(batch);

                createPlayerBodies.draw(batch);
            }

        } else if (!frozen) {

            if (pauseShown) {

                finishSprite.y(batch);

            } else if (offsetY == 0) {

                drawLayers(batch);

            }
        }

        drawForeground(batch);

        activeLevel.draw(batch);

        // The glow fades out using cameraZoom as its strength, so it disappears once the zoom
        // reaches 0.
        if (cameraZoom > 0) {
            glowEffect.drawFading(batch, cameraZoom);
        }

        if (finished) {
            hudButton.draw(batch);
        }

        if (hasLoaded) {
            lowerLayer.y(batch);
            overlayLayer.y(batch);
            ballSprite.y(batch);

            if (buttons != null) {
                for (TextLabel button : buttons) {
                    button.draw(batch);
                }
            }
        }

        batch.b();

        // Render the ball if no layer named "ball" has drawn it.

        if (!renderingBall) {

            batch.B(camera.f);
            batch.z();

            if (attachment2 != null) {
                if (ballWobble != 0) {
                    attachment2.drawScaled(batch, ballScale);
                } else {
                    attachment2.draw(batch);
                }
            } else if (attachment != null) {
                throw null;
            }

            batch.b();
        }

        stage.R();

        if (debugDraw) {
            contactListener.C(world, assets.f);
        }

    }

    void addBox(MapObject mapObject, int layerIndex) {

        BodyDef bd = new BodyDef();
        FixtureDef ddef = new FixtureDef();

        bd.a = BodyDef.BodyType.KinematicBody;

        float width = (Float) mapObject.a().b("width");
        width /= 2;

        float height = (Float) mapObject.a().b("height");
        height /= 2;

        float x = (Float) mapObject.a().b("x");
        x /= 100;

        float y = (Float) mapObject.a().b("y");
        y /= 100;

        // The box is placed by its centre: the corner plus half the size, both scaled by 1/100. A
        // 400x100 box at (0, 200) gets centre (2.0, 2.5) and half-extents 2.0 and 0.5.
        bd.b.l(x + width / 100, y + height / 100);

        PolygonShape shape = new PolygonShape();
        shape.g(width / 100, height / 100);
        ddef.a = shape;
        ddef.f.a = 2;

        if (mapObject.a().a("collisions")) {
            if (!(boolean) mapObject.a().b("collisions")) {
                // With "collisions" set to false, the fixture gets a different filter bit, which
                // takes the platform out of normal collision.
                ddef.f.b = 64;
            }
        }

        // Friction is 0.3 times an optional "frictionMul" factor; a factor of 2 gives 0.6.
        ddef.b = 0.3f * (mapObject.a().a("frictionMul") ? (Float) mapObject.a().b("frictionMul") : 1f);
        ddef.d = .1f;
        ddef.c = 0.2f;

        Body body = world.e(bd);
        body.c(ddef).g("platform");
        body.z(false);
        body.x(false);

        bodiesById.put((Integer) mapObject.a().b("id"), body);

        shape.a();

        TextureRegion region = null;
        if (mapObject.getClass() == TiledMapTileMapObject.class) {

            TiledMapTileMapObject t = (TiledMapTileMapObject) mapObject;
            region = t.f();

        }

        boolean oneWay = false;

        if (mapObject.a().a("oneway")) {
            oneWay = (boolean) mapObject.a().b("oneway");
        }
        TiledPlatform platform = new TiledPlatform(body, width, height, region);
        platform.loops = (oneWay);

        float horizontalSpeed = 0;
        float verticalSpeed = 0;
        float time = 1;

        if (mapObject.a().a("movex")) {
            horizontalSpeed = (Float) mapObject.a().b("movex");
            horizontalSpeed /= 100;
        }
        if (mapObject.a().a("movey")) {
            verticalSpeed = (Float) mapObject.a().b("movey");
            verticalSpeed /= 100;
        }
        if (mapObject.a().a("time")) {
            time = (Float) mapObject.a().b("time");
        }

        if (mapObject.a().a("on")) {
            platform.moving = (boolean) mapObject.a().b("on");
        }

        // Movement is only set up when time is positive and at least one speed is non-zero, so a
        // still box or a zero time leaves the platform at rest.
        if (time > 0 && (horizontalSpeed != 0 || verticalSpeed != 0)) {
            platform.setVelocity(horizontalSpeed, verticalSpeed, time);
        }

        layers[layerIndex].a(platform);
        body.F(platform);

    }

    @Override
    public void onTouch(int x, int y) {
        updateCamera(0);
    }

    void setPlatformPath(MapObject mapObject) {

        if (!mapObject.a().a("path")) {
            return;
        }

        int pathId = (Integer) mapObject.a().b("path");

        if (pathId < 0) {
            return;
        }

        PointPath path = enemiesById.get(pathId);

        if (path == null) {
            return;
        }

        float speed = 1;
        if (mapObject.a().a("pathspeed")) {
            speed = (Float) mapObject.a().b("pathspeed");
        }

        boolean pingPong = false;
        if (mapObject.a().a("pathstartback")) {
            pingPong = (Boolean) mapObject.a().b("pathstartback");
        }

        int pathOffset = 0;
        if (mapObject.a().a("pathstart")) {
            pathOffset = (Integer) mapObject.a().b("pathstart");
        }

        if (speed <= 0) {
            speed = 1;
        }

        int id = (Integer) mapObject.a().b("id");

        // This only works for ids stored by addBox. A saw id here would fail the TiledPlatform
        // cast.
        TiledPlatform platform = (TiledPlatform) entityFor(bodiesById.get(id));
        platform.setRoute(path, speed, pathOffset, pingPong);

    }

}
