package com.raldavik.mkenin.spikeball.level;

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
import com.raldavik.mkenin.spikeball.enemy.AdEntity;
import com.raldavik.mkenin.spikeball.enemy.Barrier;
import com.raldavik.mkenin.spikeball.enemy.Bat;
import com.raldavik.mkenin.spikeball.enemy.Beachball;
import com.raldavik.mkenin.spikeball.enemy.BodyAnchor;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.EntityState;
import com.raldavik.mkenin.spikeball.enemy.PlainEntity;
import com.raldavik.mkenin.spikeball.enemy.ScaledEntity;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.enemy.Water;
import com.raldavik.mkenin.spikeball.enemy.Witch;
import com.raldavik.mkenin.spikeball.map.LevelData;
import com.raldavik.mkenin.spikeball.map.ObjectLayer;
import com.raldavik.mkenin.spikeball.map.TileLayer;
import com.raldavik.mkenin.spikeball.engine.ContactHandler;
import com.raldavik.mkenin.spikeball.GameServices.GameCallback;
import com.raldavik.mkenin.spikeball.labels.TextLabel;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;

public class LevelScreen extends BaseScreen {

	private LevelData entityList;
	private float tileSize;
	private PlainEntity attachment;
	TextureRegion[] backgroundRegions;
	Sprite panelSprite;
	Sprite batch;
	TextLabel livesLabel;
	Vector2[] pathPoints;
	TextLabel statusLabel;
	private Array<Entity>[] layers;
	TextLabel messageLabel;
	private World world;
	TextLabel headerLabel;
	TextLabel footerLabel;
	ShaderProgram renderer;
	TextLabel titleLabel;
	Body playerBody;
	Body secondBody;
	ContactHandler contactListener;
	Sound camera2;
	boolean finished = false, loaded = false, paused = false, finishing = false;

	int counter = 0;
	boolean ballLaunched = false;
	int checkpointIndex = 0;
	Map<Integer, SpikeTrap> ropeLinks = new HashMap<Integer, SpikeTrap>();

	private Array<ScaledEntity> scaledEntities = new Array<ScaledEntity>();
	AdEntity activeSpring = null;
	String[][] actionLabels = new String[][] { { "движение", "move" }, { "атака", "attack" }, { "прыжок", "bounce" } };
	byte phase = 0;
	int deaths = 0;

	int coinCount = 0;

	int currentFrame = 4;

	float elapsed2 = 0;
	Vector2 inputVector = new Vector2();
	float bounceBoost = 0;
	Map<Integer, BodyAnchor> anchorsById = new HashMap<Integer, BodyAnchor>();
	Map<Integer, Body> bodiesById = new HashMap<Integer, Body>();
	Map<Integer, EntityState> doorsById = new HashMap<Integer, EntityState>();

	boolean pauseShown = true, exiting = false, frozen = false, dead = false;
	int levelNumber = 0;
	boolean bonus = false;
	float maxY = 0;
	float minY = 1280;
	int mode;

