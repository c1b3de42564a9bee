/*
 * Static single-image block drawn at 1.03× the given size, using the default 64×64 tile-sheet
 * region when no image is passed.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Tile extends Entity{
    public Tile(Body body, float halfWidth, float halfHeight, TextureRegion image) {
        super(body, halfWidth * 1.03f, halfHeight * 1.03f);
        TextureRegion frames[] = new TextureRegion[1];
        if(image == null) frames[0] = new TextureRegion(SpikeBallGame.assets.getTexture("tiles"), 64, 64, 64, 64);
        else frames[0] = image;
        setFrames(frames, 1f);
    }
}
