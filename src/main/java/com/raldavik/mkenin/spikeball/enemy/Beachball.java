package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;

public class Beachball extends Entity {

    public Beachball(Body body, float halfSize, com.badlogic.gdx.graphics.g2d.i image){
        super(body, halfSize, halfSize);

        com.badlogic.gdx.graphics.g2d.i[] frames = new com.badlogic.gdx.graphics.g2d.i[1];

        if(image == null){
            frames[0] = new com.badlogic.gdx.graphics.g2d.i(SpikeBallGame.assets.getTexture("beachball"));
        }
        else{
            frames[0] = image;
        }

        setFrames(frames, 1f);
    }
}
