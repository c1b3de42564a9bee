/*
 * Plays a one-shot explosion animation at a fixed point with no physics body. The constructor
 * takes the top row of 128-pixel cells from the "destroy" texture as frames and starts them. draw
 * shows them centred on the point while the play count is zero, and isAnimationDone returns the
 * flag that draw sets once a play completes.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Explosion extends Entity {
	float posX, posY;
	TextureRegion[] frames;
	boolean finished = false;
	
	public Explosion(float x, float y, float w, float h) {
		// Height gets 20 percent extra; width stays as passed.
		super(null, w, h * 1.2f);
		posX = x;
		posY = y;
		frames = TextureRegion.split(SpikeBallGame.assets.getTexture("destroy"), 128, 128)[0];
		this.playAnimation(frames, 0.04f, false, true);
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
