/*
 * Spriter-animated ghost that launches vertically. Each draw loads the ghost animation and sets
 * its scale, and when a target comes close behind it the ghost switches animation and speeds up.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class GhostEntity extends SpriterEntity {

	public boolean keepVisible = false; 
	public boolean active = false;
	public float boomMul = 1;
	
	public GhostEntity(Body body, float width, float height) {
		super(body, width, height);
	}

	@Override
	public boolean checkCollision(Body target, World world, Array<Entity> deadEntities) {
		if (dead)
			return false;
		
		// A hit needs the target within 0.8 vertically and 5 horizontally, and on the side the
		// ghost is not facing.
		if (Math.abs(body.getPosition().y - target.getPosition().y) < 0.8f 
				&& Math.abs(body.getPosition().x - target.getPosition().x) < 5.0f) {
			if (( target.getPosition().x < body.getPosition().x && facingRight) 
					|| (target.getPosition().x > body.getPosition().x && !facingRight)) {
				// The first hit divides duration and timer by 3 and rebuilds each nonzero velocity
				// component as launch velocity over the new duration with its sign kept, e.g.
				// launchVelY 6 and duration 3 go from 2 to 6. paused stops this from repeating,
				// but later hits still return true.
				if (!paused) {
					setAnimation("haunt_face_change", 25, true);
					duration /= 3;
					timer /= 3;
					if (velocity.x != 0) {
						if (velocity.x < 0)
							velocity.x = -Math.abs(launchVelX / duration);
						else
							velocity.x = Math.abs(launchVelX / duration);
					}
					if (velocity.y != 0) {
						if (velocity.y < 0)
							velocity.y = -Math.abs(launchVelY / duration);
						else
							velocity.y = Math.abs(launchVelY / duration);
					}
					paused = true;
					frozen = false;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	void onDraw(SpriteBatch batch) {
		load(batch, "ghost", false, 0);
		setAnimation("haunt_no_face_change", 15, true);
		// Scales the Spriter figure as halfHeight/580; keepVisible keeps the ghost frozen.
		spriterPlayer.setScale(halfHeight / 580f);
		if (keepVisible) {
			frozen = true;
		}
	}
	
	@Override
	public void launch(float velX, float velY, float time, SpriteBatch batch) {
		super.launch(velX, velY, time, batch);
		verticalLaunch = true;
	}

	@Override
	public void updateSpriter(float delta) {
		if (spriterPlayer != null) {
			// The figure is drawn a third of halfHeight below the body center.
			spriterPlayer.setPosition(body.getPosition().x * 100.0f, body.getPosition().y * 100.0f - halfHeight / 3);
			spriterPlayer.update();
		}
	}

}
