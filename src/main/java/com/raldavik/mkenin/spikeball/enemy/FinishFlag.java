/*
 * A body-less animated flag placed by its lower-left corner and drawn around the stored centre.
 * Its frames come from the first row of the "finishflag" texture cut into 128 by 200 cells, and
 * collect() switches the animator to looping and restarts it.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class FinishFlag extends Entity {

	TextureRegion[] images;

	float posX;

	float posY;


	public FinishFlag(float x, float y, float halfWidth, float halfHeight) {
		super(null, halfWidth, halfHeight);

		// Corner to centre: x=100 with halfWidth=64 gives posX=164.
		posX = x + halfWidth;
		posY = y + halfHeight;
		
		images = TextureRegion.split(SpikeBallGame.assets.getTexture("finishflag"), 128, 200)[0];
		playAnimation(images, 0.1f, false, false);
	}

	@Override
	public void draw(SpriteBatch batch, float xa, float xb, float ya, float yb) {
		if (posX-cullRadius > xb || posY-cullRadius > yb || posX+cullRadius < xa || posY+cullRadius < ya) return;

		TextureRegion frame = this.animator.getKeyFrame();
		batch.draw(frame, posX-halfWidth, posY-halfHeight, halfWidth, halfHeight, width,  height, 1f, 1f, 0);
	}
	
	public void collect() {
		this.animator.setLoop(true, 5);
		
		resetAnimation();
	}
	
	public float getPosX() {
		return posX;
	}
	
	public float getPosY() {
		return posY;
	}
}
