/*
 * One list of keyframes serves two uses: mainline keys fill timelines, and object keys fill object
 * and spin. keyAt scans from the start and stops at the first key later than time, so keys must be
 * in ascending time.
 */
package com.raldavik.mkenin.spikeball.spriter;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/** The keys of an animation's mainline or of one of its objects, ordered by time. */
public class Timeline {
    public final Array<Keyframe> keys = new Array<Keyframe>();

    public static class Keyframe {
        /** Milliseconds from the start of the animation. */
        public int time;
        /** The direction the angle turns towards the next key: 1 counterclockwise, -1 clockwise, 0 none. */
        public int spin = 1;
        /** An object key: the object's state relative to the rig. */
        public Entity.Frame.ObjectState object;
        /** A mainline key: the timelines shown, in drawing order. */
        public final IntArray timelines = new IntArray();
    }

    /** The index of the last key at or before time, or -1 when there is none. */
    public int keyAt(int time) {
        int found = -1;
        // With keys at 0, 100 and 250, time 120 gives 1, time 250 gives 2 and time -5 gives -1.
        for (int i = 0; i < keys.size && keys.get(i).time <= time; i++) found = i;
        return found;
    }
}
