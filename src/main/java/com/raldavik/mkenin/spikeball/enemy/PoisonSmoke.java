/*
 * Plays a one-shot poison-cloud animation, built from the top row of 128-pixel cells of the
 * "poisonsmoke" texture, at a fixed point with no physics body. draw renders the current frame
 * centred and unrotated until the animator counts one finished play. finished is written only
 * inside draw, so isAnimationDone reflects the state seen on the last draw call.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class PoisonSmoke extends Entity {
	float posX, posY;
	TextureRegion[] frames;
	boolean finished = false;
	
	public PoisonSmoke(float x, float y, float w, float h) {
		// Same sizing as the other one-shot effects: height stretched by 1.2.
		super(null, w, h * 1.2f);
		posX = x;
		posY = y;
		frames = TextureRegion.split(SpikeBallGame.assets.getTexture("poisonsmoke"), 128, 128)[0];
		this.playAnimation(frames, 0.05f, false, true);
	}
	
	@Override
	public void draw(SpriteBatch batch, float xMin, float xMax, float yMin, float yMax){
		if(animator.getPlayCount() == 0){
			if(this.posX - cullRadius > xMax)
				return;
			if(this.posY - cullRadius > yMax || this.posX + cullRadius < xMin || this.posY + cullRadius < yMin)
				return;
			batch.draw(animator.getKeyFrame(),
					posX - halfWidth, posY - halfHeight,
					halfWidth, halfHeight,
					width, height,
					1f, 1f,
					0);
		}
		finished = animator.getPlayCount() > 0;
	}
	
	public boolean isAnimationDone(){
		return finished;
	}
}
