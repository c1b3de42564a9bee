/*
 * Single-frame tile that uses the given region, or when none is given, the 64-pixel cell at (128,
 * 64) of "tiles".
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class TileEntity extends Entity {

	public TileEntity(Body body, float width, float height, TextureRegion textureRegion) {
		// Drawn 3% larger than the given size in both directions.
		super(body, width * 1.03f, height * 1.03f);
		TextureRegion[] frames = new TextureRegion[1];
		if (textureRegion == null)
			frames[0] = new TextureRegion(SpikeBallGame.assets.getTexture("tiles"), 128, 64, 64, 64);
		else
			frames[0] = textureRegion;
		setFrames(frames, 1.0f);
	}

}
