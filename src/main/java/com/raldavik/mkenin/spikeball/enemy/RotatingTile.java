/*
 * Single-image block that draws with its body's rotation about its centre, at the body position in
 * pixels plus yOffset. A null image uses the default 64×64 region of the tile sheet.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class RotatingTile extends Entity{
    public RotatingTile(Body body, float halfWidth, float halfHeight, TextureRegion image) {
        // Half sizes are enlarged 3%, so the drawn image is slightly bigger than the given size.
        super(body, halfWidth * 1.03f, halfHeight * 1.03f);
        TextureRegion frames[] = new TextureRegion[1];
        
        if(image == null) frames[0] = new TextureRegion(SpikeBallGame.assets.getTexture("tiles"), 64, 64, 64, 64);
        else frames[0] = image;
        setFrames(frames, 1f);
    }
    
    @Override
    public void draw(SpriteBatch sb, float lx, float ux, float ly, float uy) {
        float x = body.getPosition().x * 100f;
        float y = body.getPosition().y * 100f + yOffset;
        
        // Skips drawing when the tile's cull square lies wholly outside the view bounds.
        if(x - cullRadius > ux || y - cullRadius > uy || x + cullRadius < lx || y + cullRadius < ly) return;
        
        double rotation = Math.toDegrees(body.getAngle());
        
        // Passing halfWidth and halfHeight as the origin makes the rotation turn around the
        // centre.
        sb.draw(animator.getKeyFrame(),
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
}
