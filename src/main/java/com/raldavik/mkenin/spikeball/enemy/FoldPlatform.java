/*
 * A timed folding platform that swaps which of two physics bodies is active as its frame animation
 * replays. setup() must run before update() or draw(), since it cuts the frames, builds the sprite
 * and loads openTime and delay. When the countdown in update() expires, setClosed() restarts the
 * animation with the direction flag toggled. syncBody() then swaps body and platformBody once the
 * animation has left frame 0 or stopped.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.badlogic.gdx.graphics.Texture;

public class FoldPlatform extends Entity {
	TextureRegion[] images;
	
	/**
	 * Time left until the platform toggles between open and closed.
	**/
	float timer;
	
	float openTime;
	
	public static byte STATE_DEFAULT = 0, STATE_FOLDING = 1, STATE_SOLID = 2;
	
	byte type = STATE_DEFAULT;
	
	float delay;
	
	Sprite sprite;
	
	boolean closing = false;
	
	public boolean flipped = false;
	
	/**
	 * Optional second body; wherever one is enabled here the other is disabled.
	 */
	public Body platformBody = null;
	
	float frameTime = 0;
	
	float originX, originY;
	
	boolean animating = false;
	
	/**
	 * @param type one of the FoldPlatform.STATE values
	 */
	public FoldPlatform(Body body, float originX, float originY, float halfWidth, float halfHeight, byte type) {
		super(body, halfWidth, halfHeight);
		
		this.type = type;
		
		this.originX = originX*100;
		this.originY = originY*100;
	}
	
	@Override
	public void draw(SpriteBatch batch, float xa, float xb, float ya, float yb) {
		if (originX-cullRadius > xb || originY-cullRadius > yb || originX+cullRadius < xa || originY+cullRadius < ya) return;
		
		sprite.draw(batch);
	}
	
	@Override
	public void update(float dt) {
		// While the animation is not playing the countdown runs without the delay. On expiry the
		// timer reloads to openTime and the method returns before syncBody, which then runs on the
		// next update.
		if (!animator.isPlaying()) {
			if (timer > 0) {
				timer-=dt;
				if (timer <= 0) {
					timer = openTime;
					setClosed(closing);
					
					sprite.setRegion(animator.getKeyFrame());
					if (flipped) sprite.flip(true, false);
					return;
				} else if (animator.getFrameIndex()==0) {
					// The animator is stepped here only on frame 0. The sprite is mirrored again
					// after each setRegion, because copying the region replaces the earlier flip.
					animator.update(dt);
					
					sprite.setRegion(animator.getKeyFrame());
					if (flipped) sprite.flip(true, false);
				}
			} else if (animator.getFrameIndex()==0){
				animator.update(dt);
				
				sprite.setRegion(animator.getKeyFrame());
				if (flipped) sprite.flip(true, false);
			}
			
		} else {
			// The start delay runs down only while the animation plays.
			if (delay > 0) {
				delay -= dt;
				if (delay > 0) return;
			}
			
			if (timer > 0) {
				timer-=dt;
				if (timer <= 0) {
					timer = openTime;
					setClosed(closing);
					
					sprite.setRegion(animator.getKeyFrame());
					if (flipped) sprite.flip(true, false);
					return;
				} else if (animator.getFrameIndex()==0){
					animator.update(dt);
					
					sprite.setRegion(animator.getKeyFrame());
					if (flipped) sprite.flip(true, false);
				}
			} else if (animator.getFrameIndex()==0){
				animator.update(dt);
				
				sprite.setRegion(animator.getKeyFrame());
				if (flipped) sprite.flip(true, false);
			}
		}
		
		syncBody();
	}
	
	void setClosed(boolean close) {
		if (close) {
			// With true, platformBody is enabled and body disabled at once, and closing is cleared
			// so the next toggle passes false. With false, the swap is left to syncBody.
			this.playAnimationReversed(images, frameTime, false, true, true);
			if (platformBody != null) platformBody.setActive(true); // close
			body.setActive(false); // open
			
			closing = false;
		} else {
			this.playAnimationReversed(images, frameTime, false, true, false);
			closing = true;
		}
		
		animating = true;
	}
	
	void syncBody() {
		if (animating) {
			// The animating flag limits this to one swap per toggle.
			if (animator.getFrameIndex() > 0 ||
					!animator.isPlaying()){
				if (closing) {
					// close
					if (platformBody != null) platformBody.setActive(false);
					body.setActive(true);
				} else {
					// open
					if (platformBody != null) platformBody.setActive(true);
					body.setActive(false);
				}
				
				animating = false;
			}
		}
	}
	
	public void reset() {
		setClosed(closing);
	}
	
	public void setup(boolean newAnim, boolean closed, float openTime, float delay) {
		Texture atlas = SpikeBallGame.assets.getTexture("foldplatform");
		
		this.openTime = openTime;
		timer = openTime;
		this.delay = delay;
		
		frameTime = 1/30f;
		
		int offsetX = 0;
		int offsetY = 0;
		
		int offsetFrame = 0;
		int frameCount = 4;
		int frameHeight = 120;
		int trim = 0;
		
		// By default the frames are four 128-pixel cells of the 120-pixel top row. newAnim takes
		// cells 4 to 6 trimmed one pixel per side, so cell 4 starts at 4*128+1=513 and is 126
		// wide. SOLID and FOLDING override both with four trimmed cells of the 160-pixel row at
		// y=120, mirrored for SOLID.
		if (newAnim) {
			offsetFrame += 4;
			frameCount = 3;
			trim = 1;
		}
		
		if (type == STATE_SOLID||type == STATE_FOLDING) {
			offsetX = 0;
			frameHeight = 160;
			offsetY += 120;
			
			trim = 1;
			offsetFrame = 0;
			frameCount = 4;
			
			if (type == STATE_SOLID) flipped = true;
			else flipped = false;
		}
			
		images = new TextureRegion[frameCount];
		
		for (int i = 0;i < frameCount;i++) {
			images[i] = new TextureRegion(atlas, (offsetX+i+offsetFrame)*128+trim, offsetY, 128-trim*2, frameHeight);
		}
		
		
		TextureRegion frame = images[0];
		closing = closed;
		if (closed) {
			frame = images[images.length-1];
		}
		
		sprite = new Sprite(frame);
		sprite.setSize(width, height);
		sprite.setPosition(originX, originY-0);
		
		if (flipped) {
			sprite.flip(true, false);
		}
		
		playAnimationReversed(images, frameTime, false, false, closed);
		
		// Forcing animating lets syncBody set the start state: closed keeps body active and
		// platformBody off, and open does the reverse.
		animating = true;
		syncBody();
	}
}
