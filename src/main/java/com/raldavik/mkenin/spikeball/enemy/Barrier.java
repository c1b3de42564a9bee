/*
 * Builds a single-frame image entity around a physics body, handing Entity half-extents enlarged
 * by three percent.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public class Barrier extends Entity {
	public Barrier(Body body, float halfWidth, float halfHeight, TextureRegion image) {
		super(body, halfWidth*1.03f, halfHeight*1.03f);

		this.setFrames(new TextureRegion[]{image}, 1f);
	}
}
