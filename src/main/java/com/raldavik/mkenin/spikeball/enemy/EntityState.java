/*
 * Holds plain per-entity values; the constructor sets kind, visibility, facing and target, and
 * leaves group, priority and timer at -1 and the other flags false.
 */
package com.raldavik.mkenin.spikeball.enemy;

public class EntityState {
    public boolean visible = false;
    public boolean dead = false;
    public boolean facingLeft = false;
    public int targetId = -1;
    public boolean triggered = false;
    public int group = -1;
    public int priority = -1;
    public float timer = -1;
    public int kind;

    public EntityState(int kind, boolean visible, boolean facingLeft, int targetId) {
        this.kind = kind;
        this.visible = visible;
        this.facingLeft = facingLeft;
        this.targetId = targetId;
    }
}
