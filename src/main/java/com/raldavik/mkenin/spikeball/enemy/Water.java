/*
 * A single-frame entity that draws the whole "water" texture around a centre found from its
 * lower-left corner. It also holds a speed value, 1 by default, for other code to read and set,
 * and its draw() has no culling test.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.badlogic.gdx.graphics.Texture;

public class Water extends Entity {
	
	TextureRegion[] images;
	
	float posX;
	
	float posY;
	
	float speed = 1;

	public Water(Body body, float x, float y, float halfWidth, float halfHeight, TextureRegion image) {
		super(body, halfWidth, halfHeight);
		
		// Corner to centre uses the half-extents stored by Entity, so x=0 and halfWidth=32 give
		// posX=32.
		posX = x + this.halfWidth;
		posY = y + this.halfHeight;
		
		Texture reg = SpikeBallGame.assets.getTexture("water");
		images = new TextureRegion[1];
		images[0] = new TextureRegion(reg);
		
		this.playAnimation(images, 0.125f, false, false);
	}
	
	@Override
	public void draw(SpriteBatch batch, float xa, float xb, float ya, float yb) {
		TextureRegion frame = this.animator.getKeyFrame();
		batch.draw(frame, posX-halfWidth, posY-halfHeight, halfWidth, halfHeight, width,  height, 1f, 1f, 0);
	}

	public float getSpeed() {
		return speed;
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
