/*
 * Lamp that plays its 128-pixel animation while lit and draws a static "lampoff" sprite when off;
 * it starts lit and toggle flips the state.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class LampEntity extends Entity {

	boolean off = false;

	Sprite lampSprite;

	public LampEntity(Body body, float width, float height) {
		super(body, width, height);
		TextureRegion[][] frames = TextureRegion.split(SpikeBallGame.assets.getTexture("lamp"), 128, 128);
		setFrames(frames[0], 0.1f);

		lampSprite = new Sprite(SpikeBallGame.assets.getTexture("lampoff"));

		float x = body.getPosition().x * 100.0f;
		float y = (body.getPosition().y * 100.0f);
		lampSprite.setSize(halfWidth * 2, halfHeight * 2);
		// The off sprite is placed once, from the body position ×100 plus yOffset, and does not
		// follow later body movement.
		lampSprite.setCenter(x, y + yOffset);
	}

	@Override
	public void draw(SpriteBatch batch, float duration, float timer,
			float pausedTimer, float dieTimer) {
		if (off)
			lampSprite.draw(batch);
		else
			super.draw(batch, duration, timer, pausedTimer, dieTimer);
	}

	public void toggle() {
		off = !off;
	}

	public boolean isLit() {
		return !off;
	}

}
