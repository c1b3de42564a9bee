/*
 * Drives a spider enemy that moves with a Box2D body and is shown by a Spriter animator.
 * collectContacts can start a web-squirt attack, and its listener raises shotPending part way
 * through the animation. The next checkCollision call turns that flag into a web projectile.
 * Otherwise checkCollision, given a target body, chooses between a bite at close range, a leap
 * toward a target within 9 units on roughly the same level, and an idle pose facing the target.
 * update runs down cooldown and idleTimer. When idleTimer expires the spider returns to walking or
 * idling.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.raldavik.mkenin.spikeball.spriter.Animator;
import com.raldavik.mkenin.spikeball.spriter.SpriterObject;
import com.raldavik.mkenin.spikeball.spriter.Timeline.Keyframe;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;

public class SpiderEnemy extends SpriterEntity {

    /**
     * Seconds until another web squirt may start; it keeps falling below zero and only whether it
     * is positive is checked.
     */
    float cooldown = 0;
    /**
     * When it expires, update clears frozen, idleActive and paused and restarts the move or idle
     * animation.
     */
    float idleTimer = 0;
    boolean idleActive = false;
    /**
     * The velocity.x from before the last leap, restored when the bite animation finishes.
     */
    float savedSpeed = 0;
    /**
     * Set by the squirt listener and consumed by the next checkCollision, which has the World and
     * entity list needed to spawn the web.
     */
    boolean shotPending = false;
    public int color = 1;
    public boolean holdPosition = false;
    public boolean attackable = true;

    Sound deathSound = SpikeBallGame.assets.getSound("spider");

    public SpiderEnemy (Body body, float width, float height) {
        super(body, width, height);
    }

    /**
     * Starts a web squirt unless an attack is already running, cooldown is still positive or the
     * spider is dead; idleTimer is reset to 20 in every case.
     */
    @Override
    public void collectContacts (World world, Array<Entity> groundHit) {
        idleTimer = 20;
        if (!turning && cooldown <= 0 && !dead) {
            setAnimation("squirt_web", 15, false);
            SpikeBallGame.playSoundByName("changescreen");
            idleActive = false;
            cooldown = 2;
            // turning stays set until the listener clears it, so checkCollision skips bite, chase
            // and idle meanwhile.
            frozen = true;
            turning = true;
            Animator.AnimationListener listener = new Animator.AnimationListener() {
                @Override public void onAnimationFinished (SpriterObject animation) {}
                @Override public void beforeUpdate (Animator player) {}
                @Override public void onAnimationChanged (SpriterObject oldObject, SpriterObject newObject) {}
                @Override public void onUpdate (Animator player) {
                    // Once animation time passes 200 the shot is queued a single time, because
                    // turning is cleared in the same step; dying before then cancels it.
                    if (player.getTime() > 200) {
                        if (turning && !dead) {
                            shotPending = true;
                            turning = false;
                        }
                    }
                }
                @Override public void onKeyframeChanged (Keyframe oldKeyframe, Keyframe newKeyframe) {}
            };
            // The listener stays attached until removeListeners runs in the bite or idle branch.
            spriterPlayer.addListener(listener);
        }
    }

    @Override
    public boolean checkCollision (Body other, World world, Array<Entity> groundHit) {
        if (dead) return false;
        if (shotPending) {
            spawnWeb(world, groundHit);
            shotPending = false;
            return false;
        }
        // only react to targets roughly on the same level
        float dy = Math.abs(body.getPosition().y - other.getPosition().y);
        // A target within 0.8 always counts, and one up to 1.5 away counts only when it is above.
        // E.g. spider at y 2 and target at y 3 gives dy 1, which passes; a target at y 1 with the
        // same dy fails.
        boolean diffY = dy < 0.8f || (dy < 1.5f && body.getPosition().y < other.getPosition().y);
        if (diffY) {
            // close enough to bite
            if (Math.abs(body.getPosition().x - other.getPosition().x) < 1.3f) {
                if (turning) return false;
                // A bite needs facingRight already set the way the turning code sets it for that
                // side: true when the target is to the left.
                if (other.getPosition().x < body.getPosition().x && !facingRight) return false;
                if (other.getPosition().x > body.getPosition().x && facingRight) return false;
                // Drops any squirt listener so a queued web cannot fire during the bite.
                spriterPlayer.removeListeners();
                SpikeBallGame.playSoundByNameWithVolume("changescreen", 0.5f);
                setAnimation("bite", 15, false);
                frozen = false;
                Animator.AnimationListener listener = new Animator.AnimationListener() {
                    @Override public void onUpdate (Animator player) {
                        // Past animation time 300 frozen is set again while the bite animation
                        // continues.
                        if (player.getTime() > 300) {
                            frozen = true;
                        }
                    }
                    // Restores the walking speed saved by leapToward and restarts timer from
                    // duration.
                    @Override public void onAnimationFinished (SpriterObject animation) {
                        velocity.x = savedSpeed;
                        timer = duration;
                        turning = false;
                    }
                    @Override public void beforeUpdate (Animator player) {}
                    @Override public void onAnimationChanged (SpriterObject oldObject, SpriterObject newObject) {}
                    @Override public void onKeyframeChanged (Keyframe oldKeyframe, Keyframe newKeyframe) {}
                };
                spriterPlayer.addListener(listener);
                leapToward(other, 1);
                idleActive = false;
                turning = true;
                cooldown = 1;
                return false;
            }
            if (!turning) {
                float dx = Math.abs(body.getPosition().x - other.getPosition().x);
                if (dx < 9) {
                    // After a leap, paused lets the spider turn toward the target: it flips the
                    // sprite, reverses velocity.x and mirrors timer, e.g. duration 5 and timer 2
                    // become 3.
                    if (paused) {
                        if (other.getPosition().x < body.getPosition().x && !facingRight) {
                            facingRight = true;
                            spriterPlayer.flipX();
                            velocity.x = -velocity.x;
                            timer = duration - timer;
                        } else if (other.getPosition().x > body.getPosition().x
                                && facingRight) {
                            facingRight = false;
                            spriterPlayer.flipX();
                            velocity.x = -velocity.x;
                            timer = duration - timer;
                        }
                    }
                    if (other.getPosition().x < body.getPosition().x && facingRight) {
                        // The only path that returns true: holdPosition keeps the spider still
                        // when a target it faces is closer than 6.
                        if (holdPosition && dx < 6) return true;
                        // A chase leap at speed 1.8 starts only while the inherited bouncing flag
                        // is set.
                        if (bouncing) {
                            frozen = false;
                            idleActive = false;
                            leapToward(other, 1.8f);
                            setAnimation("move", 20, true);
                            return false;
                        }
                    }
                    if (other.getPosition().x > body.getPosition().x && !facingRight) {
                        if (holdPosition && dx < 6) return true;
                        if (bouncing) {
                            frozen = false;
                            idleActive = false;
                            leapToward(other, 1.8f);
                            setAnimation("move", 20, true);
                            return false;
                        }
                    }
                } else {
                    // Leaving the 9-unit range after a leap freezes the spider so the idle block
                    // below takes over.
                    if (paused) {
                        frozen = true;
                        idleActive = false;
                        paused = false;
                    }
                }
            }
        } else {
            if (paused) {
                frozen = true;
                idleActive = false;
                paused = false;
            }
        }
        // Idle starts once the spider is frozen with no attack or leap running: it faces the
        // target, drops listeners and plays idle with idleTimer at 5.
        if (frozen && !idleActive && !turning && !paused) {
            if (other.getPosition().x < body.getPosition().x && !facingRight) {
                facingRight = true;
                spriterPlayer.flipX();
            }
            if (other.getPosition().x > body.getPosition().x && facingRight) {
                facingRight = false;
                spriterPlayer.flipX();
            }
            spriterPlayer.removeListeners();
            setAnimation("idle", 10, true);
            idleTimer = 5;
            paused = false;
            idleActive = true;
            turning = false;
        } else if (idleActive) {
            if (other.getPosition().x < body.getPosition().x && !facingRight) {
                facingRight = true;
                spriterPlayer.flipX();
            }
            if (other.getPosition().x > body.getPosition().x && facingRight) {
                facingRight = false;
                spriterPlayer.flipX();
            }
        }
        return false;
    }

    /**
     * A dead spider is skipped; otherwise a static grass body is left under it, the die animation
     * plays with the root object disabled, and loops is set when the animation finishes.
     */
    @Override
    public void kill () {
        if (dead) return;
        super.kill();
        // body.getWorld() is passed as the World for the new static body.
        createGrassBody(body.getWorld());
        setAnimation("die", 15, false);
        spriterPlayer.getRootObject().enabled = false;
        Animator.AnimationListener listener = new Animator.AnimationListener() {
            @Override public void onAnimationFinished (SpriterObject animation) {
                loops = true;
            }
            @Override public void beforeUpdate (Animator player) {}
            @Override public void onAnimationChanged (SpriterObject oldObject, SpriterObject newObject) {}
            @Override public void onUpdate (Animator player) {}
            @Override public void onKeyframeChanged (Keyframe oldKeyframe, Keyframe newKeyframe) {}
        };
        spriterPlayer.addListener(listener);
    }

    @Override
    public Sound getSound () {
        return deathSound;
    }

    @Override
    public boolean isFinished () {
        return attackable;
    }

    @Override
    public void update (float delta) {
        super.update(delta);
        // cooldown drops every frame, even while dead.
        cooldown -= delta;
        if (idleTimer > 0 && !dead) {
            idleTimer -= delta;
            if (idleTimer <= 0) {
                frozen = false;
                idleActive = false;
                paused = false;
                // The spider walks again only when both velocity.x and timer are nonzero;
                // otherwise it idles.
                if (velocity.x != 0 && timer != 0) {
                    setAnimation("move", 10, true);
                    spriterPlayer.getRootObject().enabled = true;
                } else {
                    setAnimation("idle", 10, true);
                    spriterPlayer.getRootObject().enabled = true;
                }
                spriterPlayer.setTime(0);
                // Facing follows velocity: moving right gives facingRight false and moving left
                // gives true, the same mapping checkCollision uses.
                if (velocity.x > 0 && facingRight) {
                    spriterPlayer.flipX();
                    facingRight = false;
                } else if (velocity.x < 0 && !facingRight) {
                    spriterPlayer.flipX();
                    facingRight = true;
                }
            }
        }
    }

    /**
     * Loads the spider skin chosen by color after clearing facingRight, then starts move or idle
     * by velocity.x; scale is halfWidth over 730, e.g. halfWidth 73 gives 0.1.
     */
    @Override
    void onDraw (SpriteBatch batch) {
        facingRight = false;
        load(batch, "spider", false, color);
        if (velocity.x != 0) {
            setAnimation("move", 10, true);
            spriterPlayer.getRootObject().enabled = true;
        } else {
            setAnimation("idle", 10, true);
            spriterPlayer.getRootObject().enabled = true;
        }
        spriterPlayer.setScale(halfWidth / 730f);
    }

    /**
     * Body positions are multiplied by 100 for the animator, and the halfWidth x offset changes
     * sign with facing so the flipped drawing stays over the body. After death the drawing stays
     * where it was while the animation keeps playing.
     */
    @Override
    public void updateSpriter (float component) {
        if (spriterPlayer != null) {
            if (!dead) {
                if (facingRight) {
                    spriterPlayer.setPosition(body.getPosition().x * 100 - halfWidth, body.getPosition().y * 100 - halfHeight);
                } else {
                    spriterPlayer.setPosition(body.getPosition().x * 100 + halfWidth, body.getPosition().y * 100 - halfHeight);
                }
            }
            spriterPlayer.update();
        }
    }

    /**
     * Places a static circle of radius halfWidth/100 below the body, shifted a third of halfWidth
     * toward the facing side; e.g. halfWidth 60 gives radius 0.6, an x shift of 0.2 and a drop of
     * 0.4.
     */
    void createGrassBody (World world) {
        BodyDef def = new BodyDef();
        FixtureDef fdef = new FixtureDef();
        def.type = BodyDef.BodyType.StaticBody;
        float xx = body.getPosition().x;
        float yy = body.getPosition().y;
        if (facingRight) {
            def.position.set(xx + (halfWidth / 3f) / 100, yy - (halfWidth / 1.5f) / 100);
        } else {
            def.position.set(xx - (halfWidth / 3f) / 100, yy - (halfWidth / 1.5f) / 100);
        }
        com.badlogic.gdx.physics.box2d.Shape shape = new CircleShape();
        shape.setRadius(halfWidth / 100);
        fdef.shape = shape;
        // Under Box2D filtering this fixture meets only fixtures in categories 0x0008 or 0x0040
        // whose own masks include 0x0400.
        fdef.filter.categoryBits = 0x0400;
        fdef.filter.maskBits = 0x0008 | 0x0040;
        fdef.density = .2f;
        fdef.friction = .5f;
        Body b = world.createBody(def);
        b.createFixture(fdef).setUserData("grass");
        shape.dispose();
    }

    /**
     * Spawns the web as a gravity-free bullet body moving 4 per second to the left when
     * facingRight is true and to the right otherwise. It wraps the body in a solid Tile added to
     * groundHit and links body and entity through user data.
     */
    void spawnWeb (World world, Array<Entity> groundHit) {
        BodyDef def = new BodyDef();
        FixtureDef fdef = new FixtureDef();
        def.type = BodyDef.BodyType.DynamicBody;
        float xx = body.getPosition().x;
        float yy = body.getPosition().y;
        float h2 = halfHeight / 1.5f;
        // w2 is twice h2; e.g. halfHeight 45 gives h2 30, w2 60 and a collision radius of 0.3.
        float w2 = halfHeight / 0.5f / 1.5f;
        // The ternary attaches w2 only to its else branch: with facingRight the web starts 0.3
        // left of the centre, otherwise 0.3 plus w2/100 right of it.
        def.position.set(xx + (facingRight ? -0.3f : 0.3f + w2 / 100), (yy-(h2 / 5f)/100));
        com.badlogic.gdx.physics.box2d.Shape shape = new CircleShape();
        shape.setRadius(h2 / 100);
        fdef.shape = shape;
        fdef.filter.categoryBits = 0x0100;
        fdef.density = 0.2f;
        Body b = world.createBody(def);
        b.createFixture(fdef).setUserData("ammo");
        b.setAwake(true);
        b.setLinearVelocity(facingRight ? -4 : 4, 0);
        b.setGravityScale(0);
        b.setBullet(true);
        shape.dispose();
        TextureRegion web = new TextureRegion(SpikeBallGame.assets.getTexture("web"));
        if (facingRight) web.flip(true, false);
        Entity src = new Tile(b, w2, h2, web);
        src.solid = true;
        groundHit.add(src);
        b.setUserData(src);
    }

    /**
     * Uses only the x part of the normalized direction; e.g. an offset of (3,4) at speed 1.8 gives
     * (1.08,1.44), so velocity.x becomes 1.08. timer 5 and paused then let checkCollision turn the
     * spider.
     */
    void leapToward (Body other, float speed) {
        float x = body.getPosition().x;
        float y = body.getPosition().y;
        Vector2 dir = other.getPosition().sub(x, y).nor().scl(speed);
        savedSpeed = velocity.x;
        velocity.x = dir.x;
        velocity.y = 0;
        timer = 5;
        paused = true;
    }

}
