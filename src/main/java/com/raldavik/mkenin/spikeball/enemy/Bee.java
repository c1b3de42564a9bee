/*
 * Enemy that moves back and forth horizontally, reversing and mirroring its frames after every
 * cycle. launch sets the speed and cycle length; update counts the cycle down.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Bee extends Entity{
    /**
     * Seconds left before the next reversal.
     */
    float timer = 0;
    float cycleTime;
    TextureRegion frames[];
    /**
     * Null until launch, and update does no patrolling before then.
     */
    Vector2 velocity;

    public Bee(Body body, float radius, float halfHeight) {
        super(body, radius, halfHeight * 1f);
        
        frames = TextureRegion.split(SpikeBallGame.assets.getTexture("bee"), 64, 64)[0];
        this.setFrames(frames, 0.04f);
    }
    
    @Override
    public void update(float dt){
        super.update(dt);    
        
        // While the body moves vertically faster than 0.04, patrolling pauses and the timer does
        // not run.
        if (Math.abs(body.getLinearVelocity().y) > 0.04f) return;
        
        if(velocity != null){
            timer -= dt;
            // Reverse direction and mirror the sprite at the end of each cycle
            if(timer <= 0){
                // velocity.y is always 0 after launch, so only x actually reverses.
                velocity.x = -velocity.x;
                velocity.y = -velocity.y;
                timer = cycleTime;
                for(int i=0;i<frames.length;i++){
                    frames[i].flip(true, false);
                }                
            }
            if(Math.abs(body.getLinearVelocity().y) < 0.05f) body.setLinearVelocity(velocity);
        }
    }
    
    /**
     * The speed argument is the cycle length in seconds. Example: launch(3, 1.5) gives vx = 2,
     * covering 3 units per 1.5-second leg. A distance of 0 leaves the bee still but the timer
     * still cycles.
     */
    public void launch(float distance, float speed){
        cycleTime = speed;
        timer = speed;
        velocity = new Vector2();
        if(distance != 0){
            velocity.x = distance / (speed);
            // Frames start facing one way, so a leftward start mirrors them once.
            if(velocity.x < 0){
                for(int i=0;i<frames.length;i++){
                    frames[i].flip(true, false);
                }
            }
        }
        body.setLinearVelocity(velocity);
    }
    
}
