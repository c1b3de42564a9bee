/*
 * A body-less looping flame with a glow sprite, both centred on posX and posY in pixels. attach()
 * records a Box2D body and the flame's offset from it, with body metres scaled by 100. Each
 * syncWithBody() call then moves flame and glow by that fixed offset, and togglePause() makes
 * draw() skip both.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Flame extends Entity {
	TextureRegion[] images;
	
	float posX;
	
	float posY;
	
	boolean paused = false;
	
	Sprite glow;
	
	float pivotX, pivotY, offsetX, offsetY;

	public Flame(float x, float y, float halfWidth, float halfHeight) {
		super(null, halfWidth, halfHeight);

		posX = x + halfWidth;
		posY = y + halfHeight;
		
		images = TextureRegion.split(SpikeBallGame.assets.getTexture("flame"), 128, 208)[0];
		playAnimation(images, 1/12f, true, true);
		
		glow = new Sprite(SpikeBallGame.assets.getTexture("glow"));
		// The glow is six half-widths wide and five high, so halfWidth=10 gives 60 by 50.
		glow.setSize(halfWidth*6, halfWidth*6/1.2f);
		glow.setCenter(posX, posY);
		glow.setFlip(false, true);
	}
	
	private void syncGlow() {
		glow.setCenter(posX, posY);
	}
	
	@Override
	public void draw(SpriteBatch batch, float xa, float xb, float ya, float yb) {
		if (paused||posX-cullRadius > xb || posY-cullRadius > yb || posX+cullRadius < xa || posY+cullRadius < ya) return;
		
		TextureRegion frame = this.animator.getKeyFrame();
		batch.draw(frame, posX-halfWidth, posY-halfHeight, halfWidth, halfHeight, width, height, 1f, 1f, 0);
		glow.draw(batch);
	}

	public void attach(Body body, float pivotX, float pivotY) {
		this.body = body;
		
		this.pivotX = pivotX; this.pivotY = pivotY;
		
		// offset
		float bx = body.getPosition().x*100f;
		float by = body.getPosition().y*100f;
		
		// The offset is fixed here, so later syncs keep the flame at the same spot relative to the
		// moving body.
		offsetX = posX - bx;
		offsetY = posY - by;
	}
	
	
	public void togglePause() {
		paused = !paused;
	}

	public void syncWithBody(float dt) {
		// Without an attached body the flame stays where it was built.
		if (body != null) {
			float bx = body.getPosition().x*100f;
			float by = body.getPosition().y*100f;
			
			posX = bx + offsetX;
			posY = by + offsetY;
			
			syncGlow();
		}
	}
	
	
}
