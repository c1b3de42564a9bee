/*
 * Plays a one-shot smoke animation at a fixed point, rotated by the angle given at construction,
 * with no physics body. Frames are the top row of 128-pixel cells from the "smoke" texture. draw
 * shows them centred and rotated about their centre until the animator counts one finished play,
 * and finished is updated only there.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Smoke extends Entity {
	float posX, posY, angle = 0;
	TextureRegion[] frames;
	boolean finished = false;
	
	public Smoke(float x, float y, float w, float h, float ang) {
		// Width is narrowed to 80 percent; height stays as passed.
		super(null, w * 0.8f, h);
		posX = x;
		posY = y;
		angle = ang;
		frames = TextureRegion.split(SpikeBallGame.assets.getTexture("smoke"), 128, 128)[0];
		this.playAnimation(frames, 0.04f, false, true);
	}
	
	@Override
	public void draw(SpriteBatch batch, float xMin, float xMax, float yMin, float yMax){
		if(animator.getPlayCount() == 0){
			if(this.posX - cullRadius > xMax)
				return;
			if(this.posY - cullRadius > yMax || this.posX + cullRadius < xMin || this.posY + cullRadius < yMin)
				return;
			// SpriteBatch takes this rotation in degrees, about the centre origin set by the half
			// sizes.
			batch.draw(animator.getKeyFrame(),
					posX - halfWidth, posY - halfHeight,
					halfWidth, halfHeight,
					width, height,
					1f, 1f,
					angle);
		}
		finished = animator.getPlayCount() > 0;
	}
	
	public boolean isAnimationDone(){
		return finished;
	}
}
