/*
 * Animated extra-life pickup using the first row of 128-pixel frames of "extralive", which can
 * also carry an ad icon once showAd is called. drawIcon draws nothing until then, and hasAd
 * reports whether it has been called.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class AdEntity extends Entity {
	
	Image adIcon;

	public AdEntity(Body body, float width, float height) {
		super(body, width, height);
		TextureRegion[][] frames = TextureRegion.split(SpikeBallGame.assets.getTexture("extralive"), 128, 128);
		setFrames(frames[0], 0.1f);
	}
	
	public void drawIcon(SpriteBatch batch) {
		if (adIcon != null)
			adIcon.draw(batch, 1.0f);
	}

	public void showAd() {
		adIcon = new Image(SpikeBallGame.assets.getTexture("adsIcon"));
		// The icon is 1.2 × halfHeight wide and halfHeight tall; multiplying the body position by
		// 100 converts it to drawing units.
		adIcon.setSize(halfHeight * 1 * 1.2f, halfHeight * 1);
		// The body position is the icon's top-left corner.
		adIcon.setPosition(body.getPosition().x * 100.0f, body.getPosition().y * 100.0f, Align.topLeft);
	}

	public Body getBody() {
		return body;
	}

	public boolean hasAd() {
		return adIcon != null;
	}

}
