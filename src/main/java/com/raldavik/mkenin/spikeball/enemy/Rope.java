/*
 * Draws a chain of physics bodies as a rope by wrapping each one in a Tile. The body at the end of
 * the array becomes the enlarged rope-end piece. Each body's user data is set to its tile.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Rope extends Entity{
    Entity segments[];
    
    public Rope(Body[] bodies, float halfWidth, float halfHeight) {
        super(null, halfWidth, halfHeight);
        // An empty bodies array leaves no segments, and getFirstSegment and getLastSegment then
        // throw.
        this.segments = new Entity[bodies.length];
        TextureRegion frames[] = {new TextureRegion(SpikeBallGame.assets.getTexture("ropeEnd"))};
        // The end piece is 1.42× wider and twice as tall as it is wide. Example: halfWidth 5 gives
        // 7.1 by 14.2.
        float segHalfWidth = halfWidth * 1.42f;
        float segHalfHeight = segHalfWidth * 2f;
        // The first segment is the rope end; the rest use the plain rope texture
        for(int i=0;i<bodies.length;i++){
            // Iterates the bodies backwards, so segments[0] wraps the last body and the last
            // segment wraps bodies[0].
            segments[i] = new Tile(bodies[bodies.length - 1 - i], segHalfWidth, segHalfHeight, frames[0]);
            bodies[bodies.length - 1 - i].setUserData(segments[i]);
            if(i == 0) {
                // Replacing the shared array slot after the first tile gives every later tile the
                // plain rope texture and the given size.
                frames[0] = new TextureRegion(SpikeBallGame.assets.getTexture("rope"));
                segHalfWidth = halfWidth;
                segHalfHeight = halfHeight;
            }
        }      
    }
    
    @Override
    public void draw(SpriteBatch sb, float lx, float ux, float ly, float uy) {
        // Rope has no body, so only visibility is checked; each segment culls itself.
        if(!visible) return;
        for(Entity s : segments){
            s.draw(sb, lx, ux, ly, uy);
        }
    }
    
    public Body getSegmentBody(Entity e){
        return e.body;
    }
    
    public float getSegmentSize(Entity e){
        return e.halfHeight;
    }
    
    public Entity getLastSegment(){
        return segments[segments.length - 1];
    }
    
    public Entity getFirstSegment(){
        return segments[0];
    }
    
    
}
