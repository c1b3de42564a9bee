/*
 * A walking enemy that plays 25 frames cut from the "spider" texture. Once launched, it paces
 * horizontally, reversing every interval and mirroring its frames with each turn. Velocity is
 * forced only while the body is not moving vertically, so falls and jumps are left to the physics.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Spider extends Entity {

    float timer = 0;
    float interval;
    Vector2 velocity;
    TextureRegion[] frames;

    public Spider(Body body, float halfWidth, float halfHeight){
        super(body, halfWidth, halfHeight * 1f);

        Texture spiderFrames = SpikeBallGame.assets.getTexture("spider");
        // Frames are 96 by 44 pixels, on rows 48 pixels apart: two rows of 10 and then one row of
        // 5, in that order. At 0.04 s per frame, one cycle lasts 1 second.
        frames = new TextureRegion[25];

        //row 1 - 10 frames
        for (int j = 0; j < 10; j++){
            frames[j] = new TextureRegion(spiderFrames,  96 * j, 0, 96, 44);
        }
        //row 2 - 10 frames
        for (int j = 0; j < 10; j++){
            frames[j + 10] = new TextureRegion(spiderFrames,  96 * j, 48, 96, 44);
        }

        //row 3 - 5 frames
        for (int j = 0; j < 5; j++){
            frames[j + 20] = new TextureRegion(spiderFrames,  96 * j, 96, 96, 44);
        }

        setFrames(frames, 0.04f);
    }

    @Override
    public void update(float delta){
        super.update(delta);
        // While the body rises or falls faster than 0.04 units/s, the pacing timer pauses and no
        // velocity is forced.
        if(Math.abs(body.getLinearVelocity().y) > 0.04f){
            return;
        }
        if (velocity != null){
            timer -= delta;
            if(timer <= 0){
                velocity.x = -velocity.x;
                velocity.y = -velocity.y;
                timer = interval;

                // flip all the frames horizontally
                for (int i = 0; i < frames.length; i++){
                    // TextureRegion.flip changes the regions in place, so mirroring every entry
                    // turns the whole animation at once.
                    frames[i].flip(true, false);
                }
            }
            if(Math.abs(body.getLinearVelocity().y) < 0.05f){
                body.setLinearVelocity(velocity);
            }
        }
    }

    /**
     * Only the x component is set, as diagonalDistance / interval; for example, -3 over 1.5 s
     * gives -1.5 units/s and mirrors the frames once for the leftward start. A zero distance
     * leaves the spider still, but the timer keeps running.
     */
    public void launch(float diagonalDistance, float interval){
        this.interval = interval;
        this.timer = interval;

        velocity = new Vector2();

        if(diagonalDistance != 0){
            velocity.x = diagonalDistance / interval;

            if(velocity.x < 0){
                // flip all the frames horizontally
                for(int i = 0; i < frames.length; i++){
                    frames[i].flip(true, false);
                }
            }
        }

        body.setLinearVelocity(velocity);
    }
}
