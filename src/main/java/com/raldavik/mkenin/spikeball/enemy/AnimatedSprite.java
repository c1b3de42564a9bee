/*
 * Moves and turns a Spriter-driven animation toward a target over a set time. moveTo turns the
 * distance from the current posX/posY into a per-second velocity and angular speed. update applies
 * them each frame once any delay has passed. reset sets the final rotation and placement when
 * flightTimer runs out. Every placement goes through the animator, shifted back along the rotated
 * up axis by scaleX/scaleY, so animator must be set before setPosition, setScale, update or reset
 * run.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.math.Vector2;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.AssetLoader.SpriteEntry;
import com.raldavik.mkenin.spikeball.renderers.SpriteRenderer;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class AnimatedSprite {

    public final Vector2 velocity = new Vector2();
    public float angularSpeed = 0;
    public Vector2 position = new Vector2();

    public float rotation;
    public float delay;
    public float flightTimer = 0.0f;
    public float extraTime = 0.0f;

    public Animator animator;
    public ShapeRenderer shapeRenderer = new ShapeRenderer();
    public SpriteRenderer renderer;
    public SpriteEntry spriteEntry;
    float posX;
    float posY;
    float scaleX;
    float scaleY;

    public AnimatedSprite (String pack, SpriteBatch batch, int skin) {
        spriteEntry = SpikeBallGame.assets.getSpriter(pack);
        renderer = new SpriteRenderer(spriteEntry.sprites, batch, shapeRenderer);
        setSkin(skin);
    }

    public void moveTo (float x, float y, float rotation, float time) {
        flightTimer = time;
        position.set(x, y);
        this.rotation = rotation;
        // Velocity is per second and measured from the last posX/posY, not from position; e.g.
        // posX 0 to x 100 over time 2 gives 50 per second. time must be positive, or the velocity
        // becomes infinite or NaN.
        velocity.set((x - posX) / time, (y - posY) / time);
        // Angular speed assumes a start of 0 degrees, while update adds it to the animator's
        // current rotation.
        angularSpeed = (rotation - 0) / time;
    }

    public void playAnimation (String name, int speed, boolean loop) {
        if (animator != null) {
            animator.looping = loop;
            animator.setAnimation(name);
            animator.speed = speed;
        }
    }

    public void reset () {
        flightTimer = 0f;
        velocity.set(0, 0);
        angularSpeed = 0;
        animator.setRotation(rotation);
        Vector2 d = new Vector2(0, 1).rotate(rotation).nor();
        // With rotation 0, d is (0,1) and the animator sits at (posX, posY - scaleY), the same
        // point setPosition uses; at 90 degrees d is (-1,0) and the shift becomes +scaleX on x.
        animator.setPosition(posX - d.x * scaleX, posY - d.y * scaleY);
        animator.update();
    }

    public void update (float delta) {
        // A pending delay holds the whole sprite, including animator.update; on the frame it
        // expires, the full delta still goes to the flight.
        if (delay > 0) {
            delay -= delta;
            if (delay > 0) return;
            else delay = 0;
        }
        if (flightTimer > 0) {
            flightTimer -= delta;
            posX += velocity.x * delta;
            posY += velocity.y * delta;
            float rot = animator.getRotation() + angularSpeed * delta;
            animator.setRotation(rot);
            Vector2 d = new Vector2(0, 1).rotate(rot).nor();
            animator.setPosition(posX - d.x * scaleX, posY - d.y * scaleY);
            // The last step can overshoot by part of a frame; reset then sets the exact target
            // rotation and clears the motion.
            if (flightTimer <= 0) {
                reset();
            }
        }
        animator.update();
    }

    public void render () {
        if (renderer != null) {
            renderer.draw(animator);
        }
    }

    public void setPosition (float x, float y) {
        posX = x;
        posY = y;
        animator.setPosition(x, y - scaleY);
        animator.update();
        position.set(x, y);
    }

    public void setScale (float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Animator scale is scaleX divided by 610, e.g. scaleX 305 gives 0.5; scaleY only feeds
        // the placement offset.
        animator.setScale(scaleX / 610f);
    }

    public void setSkin (int skinId) {
        // throws a NullPointerException
        throw null;
    }
}
