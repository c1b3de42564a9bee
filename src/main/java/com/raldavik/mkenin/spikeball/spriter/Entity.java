/*
 * Holds a rig's animations in file order, and getAnimation finds one by name. Frame.ObjectState
 * serves both as a keyed pose in a timeline and as the pose an Animator computes, and interpolate
 * blends two keyed poses.
 */
package com.raldavik.mkenin.spikeball.spriter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/** One entity of an .scml file: a rig with its named animations. */
public class Entity {
    public String name;
    public final Array<SpriterObject> animations = new Array<SpriterObject>();
    /** The number of timelines of the animation that has the most; an Animator keeps one object state each. */
    int timelineCount;

    public SpriterObject getAnimation(String name) {
        for (SpriterObject animation : animations) {
            // The first animation with the name wins. An unknown name throws, so
            // Animator.setAnimation then changes nothing.
            if (animation.name.equals(name)) return animation;
        }
        throw new IllegalArgumentException("No animation " + name + " in entity " + this.name);
    }

    /** The objects of an entity at one time, in drawing order. */
    public static class Frame {
        public final Array<ObjectState> objects = new Array<ObjectState>();

        /** One image object: as keyed in a timeline (relative to the rig) or as placed by an Animator. */
        public static class ObjectState {
            public SpriterEntity.Image ref;
            public final Vector2 position = new Vector2();
            /** The point of the image, as fractions of its size from the bottom left, that sits at position. */
            public final Vector2 pivot = new Vector2();
            public final Vector2 scale = new Vector2(1, 1);
            public float angle;
            public float alpha = 1;
            /** A disabled object is not drawn. */
            public boolean enabled = true;

            /**
             * Sets this to the state a fraction t of the way from a to b, turning the angle in the
             * direction spin gives (1 counterclockwise, -1 clockwise, 0 not at all).
             */
            public void interpolate(ObjectState a, ObjectState b, float t, int spin) {
                // Image and pivot come from a alone, so they switch at the next key rather than
                // blending.
                ref = a.ref;
                pivot.set(a.pivot);
                float endAngle = b.angle;
                // For example, from 350 to 10, spin 1 turns on to 370, so t 0.5 gives 360; spin -1
                // from 10 to 350 ends at -10.
                if (spin > 0 && endAngle < a.angle) endAngle += 360;
                else if (spin < 0 && endAngle > a.angle) endAngle -= 360;
                else if (spin == 0) endAngle = a.angle;
                angle = a.angle + (endAngle - a.angle) * t;
                // Position, scale and alpha blend linearly, with no easing.
                position.set(a.position).lerp(b.position, t);
                scale.set(a.scale).lerp(b.scale, t);
                alpha = a.alpha + (b.alpha - a.alpha) * t;
            }
        }
    }
}
