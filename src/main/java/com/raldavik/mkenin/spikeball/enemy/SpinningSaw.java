/*
 * Patrols a saw body back and forth along x, reversing every interval seconds and mirroring its 16
 * animation frames to match; the patrol pauses while the body moves vertically.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.badlogic.gdx.graphics.Texture;

public class SpinningSaw extends Entity {

	TextureRegion[] frames;
	float timer = 0;
	Vector2 direction;
	float interval;

	public SpinningSaw (Body body, float halfWidth, float halfHeight) {

		// halfHeight is passed to the parent 5 percent larger.
		super(body, halfWidth, halfHeight * 1.05f);

		Texture src = SpikeBallGame.assets.getTexture("ejik");
		frames = new TextureRegion[16];

		int w = src.getWidth();
		int h = src.getHeight();

		int sw = w / 4;
		int sh = h / 4;

		int index = 0;

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				// Cells come row by row from a 4 by 4 grid, each cut 138 pixels tall starting 15
				// pixels into its cell.
				frames[index++] = new TextureRegion(src, j * sw, i * sh + 15, sw, 138);
			}
		}

		setFrames(frames, 0.05f);

	}

	@Override
	public void update (float delta) {
		super.update(delta);
		// A vertical speed above 0.04 skips the patrol and leaves the motion to physics.
		if (Math.abs(body.getLinearVelocity().y) > 0.04f) return;
		if (direction != null) {
			timer -= delta;
			if (timer <= 0) {
				direction.x = -direction.x;
				direction.y = -direction.y;
				timer = interval;
				for (int i = 0; i < frames.length; i++) {
					frames[i].flip(true, false);
				}
			}
			if (Math.abs(body.getLinearVelocity().y) < 0.05f)
				body.setLinearVelocity(direction);
		}
	}

	public void launch (float speed, float interval) {

		this.interval = interval;
		timer = interval;

		direction = new Vector2();

		if (speed != 0) {
			// Horizontal speed is speed divided by interval, e.g. 6 and 3 give 2; with speed 0 the
			// saw stands still, but the timer still flips the frames each interval.
			direction.x = speed / interval;
			if (direction.x > 0) {
				for (int i = 0; i < frames.length; i++) {
					frames[i].flip(true, false);
				}
			}
		}

		body.setLinearVelocity(direction);
	}

}
