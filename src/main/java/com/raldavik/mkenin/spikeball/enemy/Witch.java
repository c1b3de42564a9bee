package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.a_2;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.raldavik.mkenin.spikeball.spriter.Animator.AnimationListener;
import com.raldavik.mkenin.spikeball.spriter.SpriterObject;
import com.raldavik.mkenin.spikeball.spriter.timeline.Keyframe;

import java.util.Random;

public class Witch extends SpriterEntity {
	public boolean active = false;
	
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
	public void collectContacts(World world, a_2<Entity> entities) {
		// Any contact outside the bouncing mode starts a 10-second stun, which update counts down.
		if (!bouncing) stunTimer = 10;
		// A new throw needs the previous one finished, the 2-second cooldown expired and the witch
		// alive.
		if (!turning&&cooldown <= 0&&!dead) {
			if (spriterPlayer.getAnimation().name
					.equals("fly")&&!bouncing||bouncing&&throwCooldown<0) SpikeBallGame.playSoundByNameWithVolume("witch", 0.7f);
			else SpikeBallGame.playSoundByName("changescreen");
			
			setAnimation("fly-throwing", 25, false);
			// Starts the 2-second cooldown that blocks this branch from running again right away.
			cooldown = 2;
			
			// throwCooldown only resets once it has run out, so repeated contacts do not extend
			// it.
			if (throwCooldown <= 0) throwCooldown = 10;
			body.B(0, 0);
			frozen = true;
			turning = true;
			spriterPlayer.addListener(new AnimationListener() {
				@Override
				public void onUpdate(Animator animation) {
					// Past animation time 600 the drop is queued; checkPoison runs it on the next
					// collision check, where the world is at hand.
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
				public void onPostUpdate(Animator animation) {}

				@Override
				public void onAnimationFinished(SpriterObject spriterObject) {
					// Listeners are cleared before setAnimation or resetFly run, so this listener
					// fires only once.
					spriterPlayer.clearListeners();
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
	public boolean checkCollision(Body playerBody, World world, a_2<Entity> entities) {
		if (!dead) {
			if (active) {
				// The player position is recorded on every check so that throwPoison aims at the
				// latest spot.
				lastPos.x = playerBody.k().x;
				lastPos.y = playerBody.k().y;
				if (dropPending) {
					throwPoison(world, entities);
					dropPending = false;
					
					return false;
				}
				// The witch only attacks a player below her and within attackRange vertically and
				// 4 horizontally.
				if (body.k().y > playerBody.k().y) {
					if (body.k().y-playerBody.k().y > attackRange) return false;
					
					if (Math.abs(body.k().x-playerBody.k().x) < 4) {
						// Within 0.3 horizontally the facing is left alone to stop it flipping
						// back and forth.
						if (Math.abs(body.k().x-playerBody.k().x) > 0.3f) {
							if (playerBody.k().x < body.k().x
									&&!this.facingRight) {
								this.facingRight = true;
								spriterPlayer.flipX();
			
								if (velocity.x>0) velocity.x = -velocity.x;
							}
				
							if (playerBody.k().x > body.k().x
									&&this.facingRight) {
								this.facingRight = false;
								spriterPlayer.flipX();
			
								if (velocity.x<0) velocity.x = -velocity.x;
							}
						}
					
						lastPos.x = playerBody.k().x;
						lastPos.y = playerBody.k().y;
						
						// When bouncing, the aim is led by the player's velocity times a random
						// factor from 1.7 to 2.2.
						if (bouncing) lastPos.x += playerBody.g().x*(1.7f+new Random().nextInt(6)/10f);
						attacking = true;
						// Speed is doubled only when the attack starts, not on every check while
						// paused.
						if (!paused&&bouncing) velocity = velocity.k(2);
						paused = true;
						
						return true;
					}
				}
				if (bouncing&&paused&&velocity.x>0&&playerBody.g().x>0) {
					if (velocity.x<playerBody.g().x) velocity.x = playerBody.g().x;
				}
				
				// Past 10 horizontally the attack ends and the earlier doubling is halved back.
				if (Math.abs(body.k().x-playerBody.k().x) > 10&&paused&&bouncing) {
					velocity = velocity.k(0.5f);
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
		
		throwCooldown -= dt;
		cooldown -= dt;
		// When the stun runs out, the witch unfreezes and restarts the looping fly animation from
		// time zero.
		if (stunTimer > 0&&!dead) {
			stunTimer -= dt;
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
	void onDraw(g batch) {
		load(batch, "witch", false, 0);
		resetFly();
		spriterPlayer.setScale(halfHeight/650f);
	}

	@Override
	public void updateSpriter(float dt) {
		if (spriterPlayer != null) {
			// The sprite sits halfHeight*1.5 below the body centre in drawing units; a dead witch
			// keeps its last position.
			if (!dead) spriterPlayer.setPosition(body.k().x*100, body.k().y*100-halfHeight*1.5f);
			spriterPlayer.update();
		}
	}
	
	void throwPoison(World world, a_2<Entity> entities) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.a = BodyDef.BodyType.DynamicBody;
		
		float originX = body.k().x;
		float originY = body.k().y;
		
		// The drop starts just below the witch; halfHeight is divided by 100 to convert to body
		// units.
		float dropY = originY-halfHeight/100f;
		
		float width = halfHeight/5f;
		float height = halfHeight/3f;
		
		// The launch velocity points from the drop point toward lastPos, scaled by 3.
		Vector2 dropVec = lastPos.n(originX, dropY).g().k(3f);
		
		bodyDef.d.x = dropVec.x;
		bodyDef.d.y = dropVec.y;
		bodyDef.e = 2f;
		bodyDef.b.l(originX, dropY);

		PolygonShape shape = new PolygonShape();
		shape.g(width/100f, height/100f);
		
		fixtureDef.a = shape;
		fixtureDef.f.a = 256;
		fixtureDef.d = 0.2f;
				
		Body actualBody = world.e(bodyDef);
		actualBody.c(fixtureDef).g("ammo");
		actualBody.x(true);
		actualBody.A(0.01f);
		shape.a();
		
		TextureRegion img = new TextureRegion(SpikeBallGame.assets.loadTexture("greenpoison.png", "greenpoison"));
		// The projectile's Entity is set as the body's user data and added to entities so both can
		// find it.
		Entity entity = new RotatingTile(actualBody, width, height, img);
		entity.solid = true;
		entities.a(entity);
		actualBody.F(entity);
	}
	
	void resetFly() {
		spriterPlayer.clearListeners();
		setAnimation("fly", 25, true);
		spriterPlayer.getAnimation().looping = true;
	}
}
