/*
 * Runs a spike trap on a Box2D body that rises and retracts along a direction rotated by -angle.
 * initSpikes must run before update or draw: it cuts the four animation frames, builds the drawn
 * sprite and sets the start pose. Each time timer runs out, or strike is called, launch plays the
 * frames and pushes the body toward the other pose. applyPendingImpulse later snaps the body into
 * that pose and stops it. The spike counts as active on any frame but the first.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SpikeTrap extends Entity {

    boolean raised = false;
    boolean active = false;

    float baseX;
    float baseY;
    float bodyX;
    float bodyY;
    float delay;
    float timer;
    float pauseTimer;

    float offset = 0;
    Vector2 impulseDir;
    float impulseStrength;

    public SpikeTrap (Body body, float x, float y, float halfWidth, float halfHeight, float angle) {
        super(body, halfWidth, halfHeight);
        baseX = x;
        baseY = y;
        // The body position in pixels, taken as the raised pose; the retracted pose lies
        // impulseStrength back along impulseDir.
        bodyX = body.getPosition().x * 100;
        bodyY = body.getPosition().y * 100;
        offset = -angle;
        impulseDir = new Vector2(0, 1).rotate(offset);
        // Travel distance: 1.01 times height, divided by 100 to match the body's units.
        impulseStrength = height * 1.01f / 100;
    }

    Vector2 spikeCenter;
    Sprite spikeSprite;

    @Override
    public void draw(SpriteBatch batch, float viewLeft, float viewRight, float viewBottom, float viewTop) {
        float x = bodyX;
        float y = bodyY;
        // Culls by a square of cullRadius around the stored body position, not the current one.
        float r = cullRadius;
        if (x - r > viewRight || y - r > viewTop || x + r < viewLeft || y + r < viewBottom)
            return; // cull

        spikeSprite.draw(batch);
    }

    @Override
    public void update(float delta) {
        // The first-cycle pauseTimer counts down only while animator.isPlaying() is true.
        if (animator.isPlaying()) {
            // Until pauseTimer expires the frame returns early, so neither timer nor the animation
            // advances.
            if (pauseTimer > 0) {
                pauseTimer -= delta;
                if (pauseTimer > 0) return;
            }
        }
        // A delay of 0 leaves timer at 0, so the trap never cycles on its own and only strike
        // moves it.
        if (timer > 0) {
            timer -= delta;
            if (timer <= 0) {
                timer = delay;
                // Passing raised makes each expiry alternate: a raised spike retracts and a
                // lowered one rises.
                launch(0.05f, raised);
                spikeSprite.setRegion(animator.getKeyFrame());
                return;
            } else if (animator.getPlayCount() == 0) {
                animator.update(delta);
                spikeSprite.setRegion(animator.getKeyFrame());
            }
        } else {
            if (animator.getPlayCount() == 0) {
                animator.update(delta);
                spikeSprite.setRegion(animator.getKeyFrame());
            }
        }

        applyPendingImpulse();

        if (animator.getFrameIndex() > 0) {
            active = true;
        } else {
            active = false;
        }
    }


    public boolean isActive() {
        return active;
    }

    void launch(float speed, boolean alterate) {
        // The body covers impulseStrength in 3*speed seconds; e.g. impulseStrength 1.01 and speed
        // 0.05 give a magnitude of about 6.73 per second.
        float magnitude = impulseStrength / (speed * 3);
        if (alterate) {
            playAnimationReversed(spikeFrames, speed, false, true, true);
            magnitude = -magnitude;
            raised = false;
        } else {
            if (pauseTimer > 0) {
                playAnimationReversed(spikeFrames, speed, false, true, false);
            } else {
                // With no pause left the rise jumps to frame 1 at once, so the spike is active
                // from this launch.
                playAnimationReversed(spikeFrames, speed, false, false, false);
                animator.setLoop(false, 1);
                animator.setFrame(1, false);
                spikeSprite.setRegion(animator.getKeyFrame());
                active = true;
            }
            raised = true;
        }
        body.setLinearVelocity(impulseDir.x * magnitude, impulseDir.y * magnitude);
        pendingImpulse = true;
    }

    boolean pendingImpulse = false;

    // snaps the body to its end position once the spike animation has moved on
    void applyPendingImpulse() {
        if (!pendingImpulse) return;
        // Either a completed pass or a stopped animator counts as done; clearing the velocity
        // leaves the body at rest on the exact pose.
        if (animator.getPlayCount() > 0 || !animator.isPlaying()) {
            if (raised)
                body.setTransform(bodyX / 100, bodyY / 100, body.getAngle());
            else
                body.setTransform(bodyX / 100 - impulseDir.x * impulseStrength, bodyY / 100 - impulseDir.y * impulseStrength, body.getAngle());
            body.setLinearVelocity(0, 0);
            pendingImpulse = false;
        }
    }

    public void strike () {
        launch(0.05f, raised);
    }

    TextureRegion[] spikeFrames = new TextureRegion[4];

    /**
     * Frames are 64 by 128 pixel cells along one row; shortSpike uses cells 4 to 7, e.g. frame 2
     * then starts at x 384.
     */
    public void initSpikes(boolean shortSpike, boolean raised, float delay, float pauseDelay) {

        Texture src = SpikeBallGame.assets.getTexture("spike");

        this.delay = delay;
        timer = delay;
        pauseTimer = pauseDelay;

        int row = shortSpike ? 4 : 0;
        for (int i = 0; i < 4; i++) {
            spikeFrames[i] = new TextureRegion(src, (row + i) * 64, 0, 64, 128);
        }
        TextureRegion spriteSource = spikeFrames[0];
        this.raised = raised;
        // A raised trap starts on the last frame.
        if (raised) spriteSource = spikeFrames[spikeFrames.length - 1];

        // Rotating the half-size by offset places the sprite centre relative to baseX/baseY,
        // matching the spike's rotation.
        spikeCenter = new Vector2(halfWidth, halfHeight).rotate(offset);

        spikeSprite = new Sprite(spriteSource);
        spikeSprite.setSize(width, height);
        spikeSprite.setCenter(baseX + spikeCenter.x, baseY + spikeCenter.y);
        spikeSprite.setOriginCenter();
        spikeSprite.setRotation(offset);

        playAnimationReversed(spikeFrames, 0.05f, false, false, raised);
        pendingImpulse = true;
        active = raised;
        // Snaps the body to the start pose at once if the animator is not playing or has finished
        // a pass; otherwise update does it later.
        applyPendingImpulse();
    }

    /**
     * Returns the trap's own vector, so changing it changes the direction of later launches and
     * snaps.
     */
    public Vector2 getImpulseDir() {
        return impulseDir;
    }
}
