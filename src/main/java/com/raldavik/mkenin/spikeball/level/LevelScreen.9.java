package com.raldavik.mkenin.spikeball.level;

import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.background.Background;
import com.raldavik.mkenin.spikeball.background.StarProgressBar;
import com.raldavik.mkenin.spikeball.GameServices.GameCallback;
import com.raldavik.mkenin.spikeball.data.LevelData;
import com.raldavik.mkenin.spikeball.data.LevelState;
import com.raldavik.mkenin.spikeball.engine.ContactHandler;
import com.raldavik.mkenin.spikeball.enemy.AdEntity;
import com.raldavik.mkenin.spikeball.enemy.Attachment;
import com.raldavik.mkenin.spikeball.enemy.Button;
import com.raldavik.mkenin.spikeball.enemy.Checkpoint;
import com.raldavik.mkenin.spikeball.enemy.Entity;
import com.raldavik.mkenin.spikeball.enemy.Explosion;
import com.raldavik.mkenin.spikeball.enemy.FinishFlag;
import com.raldavik.mkenin.spikeball.enemy.Flame;
import com.raldavik.mkenin.spikeball.enemy.LampEntity;
import com.raldavik.mkenin.spikeball.enemy.PlayerBall;
import com.raldavik.mkenin.spikeball.enemy.PoisonSmoke;
import com.raldavik.mkenin.spikeball.enemy.Prop;
import com.raldavik.mkenin.spikeball.enemy.ResultStar;
import com.raldavik.mkenin.spikeball.enemy.Rope;
import com.raldavik.mkenin.spikeball.enemy.RotatingTile;
import com.raldavik.mkenin.spikeball.enemy.Smoke;
import com.raldavik.mkenin.spikeball.enemy.SpikeTrap;
import com.raldavik.mkenin.spikeball.enemy.Water;
import com.raldavik.mkenin.spikeball.labels.TextLabel;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;

/**
 * Screen for one level: the per-frame step runs contact results, buoyancy, input, camera, entity
 * updates, the physics step, hit and fall checks, checkpoints and the finish, in that order.
 */
public class LevelScreen extends BaseScreen {
	TextLabel headerLabel;
	private LevelData levelData;
	private LevelState levelState;
	private Attachment attachment;
	private PlayerBall assetSet;
	Background background;
	Sprite cloudSprite;
	TextureRegion[] backgroundRegions;
	Sprite overlaySprite;
	Sprite batch;
	TextLabel label1;
	Sprite frameSprite;
	Segment[] polygons;
	float pathLength;
	TextLabel timeLabel;
	private Array<Entity>[] layers;
	TextLabel ballOverlay;
	TextLabel[] menuLabels;
	TextLabel statusLabel;
	private World world;
	Sprite shadowSprite;
	private Box2DDebugRenderer debugRenderer;
	TextLabel hintLabel;
	TextLabel recordLabel;
	ShaderProgram shapeRenderer;
	TextLabel levelLabel;
	TextLabel extraLifeSprite;
	Body playerBody;
	Rectangle touchPoint;
	Body secondBody;
	Rectangle dragPoint;
	Vector2 aimVector;
	int enemyTotal;
	Sprite starSprite;
	ContactHandler bodyQueue;
	Sprite pauseSprite;
	ResultStar[] gameOverButtons;
	boolean touched = false;
	boolean loaded = false;
	boolean dragging = false;
	Stage stage = new Stage(new FitViewport(SpikeBallGame.worldWidth, 853.0F));
	StarProgressBar activeLevel = null;
	boolean started = false;
	boolean onGrass = false;
	int tapCount = 0;
	boolean ballFired = false;
	int bonusCount = 0;
	float timer = 0.0F;
	private Array<LampEntity> activeEvents = new Array<>();
	Map<Integer, LampEntity> lampsById = new HashMap<>();
	Map<Integer, Flame> flamesById = new HashMap<>();
	Map<Integer, Rope> ropesById = new HashMap<>();
	private Array<AdEntity> enemyList = new Array<>();
	private Array<SpikeTrap> spikeTraps = new Array<>();
	String[] videoUnavailableText = {"\u0432\u0438\u0434\u0435\u043e \u043d\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e",
			"video not available"};
	AdEntity activeSpring = null;
	boolean hasLoaded = false;
	String[][] controlNames = {{"\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0435", "move"},
			{"\u0430\u0442\u0430\u043a\u0430", "attack"}, {"\u043f\u0440\u044b\u0436\u043e\u043a", "bounce"}};
	boolean tutorialShown = false;
	float anchorSize = 45.0F;
	int ballCount = 0;
	byte milestone = 0;
	int enemiesLeft = 0;
	int coinCount = 0;
	int currentFrame = 4;
	float winDelay = 0.0F;
	float elapsedTime = 0.0F;
	Vector2 inputVector = new Vector2();
	Map<Integer, Joint> jointsById = new HashMap<>();
	Map<Integer, Prop> connectionsById = new HashMap<>();
	private Array<Checkpoint> actors = new Array<>();
	private int ballIndex = 0;
	private Array<FinishFlag> hazards = new Array<>();
	boolean firstRun = true;
	private Map<Integer, Button> buttonsById = new HashMap<>();
	boolean paused = true;
	boolean finishing = false;
	boolean frozen = false;
	float zoomLevel = 4.0F;
	float initialSpeed = -1.0F;
	boolean finished = false;
	int levelNumber = 0;
	float ballWobble = 0.0F;
	float scaleDelta = 1.0F;
	float ballVY = -2.0F;
	boolean bonus = false;
	float minY = 1280.0F;
	float rate = 0.0F;
	float spinCount = 1.0F;
	int stageIndex;
	float scrollSpeed;

