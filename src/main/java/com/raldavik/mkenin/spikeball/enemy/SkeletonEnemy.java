/*
 * Controls a Box2D-backed skeleton enemy that sits, stands, throws bones and laughs, animated
 * through the Spriter player. Shared flags and three timers carry its state. collectContacts
 * starts a throw, and the throw animation's listener raises pendingThrow; the next checkCollision
 * call turns that into a bone body in the entity list. update counts the timers down, raising
 * readyToLaugh when throwTimer expires and ending the freeze when stunTimer does, while
 * checkCollision turns toward the target, laughs, or stands up. Sitting swaps the main body for
 * sitBody.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.raldavik.mkenin.spikeball.spriter.Timeline.Keyframe;
import com.raldavik.mkenin.spikeball.spriter.SpriterObject;
import com.badlogic.gdx.audio.Sound;

public class SkeletonEnemy extends SpriterEntity {
	/**
	 * Body active while seated. sitDown, standUp and kill use it without a null check, so it must
	 * be set before any of them runs.
	 */
	public Body sitBody;
	/**
	 * cooldown blocks new throws while positive; throwTimer counts down to readyToLaugh; stunTimer
	 * keeps the skeleton frozen until update runs it down to zero.
	 */
	float cooldown = 0, throwTimer = 0, stunTimer = 0;
	/**
	 * pendingThrow is set by the throw listener and cleared by checkCollision, which has the World
	 * needed to create the bone.
	 */
	boolean resting = false , pendingThrow = false;
	Sound deathSound;
	public boolean active = false, wantsToSit = false, seated = false, throwing = false;
	public float throwDelay = 2, attackRange = 8, minThrowDelay = 3;
	public float laughTime = 0;
	boolean readyToLaugh = false, laughing = false;

	public SkeletonEnemy(Body body, float w, float h){
		super(body, w, h);
		deathSound = SpikeBallGame.assets.getSound("skeletdead");
	}

	@Override
	void onDraw(SpriteBatch batch) {
		load(batch, "skeleton", true, 0);
		// The animation is picked on every draw from horizontal velocity; standing still with
		// wantsToSit moves collisions from body to sitBody.
		if(velocity.x != 0){
			setAnimation("walk", 25, true);
			spriterPlayer.getAnimation().looping = true;
		}else{
			if(wantsToSit){
				setAnimation("sitidle", 15, true);
				body.setActive(false);
				if(sitBody != null)
					sitBody.setActive(true);
		    }else
				setAnimation("rest", 20, true);
			seated = wantsToSit;
			spriterPlayer.getAnimation().looping = true;
		}
		// Example: halfHeight 150 gives a scale of 0.5.
		spriterPlayer.setScale(halfHeight / 300f);
	}

	/**
	 * Body swap and seated take effect at once; only the seated idle loop waits until the sit-down
	 * animation finishes, when its listener clears all listeners.
	 */
	void sitDown(){
		setAnimation("sitdown", 45, false);
		spriterPlayer.addListener(new Animator.AnimationListener() {
			
			@Override
			public void onKeyframeChanged(Keyframe f, Keyframe s) {
				
			}
			
			@Override
			public void onAnimationFinished(SpriterObject spriterObject) {
				spriterPlayer.removeListeners();
				setAnimation("sitidle", 15, true);
			}
			
			@Override
			public void beforeUpdate(Animator player) {
				
			}
			
			@Override
			public void onAnimationChanged(SpriterObject start, SpriterObject end) {
				
			}
			
			@Override
			public void onUpdate(Animator player) {
			}
		});
		body.setActive(false);
		sitBody.setActive(true);
		seated = true;
	}

	void standUp(){
		// Returns early while a stand-up or sit-down animation is playing, so repeated calls
		// cannot restart or cut short either one.
		if(spriterPlayer.getAnimation().name.equals("standup")
				|| spriterPlayer.getAnimation().name.equals("sitdown"))
			return;
		setAnimation("standup", 45, false);
		spriterPlayer.addListener(new Animator.AnimationListener() {
			
			@Override
			public void onKeyframeChanged(Keyframe f, Keyframe s) {
				
			}
			
			@Override
			public void onAnimationFinished(SpriterObject spriterObject) {
				spriterPlayer.removeListeners();
				seated = false;
			}
			
			@Override
			public void beforeUpdate(Animator player) {
				
			}
			
			@Override
			public void onAnimationChanged(SpriterObject start, SpriterObject end) {
				
			}
			
			@Override
			public void onUpdate(Animator player) {
			}
		});
		// Bodies swap back immediately, but seated stays true until the stand-up animation
		// finishes, so checkCollision keeps taking its seated paths until then.
		body.setActive(true);
		sitBody.setActive(false);
	}

	@Override
	public void collectContacts(World world, Array<Entity> entities) {
		// The long stun is set even when no throw starts; the laugh's end later cuts it to 1.5.
		stunTimer = 100;
		// turning stays true until the bone is released, so a second throw cannot start
		// mid-animation; a positive cooldown also blocks it.
		if(turning || cooldown > 0 || dead)
			return;
		setAnimation("throw-bone", 25, false);
		throwing = false;
		SpikeBallGame.playSoundByName("changescreen");
		resting = false;
		laughing = false;
		cooldown = throwDelay;
		// With the defaults, throwDelay 2 is below minThrowDelay 3, so throwTimer becomes 3; a
		// throwDelay of 5 would give 6.
		if(throwDelay < minThrowDelay)
			throwTimer = minThrowDelay;
		else
			throwTimer = throwDelay + 1;
		frozen = true;
		turning = true;
		spriterPlayer.addListener(new Animator.AnimationListener() {
			@Override
			public void onKeyframeChanged(Keyframe f, Keyframe s) {

			}

			@Override
			public void onAnimationFinished(SpriterObject spriterObject) {

			}

			@Override
			public void beforeUpdate(Animator player) {

			}

			@Override
			public void onAnimationChanged(SpriterObject start, SpriterObject end) {

			}

			@Override
			public void onUpdate(Animator player) {
				// the bone leaves the hand partway through the throw animation
				if (player.getTime() > 600 && turning && !dead) {
					// This only flags the throw, because throwBone needs the World and entity list
					// that checkCollision receives; clearing turning lets checkCollision move on
					// to the rest state.
					pendingThrow = true;
					turning = false;
				}
			}
		});
	}

	@Override
	public boolean isFinished(){
		return true;
	}

	@Override
	public boolean checkCollision(Body body, World world, Array<Entity> entities) {
		if(dead || !active)
			return false;
		// A pending throw uses the whole call: the bone is spawned and no other check runs this
		// time.
		if(pendingThrow) {
			throwBone(world, entities);
			pendingThrow = false;
			return false;
		}
		// A body less than 1.2 above and within 1 horizontally of a seated skeleton makes it stand
		// and freezes it.
		if(Math.abs(this.body.getPosition().y - body.getPosition().y) < 1.2f){
			if(this.body.getPosition().y < body.getPosition().y
			&& Math.abs(this.body.getPosition().x - body.getPosition().x) < 1 &&
					seated){
				throwing = false;
				resting = false;
				laughing = false;
				// This branch tests cooldown; because update keeps lowering it, a value such as 2
				// right after a throw gives throwTimer 3.
				if(cooldown < minThrowDelay)
					throwTimer = minThrowDelay;
				else
					throwTimer = throwDelay + 1;
				frozen = true;
				stunTimer = 100;
				standUp();
				return false;
			}
		}
		
		if(Math.abs(this.body.getPosition().y - body.getPosition().y) < 0.8f &&
				Math.abs(this.body.getPosition().x - body.getPosition().x) < attackRange ){
			// facingRight true pairs with a target at lower x, the same direction throwBone uses
			// for its bone when facingRight is set.
			if(body.getPosition().x < this.body.getPosition().x && facingRight){
				if(seated){
					throwing = false;
					resting = false;
					laughing = false;
					if(cooldown < minThrowDelay)
						throwTimer = minThrowDelay;
					else
						throwTimer = throwDelay + 1;
					stunTimer = 100;
					frozen = true;
					standUp();
					return false;
				}
				return true;
			}
			// Unlike the branch above, standing up here leaves timers and flags unchanged.
			if(body.getPosition().x > this.body.getPosition().x && !facingRight){
				if(seated){
					standUp();
					return false;
				}
				return true;
	}
		}
		
		// A seated skeleton does nothing more until it stands.
		if(seated)
           return false;
		// Reached just after the bone is released (turning cleared, not yet resting): face a level
		// target, drop the throw listener and rest.
		if(frozen && !resting && !turning && !laughing){
			if(Math.abs(this.body.getPosition().y - body.getPosition().y) < 1.2f){
				if(body.getPosition().x < this.body.getPosition().x && !facingRight){
					facingRight = true;
					spriterPlayer.flipX();
				}
				if(body.getPosition().x > this.body.getPosition().x && facingRight){
					facingRight = false;
					spriterPlayer.flipX();
				}
			}
			spriterPlayer.removeListeners();
			setAnimation("rest", 20, true);
			resting = true;
			turning = false;
		}else{
		   if(resting){
				if(Math.abs(this.body.getPosition().y - body.getPosition().y) < 1.2f){
					if(body.getPosition().x < this.body.getPosition().x && !facingRight){
						facingRight = true;
						spriterPlayer.flipX();
					}
					if(body.getPosition().x > this.body.getPosition().x && facingRight){
						facingRight = false;
						spriterPlayer.flipX();
					}
				}
			// readyToLaugh comes from throwTimer expiring in update; the laugh's end sets
			// stunTimer to 1.5, so the freeze ends after 1.5 more of dt.
			if(readyToLaugh){
					spriterPlayer.removeListeners();
					setAnimation("laugh", 10, false);
					SpikeBallGame.playSoundByNameWithVolume("lauch", 0.6f);
					spriterPlayer.addListener(new Animator.AnimationListener() {

						@Override
						public void onKeyframeChanged(Keyframe f, Keyframe s) {

						}

						@Override
						public void onAnimationFinished(SpriterObject spriterObject) {
							laughing = false;
							stunTimer = 1.5f;
						}

						@Override
						public void beforeUpdate(Animator player) {

						}

						@Override
						public void onAnimationChanged(SpriterObject start, SpriterObject end) {

						}

						@Override
						public void onUpdate(Animator player) {
						}
					});
					resting = false;
					turning = false;
					laughing = true;
					readyToLaugh = false;
				}
			}
		}
		return false;
	}

	@Override
	public void kill() {
		// Repeated kills are ignored.
		if (dead)
			return;
		super.kill();
		sitBody.setActive(false);
		createGround(body.getWorld());
		// Listeners are cleared first so no earlier throw, stand or laugh callback fires during
		// the death animation.
		spriterPlayer.removeListeners();
		if(seated)
			setAnimation("sitdie", 35, false);
		else
			setAnimation("die", 20, false);
		spriterPlayer.getAnimation().looping = false;
		spriterPlayer.addListener(new Animator.AnimationListener() {
			
			@Override
			public void onKeyframeChanged(Keyframe f, Keyframe s) {
				
			}
			
			@Override
			public void onAnimationFinished(SpriterObject spriterObject) {
				loops = true;
			}
			
			@Override
			public void beforeUpdate(Animator player) {
				
			}
			
			@Override
			public void onAnimationChanged(SpriterObject start, SpriterObject end) {
				
			}
			
			@Override
			public void onUpdate(Animator player) {
				
			}
		});
	}

	void throwBone(World world, Array<Entity> entities){
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		// halfHeight is divided by 100 for body coordinates. Example: halfHeight 150 gives a 1 by
		// 0.375 box spawned 0.75 above centre, shifted 0.6 toward negative x when facingRight,
		// otherwise 1.1 toward positive x.
		bd.position.set(this.body.getPosition().x +
				(facingRight ? -0.6f : halfHeight / 3 / 100f + 0.6f ),
				this.body.getPosition().y + halfHeight / 2 / 100);
		PolygonShape box = new PolygonShape();
		box.setAsBox((halfHeight / 3) / 100, (halfHeight / 8) / 100);
		fd.shape = box;
		fd.filter.categoryBits = 0x0100;
		fd.density = 0.2f;
		Body bone = world.createBody(bd);
		bone.createFixture(fd).setUserData("ammo");
		bone.setAwake(true);
		bone.setAngularVelocity(5);
		// Horizontal speed is half of attackRange, 4 with the default 8; the low gravity scale
		// keeps the flight nearly flat, and bullet mode gives the body continuous collision
		// detection.
		bone.setLinearVelocity((facingRight ? -attackRange : attackRange) / 2, 0);
		bone.setGravityScale(0.04f);
		bone.setBullet(true);
		// Disposing here is allowed because Box2D copies the shape into the fixture.
		box.dispose();
		TextureRegion textureRegion = new TextureRegion(SpikeBallGame.assets.getTexture("bone"));
		// The Tile gets the half sizes before the division by 100; the body's user data then
		// points back to this entity.
		Entity texture = new Tile(bone, halfHeight / 3, halfHeight / 8, textureRegion);

		texture.solid = true;

		entities.add(texture);
		bone.setUserData(texture);
	}

	@Override
	public Sound getSound() {
		return deathSound;
	}
	
	@Override
	public void update(float dt) {
        super.update(dt);
        // sitBody tracks the main body with zero angle, so it is already in place whenever a swap
        // enables it.
        if(sitBody != null)
		    sitBody.setTransform(this.body.getPosition().x, this.body.getPosition().y, 0);
        // cooldown keeps falling below zero. Only its sign matters to collectContacts, but checkCollision
        // compares it to minThrowDelay.
        cooldown -= dt;
        // throwTimer runs only while positive; reaching zero clamps it and raises readyToLaugh for
        // checkCollision's laugh branch.
        if(throwTimer > 0){
        	throwTimer -= dt;
        	if(throwTimer <= 0){
        		throwTimer = 0;
        		readyToLaugh = true;
        	}
        }

		    // The stun counts down only while positive and while the skeleton is alive.
		    if (stunTimer <= 0 || dead)
						return;
        stunTimer -= dt;
        // When the stun ends, throw and laugh state is reset and the animation follows movement:
        // walk, rest, or sitDown if it wants to sit and is not seated yet.
        if(stunTimer <= 0){
        	stunTimer = 0;
        	frozen = false;
        	resting = false;
        	laughing = false;
        	readyToLaugh = false;
        	throwTimer = 0;
        	if(this.velocity.x != 0){
        		setAnimation("walk", 25, true);
        		spriterPlayer.getAnimation().looping = true;
        	}else{
        		if(!wantsToSit){
        			setAnimation("rest", 20, true);
        			spriterPlayer.getAnimation().looping = true;
        		}else if(!seated)
        			sitDown();
        	}
        	spriterPlayer.setTime(0);
        	
        	// Face the direction of motion using the same convention: positive velocity clears
        	// facingRight.
        	if(this.velocity.x > 0 && facingRight){
        		spriterPlayer.flipX();
        		facingRight = false;
        	}else if(this.velocity.x < 0 && !facingRight){
        		spriterPlayer.flipX();
        		facingRight = true;
        	}
        }
    }

	/**
	 * Only mirrors the sprite; facingRight is left as it was.
	 */
	public void stopAnimation(){
		spriterPlayer.flipX();
	}

	void createGround(World world){
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();
		bd.type = BodyDef.BodyType.StaticBody;
		// Example: halfWidth 100 puts the circle centre 2 below the body, with radius 0.7.
		bd.position.set(this.body.getPosition().x, this.body.getPosition().y - halfWidth * 2 / 100f);
		Shape massbox = new CircleShape();
		massbox.setRadius(halfWidth * 0.7f / 100f);
		fd.shape = massbox;
		fd.filter.categoryBits = 0x0002;

		fd.density = 0.2f;
		fd.friction = 0.5f;
		world.createBody(bd).createFixture(fd).setUserData("grass");
		massbox.dispose();
	}

}