	void createTriggers() {
		ObjectLayer obstacleLayer = entityList.getLayers().get("triggers");
		if (obstacleLayer == null)
			return;
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		for (MapObject ms : obstacleLayer.getObjects()) {
			bodyDef.a = BodyDef.BodyType.StaticBody;
			// map coordinates are in pixels, the physics world uses 1/100 of them
			float x = (Float) ms.a().b("x") / 100f;
			float y = (Float) ms.a().b("y") / 100f;
			// Width stays in map pixels here and is scaled to world units only when the radius is
			// derived below, e.g. width 64 gives radius 64 / 2 / 100 = 0.32.
			float width = (Float) ms.a().b("width") ;
			int connectTo = ms.a().a("connectto") ? (Integer) ms.a().b("connectto") : -1;
			float radius = width / 2f / 100f;
			// The map position is the object's corner, so the circle centre is shifted by one
			// radius on each axis to sit inside the drawn box.
			bodyDef.b.l(x + radius, y + radius);
			Body valun = world.e(bodyDef);

			Shape shape = new CircleShape();
			shape.c(radius);
			fixtureDef.f.a = 32;
			fixtureDef.a = shape;
			// Triggers are sensors: they report contacts but never push bodies.
			fixtureDef.e = true;

			valun.c(fixtureDef).g("trigger");
			valun.z(true);
			valun.x(false);
			boolean oneClick = ms.a().a("oneclick") ? (Boolean) ms.a().b("oneclick") : false;
			boolean defaultClick = ms.a().a("reverse") ? (Boolean) ms.a().b("reverse") : false;
			// Without a "limitcontact" property the limit is -1.
			int limitContact = ms.a().a("limitcontact") ? (Integer) ms.a().b("limitcontact") : -1;
			if(limitContact==69)limitContact=69;
			EntityState state = new EntityState(connectTo, oneClick, defaultClick, limitContact);
			if (ms.a().a("unclicktrigger"))
				state.group = (Integer) ms.a().b("unclicktrigger");
			if (ms.a().a("unclicktrigger2"))
				state.priority = (Integer) ms.a().b("unclicktrigger2");
			if (ms.a().a("defaultclick"))
				state.dead = (Boolean) ms.a().b("defaultclick");
			if (ms.a().a("speedMul"))
				state.timer = (Float) ms.a().b("speedMul");
			if (ms.a().a("destroy"))
				state.triggered = (Boolean) ms.a().b("destroy");
			
			// The EntityState is stored as the body's user data and also in doorsById under the
			// object's "id", so both routes lead to the same instance; a repeated id replaces the
			// earlier map entry.
			valun.F(state);
			// The shape is released once the fixture exists; the fixture keeps its own geometry.
			shape.a();
			doorsById.put((Integer) ms.a().b("id"), state);
		}
	}

	/**
	 * Builds a joint between bodies a and b at the given world anchor, with collision between the
	 * two bodies switched off through def.d; the index argument is not used.
	 */
	void createJoint(final int i, Body a, Body b, Vector2 anchor) {
		RevoluteJointDef def = new RevoluteJointDef();
		def.d = false;
		def.a(a, b, anchor);
		world.f(def);
	}

	/**
	 * Creates a dynamic circle body from a map object and registers it as a Barrier in the given
	 * layer and in bodiesById.
	 */
	void addDynamicBody(MapObject ms, int layerIndex) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.a = BodyDef.BodyType.DynamicBody;
		float x = (Float) ms.a().b("x") / 100f;
		float y = (Float) ms.a().b("y") / 100f;
		// Half the map width is kept in pixels; the radius divides it by 100 again.
		float width = (Float) ms.a().b("width") *0.5f;
		float weightMul = ms.a().a("weightMul") ? (Float) ms.a().b("weightMul") : 1f;
		float frictionMul = ms.a().a("frictionMul") ? (Float) ms.a().b("frictionMul") : 1f;
		Shape shape = new CircleShape();
		float radius = width / 100f;
		shape.c(radius);
		bodyDef.g = ms.a().a("angularDamping") ? (Float) ms.a().b("angularDamping") : 1.2f;
		fixtureDef.a = shape;
		fixtureDef.f.a = 32;
		fixtureDef.b = 0.2f*frictionMul;
		// Density grows with the square of the half width, e.g. width 90 gives half width 45 and
		// density 45 * 45 / 9000 = 0.225, scaled by "weightMul".
		fixtureDef.d = width * width / 9000f * weightMul;
		fixtureDef.c = 0.2f;
		Body valun = world.e(bodyDef);
		valun.c(fixtureDef).g("valun");
		valun.x(false);
		