	@Override
	public void update(float dt) {
		// The stage and the star progress bar animate even while the level is paused, loading or
		// finishing.
		stage.C(dt);
		rate += spinCount * dt * 1.5f;
		// Keeps rate within 0..360; resetting to 0 instead of subtracting drops any overshoot past
		// 360.
		if (rate >= 360) rate = 0;
		activeLevel.animate(dt);
		if (!finishing) zoomLevel -= dt;
		// A pending load resets the per-attempt counters, rebuilds the level objects and returns,
		// so no gameplay step runs in the same frame as the rebuild.
		if (loaded && !hasLoaded) {
			loaded = false;
			game.toggleFadeFlag();
			currentFrame = 4;
			coinCount = 0;
			ballIndex = 0;
			ballCount = 0;
			initLevelObjects();
			paused = true;
			finishing = false;
			game.hideBanner();
			// Frame 4 is the full indicator; a hit lowers currentFrame and this sets the region to
			// match.
			batch.o(backgroundRegions[currentFrame]);
			return;
		}

		resetControls(dt);
		// star animation on the results screen
		if (finishing && winDelay == 0 && game.lives > 0) {
			initialSpeed -= dt;
			// граничное значение гарантирует единичность анимации таймера в конце уровня
			if (initialSpeed <= 0 && initialSpeed > -1000000) {
				if (!finished) {//anim finish
					// Each pass advances only the first star whose scaleTimer is still running, so
					// stars pop one after another with 0.5 s gaps.
					for (int i = 0; i < 3; i++) {
						if (gameOverButtons[i].scaleTimer != 0) {
							gameOverButtons[i].update(dt);
							if (gameOverButtons[i].scaleTimer == 0) {
								// The result star count comes from nextByte(); finished is set
								// once the star at that count has landed.
								if (i == nextByte() - 1) {
									finished = true;
								}
								SpikeBallGame.playSoundByName("star");
								initialSpeed = 0.5f;
							}
							break;
						}
					}
				} else {
					//play the end sound
					SpikeBallGame.playSoundByName("winner");
					initialSpeed = -100000000;
					finished = false;
				}
			}
		}

		// Gameplay only advances while the level is running: not paused, not on the results
		// screen, not frozen and not loading.
		if (!paused && !finishing && !frozen && !hasLoaded) {

			// While the death wobble runs, the ball scale bounces between 0.1 and 1 at 2 units per
			// second and the rest of the step is skipped.
			if (ballWobble > 0) {
				ballWobble -= dt;
				scaleDelta += ballVY * dt;
				if (scaleDelta < 0.1f) {
					scaleDelta = 0.1f;
					ballVY = 2;
				} else if (scaleDelta > 1) {
					scaleDelta = 1;
					ballVY = -2;
				}
				// When the wobble ends the ball respawns while lives remain; otherwise the level
				// ends as a loss.
				if (ballWobble <= 0) {
					currentFrame = 4;
					ballCount++;
					if (game.lives > 0) {
						paused = true;
						game.hideBanner();
						bodyQueue.resetFootContacts();
						resetBall();
						game.pauseMusic();
					} else {//game over
						game.pauseMusic();
						SpikeBallGame.playSoundByName("fail");
						game.showBanner();
						advance(false);
						zoomLevel = 4;
					}
					ballWobble = 0;
				}
				return;
			}

			// winDelay counts down the pause after reaching the finish; the timer stops during it,
			// so the recorded time ends at the finish.
			if (winDelay > 0) {
				winDelay -= dt;
				if (winDelay <= 0) {
					reset();
					return;
				}

			} else {
				timer += dt;
			}
			elapsedTime += dt;

			processContacts();
			applyPendingSpawns();

			// Clamps the step to 0.05 s so a long frame cannot tunnel bodies through thin
			// fixtures; timers above already used the unclamped dt.
			if (dt > 0.05f) dt = 0.05f;

			// поиск коснувшихся мячиков
			final Array<Body> bodies = bodyQueue.getAmmoBodies();
			for (int i = 0; i < bodies.b; i++) {
				Body body0 = bodies.get(i);
				// An exact class check is used, so subclasses of AdEntity or LampEntity fall
				// through to the generic Entity branch.
				if (body0.n() != null && body0.n().getClass() == AdEntity.class) {
					final AdEntity adEntity = (AdEntity) body0.n();
					enemyList.l(adEntity, true);
					findGroup(adEntity);
					adEntity.getBody().v(false);
					// A pickup with an ad grants a life only after a rewarded video finishes;
					// without the bonus flag a "video not available" message is sent instead.
					if (adEntity.hasAd()) {
						game.showBanner();
						if (bonus) {
							game.showRewardedAd(new GameCallback() {
								@Override
								public void onScore(String state, int score) {
									addLives(1);
									game.trackEvent("runnerball2", "take_live", "take_live");
									activeSpring = null;
									dispose3();
								}
							});
						} else game.sendAnalytics(videoUnavailableText[game.getLanguage()]);
					} else {
						addLives(1);
					}
				} else if (body0.n() != null && body0.n().getClass() == LampEntity.class) {
					LampEntity lampEntity = ((LampEntity) body0.n());
					if (lampEntity.isLit()) {
						activeEvents.l(lampEntity, true);
						activeLevel.addProgress();
						findGroup(lampEntity);
						coinCount += 5;
						SpikeBallGame.playSoundByName("moneta");
						body0.v(false);
					}
				} else if (body0.n() != null) {
					final Entity entity = ((Entity) body0.n());
					if (entity.isFinished()) {
						entity.kill();
						activeLevel.addKill();
						enemiesLeft--;
						coinCount += 15;
						final Sound sound = entity.getSound();
						if (sound != null) SpikeBallGame.playSound(sound);
					} else {
						int group = findGroup(entity);
						// A negative group means the entity was found in no layer, so no effect is
						// added.
						if (group >= 0) {
							if (!entity.solid) {
								coinCount += 15;
								entity.dead = true;
								SpikeBallGame.playSoundByName("balloon");
								enemiesLeft--;
								activeLevel.addKill();
								layers[group].a(new Explosion(body0.k().d * 100,
										body0.k().e * 100, 64, 64));
								float angle = body0.k().d;
								float angle2 = body0.k().e;
								Vector2 twerk = playerBody.k().n(angle, angle2);
								// push the ball away from a close hit
								if (twerk.f() < 1) {
									twerk = twerk.g().k(entity.scale * 1.5f);
									inputVector.d = twerk.d;
									inputVector.e = twerk.e;
								}
							} else if (entity instanceof RotatingTile) {
								SpikeBallGame.playSoundByNameWithVolume("poison", 0.5f);
								layers[group].a(new PoisonSmoke(body0.k().d * 100, body0.k().e * 100, 43, 37));
							} else {
								SpikeBallGame.playSoundByName("kost");
								layers[group].a(new Explosion(body0.k().d * 100, body0.k().e * 100, 16, 16));
							}
						}
					}
					body0.v(false);
				}
			}
			// Bodies are consumed once per frame; clearing keeps a pickup from being counted
			// twice.
			bodies.clear();

			// buoyancy for bodies in water
			final Array<Body> waters = bodyQueue.getWaterBodies();
			float speed = 1;
			boolean soundNotify = false;
			// Water bodies are expected before the bodies they hold; speed carries over from the
			// last Water seen, and a speed of 0 turns buoyancy off.
			for (int i = 0; i < waters.b; i++) {
				Body body0 = waters.get(i);
				Entity entity = entityFor(body0);
				if (entity instanceof Water) {
					speed = ((Water) entity).getSpeed();
				} else {
					if (body0 == playerBody) {
						soundNotify = true;
					}
					if (speed != 0) {
						if (body0 == playerBody)
							body0.a(0, 2.9f * speed, true);
						else {
							// Lift shrinks with height: at y = 2 m the force is 2.28 / 4 * 12 =
							// 6.84, and vertical speed is capped at 1.28 / 4 * 0.5 = 0.16.
							body0.a(0, 2.28f / (body0.k().e * 2) * 12, true);
							float max = (1.28f / (body0.k().e * 2)) * 0.5f;
							if (body0.g().e > max) {
								body0.B(body0.g().d, max);
							}
							float w = body0.e();
							// Spin is clamped to +-0.01 and snapped to 0 below 0.001 so floating
							// objects do not rotate.
							if (body0.e() > 0.01f) body0.w(0.01f);
							if (body0.e() < -0.01f) body0.w(-0.01f);
							if (Math.abs(w) < 0.001f) body0.w(0);
						}
					}
				}
			}
			// The splash sound plays only on the frame the ball enters water, not while it stays
			// in.
			if (soundNotify && !ballFired) SpikeBallGame.playSoundByName("water");
			ballFired = soundNotify;
			applyInput();

			final boolean left = playerBody.k().d * 100 > camera.a.f;
			updateCamera(dt);
			// update entities
			for (Array<Entity> layer : layers) {
				for (Entity entity : layer) {
					entity.update(dt);
				}
			}
			// remove one finished effect per layer
			for (Array<Entity> layer : layers) {
				for (Entity entity : layer) {
					if (entity.getClass() == Explosion.class) {
						if (((Explosion) entity).isFinished2()) {
							layer.l(entity, true);
							break;
						}
					} else if (entity.getClass() == PoisonSmoke.class) {
						if (((PoisonSmoke) entity).isFinished4()) {
							layer.l(entity, true);
							break;
						}
					} else if (entity.getClass() == Smoke.class) {
						if (((Smoke) entity).isFinished3()) {
							layer.l(entity, true);
							break;
						}
					}
				}
			}

			applyPendingEvents();
			restoreActivations();

			// The physics step comes after input and pending events, so changes made this frame
			// take effect in this step.
			world.L(dt, 10, 10);
			for (Prop prop : connectionsById.values()) {
				prop.syncWithBody(dt);
			}
			for (Flame flame : flamesById.values()) {
				flame.update2(dt);
			}

			if (assetSet != null) assetSet.update(dt);
			if (attachment != null) throw null;
			// centerOn runs only on the frame the ball first touches grass.
			if (!onGrass && bodyQueue.hasGrassContacts()) {
				centerOn(bodyQueue.getGroundNormal());
			}
			onGrass = bodyQueue.hasGrassContacts();

			// the ball was hit: lose a frame
			if (bodyQueue.isHit() && winDelay == 0) {
				playerBody.b(-bodyQueue.getHitNormal().d * 1f, -bodyQueue.getHitNormal().e * 1f, playerBody.k().d, playerBody.k().e, true);
				// The first hit drops two frames, from 4 to 2; later hits drop one.
				if (currentFrame == 4) currentFrame--;
				currentFrame--;
				if (game.lives > 0 && currentFrame >= 0) batch.o(backgroundRegions[currentFrame]);
				bodyQueue.clearHit();
				if (currentFrame <= 0) {
					// Without ads, the last life is never taken here.
					if (game.adsEnabled || game.lives > 1) {
						if (game.lives > 0) game.lives--;
						else game.lives = 0;
						label1.setText("" + game.lives);
					}
					game.saveLifeSettings();
					SpikeBallGame.playSoundByName("failround");
					scaleDelta = 1;
					ballVY = -2;
					ballWobble = 2;
				} else SpikeBallGame.playSoundByName("ups");
			}

			// keep the ball inside the left edge
			if (playerBody.k().d * 100 - anchorSize < 0) {
				playerBody.D(anchorSize / 100, playerBody.k().e, playerBody.d());
			}
			// the ball fell below the level
			if (playerBody.k().e * 100 < minY - anchorSize * 2) {
				// A fall during the win delay is ignored so a finished level cannot lose a life.
				if (winDelay > 0) return;
				if (game.adsEnabled || game.lives > 1) {
					if (game.lives > 0) game.lives--;
					else game.lives = 0;
					label1.setText("" + game.lives);
				}
				ballCount++;
				game.saveLifeSettings();
				batch.o(backgroundRegions[0]);
				if (game.lives > 0) {
					SpikeBallGame.playSoundByName("failround");
					paused = true;
					game.hideBanner();
					game.pauseMusic();
					resetBall();
				} else {//game over
					SpikeBallGame.playSoundByName("fail");
					game.pauseMusic();
					advance(false);
					zoomLevel = 4;
				}
			}

			final float x = playerBody.k().d * 100;
			final float y = playerBody.k().e * 100;
			// checkpoints
			Vector2 v = new Vector2();
			for (int i = actors.b - 1; i >= 0; i--)
			{
				Checkpoint cp = actors.get(i);
				v.d = (cp.getX() - x);
				v.e = (cp.getY() - y);
				// A checkpoint counts only within 256 units, once the ball has passed it, and only
				// if it lies to the right of the current respawn point; the reverse scan with
				// break takes one per frame.
				if (v.f() < 256 && x > cp.getX() && cp.getX() > actors.get(ballIndex).getX() && !cp.isReached()) {
					ballIndex = i;
					cp.reach();

					SpikeBallGame.playSoundByName("checkpoint");
					break;
				}
			}
			if (!finishing) {
				if (winDelay == 0) {
					if (firstRun) {
						for (int i = hazards.b - 1; i >= 0; i--) {
							FinishFlag cp = hazards.get(i);
							v.d = (cp.getPosX() - x);
							v.e = (cp.getPosY() - y);
							// The finish triggers once: winDelay = 3 blocks any second trigger
							// until reset.
							if (v.f() < 256 && x + anchorSize > cp.getPosX()) {
								milestone = nextByte();
								coinCount += computeBonus();
								cp.collect();
								SpikeBallGame.playSoundByName("checkpoint");
								game.updateLevelRecord(levelNumber, coinCount, milestone, timer);

								ballOverlay.setText(String.valueOf(coinCount));
								extraLifeSprite.setText(String.valueOf(game.getBallScore(levelNumber)));
								game.trackEvent("runnerball2", "level_win", "level_win_" + levelNumber);
								winDelay = 3;
								break;
							}
						}
					}
				}
			}

			// entity contacts with the ball
			for (int j = 0; j < layers.length; j++) {
				for (Entity mp : layers[j]) {
					if (mp.isTouching(playerBody, world, layers[j]))
						mp.onTouch(world, layers[j]);
				}
			}
		}
	}

