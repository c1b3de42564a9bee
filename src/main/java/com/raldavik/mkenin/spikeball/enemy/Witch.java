/*
 * Flying enemy on a Spriter rig that hovers above the player, turns to face them and throws
 * poison. collectContacts() starts a throw animation, stops the body and sets frozen. The
 * animation listener sets dropPending after 600 time units, and the next checkCollision() call,
 * given the player body, spawns the projectile toward lastPos. While active, checkCollision() also
 * aims and speeds up a bouncing witch; update() runs the cooldowns and stun, and onDraw() loads
 * the rig.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.raldavik.mkenin.spikeball.spriter.Animator.AnimationListener;
import com.raldavik.mkenin.spikeball.spriter.SpriterObject;
import com.raldavik.mkenin.spikeball.spriter.Timeline.Keyframe;

import java.util.Random;

public class Witch extends SpriterEntity {
	public boolean active = false;
	public boolean shoot = false;
	
	boolean attacking = false;
	
	float stunTimer = 0;
	
	float cooldown = 0;
	
	boolean dropPending = false;
	
	boolean ready = false;
	
	public float attackRange = 5.12f;
	
	float throwCooldown = 0;
	
	Vector2 lastPos = new Vector2();

	public Witch(Body body, float halfWidth, float halfHeight) {
		super(body, halfWidth, halfHeight);

		
	}
	
	@Override
	public void collectContacts(World world, Array<Entity> entities) {
		// Any contact while not bouncing sets a 10-unit stun that update() counts down, even
		// during the cooldown.
		if (!bouncing) stunTimer = 10;
		if (!turning&&cooldown <= 0&&!dead) {
			// The "witch" sound plays when hit in plain "fly" while not bouncing, or while
			// bouncing with throwCooldown below zero; otherwise "changescreen" plays.
			if (spriterPlayer.getAnimation().name
					.equals("fly")&&!bouncing||bouncing&&throwCooldown<0) SpikeBallGame.playSoundByNameWithVolume("witch", 0.7f);
			else SpikeBallGame.playSoundByName("changescreen");
			
			setAnimation("fly-throwing", 25, false);
			cooldown = 2;
			
			if (throwCooldown <= 0) throwCooldown = 10;
			body.setLinearVelocity(0, 0);
			frozen = true;
			turning = true;
			spriterPlayer.addListener(new AnimationListener() {
				@Override
				public void onUpdate(Animator animation) {
					// Past 600 time units into the throw, the drop is queued once. checkCollision
					// makes the drop because it holds the world and the entity list.
					if (animation.getTime()>100*6f&&turning&&!dead) {
						dropPending = true;
						turning = false;
					}
				}

				@Override
				public void onAnimationChanged(SpriterObject triggeringObject,
						SpriterObject interruptingObject) {
					
				}

				@Override
				public void beforeUpdate(Animator animation) {}

				@Override
				public void onAnimationFinished(SpriterObject spriterObject) {
					spriterPlayer.removeListeners();
					if (!bouncing) setAnimation("fly-idle", 15, true);
					else resetFly();
				}

				@Override
				public void onKeyframeChanged(Keyframe previousKeyframe,
						Keyframe currentKeyframe) {}
			});
		}
	}

	@Override
	public boolean checkCollision(Body playerBody, World world, Array<Entity> entities) {
		if (!dead) {
			if (active) {
				lastPos.x = playerBody.getPosition().x;
				lastPos.y = playerBody.getPosition().y;
				if (dropPending) {
					throwPoison(world, entities);
					dropPending = false;
					
					return false;
				}
				// Aiming needs the witch above the player, at most attackRange higher and under 4
				// metres to either side. Within 0.3 metres horizontally it does not turn.
				if (body.getPosition().y > playerBody.getPosition().y) {
					if (body.getPosition().y-playerBody.getPosition().y > attackRange) return false;
					
					if (Math.abs(body.getPosition().x-playerBody.getPosition().x) < 4) {
						if (Math.abs(body.getPosition().x-playerBody.getPosition().x) > 0.3f) {
							if (playerBody.getPosition().x < body.getPosition().x
									&&!this.facingRight) {
								this.facingRight = true;
								spriterPlayer.flipX();
			
								if (velocity.x>0) velocity.x = -velocity.x;
							}
				
							if (playerBody.getPosition().x > body.getPosition().x
									&&this.facingRight) {
								this.facingRight = false;
								spriterPlayer.flipX();
			
								if (velocity.x<0) velocity.x = -velocity.x;
							}
						}
					
						lastPos.x = playerBody.getPosition().x;
						lastPos.y = playerBody.getPosition().y;
						
						// A bouncing witch leads by the player's x velocity times 1.7 to 2.2,
						// since nextInt(6)/10 adds 0.0 to 0.5. At 2 m/s the lead is 3.4 to 4.4
						// metres.
						if (bouncing) lastPos.x += playerBody.getLinearVelocity().x*(1.7f+new Random().nextInt(6)/10f);
						attacking = true;
						// Speed doubles only on the first lock-on, because paused stays set until
						// the chase ends below, where the speed is halved back.
						if (!paused&&bouncing) velocity = velocity.scl(2);
						paused = true;
						
						return true;
					}
				}
				if (bouncing&&paused&&velocity.x>0&&playerBody.getLinearVelocity().x>0) {
					if (velocity.x<playerBody.getLinearVelocity().x) velocity.x = playerBody.getLinearVelocity().x;
				}
				
				// More than 10 metres apart ends a bouncing chase and resumes movement.
				if (Math.abs(body.getPosition().x-playerBody.getPosition().x) > 10&&paused&&bouncing) {
					velocity = velocity.scl(0.5f);
					frozen = false;
					paused = false;
					
					return false;
				}
				
				frozen = false;
			}
		}
		return false;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		
		// Both cooldowns keep falling below zero between hits.
		throwCooldown -= dt;
		cooldown -= dt;
		if (stunTimer > 0&&!dead) {
			stunTimer -= dt;
			// When the stun ends, the witch restarts the looping fly animation from time 0.
			if (stunTimer <= 0) {
				stunTimer = 0;
				frozen = false;
				resetFly();
				spriterPlayer.getAnimation().looping = true;
				
				if (velocity.x<0&&!facingRight) spriterPlayer.flipX();
				spriterPlayer.setTime(0);
			}
		}
	}
	
	@Override
	void onDraw(SpriteBatch batch) {
		load(batch, "witch", false, 0);
		resetFly();
		spriterPlayer.setScale(halfHeight/650f);
	}

	@Override
	public void updateSpriter(float dt) {
		if (spriterPlayer != null) {
			// Body metres become pixels, and the rig hangs 1.5 half-heights below. A dead witch
			// keeps its last rig position but keeps animating.
			if (!dead) spriterPlayer.setPosition(body.getPosition().x*100, body.getPosition().y*100-halfHeight*1.5f);
			spriterPlayer.update();
		}
	}
	
	void throwPoison(World world, Array<Entity> entities) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		float originX = body.getPosition().x;
		float originY = body.getPosition().y;
		
		// halfHeight is in pixels, so dividing by 100 puts the spawn point at the witch's lower
		// edge in metres.
		float dropY = originY-halfHeight/100f;
		
		float width = halfHeight/5f;
		float height = halfHeight/3f;
		
		// sub and nor change lastPos itself, and checkCollision refills it. A witch at (2,5) with
		// halfHeight 50 drops from (2,4.5), and a target at (2,1.5) gives (0,-3), which is 3 m/s
		// straight down.
		Vector2 dropVec = lastPos.sub(originX, dropY).nor().scl(3f);
		
		bodyDef.linearVelocity.x = dropVec.x;
		bodyDef.linearVelocity.y = dropVec.y;
		bodyDef.angularVelocity = 2f;
		bodyDef.position.set(originX, dropY);

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width/100f, height/100f);
		
		fixtureDef.shape = shape;
		fixtureDef.filter.categoryBits = 256;
		fixtureDef.density = 0.2f;
				
		Body actualBody = world.createBody(bodyDef);
		actualBody.createFixture(fixtureDef).setUserData("ammo");
		actualBody.setAwake(true);
		actualBody.setGravityScale(0.01f);
		shape.dispose();
		
		TextureRegion img = new TextureRegion(SpikeBallGame.assets.getOrLoadTexture("greenpoison.png", "greenpoison"));
		Entity entity = new RotatingTile(actualBody, width, height, img);
		entity.solid = true;
		entities.add(entity);
		actualBody.setUserData(entity);
	}
	
	void resetFly() {
		spriterPlayer.removeListeners();
		setAnimation("fly", 25, true);
		spriterPlayer.getAnimation().looping = true;
	}
}
