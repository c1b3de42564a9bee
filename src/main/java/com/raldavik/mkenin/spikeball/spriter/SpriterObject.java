/*
 * Holds one animation as SpriterLoader.readAnimation fills it: name, length, looping, the mainline
 * and the per-object timelines its keys index into.
 */
package com.raldavik.mkenin.spikeball.spriter;

import com.badlogic.gdx.utils.Array;

/** One animation of an entity: its mainline and the timeline of each object. */
public class SpriterObject {
    public String name;
    /** Length in milliseconds. */
    public int length;
    public boolean looping = true;
    /** Its keys name, in drawing order, the timelines whose objects show from that key on. */
    public final Timeline mainline = new Timeline();
    public final Array<Timeline> timelines = new Array<Timeline>();
}
