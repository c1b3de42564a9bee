package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.assets.SpriterAssets;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.AssetLoader;
import com.raldavik.mkenin.spikeball.renderers.SpriteRenderer;
import com.raldavik.mkenin.spikeball.spriter.a_2;
import com.raldavik.mkenin.spikeball.spriter.o;

public class PlayerBall {
    SpriteRenderer renderer;
    Body body, anchorBody;
    o animator;
    ShapeRenderer mesh;
    float radius, diameter;
    int spikesOut = 0;
    boolean transitioning = false;
    boolean paused = false;
    
    /**
     * Positions are converted from physics units to pixels by multiplying by 100.
     */
    public PlayerBall(Body body, Body anchorBody, float size, float scale, int variant, SpriteBatch sb){
        this.body = body;
        this.anchorBody = anchorBody;
        mesh = new ShapeRenderer();
        
        SpriterAssets.EntityRenderer sr = SpikeBallGame.assets.getSpriter("playerball");
        renderer = new SpriteRenderer(sr.renderer, sb, mesh);
        // variant selects which Spriter entity of the playerball data is animated.
        animator = new o(sr.data.c(variant));
        
        playAnimation("idle_no_spikes", 15, true);
        
        animator.d();
        paused = false;
        
        radius = size;
        diameter = size * 2f;
        
        // Scale is divided by 610 to map the requested size onto the sprite's source size.
        animator.u(scale / 610.0f);
        animator.j();
        animator.k();
        animator.t(body.getPosition().x * 100f, (body.getPosition().y * 100f) - radius);
        animator.w();
    }
    
    public void startSpikeTransition(){
        if(!transitioning){
            playAnimation("spikes_in_spikes_out_transition", 30, false);
            // When the transition finishes, the idle loop resumes and transitioning clears so
            // another transition can start.
            animator.a(new o.d_2(){
                @Override
                public void a(o animator){

                }
                @Override
                public void d(a_2 spriterObject){
                    playAnimation("idle_no_spikes", 15, true);
                    PlayerBall.this.animator.b();
                    transitioning = false;
                }

                @Override
                public void b(a_2 obj1, a_2 obj2){

                }

                @Override
                public void c(o animator){

                }

                @Override
                public void e(com.raldavik.mkenin.spikeball.spriter.n.a_2 k1, com.raldavik.mkenin.spikeball.spriter.n.a_2 k2){

                }
            });
            // Set after registering the listener so repeated calls during a transition are
            // ignored.
            transitioning = true;
        }
    }
    
    void playAnimation(String name, int duration, boolean loop){
        if (animator != null){
            animator.y = loop;
            animator.r(name);
            animator.d = duration;
        }
    }
    
    /**
     * The paused flag guards the toggle call, so repeated calls with the same value do nothing.
     */
    public void setSpikes(boolean enabled){
        if(enabled){
            if(!paused){
                animator.d();
                paused = true;
            }
        }else{
            if(paused){
                animator.d();
                paused = false;
            }
        }
    }
    
    public boolean isTransitioning(){
        return transitioning;
    }
    
    public void drawShadow(SpriteBatch sb){
        if (renderer != null) renderer.a(animator);
    }
    
    public void drawInterpolated(SpriteBatch sb, float alpha){
        if (renderer != null) renderer.b(animator, alpha);
    }
    
    public void update(float dt){
        double angle = Math.toDegrees(body.getAngle());
        
        animator.p((float)angle);
        
        // The draw offset is rotated with the body so the sprite's pivot follows the ball's spin.
        Vector2 offset = new Vector2(
            0,
            radius
        ).rotate((float)angle).nor();
        
        animator.t(
            (body.getPosition().x * 100f) - (offset.x * radius),
            (body.getPosition().y * 100f) - (offset.y * radius)
        );
        
        animator.w();
        
        // Keep the anchor body just below the ball
        anchorBody.setTransform(body.getPosition().x, body.getPosition().y - (diameter * 0.52f) / 100f, 0);
    }
}