		TextureRegion texture = null;
		float rotation =0;
		// Only objects of exactly this class carry a texture and rotation; any other object,
		// subclasses included, gets no texture and rotation 0.
		if (ms.getClass() == TiledMapTileMapObject.class){
			TextureMapObject textureObject = (TiledMapTileMapObject) ms;
			texture = textureObject.f();
			rotation = textureObject.e();
		}
		placeRotated(valun,x, y, radius, radius,rotation);
		shape.a();
		Barrier v = new Barrier(valun, width,width, texture);
		layers[layerIndex].a(v);
		bodiesById.put((Integer) ms.a().b("id"), valun);
		valun.F(v);
	}

	/**
	 * Scans every non-empty tile and widens minY and maxY to cover its row; maxY adds one tile
	 * plus a 320 margin above the highest filled row, e.g. row 10 with tileSize 32 gives 320 + 32
	 * + 320 = 672.
	 */
	void computeBounds(TileLayer layer) {
		for (float y = 0; y < layer.getHeight(); y++) {
			for (float x = 0; x < layer.getWidth(); x++) {
				TileLayer.Cell cell = layer.getCell((int) x, (int) y);
				if (cell == null || cell.getTile() == null)
					continue;
				// The value comes from the row index y, so it is a vertical position despite its
				// name.
				float tilex = y * tileSize;
				if (tilex + tileSize + 320 > maxY)
					maxY = tilex + tileSize + 320;
				if (tilex < minY)
					minY = tilex;
			}

		}
	}

	/**
	 * Creates a static water sensor box and its Water entity; the sound and textures are loaded on
	 * each call.
	 */
	void addWater2(MapObject ms, int layerIndex) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.a = BodyDef.BodyType.StaticBody;
		float x = (Float) ms.a().b("x") / 100f;
		float y = (Float) ms.a().b("y") / 100f;
		float width = 0.5f * (Float) ms.a().b("width") ;
		float height = 0.5f * (Float) ms.a().b("height") ;
		float halfWidth = width / 100f;
		// the sensor covers only 90% of the water height
		float halfHeight = 0.9f * height / 100f;
		bodyDef.b.l(x + halfWidth, y + halfHeight);

		PolygonShape shape = new PolygonShape();
		shape.g(halfWidth, halfHeight);
		fixtureDef.a = shape;
		fixtureDef.e = true;
		fixtureDef.f.a = 32;
		fixtureDef.f.b = 40;

		Body valun = world.e(bodyDef);
		valun.c(fixtureDef).g("water");
		shape.a();
		SpikeBallGame.assets.loadSound("sounds/water.mp3","water");
		SpikeBallGame.assets.loadTexture("water.png", "water");
		SpikeBallGame.assets.loadTexture("waterdisplacement.png", "waterdisplacement");

		// Water gets its position back in map pixels by multiplying by 100; the cast requires the
		// object to be of the textured class, otherwise it throws.
		Water water = new Water(valun, x * 100f, y * 100f, width,height,  ((TiledMapTileMapObject) ms).f());
		if (ms.a().a("powermul"))
			water.setPowerMul((Float) ms.a().b("powermul"));
		layers[layerIndex].a(water);
		valun.F(water);
	}

	/**
	 * Creates the ball as a dynamic circle with high restitution (0.9) and low density.
	 */
	void addBall(MapObject ms, int layerIndex) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		bodyDef.a = BodyDef.BodyType.DynamicBody;
		float x = (Float) ms.a().b("x") / 100f;
		float y = (Float) ms.a().b("y") / 100f;
		float width = 0.5f * (Float) ms.a().b("width") ;
		float radius = width / 100f;
		bodyDef.b.l(x + radius, y + radius);
		Shape shape = new CircleShape();
		shape.c(radius);
		fixtureDef.a = shape;
		fixtureDef.f.a = 32;
		fixtureDef.b = 0.3f;
		fixtureDef.d = 0.1f;
		fixtureDef.c = 0.9f;

		Body valun = world.e(bodyDef);
		valun.c(fixtureDef).g("ball");
		valun.z(false);
		// This is the only body created here with the flag passed to x set to true; the other
		// bodies set it false.
		valun.x(true);
		bodiesById.put((Integer) ms.a().b("id"), valun);
		shape.a();

		TextureRegion texture = ((TiledMapTileMapObject) ms).f();

		Beachball ball = new Beachball(valun, width, texture);
		layers[layerIndex].a(ball);
		valun.F(ball);
	}

	void addBox3(MapObject ms, int layerIndex) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		TextureRegion texture = null;
		if (ms.getClass() == TiledMapTileMapObject.class) {
			texture = ((TiledMapTileMapObject) ms).f();
		}

		float x = (Float) ms.a().b("x") / 100f;
		float y = (Float) ms.a().b("y") / 100f;
		float width =  (Float) ms.a().b("width") *0.5f;
		float radius = width / 100f;
		bodyDef.b.l(x + radius, y + radius);
		Shape shape = new CircleShape();
		shape.c(radius);

		// A "static" flag of true makes a fixed body with a different collision category; false or
		// missing gives a dynamic body in category 32.
		if (ms.a().a("static"))
			if ((Boolean) ms.a().b("static")) {
				bodyDef.a = BodyDef.BodyType.StaticBody;
				fixtureDef.f.a = 0x0002;
			} else {
				bodyDef.a = BodyDef.BodyType.DynamicBody;
				fixtureDef.f.a = 32;
			}
		else {
			bodyDef.a = BodyDef.BodyType.DynamicBody;
			fixtureDef.f.a = 32;
		}

		bodyDef.g = 3f;

		float weightMul = ms.a().a("weightMul") ? (Float) ms.a().b("weightMul") : 1f;
		float frictionMul = ms.a().a("frictionMul") ? (Float) ms.a().b("frictionMul") : 1f;
		fixtureDef.a = shape;
		fixtureDef.b = frictionMul * 0.8f;
		fixtureDef.d = width * width / 9000f * weightMul;
		fixtureDef.c = 0.1f;

		Body valun = world.e(bodyDef);
		valun.c(fixtureDef).g("box");
		if (ms.a().a("fixedrotation"))
			valun.z((Boolean) ms.a().b("fixedrotation"));
		else
			valun.z(false);
		valun.x(false);

		shape.a();

		// Boxes reuse the Beachball entity type even though they have their own fixture name
		// "box".
		Entity entity = new Beachball(valun, width, texture);
		entity.objectName=ms.b();
		layers[layerIndex].a(entity);
		valun.F(entity);
		bodiesById.put((Integer) ms.a().b("id"), valun);
	}

	void addBat(MapObject ms, int layerIndex) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.a = BodyDef.BodyType.DynamicBody;
		float x = (Float) ms.a().b("x") / 100f;
		float y = (Float) ms.a().b("y") / 100f;
		float width = 0.5f * (Float) ms.a().b("width") ;
		float height = 0.5f * (Float) ms.a().b("height");
		PolygonShape shape = new PolygonShape();
		shape.g(width / 100f, height / 100f);
		fixtureDef.a = shape;

		fixtureDef.f.a = 128;
		fixtureDef.b = 0.3f;
		fixtureDef.d = 0.1f;
		fixtureDef.c = 0f;
		bodyDef.b.l(x + width / 100f, y + height / 100f);

		Body valun = world.e(bodyDef);
		valun.c(fixtureDef).g("enemy");
		valun.z(true);
		valun.x(true);
		valun.A(0f);

		shape.a();
		// Colour defaults to 1; low-graphics mode forces colour 0 and loads the bat animation with
		// 1 instead of 200.
		int index = ms.a().a("color") ? (Integer) ms.a().b("color") : 1;
		int bs = 200;

		if (game.lowGraphics) {
			index = 0;
			bs = 1;
		}
		// Animations must be loaded before the Bat is created and before setupMovement uses
		// drawBatch.
		SpikeBallGame.assets.loadAnimations("Monsters/Bat/bat.scml", "bat", bs);

		Bat bat2 = new Bat(valun, width, height);
		if (ms.a().a("limity"))
			bat2.limitY = (Float) ms.a().b("limity") / 100f;

		// Movement offsets are in map pixels and converted to world units; both default to 0, and
		// the movement time defaults to 1.
		float movex = ms.a().a("movex") ? (Float) ms.a().b("movex") / 100f : 0;
		float movey = ms.a().a("movey") ? (Float) ms.a().b("movey") / 100f : 0;
		if (ms.a().a("stay"))
			bat2.stay = (Boolean) ms.a().b("stay");

		bat2.colorIndex = index;
		if (ms.a().a("flytype"))
			bat2.flyType = (Integer) ms.a().b("flytype");
		bat2.setupMovement(movex, movey, ms.a().a("time") ? (Float) ms.a().b("time") : 1f,drawBatch);
		bat2.mapName=ms.b();
		layers[layerIndex].a(bat2);
		valun.F(bat2);
		bodiesById.put((Integer) ms.a().b("id"), valun);
	}

	void addWitch(MapObject ms, int layerIndex) {

		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.a = BodyDef.BodyType.DynamicBody;
		float x = (Float) ms.a().b("x") / 100f;
		float y = (Float) ms.a().b("y") / 100f;
		float width =  0.5f * (Float) ms.a().b("width") ;
		float height = 0.5f * (Float) ms.a().b("height");
		PolygonShape shape = new PolygonShape();
		shape.g(width / 100f, height / 100f);
		fixtureDef.a = shape;
		fixtureDef.f.a = 512;
		fixtureDef.f.b = 46;
		fixtureDef.b = 0.3f;
		fixtureDef.d = 0.2f;
		fixtureDef.c = 0f;
		bodyDef.b.l(x + width / 100f, y + height / 100f);

		Body valun = world.e(bodyDef);
		valun.c(fixtureDef).g("enemy");
		valun.z(true);
		valun.x(true);
		valun.A(0f);

		shape.a();

		SpikeBallGame.assets.loadAnimation("Monsters/witch/witch.scml", "witch");
		SpikeBallGame.assets.loadSound("sounds/witch.mp3","witch");
		Witch enemy2 = new Witch(valun, width, height);

		if (ms.a().a("limity"))
			enemy2.limitY = (Float) ms.a().b("limity") / 100f;

		float movex = ms.a().a("movex") ? (Float) ms.a().b("movex") / 100f : 0;
		float movey = ms.a().a("movey") ? (Float) ms.a().b("movey") / 100f : 0;
		enemy2.setupMovement(movex, movey, ms.a().a("time") ? (Float) ms.a().b("time") : 1f,drawBatch);

		// Poison assets are loaded whenever "shoot" is present, even if its value is false.
		if (ms.a().a("shoot")) {
			enemy2.shoot = (Boolean) ms.a().b("shoot");
			SpikeBallGame.assets.loadTexture("greenpoison.png", "greenpoison");
			SpikeBallGame.assets.loadTexture("poisonsmoke.png", "poisonsmoke");
			SpikeBallGame.assets.loadSound("sounds/poison.mp3","poison");
		}

		if (ms.a().a("haunt")) {
			enemy2.haunt=(Boolean) ms.a().b("haunt");
		}
		layers[layerIndex].a(enemy2);
		valun.F(enemy2);
		bodiesById.put((Integer) ms.a().b("id"), valun);
	}


	static class Segment {
		Vector2 start;
		Vector2 end;
		float length;
	}



	/**
	 * Handles reward-ad outcomes: onRewardEarned only marks the bonus, and onScore grants lives or
	 * resumes play.
	 */
	class LevelFailListener extends GameCallback {

		@Override
		public void onRewardEarned() {
			bonus = true;
		}

		@Override
		public void onScore(String pluginName, int redAmount) {
			bonus = false;
			game.hideSplash();
			// With an active spring, one life is granted and the spring is cleared before
			// returning, so none of the branches below run.
			if (activeSpring != null) {
				addLives(1);
				game.trackEvent("runnerball2", "take_live", "take_live");
				activeSpring = null;
				dispose3();
				return;
			} else {
				// With lives left, two are added; with none, a single life is given and play
				// either advances or restarts.
				if (game.lives > 0) {
					game.trackEvent("runnerball2", "take_TWO_live", "take_TWO_live");

					addLives(2);
				} else {

					pauseShown = true;
					currentFrame = 4;
					// The life count is saved right after the increment so the granted life
					// persists before the screen changes.
					game.lives++;
					game.saveLifeSettings();
					batch.o(backgroundRegions[currentFrame]);
					livesLabel.setText("" + game.lives);
					game.pauseMusic();

					game.hideBanner();
					if (finished && exiting) {

						// Skips to the next level only when one exists; levelNumber + 1 must stay
						// below the level count.
						if (game.lives > 0 && levelNumber + 1 < game.getLevelCount()) {
							if (levelNumber < game.getLevelCount()) {
								game.updateLevelRecord(levelNumber, 0, (byte) 0, 1f);
								game.trackEvent("runnerball2", "skip_level", "skip_level_" + levelNumber);
								levelNumber++;
								frozen = false;
								loaded = true;
								game.showBanner();
							}
						}

					} else {
						pauseShown = true;
						exiting = false;
						frozen = false;
						game.hideBanner();
						game.trackEvent("runnerball2", "rescue_ball", "rescue_ball_" + levelNumber);
						// Foot contacts are cleared before the ball is reset so stale ground
						// contacts do not carry over into the restarted run.
						contactListener.resetFootContacts();
						if (playerBody != null)
							resetBall();
						else
							resetState();
					}
				}

			}

		}

	}


}
