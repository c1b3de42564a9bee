package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.enemy.BodyAnchor;
import com.raldavik.mkenin.spikeball.enemy.Checkpoint;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.LampEntity;
import com.raldavik.mkenin.spikeball.enemy.ScaledEntity;
import com.raldavik.mkenin.spikeball.enemy.Tile;
import com.raldavik.mkenin.spikeball.labels.FadeLabel;
import com.raldavik.mkenin.spikeball.labels.TextLabel;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.maps.MapObject;

/**
 * Builds a level's Box2D world from map objects: springs, mushrooms, lamps, boxes and revolute
 * joints, filed by map object id so later steps can look up bodies, lamps and joints.
 */
public class LevelScreen extends BaseScreen {
    private World world;
    Vector2 camera;
    Body playerBody;
    int frameCount;
    private int ballIndex = 0;
    private Array<Entity>[] layers;
    private Array<LampEntity> activeEvents = new Array<>();
    Sprite overlaySprite;
    Map<Integer, LampEntity> blocksById = new HashMap<>();
    Map<Integer, Body> bodiesById = new HashMap<>();
    Map<Integer, Joint> jointsById = new HashMap<>();
    private Array<ScaledEntity> springs = new Array<>();
    int currentBodyId = -1;
    boolean loaded = false;
    float anchorSize = 45;
    Map<Integer, BodyAnchor> anchorsById = new HashMap<>();
    private Array<Checkpoint> actors = new Array<>();
    Sprite finishSprite;

    boolean finished = false;
    int coinsCollected;
    TextLabel banner;
    TextLabel ballOverlay;
    Rectangle playerPosition;
    Group adGroup;
    Sprite cancelButton;
    TextLabel[] buttons;
    TextLabel livesLabel;
    Rectangle ballOffset;
    TextLabel timerLabel;
    Sprite anchor;
    Group hudStage;
    boolean hasLoaded = false;
    Sprite lowerLayer;
    TextureRegion[] backgroundRegions;
    Sprite backgroundSprite;

    void addJumpSpring(MapObject obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        // A missing "static" property leaves the spring static. Only an explicit false makes it
        // dynamic.
        if (obj.getProperties().containsKey("static")) {
            if ((boolean)obj.getProperties().get("static")) {
                bodyDef.type = BodyDef.BodyType.StaticBody;
            } else {
                bodyDef.type = BodyDef.BodyType.DynamicBody;
            }
        } else {
            bodyDef.type = BodyDef.BodyType.StaticBody;
        }

        // Map coordinates are divided by 100 to get world units, and width and height are halved
        // because setAsBox takes half extents. A map object 200 wide at x=300 becomes a body
        // centred at 3 + 1 = 4 world units.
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
        // Density scales with the half-extent area in map units, so a 200x35 box (half extents
        // 100x35) gets 3500/7000 = 0.5, times weightMul.
        fixtureDef.density = (width*height)/7000*weight;

        // Box2D positions the body by its centre, so half the width and height is added to the map
        // corner.
        bodyDef.position.set(x + width/100,y + height/100);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(width/100,height/100);
        fixtureDef.shape = groundBox;
        fixtureDef.isSensor = false;
        // Category 32 is shared with mushrooms and boxes, so collision filtering treats them
        // alike.
        fixtureDef.filter.categoryBits = 32;


        Body bouncer = world.createBody(bodyDef);

        // The fixture is tagged "jump" and the body carries the ScaledEntity, so contact code can
        // tell the springy surface apart from the entity itself.
        bouncer.createFixture(fixtureDef).setUserData("jump");
        bouncer.setFixedRotation(true);
        // The shape is disposed only after createFixture, which copies the shape data. Disposing
        // it earlier would break the fixture.
        groundBox.dispose();
        SpikeBallGame.assets.loadImage("jumpAnimation.png", "jump");
        SpikeBallGame.assets.loadSound("sounds/jumpspring.mp3", "jumpspring");
        // Every spring is kept in springs, but it is added to a draw layer only when obj.b()
        // holds.
        ScaledEntity springEntity = new ScaledEntity(bouncer, width, width / 2, .15f * width, 30, "jump");
        springs.add(springEntity);
        if (obj.isVisible()) layers[layer].add(springEntity);
        if (obj.getProperties().containsKey("powerMul")) springEntity.setScale((float)obj.getProperties().get("powerMul"));
        bouncer.setUserData(springEntity);
        // The id cast assumes every map object has an integer "id". A duplicate id overwrites the
        // earlier body in bodiesById.
        int objectId = (int)obj.getProperties().get("id");
        bodiesById.put(objectId, bouncer);

    }

