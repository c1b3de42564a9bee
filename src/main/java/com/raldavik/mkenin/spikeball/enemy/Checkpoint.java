/*
 * Bodiless checkpoint drawn at a fixed spot. It plays its animation once when created, and once
 * activated it loops the animation.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Checkpoint extends Entity{
    float centerX, centerY;
    boolean activated = false;
    TextureRegion frames[];
    
    public Checkpoint(float x, float y, float halfWidth, float halfHeight) {
        super(null, halfWidth, halfHeight);
        // The x and y arguments are the bottom-left corner; the centre is derived from the half
        // sizes.
        this.centerX = x + halfWidth;
        this.centerY = y + halfHeight;
        
        frames = TextureRegion.split(SpikeBallGame.assets.getTexture("checkpoint"), 128, 152)[0];
        // Plays once at 12 frames per second without looping; activate restarts it looping.
        playAnimation(frames, 1f / 12f, false, false);
    }
    
    @Override
    public void draw(SpriteBatch sb, float lx, float ux, float ly, float uy) {
        if(centerX - cullRadius > ux || centerY - cullRadius > uy || centerX + cullRadius < lx || centerY + cullRadius < ly) return;
        
        sb.draw(animator.getKeyFrame(),
            centerX - halfWidth,
            centerY - halfHeight,
            halfWidth,
            halfHeight,
            width,
            height,
            1f,
            1f,
            0);
    }
    
    public void activate(){
        // Guarded so that repeated activation does not restart the animation.
        if(!activated){
            animator.setLoop(true, 3);
            resetAnimation();
            activated = true;
        }
    }
    
    public float getRightEdge(){
        // Uses a fixed 64 rather than halfWidth.
        return centerX + 64f;
    }
    
    public float getY(){
        return centerY;
    }
    
    public boolean isActivated(){
        return activated;
    }
    
}
