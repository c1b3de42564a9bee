/*
 * Tracks a body's rotation against two limits set relative to its angle at setup, and reports each
 * time the rotation passes the limit opposite its current state. The `triggered` flag records
 * which limit was passed last, so swinging back and forth inside the band reports nothing.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;

public class AngleTrigger {
    public boolean triggered = false;
    public boolean reversed = false;
    public boolean unused = false;
    public int lastSide = -1;
    public int id;
    float minAngle, maxAngle;
    Body body;
    public AngleTrigger(Body body, int id, boolean reversed, boolean triggered){
        this.body = body;
        this.id = id;
        this.reversed = reversed;
        this.triggered = triggered;
    }
    
    // Returns true when the body's angle crosses out of the [minAngle, maxAngle] band
    public boolean checkCrossed(){
        // Box2D gives radians counter-clockwise, so negating the degrees makes clockwise rotation
        // positive for both the limits and the checks.
        float angle = -(float)Math.toDegrees(body.getAngle());
        // Example: after setRange(-30, 30) at 10°, the band is [-20, 40]. Reaching 40 sets
        // triggered and returns true once; it stays quiet until the angle falls to -20.
        if(angle <= this.minAngle){
            if(triggered){
                triggered = false;
                return true;
            }

        }else if(angle >= this.maxAngle){
            if(!triggered){
                triggered = true;
                return true;
            }
        }
        return false;
    }
    /**
     * Must run before checkCrossed, or both limits stay 0. The limits are offsets from the angle
     * at call time, not absolute angles.
     */
    public void setRange(float min, float max){
        float angle = -(float)Math.toDegrees(body.getAngle());
        
        minAngle = angle + min;
        maxAngle = angle + max;
    }
}