    /**
     * The timer is refreshed before drawing, so the label never shows the previous frame's value.
     */
    void draw(SpriteBatch sb) {
        updateTimer();
        timerLabel.draw(sb);
    }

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
        // Unlike the spring, the mushroom keeps its map height. The box then covers the lower 75
        // %, for example a half height of 40 gives a body half height of 30.
        float height = (float) obj.getProperties().get("height")/2;
        float ratio = 0.75f;
        // the physics box covers only the lower part of the mushroom
        float bodyHeight = height*ratio;
        float weight = 1;
        if (obj.getProperties().containsKey("weightMul")) weight = (float)obj.getProperties().get("weightMul");


        fixtureDef.friction = 0.3f;
        fixtureDef.density = (width*bodyHeight)/7000*weight;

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
        SpikeBallGame.assets.loadImage("jumpMushroom.png", "jumpmushroom");
        SpikeBallGame.assets.loadSound("sounds/jumpspring.mp3", "jumpspring");

        // The sprite uses the full half height, not bodyHeight, so the cap is drawn above the
        // physics box.
        ScaledEntity springEntity = new ScaledEntity(jumpman, width, height, .25f * height, 20, "jumpmushroom");
        springs.add(springEntity);
        if (obj.isVisible()) layers[layer].add(springEntity);
        if (obj.getProperties().containsKey("powerMul")) springEntity.setScale((float)obj.getProperties().get("powerMul"));
        jumpman.setUserData(springEntity);
        int objectId = (int)obj.getProperties().get("id");
        bodiesById.put(objectId, jumpman);

    }
    void resetBall() {
        // The ball is placed at the right edge of the current checkpoint, and ballIndex must be a
        // valid index into actors.
        placeRotated(playerBody, actors.get(ballIndex).getRightEdge()/100, actors.get(ballIndex).getY()/100, anchorSize/100, anchorSize/100, 0);
        // Clearing linear velocity and spin stops the ball from carrying its old motion after the
        // reset.
        playerBody.setLinearVelocity(0,0);
        playerBody.setAngularVelocity(0);
    }

    void addLamp(MapObject obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        // A lamp is dynamic only when connectto is a positive id. Otherwise it is kinematic and is
        // not moved by gravity or contacts.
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
        // Lamps are in category 16 and collide only with category 8, so they pass through springs,
        // boxes and other lamps.
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 8;

        Body lamp = world.createBody(bodyDef);

        lamp.createFixture(fixtureDef).setUserData("lamp");
        lamp.setGravityScale(0);
        groundBox.dispose();

        LampEntity entity = new LampEntity(lamp, width, height);
        activeEvents.add(entity);
        // Lamps start on. They are toggled off only when the map sets "on" to false explicitly.
        if (obj.getProperties().containsKey("on") && !(boolean)obj.getProperties().get("on")) entity.toggle();
        layers[layer].add(entity);


        lamp.setUserData(entity);
        int objectId = (int)obj.getProperties().get("id");
        bodiesById.put(objectId, lamp);
        // The same id keys both the body and the lamp entity, so either can be looked up from one
        // map id.
        blocksById.put(objectId, entity);
    }

    void attachJoint(Body body, int id, int anchorId, float lowerAngle, float upperAngle) {
        // When there is no anchor for anchorId, no joint is created and nothing is recorded for
        // id.
        BodyAnchor anchor = anchorsById.get(anchorId);
        if (anchor != null) {
            RevoluteJointDef jointDef = new RevoluteJointDef();
            jointDef.initialize(body, anchor.getBody(), anchor.getOffset());
            // With collideConnected false, the jointed body and its anchor do not collide with
            // each other.
            jointDef.collideConnected = false;
            jointDef.enableLimit = true;
            jointDef.upperAngle = upperAngle;
            jointDef.lowerAngle = lowerAngle;
            Joint joint = world.createJoint(jointDef);
            jointsById.put(id, joint);
        }
    }

    void addBox2(MapObject obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        float rotation = 0;

        TextureRegion textureRegion = null;
        // Only the exact class a_2 supplies a texture region and rotation. Other map objects stay
        // unrotated and get a null region.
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
        // When "collisions" is false the mask becomes 64, so the box no longer collides with the
        // category-32 and category-16 bodies created here.
        if (obj.getProperties().containsKey("collisions") && !(boolean)obj.getProperties().get("collisions"))
        {
            fixtureDef.filter.categoryBits = 32;
            fixtureDef.filter.maskBits = 64;
        }
        fixtureDef.friction = 0.6f*friction;
        // Boxes use a divisor of 9000 instead of 7000, so they are lighter than a spring of the
        // same size.
        fixtureDef.density = (width*height)/9000*weight;
        fixtureDef.restitution = 0.1f;

        Body obstacle = world.createBody(bodyDef);

        obstacle.createFixture(fixtureDef).setUserData("box");
        obstacle.setFixedRotation(false);
        obstacle.setAwake(false);
        int id = (int)obj.getProperties().get("id");
        bodiesById.put(id, obstacle);
        // Placement happens after the fixture is created, using half extents in world units and
        // the map rotation.
        placeRotated(obstacle, x, y, width/100, height/100, rotation);
        groundBox.dispose();

        Tile tile = new Tile(obstacle, width, height, textureRegion);
        layers[layer].add(tile);
        obstacle.setUserData(tile);
    }
    void initButtons(String[][] buttonTexts) {
        lowerLayer = new Sprite(SpikeBallGame.assets.getImage("panel"));
        finishSprite = new Sprite(SpikeBallGame.assets.getImage("panelButton"));
        cancelButton = new Sprite(SpikeBallGame.assets.getImage("panelButton"));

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
        // The array holds two extra slots, for cancel and watch, ahead of the caller's texts.
        buttons = new TextLabel[buttonTexts.length + 2];
        int currentId = 0;
        String[] finishStrs = {"смотреть", "watch"};
        // getLanguage() is used as an index into two-entry arrays, so it must be 0 or 1.
        String finishButtonText = finishStrs[game.getLanguage()];
        String[] cancelStrs = {"отменить", "cancel"};
        String cancelButtonText = cancelStrs[game.getLanguage()];
        buttons[currentId] = new TextLabel(SpikeBallGame.senseiFont, cancelButtonText);
        buttons[currentId].setScale(.63f);
        // The text is centred on the button, slightly above its middle at 55 % of its height.
        buttons[currentId].applyAlignment(cancelButton.getX() + cancelButton.getWidth()/2,cancelButton.getY() + cancelButton.getHeight()*.55f,1);
        buttons[currentId].setColor(.7f, .7f, .7f, .8f);
        currentId ++;
        buttons[currentId] = new TextLabel(SpikeBallGame.senseiFont, finishButtonText);
        buttons[currentId].setScale(.63f);
        buttons[currentId].applyAlignment(finishSprite.getX() + finishSprite.getWidth()/2,finishSprite.getY() + finishSprite.getHeight()*.55f,1);
        buttons[currentId].setColor(.7f, 1f, .7f, .9f);
        currentId ++;
        for (int i = currentId; i < buttons.length; i++) {
            buttons[i] = new TextLabel(SpikeBallGame.senseiFont, buttonTexts[i-currentId][game.getLanguage()]);

            // The first caller text is the title at 75 % of the panel height. Each later text
            // drops 10 %, for example the third is at 0.65 - 0.2 = 45 %.
            if (i == currentId) {
                buttons[i].setScale(0.8f);
                buttons[i].applyAlignment(lowerLayer.getX() + lowerLayer.getWidth()/2,lowerLayer.getY() + lowerLayer.getHeight()*.75f,1 );
            } else {
                buttons[i].setScale(0.65f);
                buttons[i].applyAlignment(lowerLayer.getX() + lowerLayer.getWidth()/2,lowerLayer.getY() + lowerLayer.getHeight()*(.65f - .1f*(i-currentId)),1 );
            }
            buttons[i].setColor(1f, 1f, 1f, .8f);
        }
        // hasLoaded is set only after all the labels exist.
        hasLoaded = true;
    }
    /**
     * anchor must already be set, because both button groups are placed relative to it.
     */
    void initRescueUi(float width) {
        adGroup = new Group();
        hudStage = new Group();
        Actor adsButton = new Image(loadTexture("panelButton"));
        adsButton.setSize(width*0.65f, width*0.5f*.38f);
        adsButton.setOrigin(1);
        adsButton.setPosition(
                anchor.getX() + anchor.getWidth()/2,
                anchor.getY() + anchor.getHeight()*0.4f,  1
        );
        // The button bounds are copied into a Rectangle for touch hit testing, after the button
        // has been positioned.
        playerPosition = new Rectangle();
        playerPosition.x = adsButton.getX();
        playerPosition.y = adsButton.getY();
        playerPosition.width = adsButton.getWidth();
        playerPosition.height = adsButton.getHeight();
        float height = adsButton.getHeight()*.5f;
        // The icon is 1.2 times as wide as it is tall, with a height of half the button height.
        float width1 = height*1.2f;
        Actor adsIcon = new Image(loadTexture("adsIcon"));
        adsIcon.setSize(width1, height);
        adsIcon.setOrigin(1);
        adsIcon.setPosition(
                adsButton.getX(8) + adsButton.getWidth()*0.07f,
                adsButton.getY(1) + adsButton.getHeight()*0.02f,
                8);
        FadeLabel adsText = new FadeLabel(SpikeBallGame.senseiFont, game.getText("rescueWordStr"));
        adsText.setRotation(0.6f);
        adsText.setPosition(
                adsIcon.getX(16) + 10,
                adsIcon.getY(1) + adsButton.getHeight()*0.04f,
                8);
        adGroup.addActor(adsButton);
        adGroup.addActor(adsIcon);
        adGroup.addActor(adsText);
        Actor skipOption = new Image(loadTexture("panelButton"));
        skipOption.setSize(width*0.65f, width*0.5f*.38f);
        skipOption.setOrigin(1);
        skipOption.setPosition(
                adsButton.getX(1),
                adsButton.getY(2) + adsButton.getHeight()*.2f, 4);
        // The second button's bounds are captured the same way, for its own hit test.
        ballOffset = new Rectangle();
        ballOffset.x = skipOption.getX();
        ballOffset.y = skipOption.getY();
        ballOffset.width = skipOption.getWidth();
        ballOffset.height = skipOption.getHeight();
        Actor adsIcon2 = new Image(loadTexture("adsIcon"));
        adsIcon2.setSize(width1, height);
        adsIcon2.setOrigin(1);
        adsIcon2.setPosition(
                skipOption.getX(8) + skipOption.getWidth() * 0.07f,
                skipOption.getY(1) + skipOption.getHeight() * 0.02f,
                8);
        FadeLabel adsText2 = new FadeLabel(SpikeBallGame.senseiFont, game.getText("skipWordStr"));
        adsText2.setRotation(0.5f);
        adsText2.setPosition(
                adsIcon2.getX(16) + 8,
                adsIcon2.getY(1) + skipOption.getHeight() * 0.2f,
                8);
        FadeLabel levelText2 = new FadeLabel(SpikeBallGame.senseiFont, game.getText("levelStr"));
        levelText2.setRotation(0.5f);
        levelText2.setPosition(
                adsIcon2.getX(16) + 8,
                adsIcon2.getY(1) - skipOption.getHeight() * 0.1f,
                8);
        hudStage.addActor(skipOption);
        hudStage.addActor(adsIcon2);
        hudStage.addActor(adsText2);
        hudStage.addActor(levelText2);

    }

}
