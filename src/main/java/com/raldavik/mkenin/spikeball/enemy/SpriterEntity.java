/*
 * An enemy drawn through a spriter Animator and SpriteRenderer rather than the base frame
 * animation. launch() gives it a per-leg velocity, and update() reverses that velocity every
 * duration seconds, turning the art with each horizontal reversal and keeping the Animator placed
 * on the body. checkCollision reports a body within a small box on the side that facingRight
 * selects. load reads velocity, so launch has to run before it. launch then calls the onDraw hook,
 * which subclasses can override, and positions the animator once.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.engine.AssetLoader;
import com.raldavik.mkenin.spikeball.renderers.SpriteRenderer;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;

public class SpriterEntity extends Entity {

    Animator spriterPlayer;
    SpriteRenderer spriterRenderer;
    ShapeRenderer renderer;
    Vector2 velocity;
    float launchVelX, launchVelY;
    float duration;
    float timer = 0;

    boolean loops = false;
    public boolean facingRight = true;
    boolean frozen = false;
    boolean turning = false;
    public boolean bouncing = false;
    boolean paused = false;
    boolean verticalLaunch = false;
    public boolean drawing = true;

    public SpriterEntity(Body body, float halfWidth, float halfHeight){
        super(body, halfWidth, halfHeight);
    }

    /**
     * Creates a ShapeRenderer, which dispose releases, and builds the renderer and animator from
     * the asset entry spriterKey using entity animKey. The art is mirrored when facingRight is
     * true with positive velocity.x, or false with negative velocity.x. In the handled cases, the
     * flag ends up false for positive velocity.x and true for negative, the same rule update uses.
     * velocity must already exist.
     */
    void load(SpriteBatch batch, String spriterKey, boolean facingRight, int animKey){
        //load the spriter rendering stuff
        renderer = new ShapeRenderer();

        AssetLoader.SpriteEntry spriter = SpikeBallGame.assets.getSpriter(spriterKey);

        spriterRenderer = new SpriteRenderer(spriter.sprites, batch, renderer);
        spriterPlayer = new Animator(spriter.entity.getEntity(animKey));

        //do some funky stuff for the different facings
        if(facingRight && velocity.x > 0){
            spriterPlayer.flipX();
            this.facingRight = false;
        }
        else if(!facingRight && velocity.x < 0){
            spriterPlayer.flipX();
            this.facingRight = true;
        }
        else if(!facingRight && velocity.x > 0){
            this.facingRight = false;
        }
    }
    /**
     * Does nothing before load has created the animator.
     */
    void setAnimation(String animationName, int speed, boolean looping){
        if(spriterPlayer != null){
            spriterPlayer.looping = looping;
            spriterPlayer.setAnimation(animationName);
            spriterPlayer.speed = speed;
        }
    }

    /**
     * vx and vy are distances per leg; for example, vx 6 over a duration of 2 gives 3 units/s. A
     * zero duration zeroes both, so no division by zero happens and the entity stays still. A
     * nonzero vy marks the launch as vertical, and update then drives both axes.
     */
    public void launch(float vx, float vy, float duration, SpriteBatch batch){

        this.duration = duration;

        timer = duration;


        velocity = new Vector2();
        if(duration == 0){
            vx = 0;
            vy = 0;
        }
        launchVelX = vx;
        launchVelY = vy;
        if(vx != 0) velocity.x = vx / duration;
        if(vy != 0){
            velocity.y = vy / duration;
            verticalLaunch = true;
        }
        body.setLinearVelocity(velocity);

        onDraw(batch);
        updateSpriter(0);
    }

    void onDraw(SpriteBatch batch){}

    public void flip(){
        facingRight = !facingRight;
        spriterPlayer.flipX();
    }


    @Override
    public boolean checkCollision(final Body body, World world, Array<Entity> buddies){
        if (dead) return false;
        if(Math.abs(this.body.getPosition().y - body.getPosition().y) < 0.8f) {

            if(Math.abs(this.body.getPosition().x - body.getPosition().x) < 2f){
                if (body.getPosition().x < this.body.getPosition().x && facingRight){
                    return true;
                }
                else if (body.getPosition().x > this.body.getPosition().x && !facingRight){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void update(float delta){
        super.update(delta);

        if (velocity != null && !dead && !frozen){
            if(velocity.x != 0 || velocity.y != 0) {

                // The timer runs unless bouncing and paused are both set.
                if(!bouncing || !paused){
                    timer -= delta;
                    if(timer <= 0){
                        velocity.x = -velocity.x;
                        velocity.y = -velocity.y;
                        timer = duration;

                        if(velocity.x != 0){
                            // turn the sprite around with the direction
                            spriterPlayer.flipX();
                            // facingRight becomes true when the new velocity points left, the same
                            // rule load uses.
                            facingRight = velocity.x < 0;
                        }
                    }
                }
                // Horizontal launches keep the body's current y velocity so gravity still acts on
                // it; vertical launches set both components.
                if(!verticalLaunch){
                    body.setLinearVelocity(velocity.x, body.getLinearVelocity().y);
                }
                else{
                    body.setLinearVelocity(velocity);
                }
            }
            updateSpriter(delta);
        }
        else{
            // A dead entity keeps animating unless loops is set, in which case its pose stops
            // updating. A live entity that is frozen or has no velocity is held still
            // horizontally, or on both axes after a vertical launch.
            if(dead && !loops){
                //continue to update spriter in that case
                updateSpriter(delta);
            }
            else if(!dead){
                updateSpriter(delta);
            }
            if(!dead){
                if(!verticalLaunch){
                    body.setLinearVelocity(0, body.getLinearVelocity().y);
                }
                else{
                    body.setLinearVelocity(0, 0);
                }
            }
        }
    }

    public void updateSpriter(float delta){
        if (spriterPlayer != null){
            if(!dead){
                // Anchors the animator at the body's centre x and bottom edge in pixels; for
                // example, a body at (3, 2) with a halfHeight of 40 gives (300, 160). This is
                // skipped once the entity is dead, so the death animation plays where it died.
                spriterPlayer.setPosition(body.getPosition().x * 100, (body.getPosition().y * 100)  - halfHeight);
            }
            spriterPlayer.update();
        }
    }

    @Override
    public void kill(){
        dead = true;
    }

    @Override
    public void dispose(){
        if(renderer != null) renderer.dispose();
    }

    @Override
    public void draw(SpriteBatch batch, float screenLeft, float screenRight, float screenBottom, float screenTop){
        // Screen bounds are not checked here. The drawing flag, together with a loaded renderer,
        // decides whether anything is drawn.
        if(spriterRenderer != null && drawing){
            spriterRenderer.draw(spriterPlayer);
        }
    }

    @Override
    public void collectContacts(World world, Array<Entity> set){}

    @Override
    public Sound getSound(){
        return null;
    }
    @Override
    public boolean isFinished(){
        return false;
    }
}
