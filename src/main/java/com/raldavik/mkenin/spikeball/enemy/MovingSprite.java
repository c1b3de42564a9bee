package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Sprite that supports timed moves, rotation and resizing, with an optional hold before it starts.
 */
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

    public MovingSprite (c.a.a.s.m texture, int srcX, int srcY, int srcWidth, int srcHeight) {
        super(texture, srcX, srcY, srcWidth, srcHeight);
    }

    public MovingSprite (c.a.a.s.m texture) {
        super(texture);
    }

    @Override
    public void M (float x, float y) {
        super.M(x, y);
        // Keeps the target equal to the current position, so finishScale does not move the sprite.
        targetPosition.l(x, y);
    }

    public float getCenterX () {
        return I() + H() / 2f;
    }

    public float getCenterY () {
        return J() + C() / 2f;
    }

    public void moveTo (float x, float y, float rotation, float time) {
        moveTimer = time;
        targetPosition.l(x, y);
        // The rotation argument is stored in fadeDuration and applied as the final rotation in
        // finishMove.
        fadeDuration = rotation;
        moveVelocity.l((x - getCenterX()) / time, (y - getCenterY()) / time);
        // time must be nonzero. Speeds are per second and measured from the current centre and
        // rotation.
        rotationSpeed = (rotation - D()) / time;
    }

    public void scaleTo (float width, float height, float time) {
        targetWidth = width;
        targetHeight = height;
        // Only the width step is computed; update applies it to both sides, so height reaches its
        // target only in finishScale.
        widthStep = (width - H()) / time;
        scaleTimer = time;
    }

    public void finishMove () {
        moveTimer = 0f;
        moveVelocity.l(0, 0);
        rotationSpeed = 0;
        T(fadeDuration);
        // Snaps to the exact target to remove per-frame rounding.
        M(targetPosition.d, targetPosition.e);
    }

    void finishScale () {
        scaleTimer = 0f;
        V(targetWidth, targetHeight);
        M(targetPosition.d, targetPosition.e);
    }

    float targetWidth;
    float targetHeight;
    float widthStep;
    public float scaleTimer = 0.0f;


    public void update (float delta) {
        if (fadeTimer > 0) {
            fadeTimer -= delta;
            // While fadeTimer runs, scaling and moving are both held back.
            if (fadeTimer > 0) return;
            else fadeTimer = 0;
        }
        if (scaleTimer > 0) {
            scaleTimer -= delta;
            V(H() + widthStep * delta, C() + widthStep * delta);
            M(targetPosition.d, targetPosition.e);
            if (scaleTimer <= 0) {
                finishScale();
            }
        }

        if (moveTimer > 0) {
            moveTimer -= delta;
            Y(moveVelocity.d * delta, moveVelocity.e * delta);
            K(rotationSpeed * delta);
            if (moveTimer <= 0) {
                finishMove();
            }
        }
    }
}
