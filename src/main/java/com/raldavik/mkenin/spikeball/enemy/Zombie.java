/*
 * Walking enemy on a Spriter rig that moves in timed legs, charges a player it sees on its level
 * and leaves static corpse shapes when killed. checkCollision(), given the player body, turns it
 * toward a nearby player and on first sight triples its speed by cutting duration and timer to a
 * third. update() freezes it into idle when a charging leg runs out of time, and a later sighting
 * unfreezes it. kill() builds the corpse bodies and plays a one-shot death animation, and onDraw()
 * loads the rig and picks walk or idle.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.raldavik.mkenin.spikeball.spriter.Animator.AnimationListener;
import com.raldavik.mkenin.spikeball.spriter.SpriterObject;
import com.raldavik.mkenin.spikeball.spriter.Timeline.Keyframe;
import com.badlogic.gdx.audio.Sound;

import java.util.Random;

public class Zombie extends SpriterEntity {
	boolean seen = false;
	
	boolean swiping = false;
	
	public boolean chasing = true;
	
	int variant, walkId;
	
	Sound deathSound;
	
	public boolean stopped = false;

	public Zombie(Body body, float halfWidth, float halfHeight, int variant, int walkId) {
		super(body, halfWidth, halfHeight);
		
		this.variant = variant;
		this.walkId = walkId;
		
		deathSound = SpikeBallGame.assets.getSound("zombiedead");
	}
	
	@Override
	public boolean checkCollision(Body body2, World world, Array<Entity> entities) {
		if ((!dead)&&(chasing)) {
			this.seen = false;
			this.swiping = false;
			// The player counts as nearby within 0.8 metres vertically and 5 horizontally.
			if (Math.abs(body.getPosition().y-body2.getPosition().y) < 0.8f) {
				if (Math.abs(body.getPosition().x-body2.getPosition().x) < 5) {
					// Once charging, the zombie turns to follow the player, reversing velocity.x
					// and mirroring the leg timer: duration 3 with 1 left becomes 2 left.
					if (paused)
						if (body2.getPosition().x < body.getPosition().x&&!this.facingRight) {
							this.facingRight = true;
							spriterPlayer.flipX();
							
							velocity.x = -velocity.x;
							
							
							this.timer = this.duration-this.timer;
						} else if (body2.getPosition().x > body.getPosition().x
								&&this.facingRight) {
							this.facingRight = false;
							spriterPlayer.flipX();
							
							velocity.x = -velocity.x;
							
							this.timer = this.duration-this.timer;
	
						}
	
					// The player is seen only on the side the facing convention treats as ahead:
					// left of the zombie when facingRight, right otherwise.
					if ((body2.getPosition().x < body.getPosition().x&&this.facingRight)
							||(body2.getPosition().x > body.getPosition().x&&!this.facingRight)) {
						this.seen = true;
						if (!paused) {
							
							// This runs on first sighting only. A third of the duration triples
							// the speed, so launchVelX 6 gives 2 over duration 3 and 6 over
							// duration 1. The sign is then matched to the facing, negative when
							// facingRight.
							this.duration /= 3;
							this.timer /= 3;
							
							if (velocity.x != 0) {
								velocity.x = launchVelX/duration;
								if (facingRight&&velocity.x>0) velocity.x = -velocity.x;
								if (!facingRight&&velocity.x<0) velocity.x = -velocity.x;
							}
							
							if (velocity.y != 0) velocity.y = launchVelY/duration;

							paused = true;
						}
						
						// Within 2.5 metres it swipes; farther out it walks, unless this step
						// idled or the timer has run out.
						if (Math.abs(body.getPosition().x-body2.getPosition().x) < 2.5f) {
							setAnimation("walk_swiping", 25, true);
							
							this.swiping = true;
						} else
							if ((!idling)&&(timer >= 0)) {
								setAnimation("walk_"+walkId, 25, true);
							}
						
						frozen = false;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	boolean idling = false;
	
	@Override
	public void update(float dt) {
		this.idling = false;
		// Only a live, unfrozen, charging zombie can halt here; the empty statement skips the
		// checks.
		if (dead||frozen||!paused);
		else if (this.velocity.x < 0) {
			if (this.facingRight) {
				// If this step would use up the leg timer, the zombie freezes into idle instead,
				// keeping the swipe animation when swiping.
				if (this.timer-dt<=0) {
					this.idling = true;
					frozen = true;
					if (!swiping) setAnimation("idle", 10, true);
					this.timer-=dt;
				}
			}
		} else if (this.velocity.x > 0) {
			if (!this.facingRight) {
				if (this.timer-dt<=0) {
					this.idling = true;
					frozen = true;
					if (!swiping) setAnimation("idle", 10, true);
					this.timer-=dt;
				}
			}
		}
		
		super.update(dt);
	}
	
	@Override
	public void kill() {
		if (dead) return;
		super.kill();
		// Corpse shapes are placed from the body's position at the moment of death.
		createBodies(body.getWorld());
		
		setAnimation("die", 15, false);
		spriterPlayer.getAnimation().looping = false;
		
		spriterPlayer.addListener(new AnimationListener() {
			@Override
			public void onUpdate(Animator animation) {}

			@Override
			public void onAnimationChanged(SpriterObject triggeringObject,
					SpriterObject interruptingObject) {}

			@Override
			public void beforeUpdate(Animator animation) {}

			@Override
			public void onAnimationFinished(SpriterObject spriterObject) {
				// The die animation plays once, and when it ends the inherited loops flag is set.
				loops = true;
			}

			@Override
			public void onKeyframeChanged(Keyframe previousKeyframe,
					Keyframe currentKeyframe) {
				
			}
		});
	}
	
	@Override
	public Sound getSound() {
		return deathSound;
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	void onDraw(SpriteBatch batch) {
		load(batch, "zombie", true, variant);
		
		if (velocity.x != 0&&!stopped) {
			// Playback speed is randomised per zombie: walk runs at 22 to 24 and idle at 10 to 12.
			setAnimation("walk_"+walkId, 22+new Random().nextInt(3), true);
			spriterPlayer.getAnimation().looping = true;
		} else {
			setAnimation("idle", 10+new Random().nextInt(3), true);
			spriterPlayer.getAnimation().looping = true;
		}
		
		// Scale follows size, so halfHeight 80 gives 0.1.
		spriterPlayer.setScale(halfHeight/800f);
		
		if (stopped) this.frozen = true;
	}
	
	void addCircleFixture(World world, float w, float xOffset, float yOffset) {
		Shape shape = null;
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.type = BodyDef.BodyType.StaticBody;
		
		float originX = body.getPosition().x;
		float originY = body.getPosition().y;
		
		// Offsets are metres from the zombie body; the radius w is in pixels, hence the division
		// by 100.
		bodyDef.position.set(originX+xOffset, originY+yOffset);
		
		shape = new CircleShape();
		shape.setRadius(w/100f);
		
		fixtureDef.shape = shape;
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.density = 0.2f;
		fixtureDef.friction = 0.5f;
				
		Body actualBody = world.createBody(bodyDef);
				
		actualBody.createFixture(fixtureDef).setUserData("box");
		shape.dispose();
	}

	void createBodies(World world) {
		PolygonShape shape = null;
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		bodyDef.type = BodyDef.BodyType.StaticBody;
		
		float originX = body.getPosition().x;
		float originY = body.getPosition().y;
		
		// The box sits on the +x side when facingRight, else on the -x side, two half-widths
		// lower. Its x half-extent comes from halfHeight, which lays it flat.
		if (facingRight) bodyDef.position.set(originX+halfWidth/100, originY-halfWidth*2/100);
		else bodyDef.position.set(originX-halfWidth/100, originY-halfWidth*2/100);;
		shape = new PolygonShape();
		
		shape.setAsBox(this.halfHeight/100, halfWidth*0.8f/100);
		
		fixtureDef.shape = shape;
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.density = 0.2f;
		fixtureDef.friction = 0.5f;
				
		Body actualBody = world.createBody(bodyDef);
		
		actualBody.createFixture(fixtureDef).setUserData("box");
		shape.dispose();
		
		// circle bodies
		float ballSize = halfWidth*0.9f;
		
		// Three circles sit on the same side, all 1.3 ball sizes lower. With halfWidth 40 and
		// halfHeight 80, ballSize is 36, so the largest circle has radius 0.36 m at 0.88 m across
		// and 0.468 m down.
		if (facingRight) {
			addCircleFixture(world, ballSize, this.halfHeight*1.1f/100, -ballSize*1.3f/100);
			addCircleFixture(world, ballSize*0.6f, this.halfHeight*0.5f/100, -ballSize*1.3f/100);
			
			// center
			addCircleFixture(world, ballSize*0.2f, 0, -ballSize*1.3f/100);
		} else {
			addCircleFixture(world, ballSize, -this.halfHeight*1.1f/100, -ballSize*1.3f/100);
			addCircleFixture(world, ballSize*0.6f, -this.halfHeight*0.5f/100, -ballSize*1.3f/100);
			
			// center
			addCircleFixture(world, ballSize*0.2f, 0, -ballSize*1.3f/100);
		}
	}
}
