/*
 * Player ball drawn with a Spriter animator that follows a Box2D body's position and rotation, and
 * keeps a second anchor body just under it. update must run each step to sync the sprite and move
 * the anchor. startSpikeTransition plays a one-shot animation and goes back to looping idle when
 * it ends. setSpikes mirrors the sprite, with `paused` recording whether it is currently mirrored.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.AssetLoader;
import com.raldavik.mkenin.spikeball.renderers.SpriteRenderer;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.raldavik.mkenin.spikeball.spriter.SpriterObject;
import com.raldavik.mkenin.spikeball.spriter.Timeline;

public class PlayerBall {
    SpriteRenderer renderer;
    Body body, anchorBody;
    Animator animator;
    ShapeRenderer shapeRenderer;
    float radius, diameter;
    /**
     * Not read or written anywhere in this class.
     */
    int spikesOut = 0;
    boolean transitioning = false;
    boolean paused = false;
    
    public PlayerBall(Body body, Body anchorBody, float size, float scale, int variant, SpriteBatch sb){
        this.body = body;
        this.anchorBody = anchorBody;
        shapeRenderer = new ShapeRenderer();
        
        AssetLoader.SpriteEntry sr = SpikeBallGame.assets.getSpriter("playerball");
        renderer = new SpriteRenderer(sr.sprites, sb, shapeRenderer);
        animator = new Animator(sr.entity.getEntity(variant));
        
        playAnimation("idle_no_spikes", 15, true);
        
        // The sprite starts mirrored while paused is false, so setSpikes(true) is what un-mirrors
        // it.
        animator.flipX();
        paused = false;
        
        radius = size;
        diameter = size * 2f;
        
        // Scales the 610-unit art to the given size.
        animator.setScale(scale / 610.0f);
        // Update, reset the time to 0, then update again after positioning, so the first drawn
        // frame is frame 0 at the body's place.
        animator.update();
        animator.setTime(0);
        animator.setPosition(body.getPosition().x * 100f, (body.getPosition().y * 100f) - radius);
        animator.update();
    }
    
    public void startSpikeTransition(){
        // The guard stops a second listener from being added while a transition is still running.
        if(!transitioning){
            playAnimation("spikes_in_spikes_out_transition", 30, false);
            animator.addListener(new Animator.AnimationListener(){
                @Override
                public void beforeUpdate(Animator animator){

                }
                @Override
                public void onAnimationFinished(SpriterObject spriterObject){
                    playAnimation("idle_no_spikes", 15, true);
                    // Clears every listener on the animator, not only this one.
                    PlayerBall.this.animator.removeListeners();
                    transitioning = false;
                }

                @Override
                public void onAnimationChanged(SpriterObject obj1, SpriterObject obj2){

                }

                @Override
                public void onUpdate(Animator animator){

                }

                @Override
                public void onKeyframeChanged(Timeline.Keyframe k1, Timeline.Keyframe k2){

                }
            });
            transitioning = true;
        }
    }
    
    void playAnimation(String name, int duration, boolean loop){
        if (animator != null){
            animator.looping = loop;
            animator.setAnimation(name);
            // The duration argument sets the animator's speed.
            animator.speed = duration;
        }
    }
    
    public void setSpikes(boolean enabled){
        if(enabled){
            // Flips only on a state change, so repeated calls with the same value do nothing.
            if(!paused){
                animator.flipX();
                paused = true;
            }
        }else{
            if(paused){
                animator.flipX();
                paused = false;
            }
        }
    }
    
    public boolean isTransitioning(){
        return transitioning;
    }
    
    public void drawShadow(SpriteBatch sb){
        // The sb argument is not used; the renderer draws with the batch it was given in the
        // constructor.
        if (renderer != null) renderer.draw(animator);
    }
    
    public void drawInterpolated(SpriteBatch sb, float alpha){
        if (renderer != null) renderer.drawFaded(animator, alpha);
    }
    
    public void update(float dt){
        double angle = Math.toDegrees(body.getAngle());
        
        animator.setRotation((float)angle);
        
        // Unit vector (0,1) rotated by the body angle; nor() makes radius irrelevant here. The
        // pivot goes radius pixels opposite it, at the ball's rotated bottom. Example: at 90° the
        // vector is (-1,0), so the sprite sits at x + radius.
        Vector2 offset = new Vector2(
            0,
            radius
        ).rotate((float)angle).nor();
        
        animator.setPosition(
            (body.getPosition().x * 100f) - (offset.x * radius),
            (body.getPosition().y * 100f) - (offset.y * radius)
        );
        
        animator.update();
        
        // Keep the anchor body just below the ball
        anchorBody.setTransform(body.getPosition().x, body.getPosition().y - (diameter * 0.52f) / 100f, 0);
    }
}
