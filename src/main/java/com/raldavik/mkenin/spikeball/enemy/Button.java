/*
 * Pressable button whose physics body is pushed away from the position it was created at.
 * checkPressed reports each change between pressed and released, using the distance from that
 * start position. draw renders the left 128×128 region fixed at the start position, while drawBase
 * uses the inherited drawing of the other region at the body.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Button extends Entity{
    /**
     * Body position at creation, in world units, kept as the rest position for both drawing and
     * press distance.
     */
    float originX, originY;
    float pressDistance;
    public boolean pressed = false;
    public boolean toggleMode = false;
    public boolean latched = false;
    public int linkedIndex = -1;
    public boolean oneClick = false;
    public boolean firesOnRelease = false;
    public boolean renderInLayer = false;
    public int triggerId;
    public String sound = null;
    TextureRegion pressedImage;
    public Button(Body body, float halfWidth, float halfHeight) {
        // Width is widened 1.5× for drawing and culling.
        super(body, halfWidth * 1.5f, halfHeight);
        
        originX = body.getPosition().x;
        originY = body.getPosition().y;
        
        TextureRegion frames[] = {new TextureRegion(SpikeBallGame.assets.getTexture("button"), 128, 0, 128, 128)};
        pressedImage = new TextureRegion(SpikeBallGame.assets.getTexture("button"), 0, 0, 128, 128);
        setFrames(frames, 1f);
    }
    
    @Override
    public void draw(SpriteBatch sb, float lx, float ux, float ly, float uy) {
        float x = originX * 100f;
        float y = originY * 100f;
        
        // Culls with the rest position in pixels, so the image stays fixed even when the body
        // moves.
        if(x - cullRadius > ux || y - cullRadius > uy || x + cullRadius < lx || y + cullRadius < ly) return;
        
        double rotation = Math.toDegrees(body.getAngle());
        
        sb.draw(pressedImage,
                x - halfWidth,
                y - halfHeight,
                halfWidth,
                halfHeight,
                width,
                height,
                1f,
                1f,
                (float)rotation);
    }
    
    // Returns true whenever the pressed state changes
    public boolean checkPressed(){
        Vector2 delta = new Vector2(this.body.getPosition().x - originX, this.body.getPosition().y - originY);
        // Until configure runs, pressDistance is 0, so the first check always reports a press.
        if(delta.len() >= pressDistance){
            if(!pressed){
                pressed = true;
                return true;
            }
        }else{
            if(pressed){
                pressed = false;                
                return true;
            }
        }
        return false;
    }
    
    public void configure(int id, boolean toggleMode, float yOffset){
        this.triggerId = id;
        this.toggleMode = toggleMode;
        // Converts a pixel offset to world units. Example: 20 becomes 0.2, so a push of 0.25
        // counts as pressed.
        pressDistance = yOffset / 100f;
    }
    
    public void drawBase(SpriteBatch sb, float lx, float ux, float ly, float uy){
        super.draw(sb, lx, ux, ly, uy);
    }
    
}
