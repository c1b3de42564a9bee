/*
 * Base class for game objects tied to a Box2D body. It stores the half and full sizes, runs a
 * FrameAnimation that update() advances, and draws the current frame at the body's position,
 * rotated by the body's angle. Physics positions are multiplied by 100 to reach the pixel space
 * that the sizes and screen bounds use. Collision, contact, sound, kill and dispose hooks return
 * fixed values or do nothing, so subclasses override them.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.engine.FrameAnimation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;

public class Entity {

    protected Body body;
    protected FrameAnimation animator;
    /**
     * Sizes are in pixels. yOffset shifts the drawn image vertically without moving the body, and
     * cullRadius is the larger half-size plus a 64-pixel margin.
     */
    protected float halfWidth, halfHeight, width, height, yOffset, cullRadius;
    public boolean visible = true;
    public boolean dead = false;
    public boolean solid = false;
    public float scale = 1.0f;

    public float getHalfHeight(){ return halfHeight; }
    public float getHalfWidth(){ return halfWidth; }

    public Entity(Body body, float halfWidth, float halfHeight){
        this.init(body, halfWidth, halfHeight, 0);
    }

    public Entity(Body body, float halfWidth, float halfHeight, float yOffset){
        this.init(body, halfWidth, halfHeight, yOffset);
    }

    protected void init(Body body, float halfWidth, float halfHeight, float yOffset){
        this.body = body;
        animator = new FrameAnimation();
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        width = 2 * halfWidth;
        height = 2 * halfHeight;
        // For example, a half-width of 32 and a half-height of 20 give a cull radius of 96.
        cullRadius = Math.max(halfWidth, halfHeight) + 64;
        this.yOffset = yOffset;
    }

    public boolean ownsBody(Body body){
        return this.body == body;
    }
    public void update(float delta){
        animator.update(delta);
    }
    public boolean checkCollision(Body other, World world, Array<Entity> buddies){
        return false;
    }
    public void collectContacts(World world, Array<Entity> buddies){

    }
    public void draw(SpriteBatch batch, float screenLeft, float screenRight, float screenBottom, float screenTop){
        if(!visible) return;

        // Metres become pixels by multiplying by 100. Drawing is skipped when the square of
        // half-side cullRadius around this point lies wholly beyond any screen edge.
        float x = body.getPosition().x * 100;
        float y = (body.getPosition().y * 100) + yOffset;

        //culling
        if(x - cullRadius > screenRight || y - cullRadius > screenTop || x + cullRadius < screenLeft || y + cullRadius < screenBottom) return;

        double rotation = Math.toDegrees(body.getAngle());

        // The origin is passed as the image centre, so rotation turns the image about the body's
        // position. Both scale arguments are fixed at 1, so the public scale field does not affect
        // this draw.
        batch.draw(animator.getKeyFrame(),
                x - halfWidth,
                y - halfHeight,
                halfWidth,
                halfHeight,
                width,
                height,
                1f,
                1f,
                (float) rotation);
    }

    public void kill(){}
    public void dispose(){}
    public void setFrames(TextureRegion[] frames, float interval){
        animator.play(frames, interval);
    }
    public void playAnimation(TextureRegion[] frames, float interval, boolean loops, boolean restart){
        playAnimationReversed(frames, interval, loops, restart, false);
    }
    /**
     * Reversed playback sets the loop index to the last frame. When restart is false, the animator
     * is stopped before the new frames are swapped in. When it is true, the animator is restarted
     * only after reset, in the requested direction.
     */
    public void playAnimationReversed(TextureRegion[] frames, float interval, boolean loops, boolean restart, boolean reversed){
        int index = 0;
        if(reversed) index = frames.length - 1;
        animator.setLoop(loops, index);
        if(!restart) animator.stop();
        animator.reset(frames, interval, reversed);
        if(restart) animator.restart(reversed);
    }
    public void resetAnimation(){
        animator.rewind();
    }
    public Sound getSound(){
        return null;
    }
    public boolean isFinished(){
        return false;
    }
}
