/*
 * Moves a platform body in the same two modes as MovingPlatform, but without any spin: either a
 * velocity that flips every interval, or legs between the points of a PointPath. update() counts
 * the timer down, and toggleMoving() pauses or resumes. The platform starts with moving and loops
 * both set. So by default a velocity-mode platform stops after its first leg, and a route platform
 * stops at the first end of an open path.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.spikeball.SpikeBallGame;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class TiledPlatform extends Entity {

    Vector2 velocity;

    float timer = 0, interval;
    public boolean moving, loops;

    //point based motion
    PointPath route;
    float speed;
    int pointIndex;
    int direction;
    Vector2 target;

    public TiledPlatform(Body body, float halfSize, float halfHeight, TextureRegion frame){
        // Both half-sizes are enlarged by 3 percent; when no frame is given, the default image is
        // the 64 by 64 region at (128, 64) in the "tiles" texture.
        super(body, halfSize * 1.03f, halfHeight * 1.03f);

        loops = true;
        moving = true;

        route = null;
        speed = 1;
        pointIndex = 0;
        direction = 1;
        target = null;

        TextureRegion platformFrame;
        if(frame == null){
            platformFrame = new TextureRegion(SpikeBallGame.assets.getTexture("tiles"), 128, 64, 64, 64);
        }
        else{
            platformFrame = frame;
        }

        setFrames(new TextureRegion[] {platformFrame}, 1f);
    }

    /**
     * Snaps the body to the current point, then aims at the next one; for example, going from
     * (0,0) to (3.84,0) at speed 2 gives 2.56 units/s, a 1.5-second leg and a target of (2.56, 0).
     */
    private void advance(){
        Vector2 start = route.getPoint(pointIndex);
        Vector2 end = nextPoint();

        body.setTransform(start, body.getAngle());

        Vector2 result = new Vector2(end.x - start.x, end.y - start.y);
        timer = result.len() / (speed * 1.28f);

        target = result.nor().scl(speed * 1.28f);

        //switch into the new motion if moving
        if(moving){
            // nextPoint may have cleared moving at the end of an open path, and then the body
            // halts here.
            body.setLinearVelocity(target);
        }
        else {
            body.setLinearVelocity(0, 0);
        }
    }

    @Override
    public void update(float delta){
        super.update(delta);
        if(!moving) return;

        if(velocity != null){
            timer -= delta;
            // At the end of each interval the velocity reverses; with loops set, which is the
            // default, the platform stops instead.
            if(timer <= 0){
                velocity.x = -velocity.x;
                velocity.y = -velocity.y;
                timer = interval;
                if(loops){
                    //actually just stops it at the end
                    //instead of reversing and re-reversing
                    moving = false;
                    body.setLinearVelocity(0, 0);
                }
                else{
                    body.setLinearVelocity(velocity.x, velocity.y);
                }
            }
        }
        else if(route != null){
            timer -= delta;
            if(timer <= 0){
                advance();
            }
        }
    }

    /**
     * The arguments are distances per leg, divided by interval to get velocities; a zero distance
     * leaves that axis at 0. The body only receives the velocity now if it is already moving.
     */
    public void setVelocity(float horizontalMetersPerSecond, float verticalMetersPerSecond, float interval){
        this.interval = interval;
        timer = interval;

        velocity = new Vector2();

        if(horizontalMetersPerSecond != 0) velocity.x = horizontalMetersPerSecond / interval;

        if(verticalMetersPerSecond != 0) velocity.y = verticalMetersPerSecond / interval;

        //synchronize
        if(moving){

            body.setLinearVelocity(velocity.x, velocity.y);
        }
    }

    /**
     * Replaces velocity mode with route mode and starts the first leg from startingPoint at once.
     * direction is only ever set to -1 here, so a later call with reverse false keeps the current
     * direction.
     */
    public void setRoute(PointPath trackPath, float speed, int startingPoint, boolean reverse){
        //reset platform motion logic
        velocity = null;
        timer = 0;
        interval = 0;

        body.setLinearVelocity(0, 0);

        route = trackPath;
        this.speed = speed;
        pointIndex = startingPoint;
        if(reverse) direction = -1;
        advance();
    }


    public void toggleMoving(){
        moving = !moving;

        if(moving){
            //toggle the platform pattern in sync
            if(route != null){
                // A timer at or below zero starts a fresh leg; otherwise the saved target resumes
                // the leg in progress.
                if (timer <= 0) {
                    advance();
                }
                else {
                    body.setLinearVelocity(target);
                }
            }
            else {
                // Velocity mode needs setVelocity to have run first, since velocity is
                // dereferenced here.
                body.setLinearVelocity(velocity.x, velocity.y);
            }
        }
        else{
            body.setLinearVelocity(0, 0);
        }
    }

    //need to follow a path - reversing back and forth, and starting from beginning or middle
    Vector2 nextPoint(){
        //before reassigning the index, we are currently on the correct index for movement
        if(direction < 0){
            // Closed paths wrap around; for example, on a 3-point closed path going backwards from
            // index 1, the indices run 0, 2, 1, 0. Open paths bounce between the ends, and with
            // loops set the platform stops at the first end it reaches.
            if(pointIndex == 0) {
                if(route.isClosed()){
                    pointIndex = route.size() - 1;
                }
                else{
                    direction = 1;
                    pointIndex = 1;

                    if(loops) moving = false;
                }
            }
            else{
                pointIndex--;
            }
        }
        else{
            if(pointIndex == route.size() - 1){
                if(route.isClosed()){
                    pointIndex = 0;
                }
                else{
                    direction = -1;
                    pointIndex = route.size() - 2;

                    if(loops) moving = false;
                }
            }
            else {
                pointIndex++;
            }
        }

        return route.getPoint(pointIndex);
    }
}
