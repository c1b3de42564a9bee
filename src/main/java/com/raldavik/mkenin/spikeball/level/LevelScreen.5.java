package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.g2d.i;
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
    c.a.a.v.a.e_2 adGroup;
    Sprite cancelButton;
    TextLabel[] buttons;
    TextLabel livesLabel;
    Rectangle ballOffset;
    TextLabel timerLabel;
    Sprite anchor;
    c.a.a.v.a.e_2 hudStage;
    boolean hasLoaded = false;
    Sprite lowerLayer;
    i[] backgroundRegions;
    Sprite backgroundSprite;

    void addJumpSpring(c.a.a.t.b_2 obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        // A missing "static" property leaves the spring static. Only an explicit false makes it
        // dynamic.
        if (obj.a().a("static")) {
            if ((boolean)obj.a().b("static")) {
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
        float x = (float)obj.a().b("x")/100;
        float y = (float)obj.a().b("y")/100;
        float width = (float) obj.a().b("width")/2;
        float height = (float) obj.a().b("height");
        float ratio = 0.35f;
        // the spring's box height follows its width, not the map height
        height = width*ratio;
        float weight = 1;
        if (obj.a().a("weightMul")) weight = (float)obj.a().b("weightMul");


        fixtureDef.friction = 0.3f;
        // Density scales with the half-extent area in map units, so a 200x35 box (half extents
        // 100x35) gets 3500/7000 = 0.5, times weightMul.
        fixtureDef.density = (width*height)/7000*weight;

        // Box2D positions the body by its centre, so half the width and height is added to the map
        // corner.
        bodyDef.position.l(x + width/100,y + height/100);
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
        bouncer.z(true);
        // The shape is disposed only after createFixture, which copies the shape data. Disposing
        // it earlier would break the fixture.
        groundBox.a();
        SpikeBallGame.assets.loadImage("jumpAnimation.png", "jump");
        SpikeBallGame.assets.loadSound("sounds/jumpspring.mp3", "jumpspring");
        // Every spring is kept in springs, but it is added to a draw layer only when obj.b()
        // holds.
        ScaledEntity springEntity = new ScaledEntity(bouncer, width, width / 2, .15f * width, 30, "jump");
        springs.a(springEntity);
        if (obj.b()) layers[layer].a(springEntity);
        if (obj.a().a("powerMul")) springEntity.setScale((float)obj.a().b("powerMul"));
        bouncer.setUserData(springEntity);
        // The id cast assumes every map object has an integer "id". A duplicate id overwrites the
        // earlier body in bodiesById.
        int objectId = (int)obj.a().b("id");
        bodiesById.put(objectId, bouncer);

    }

    /**
     * The timer is refreshed before drawing, so the label never shows the previous frame's value.
     */
    void draw(g sb) {
        updateTimer();
        timerLabel.draw(sb);
    }

    void addJumpMushroom(c.a.a.t.b_2 obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        if (obj.a().a("static")) {
            if ((boolean)obj.a().b("static")) {
                bodyDef.type = BodyDef.BodyType.StaticBody;
            } else {
                bodyDef.type = BodyDef.BodyType.DynamicBody;
            }
        } else {
            bodyDef.type = BodyDef.BodyType.StaticBody;
        }
        float x = (float)obj.a().b("x")/100;
        float y = (float)obj.a().b("y")/100;
        float width = (float) obj.a().b("width")/2;
        // Unlike the spring, the mushroom keeps its map height. The box then covers the lower 75
        // %, for example a half height of 40 gives a body half height of 30.
        float height = (float) obj.a().b("height")/2;
        float ratio = 0.75f;
        // the physics box covers only the lower part of the mushroom
        float bodyHeight = height*ratio;
        float weight = 1;
        if (obj.a().a("weightMul")) weight = (float)obj.a().b("weightMul");


        fixtureDef.friction = 0.3f;
        fixtureDef.density = (width*bodyHeight)/7000*weight;

        bodyDef.position.l(x + width/100,y + bodyHeight/100);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(width/100,bodyHeight/100);
        fixtureDef.shape = groundBox;
        fixtureDef.isSensor = false;
        fixtureDef.filter.categoryBits = 32;

        Body jumpman = world.createBody(bodyDef);

        jumpman.createFixture(fixtureDef).setUserData("jump");
        jumpman.z(true);
        groundBox.a();
        SpikeBallGame.assets.loadImage("jumpMushroom.png", "jumpmushroom");
        SpikeBallGame.assets.loadSound("sounds/jumpspring.mp3", "jumpspring");

        // The sprite uses the full half height, not bodyHeight, so the cap is drawn above the
        // physics box.
        ScaledEntity springEntity = new ScaledEntity(jumpman, width, height, .25f * height, 20, "jumpmushroom");
        springs.a(springEntity);
        if (obj.b()) layers[layer].a(springEntity);
        if (obj.a().a("powerMul")) springEntity.setScale((float)obj.a().b("powerMul"));
        jumpman.setUserData(springEntity);
        int objectId = (int)obj.a().b("id");
        bodiesById.put(objectId, jumpman);

    }
    void resetBall() {
        // The ball is placed at the right edge of the current checkpoint, and ballIndex must be a
        // valid index into actors.
        placeRotated(playerBody, actors.get(ballIndex).getRightEdge()/100, actors.get(ballIndex).getY()/100, anchorSize/100, anchorSize/100, 0);
        // Clearing linear velocity and spin stops the ball from carrying its old motion after the
        // reset.
        playerBody.setLinearVelocity(0,0);
        playerBody.w(0);
    }

    void addLamp(c.a.a.t.b_2 obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        // A lamp is dynamic only when connectto is a positive id. Otherwise it is kinematic and is
        // not moved by gravity or contacts.
        if (obj.a().a("connectto")) {
            if ((int)obj.a().b("connectto") > 0) {
                bodyDef.type = BodyDef.BodyType.DynamicBody;
            } else {
                bodyDef.type = BodyDef.BodyType.KinematicBody;
            }
        } else {
            bodyDef.type = BodyDef.BodyType.KinematicBody;
        }

        float x = (float)obj.a().b("x")/100;
        float y = (float)obj.a().b("y")/100;
        float width = (float) obj.a().b("width")/2;
        float height = (float) obj.a().b("height")/2;

        bodyDef.position.l(x + width/100,y + height/100);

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
        lamp.A(0);
        groundBox.a();

        LampEntity entity = new LampEntity(lamp, width, height);
        activeEvents.a(entity);
        // Lamps start on. They are toggled off only when the map sets "on" to false explicitly.
        if (obj.a().a("on") && !(boolean)obj.a().b("on")) entity.toggle();
        layers[layer].a(entity);


        lamp.setUserData(entity);
        int objectId = (int)obj.a().b("id");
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

    void addBox2(c.a.a.t.b_2 obj, int layer) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        float rotation = 0;

        i textureRegion = null;
        // Only the exact class a_2 supplies a texture region and rotation. Other map objects stay
        // unrotated and get a null region.
        if (obj.getClass() == c.a.a.t.f.d.a_2.class) {
            textureRegion = ((c.a.a.t.f.d.a_2) obj).f();
            rotation = ((c.a.a.t.f.d.a_2) obj).e();
        }


        float x = (float)obj.a().b("x")/100;
        float y = (float)obj.a().b("y")/100;
        float width = (float) obj.a().b("width")/2;
        float height = (float) obj.a().b("height")/2;

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float weight = 1f;
        float friction = 1f;
        if (obj.a().a("weightMul")) weight = (float)obj.a().b("weightMul");
        if (obj.a().a("frictionMul")) friction = (float)obj.a().b("frictionMul");

        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(width/100,height/100);
        fixtureDef.shape = groundBox;
        fixtureDef.filter.categoryBits = 32;
        // When "collisions" is false the mask becomes 64, so the box no longer collides with the
        // category-32 and category-16 bodies created here.
        if (obj.a().a("collisions") && !(boolean)obj.a().b("collisions"))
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
        obstacle.z(false);
        obstacle.x(false);
        int id = (int)obj.a().b("id");
        bodiesById.put(id, obstacle);
        // Placement happens after the fixture is created, using half extents in world units and
        // the map rotation.
        placeRotated(obstacle, x, y, width/100, height/100, rotation);
        groundBox.a();

        Tile tile = new Tile(obstacle, width, height, textureRegion);
        layers[layer].a(tile);
        obstacle.setUserData(tile);
    }
    void initButtons(String[][] buttonTexts) {
        lowerLayer = new Sprite(SpikeBallGame.assets.getImage("panel"));
        finishSprite = new Sprite(SpikeBallGame.assets.getImage("panelButton"));
        cancelButton = new Sprite(SpikeBallGame.assets.getImage("panelButton"));

        lowerLayer.V(682.2294f, 511.80002f);
        lowerLayer.M(SpikeBallGame.halfWorldWidth, SpikeBallGame.halfWorldHeight);
        finishSprite.V(255.90001f, 73.11429f);
        finishSprite.M(
                SpikeBallGame.halfWorldWidth + finishSprite.H()*.55f,
                SpikeBallGame.halfWorldHeight - 194.48401f + 36.557144f);
        cancelButton.V(255.90001f, 73.11429f);
        cancelButton.M(
                SpikeBallGame.halfWorldWidth - cancelButton.H()*.55f,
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
        buttons[currentId].applyAlignment(cancelButton.I() + cancelButton.H()/2,cancelButton.J() + cancelButton.C()*.55f,1);
        buttons[currentId].setColor(.7f, .7f, .7f, .8f);
        currentId ++;
        buttons[currentId] = new TextLabel(SpikeBallGame.senseiFont, finishButtonText);
        buttons[currentId].setScale(.63f);
        buttons[currentId].applyAlignment(finishSprite.I() + finishSprite.H()/2,finishSprite.J() + finishSprite.C()*.55f,1);
        buttons[currentId].setColor(.7f, 1f, .7f, .9f);
        currentId ++;
        for (int i = currentId; i < buttons.length; i++) {
            buttons[i] = new TextLabel(SpikeBallGame.senseiFont, buttonTexts[i-currentId][game.getLanguage()]);

            // The first caller text is the title at 75 % of the panel height. Each later text
            // drops 10 %, for example the third is at 0.65 - 0.2 = 45 %.
            if (i == currentId) {
                buttons[i].setScale(0.8f);
                buttons[i].applyAlignment(lowerLayer.I() + lowerLayer.H()/2,lowerLayer.J() + lowerLayer.C()*.75f,1 );
            } else {
                buttons[i].setScale(0.65f);
                buttons[i].applyAlignment(lowerLayer.I() + lowerLayer.H()/2,lowerLayer.J() + lowerLayer.C()*(.65f - .1f*(i-currentId)),1 );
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
        adGroup = new c.a.a.v.a.e_2();
        hudStage = new c.a.a.v.a.e_2();
        c.a.a.v.a.b_2 adsButton = new c.a.a.v.a.k.b_2(loadTexture("panelButton"));
        adsButton.c0(width*0.65f, width*0.5f*.38f);
        adsButton.X(1);
        adsButton.a0(
                anchor.I() + anchor.H()/2,
                anchor.J() + anchor.C()*0.4f,  1
        );
        // The button bounds are copied into a Rectangle for touch hit testing, after the button
        // has been positioned.
        playerPosition = new Rectangle();
        playerPosition.x = adsButton.G();
        playerPosition.y = adsButton.I();
        playerPosition.width = adsButton.F();
        playerPosition.height = adsButton.v();
        float height = adsButton.v()*.5f;
        // The icon is 1.2 times as wide as it is tall, with a height of half the button height.
        float width1 = height*1.2f;
        c.a.a.v.a.b_2 adsIcon = new c.a.a.v.a.k.b_2(loadTexture("adsIcon"));
        adsIcon.c0(width1, height);
        adsIcon.X(1);
        adsIcon.a0(
                adsButton.H(8) + adsButton.F()*0.07f,
                adsButton.J(1) + adsButton.v()*0.02f,
                8);
        FadeLabel adsText = new FadeLabel(SpikeBallGame.senseiFont, game.getText("rescueWordStr"));
        adsText.b0(0.6f);
        adsText.a0(
                adsIcon.H(16) + 10,
                adsIcon.J(1) + adsButton.v()*0.04f,
                8);
        adGroup.i0(adsButton);
        adGroup.i0(adsIcon);
        adGroup.i0(adsText);
        c.a.a.v.a.b_2 skipOption = new c.a.a.v.a.k.b_2(loadTexture("panelButton"));
        skipOption.c0(width*0.65f, width*0.5f*.38f);
        skipOption.X(1);
        skipOption.a0(
                adsButton.H(1),
                adsButton.J(2) + adsButton.v()*.2f, 4);
        // The second button's bounds are captured the same way, for its own hit test.
        ballOffset = new Rectangle();
        ballOffset.x = skipOption.G();
        ballOffset.y = skipOption.I();
        ballOffset.width = skipOption.F();
        ballOffset.height = skipOption.v();
        c.a.a.v.a.b_2 adsIcon2 = new c.a.a.v.a.k.b_2(loadTexture("adsIcon"));
        adsIcon2.c0(width1, height);
        adsIcon2.X(1);
        adsIcon2.a0(
                skipOption.H(8) + skipOption.F() * 0.07f,
                skipOption.J(1) + skipOption.v() * 0.02f,
                8);
        FadeLabel adsText2 = new FadeLabel(SpikeBallGame.senseiFont, game.getText("skipWordStr"));
        adsText2.b0(0.5f);
        adsText2.a0(
                adsIcon2.H(16) + 8,
                adsIcon2.J(1) + skipOption.v() * 0.2f,
                8);
        FadeLabel levelText2 = new FadeLabel(SpikeBallGame.senseiFont, game.getText("levelStr"));
        levelText2.b0(0.5f);
        levelText2.a0(
                adsIcon2.H(16) + 8,
                adsIcon2.J(1) - skipOption.v() * 0.1f,
                8);
        hudStage.i0(skipOption);
        hudStage.i0(adsIcon2);
        hudStage.i0(adsText2);
        hudStage.i0(levelText2);

    }

}
