/*
 * Walking mouse that patrols back and forth. launch sets the speed and leg duration, and update
 * counts down each leg, then reverses the velocity and mirrors the frames. Patrol only runs on the
 * ground.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class MouseEntity extends Entity {

	Vector2 velocity;
	float interval;
	float timer = 0;
	TextureRegion[] frames;

	public MouseEntity(Body body, float width, float height) {
		super(body, width * 1.0f, height * 1.15f);

		// Content images
		Texture mouseImage = SpikeBallGame.assets.getTexture("mousewalk");
		// Ten frames: two rows of five 205×104 cells.
		frames = new TextureRegion[10];
		for (int i = 0; i < 5; i++) {
			frames[i] = new TextureRegion(mouseImage, i * 205, 0,
					205, 104);
		}
		for (int i = 0; i < 5; i++) {
			frames[i + 5] = new TextureRegion(mouseImage, i * 205,
					104, 205, 104);
		}

		setFrames(frames, 0.066666667f);
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// While the mouse is falling or jumping the patrol is skipped, so the leg timer also
		// pauses.
		if (Math.abs(body.getLinearVelocity().y) > 0.04f)
			return;

		// move in the current direction
		if (velocity != null) {
			// Reverse if on the end of the ride
			timer -= delta;
			if (timer <= 0) {
				velocity.x = -velocity.x;
				velocity.y = -velocity.y;
				timer = interval;
				// Flips the same regions passed to setFrames so the mouse faces its new direction.
				for (int i = 0; i < frames.length; i++)
					frames[i].flip(true, false);
			}
			if (Math.abs(body.getLinearVelocity().y) < 0.05f)
				body.setLinearVelocity(velocity);
		}
	}

	public void launch(float velX, float duration) {
		interval = duration;
		timer = interval;
		velocity = new Vector2();
		if (velX != 0) {
			// velX is distance per leg; e.g. velX 4 and duration 2 give 2 units per second for 2
			// seconds. Vertical velocity stays 0, and a leftward start flips the frames once.
			velocity.x = velX / duration;
			if (velocity.x < 0) {
				for (int i = 0; i < frames.length; i++)
					frames[i].flip(true, false);
			}
		}
		body.setLinearVelocity(velocity);
	}
}