	void createPlayerBodies() {
		scaleDelta = 1;
		BodyDef def = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		def.a = BodyDef.BodyType.DynamicBody;
		// def.g is 3.
		def.g = 3;
		fixtureDef.b = 1.8f;
		fixtureDef.d = 0.6f;
		fixtureDef.c = 0.2f;
		// respawn point
		if (actors.b > 0)
			def.b.l(actors.get(ballIndex).getX() / 100, actors.get(ballIndex).getY() / 100);
		else {
			def.b.l(1, 5);
		}
		// The player ball spawns at the current checkpoint, or at (1, 5) m when the level has
		// none; positions divide pixels by 100 to get meters.
		playerBody = world.e(def);

		Shape circle = new CircleShape();
		circle.c(anchorSize / 100);
		fixtureDef.a = circle;
		Filter filter = fixtureDef.f;
		filter.a = 8;
		filter.b = 1970;
		playerBody.c(fixtureDef).g("player");
		playerBody.z(false);
		circle.a();

		// The foot body is created once and kept across respawns; it is a sensor of half the ball
		// radius placed one radius below the ball.
		if (secondBody == null) {
			BodyDef bdef2 = new BodyDef();
			bdef2.a = BodyDef.BodyType.DynamicBody;

			if (actors.b > 0)
				bdef2.b.l(actors.get(ballIndex).getX() / 100, actors.get(ballIndex).getY() / 100 - anchorSize / 100);
			else {
				bdef2.b.l(1, 5);
			}
			secondBody = world.e(bdef2);

			FixtureDef fdef2 = new FixtureDef();
			Shape circle2 = new CircleShape();
			circle2.c(anchorSize * 0.5f / 100);
			fdef2.a = circle2;
			Filter filter2 = fdef2.f;
			filter2.a = 64;
			filter2.b = 1318;
			fdef2.e = true;
			secondBody.c(fdef2).g("foot");
			circle2.a();
		}

		int mask = game.maskActive;
		// A selectedLevel of 0 or more overrides game.maskActive as the mask passed to PlayerBall.
		if (game.selectedLevel >= 0) mask = game.selectedLevel;// a selected mask overrides the active one
		assetSet = new PlayerBall(playerBody, secondBody, anchorSize, anchorSize, mask, halfWorldWidth);
		playerBody.F(assetSet);
	}

	static class Segment {
		Vector2 start, end;
		float length;
	}

}
