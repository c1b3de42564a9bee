/*
 * A decorative sprite placed in pixel coordinates rather than driven by physics. It draws a Sprite
 * sized halfWidth by halfHeight and rotated about its centre, and it is culled in the same way as
 * Entity. attachTo binds it to a body and records its offset; after that, each syncWithBody call
 * moves it along with the body. update does nothing, and the rotation stays as constructed.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class Prop extends Entity {
    float pivotX;
    float pivotY;
    float offsetX;
    float offsetY;
    float x;
    float y;
    float rotation;
    public boolean enabled = false;
    Sprite sprite;

    /**
     * No body is passed, so body stays null until attachTo, and draw does not read it.
     */
    public Prop(float x, float y, float halfWidth, float halfHeight, float rotation, TextureRegion texture){
        super(null, halfWidth, halfHeight);
        this.x = x;
        this.y = y;
        this.rotation = rotation;

        sprite = new Sprite(texture);
        updateSprite();
    }

    private void updateSprite(){
        // Vector from the anchor (x, y) to the sprite centre, rotated in degrees along with the
        // sprite. The anchor therefore acts as the unrotated bottom-left corner and the pivot; for
        // example, a 64 by 32 sprite at rotation 0 is centred at (x+32, y+16).
        Vector2 center = new Vector2(halfWidth / 2, halfHeight / 2);
        //rotate the center
        if(halfWidth == 32){
            rotation = rotation;
        }
        center.rotate(rotation);

        sprite.setSize(halfWidth, halfHeight);
        sprite.setOriginCenter();
        sprite.setRotation(rotation);
        sprite.setCenter(x + center.x, y + center.y);
    }

    @Override
    public void update(float delta){
    }

    @Override
    public void draw(SpriteBatch batch, float screenLeft, float screenRight, float screenBottom, float screenTop){
        // Nothing is drawn when the prop is hidden or its animator reports a nonzero play count.
        // Culling tests the anchor point rather than the sprite centre.
        if(animator.getPlayCount() != 0 || !visible) return;

        //culling
        if(x - cullRadius > screenRight || y - cullRadius > screenTop || x + cullRadius < screenLeft || y + cullRadius < screenBottom) return;

        sprite.draw(batch);
    }


    /**
     * Stores the prop's pixel offset from the body's position (metres times 100), which
     * syncWithBody adds back each time. For example, a prop at (250, 100) on a body at (2, 1) gets
     * the offset (50, 0).
     */
    public void attachTo(Body body, float pivotX, float pivotY){
        this.body = body;
        this.pivotX = pivotX;
        this.pivotY = pivotY;

        float parentX = body.getPosition().x * 100;
        float parentY = this.body.getPosition().y * 100;
        offsetX = x - parentX;
        offsetY = y - parentY;
    }
    public Texture getRegion(){
        return sprite.getTexture();
    }
    /**
     * Multiplies the colour channels, not the size: 1 leaves the sprite unchanged and 0 turns it
     * black.
     */
    public void setScale(float scale){
        sprite.setColor(scale, scale, scale, 1);
    }

    /**
     * Only the body's translation is followed, and the prop's rotation stays as set. The call does
     * nothing before attachTo.
     */
    public void syncWithBody(float delta){
        if(body != null){
            float nx = body.getPosition().x * 100;
            float ny = body.getPosition().y * 100;
            // use the (x, y) offset
            // the offset is the diff between obj x and parent x = ox - ax.
            x = nx + offsetX;
            y = ny + offsetY;
            updateSprite();
        }
    }
}
