/*
 * Moves a platform body in one of two modes. In the first, setVelocity gives a fixed velocity that
 * flips every interval. In the second, setRoute sends the body along a PointPath at constant
 * speed, one leg between neighbouring points at a time. update() counts timer down and changes the
 * motion when it runs out, and toggleMoving() pauses or resumes either mode. While moving or kept
 * upright, the body spins at -6.28 rad/s, about one clockwise turn per second. The velocity mode
 * is checked first in update, and setRoute clears it.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class MovingPlatform extends Entity {

    /**
     * Velocity for the back-and-forth mode; null selects route mode.
     */
    Vector2 velocity;

    /**
     * timer holds the seconds left in the current leg, and interval is the length of each
     * back-and-forth leg.
     */
    float timer = 0, interval;
    boolean moving, keepUpright;
    public boolean loops;

    //point based motion
    PointPath route;
    float speed;
    int pointIndex;
    int direction;
    /**
     * Velocity of the current route leg, kept so that toggleMoving can resume the leg partway
     * through.
     */
    Vector2 target;

    public boolean rotating = false;

    public MovingPlatform(Body body, float halfWidth, float halfHeight, boolean moving, boolean keepUpright, TextureRegion frame){
        // Both half-sizes are enlarged by 3 percent for drawing and culling.
        super(body, halfWidth * 1.03f, halfHeight * 1.03f);

        loops = false;

        route = null;
        speed = 1;
        pointIndex = 0;
        direction = 1;
        target = null;

        setFrames(new TextureRegion[] {frame}, 1f);

        this.moving = moving;
        this.keepUpright = keepUpright;
        if(moving || keepUpright) body.setAngularVelocity(-6.28f);
    }

    /**
     * Snaps the body to the current point, then takes the next point and sets timer to the leg's
     * travel time. Speed is multiplied by 1.28 to get world units per second; for example, points
     * 2.56 apart at speed 1 give a 2-second leg. Snapping at the start of each leg keeps position
     * error from piling up over legs.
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
            // nextPoint may have just cleared moving at the end of an open path when loops is set;
            // in that case this branch halts the body at that end point.
            body.setLinearVelocity(target);
        }
        else {
            body.setLinearVelocity(0, 0);
            if(!keepUpright){
                body.setAngularVelocity(0);
            }
        }
    }

    @Override
    public void update(float delta){
        super.update(delta);
        if(!moving) return;

        if(velocity != null){
            timer -= delta;
            // Each time the interval runs out, the velocity reverses. With loops set, the platform
            // stops after its first leg instead, and moving stays false until toggleMoving is
            // called.
            if(timer <= 0){
                velocity.x = -velocity.x;
                velocity.y = -velocity.y;
                timer = interval;
                if(loops){
                    //actually just stops it at the end
                    //instead of reversing and re-reversing
                    moving = false;
                    body.setLinearVelocity(0, 0);
                    if(!keepUpright){
                        body.setAngularVelocity(0);
                    }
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
        // While rotating is set, the spin is reapplied every frame.
        if(rotating && (moving || keepUpright)) {
            body.setAngularVelocity(-6.28f);

        }
    }

    /**
     * The arguments are distances per leg, not speeds: for example, 4 units over a 2-second
     * interval gives 2 units/s. A zero distance skips the division and leaves that axis at 0. The
     * body only gets the new velocity now if it is already moving; otherwise toggleMoving applies
     * it later.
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
     * Switches to route mode: velocity mode is cleared, and the body is snapped to startingPoint
     * and heads for its neighbour at once. direction is only ever set to -1 here, so passing
     * reverse as false keeps whatever direction the platform already had.
     */
    public void setRoute(PointPath trackPath, float speed, int startingPoint, boolean reverse){
        //reset platform motion logic
        velocity = null;
        timer = 0;
        interval = 0;

        body.setLinearVelocity(0, 0);
        if(!moving && !keepUpright){
            body.setAngularVelocity(0);
        }
        else {
            body.setAngularVelocity(-6.28f);
        }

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
                // A timer at or below zero means the last leg had finished, so a new leg starts;
                // otherwise the saved target resumes the current leg.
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
                body.setAngularVelocity(-6.28f);
            }
        }
        else{
            body.setLinearVelocity(0, 0);
            if(!keepUpright){
                body.setAngularVelocity(0);
            }
        }
    }

    //need to follow a path - reversing back and forth, and starting from beginning or middle
    Vector2 nextPoint(){
        //before reassigning the index, we are currently on the correct index for movement
        if(direction < 0){
            // Open paths bounce back: going backwards from index 0 turns to index 1, and going
            // forwards from the last index turns to size-2. For example, a 4-point open path
            // visits 1, 2, 3, 2, 1, 0, 1. Closed paths wrap between 0 and size-1. At a bounce,
            // loops clears moving, so the platform halts at that end. An open path needs at least
            // two points.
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
