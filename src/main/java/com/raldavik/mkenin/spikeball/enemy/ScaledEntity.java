/*
 * Entity animated from its texture split into 128-pixel-wide, full-height frames at the given
 * frame rate; scale is only stored and returned here.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class ScaledEntity extends Entity {

	float scale = 1;
	
	public ScaledEntity(Body body, float width, float height, float offsetY, float fps, String textureName) {
		super(body, width, height, offsetY);
		Texture texture = SpikeBallGame.assets.getTexture(textureName);
		TextureRegion[][] frames = TextureRegion.split(texture, 128, texture.getHeight());
		playAnimation(frames[0], 1 / fps, false, false);
	}
	
	public float getScale() {
		return scale;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}

}
