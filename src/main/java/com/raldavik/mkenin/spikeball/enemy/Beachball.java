/*
 * Builds a square, single-frame entity showing the given region, or the shared "beachball" texture
 * when the image is null. With one frame, the 1-second interval never changes what is drawn.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Beachball extends Entity {

    public Beachball(Body body, float halfSize, TextureRegion image){
        super(body, halfSize, halfSize);

        TextureRegion[] frames = new TextureRegion[1];

        if(image == null){
            frames[0] = new TextureRegion(SpikeBallGame.assets.getTexture("beachball"));
        }
        else{
            frames[0] = image;
        }

        setFrames(frames, 1f);
    }
}
