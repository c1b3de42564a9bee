/*
 * Coin pickup animated from the first row of 96-pixel frames in "moneta" at 18 frames per second.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class CoinEntity extends Entity {	
	
	public CoinEntity(Body body, float width, float height) {
		super(body, width, height);

		TextureRegion[][] frames = TextureRegion.split(SpikeBallGame.assets.getTexture("moneta"), 96, 96);
		setFrames(frames[0], 1 / 18f);
	}
}
