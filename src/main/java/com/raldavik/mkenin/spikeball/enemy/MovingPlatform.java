package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * A platform moving either by reversing velocity or by following a point path.
 */
public class MovingPlatform extends Entity {

    com.badlogic.gdx.math.m velocity;

    float timer = 0, interval;
    boolean moving, keepUpright;
    public boolean loops;

    //point based motion
    PointPath route;
    float speed;
    int pointIndex;
    int direction;
    com.badlogic.gdx.math.m target;

    public boolean rotating = false;

    public MovingPlatform(Body body, float halfWidth, float halfHeight, boolean moving, boolean keepUpright, com.badlogic.gdx.graphics.g2d.i frame){
        // Drawn 3 percent larger than the body, such as to hide seams.
        super(body, halfWidth * 1.03f, halfHeight * 1.03f);

        loops = false;

        route = null;
        speed = 1;
        pointIndex = 0;
        direction = 1;
        target = null;

        setFrames(new com.badlogic.gdx.graphics.g2d.i[] {frame}, 1f);

        this.moving = moving;
        this.keepUpright = keepUpright;
        // Uses the same -6.28 value as the rotating mode for moving or upright platforms.
        if(moving || keepUpright) body.w(-6.28f);
    }

    /**
     * Snaps the body to the current point and aims it at the next, at speed times 1.28 units per
     * second.
     */
    private void advance(){
        com.badlogic.gdx.math.m start = route.getPoint(pointIndex);
        com.badlogic.gdx.math.m end = nextPoint();

        body.E(start, body.d());

        com.badlogic.gdx.math.m result = new com.badlogic.gdx.math.m(end.d - start.d, end.e - start.e);
        // Timer is the travel time: a 2.56 unit leg at speed 1 takes 2 seconds.
        timer = result.f() / (speed * 1.28f);

        target = result.g().k(speed * 1.28f);

        //switch into the new motion if moving
        if(moving){
            body.C(target);
        }
        else {
            body.B(0, 0);
            if(!keepUpright){
                body.w(0);
            }
        }
    }

    @Override
    public void update(float delta){
        super.update(delta);
        if(!moving) return;

        if(velocity != null){
            timer -= delta;
            if(timer <= 0){
                velocity.d = -velocity.d;
                velocity.e = -velocity.e;
                timer = interval;
                // With loops set, the platform stops at the first reversal instead of
                // ping-ponging.
                if(loops){
                    //actually just stops it at the end
                    //instead of reversing and re-reversing
                    moving = false;
                    body.B(0, 0);
                    if(!keepUpright){
                        body.w(0);
                    }
                }
                else{
                    body.B(velocity.d, velocity.e);
                }
            }
        }
        else if(route != null){
            timer -= delta;
            if(timer <= 0){
                advance();
            }
        }
        if(rotating && (moving || keepUpright)) {
            body.w(-6.28f);

        }
    }

    /**
     * Distances are covered over interval seconds, so 3 over 1.5 gives 2 per second; zero distance
     * leaves that axis still.
     */
    public void setVelocity(float horizontalMetersPerSecond, float verticalMetersPerSecond, float interval){
        this.interval = interval;
        timer = interval;

        velocity = new com.badlogic.gdx.math.m();

        if(horizontalMetersPerSecond != 0) velocity.d = horizontalMetersPerSecond / interval;

        if(verticalMetersPerSecond != 0) velocity.e = verticalMetersPerSecond / interval;

        //synchronize
        if(moving){

            body.B(velocity.d, velocity.e);
        }
    }

    /**
     * Discards velocity mode; the platform now only follows the path.
     */
    public void setRoute(PointPath trackPath, float speed, int startingPoint, boolean reverse){
        //reset platform motion logic
        velocity = null;
        timer = 0;
        interval = 0;

        body.B(0, 0);
        if(!moving && !keepUpright){
            body.w(0);
        }
        else {
            body.w(-6.28f);
        }

        route = trackPath;
        this.speed = speed;
        pointIndex = startingPoint;
        // Reverse is only ever applied; once -1, a later call without reverse does not restore 1.
        if(reverse) direction = -1;
        advance();
    }


    public void toggleMoving(){
        moving = !moving;

        if(moving){
            //toggle the platform pattern in sync
            if(route != null){
                if (timer <= 0) {
                    advance();
                }
                else {
                    body.C(target);
                }
            }
            else {
                // Requires setVelocity or setRoute to have run, otherwise velocity is null.
                body.B(velocity.d, velocity.e);
                body.w(-6.28f);
            }
        }
        else{
            body.B(0, 0);
            if(!keepUpright){
                body.w(0);
            }
        }
    }

    //need to follow a path - reversing back and forth, and starting from beginning or middle
    com.badlogic.gdx.math.m nextPoint(){
        //before reassigning the index, we are currently on the correct index for movement
        if(direction < 0){
            if(pointIndex == 0) {
                if(route.isClosed()){
                    pointIndex = route.size() - 1;
                }
                else{
                    direction = 1;
                    pointIndex = 1;

                    // With loops set, reaching an open end stops the platform.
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
