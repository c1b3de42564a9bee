/*
 * Flying enemy drawn with a Spriter animation that waits idle until a target body comes near on
 * one side, then flies at it. checkCollision decides whether to chase; startFlight turns the bat
 * toward the target, sets its velocity and marks it paused. From then on checkCollision passes on
 * every call and re-aims the flight.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import java.util.Random;
import com.badlogic.gdx.utils.Array;

public class Bat extends SpriterEntity{
    public boolean flipped = false;
    public float chaseRange = 5.12f;
    public int colorIndex = 1;
    public int flyType = 0;
    public boolean stay = false;
    /**
     * Rows are chosen by flyType. Column 0, the closed mouth, is shown while idle; column 1 is
     * shown once flight starts.
     */
    String[][] mouthFrames = {
        {
            "fly_mouth_closed",
            "fly_mouth_open"
        },
        {
            "fly_mouth_closed_up_down_movement",
            "fly_mouth_open_up_down_movement"
        }
    };

    public Bat(Body body, float halfWidth, float halfHeight) {
        super(body, halfWidth, halfHeight);
    }
    
    @Override
    public boolean checkCollision(Body body, World world, Array<Entity> entities){
        if(dead) return false;
        
        // Start chasing when the target is close and on the side the bat faces; once started, keep going
        if((Math.abs(this.body.getPosition().y - body.getPosition().y) < chaseRange || paused) &&
                (Math.abs(this.body.getPosition().x - body.getPosition().x) < 4f || paused) &&
                ((body.getPosition().x < this.body.getPosition().x && facingRight) || (body.getPosition().x > this.body.getPosition().x && !facingRight)) || paused){
            
            // Flips the sprite so facingRight is true whenever the target is to the left, and
            // false when it is to the right. Equal x leaves the facing as it is.
            if(body.getPosition().x < this.body.getPosition().x && !facingRight){
                facingRight = true;
                spriterPlayer.flipX();
            }
            
            if(body.getPosition().x > this.body.getPosition().x && facingRight){
                facingRight = false;
                spriterPlayer.flipX();
            }
            startFlight(body);
            return true;
        }
        
        return false;
    }
    
    @Override
    void onDraw(SpriteBatch sb){
        // A colorIndex outside 0..3 falls back to skin 1.
        if(colorIndex < 0 || colorIndex >= 4){
            load(sb, "bat", true, 1);
        }else{
            load(sb, "bat", true, colorIndex);
        }
        
        // Out-of-range flyType falls back to row 0. nextInt(6) gives 0..5, so the speed is 22 to
        // 27, which varies timing between bats.
        if(flyType < 0 || flyType >= 2){
            setAnimation(mouthFrames[0][0],22 + new Random().nextInt(6), true);
        }else{
            setAnimation(mouthFrames[flyType][0],22 + new Random().nextInt(6), true);
        }
        // Spriter units are scaled so the art's 680-unit height matches halfHeight.
        spriterPlayer.setScale(halfHeight / 680f);
        
        // A flipped bat starts frozen.
        if(flipped){
            frozen = true;
        }
    }
    
    @Override
    public void launch(float ox, float oy, float dx, SpriteBatch sb){
        super.launch(ox, oy, dx, sb);
        // Set after super.launch so the parent's launch setup cannot overwrite it.
        verticalLaunch = true;
    }
    
    @Override
    public void updateSpriter(float dt){
        if(spriterPlayer != null){
            // Converts world units to pixels by ×100 and drops the sprite by a third of
            // halfHeight, so the drawing sits lower than the body centre.
            spriterPlayer.setPosition(body.getPosition().x * 100f, (body.getPosition().y * 100f) - (halfHeight / 3f));
            spriterPlayer.update();
        }
    }
    
    void startFlight(Body body){
        // The animation switches to the open mouth only on the first call; later calls only
        // re-aim.
        if(!paused){
            if(flyType < 0 || flyType >= 2){
                setAnimation(mouthFrames[0][1],22 + new Random().nextInt(6), true);
            }else{
                setAnimation(mouthFrames[flyType][1],22 + new Random().nextInt(6), true);
            }
        }
        
        float x = this.body.getPosition().x;
        float y = this.body.getPosition().y;
        
        Vector2 direction;
        
        // Unit vector from the bat to the target, scaled to 3, so flight speed does not depend on
        // distance.
        direction = body.getPosition().sub(x, y).nor().scl(3f);
        
        velocity.x = direction.x;
        velocity.y = direction.y;
        // Sets a 10-second timer, and paused keeps checkCollision passing on later calls.
        timer = 10f;
        paused = true;
    }
    
    
}
