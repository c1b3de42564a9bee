/*
 * Extends a libGDX Sprite with timed tweens of center, rotation and size. moveTo and scaleTo turn
 * the remaining distance into per-second steps. update applies those steps each frame once any
 * fadeTimer delay has passed. finishMove and finishScale snap to the exact targets when their
 * timers expire. Both tweens share targetPosition, and every setCenter call also overwrites it.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Texture;

public class MovingSprite extends Sprite {

    public final Vector2 moveVelocity = new Vector2();
    public float rotationSpeed = 0;
    public Vector2 targetPosition = new Vector2();
    public float moveTimer = 0.0f;
    public float fadeTimer = 0.0f;
    public float fadeDuration = 0.0f;

    public MovingSprite (TextureRegion region) {
        super(region);
    }

    public MovingSprite (Texture texture, int srcX, int srcY, int srcWidth, int srcHeight) {
        super(texture, srcX, srcY, srcWidth, srcHeight);
    }

    public MovingSprite (Texture texture) {
        super(texture);
    }

    @Override
    public void setCenter (float x, float y) {
        super.setCenter(x, y);
        targetPosition.set(x, y);
    }

    public float getCenterX () {
        return getX() + getWidth() / 2f;
    }

    public float getCenterY () {
        return getY() + getHeight() / 2f;
    }

    /**
     * fadeDuration stores the target rotation here, and finishMove later applies it.
     */
    public void moveTo (float x, float y, float rotation, float time) {
        moveTimer = time;
        targetPosition.set(x, y);
        fadeDuration = rotation;
        // Steps are per second from the current center; e.g. a center at 0 moving to 90 over 3
        // gives 30 per second. time must be positive.
        moveVelocity.set((x - getCenterX()) / time, (y - getCenterY()) / time);
        rotationSpeed = (rotation - getRotation()) / time;
    }

    public void scaleTo (float width, float height, float time) {
        targetWidth = width;
        targetHeight = height;
        // Width and height each get their own step; finishScale snaps both to the exact target.
        widthStep = (width - getWidth()) / time;
        heightStep = (height - getHeight()) / time;
        scaleTimer = time;
    }

    public void finishMove () {
        moveTimer = 0f;
        moveVelocity.set(0, 0);
        rotationSpeed = 0;
        setRotation(fadeDuration);
        setCenter(targetPosition.x, targetPosition.y);
    }

    void finishScale () {
        scaleTimer = 0f;
        setSize(targetWidth, targetHeight);
        setCenter(targetPosition.x, targetPosition.y);
    }

    float targetWidth;
    float targetHeight;
    float widthStep;
    private float heightStep;
    public float scaleTimer = 0.0f;


    /**
     * fadeTimer works as a start delay for both tweens; in each frame scaling runs before moving.
     */
    public void update (float delta) {
        if (fadeTimer > 0) {
            fadeTimer -= delta;
            if (fadeTimer > 0) return;
            else fadeTimer = 0;
        }
        if (scaleTimer > 0) {
            scaleTimer -= delta;
            setSize(getWidth() + widthStep * delta, getHeight() + heightStep * delta);
            // Re-centering on targetPosition after each resize keeps the sprite growing or
            // shrinking about that point rather than its lower-left corner.
            setCenter(targetPosition.x, targetPosition.y);
            if (scaleTimer <= 0) {
                finishScale();
            }
        }

        if (moveTimer > 0) {
            moveTimer -= delta;
            translate(moveVelocity.x * delta, moveVelocity.y * delta);
            rotate(rotationSpeed * delta);
            if (moveTimer <= 0) {
                finishMove();
            }
        }
    }
}
