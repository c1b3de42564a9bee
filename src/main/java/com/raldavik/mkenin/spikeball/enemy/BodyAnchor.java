/*
 * Holds a body together with a Vector2 offset, both stored as passed, for code that attaches
 * something at a point relative to that body.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class BodyAnchor {
    Body body;
    Vector2 offset;
    public BodyAnchor(Body body, Vector2 offset){
        this.body = body;
        this.offset = offset;
    }
    public Body getBody(){
        return body;
    }
    
    public Vector2 getOffset(){
        return offset;
    }
}
