/*
 * Holds the playing animation, its time in milliseconds and one reusable ObjectState per timeline.
 * update() first tells listeners beforeUpdate, then advances the time and wraps or clamps it. It
 * then finds the mainline key for that time and interpolates each timeline that key lists into
 * frame. Listeners hear of finishing, key changes and the completed update. setAnimation and
 * setTime restart the clock.
 */
package com.raldavik.mkenin.spikeball.spriter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.SnapshotArray;
import com.raldavik.mkenin.spikeball.spriter.Entity.Frame.ObjectState;

/**
 * Plays the animations of one entity: each update() moves the time on by speed milliseconds and
 * places every object between the keys around that time, then by the animator's position, angle,
 * scale and flip.
 */
public class Animator {

    /** Told of what an Animator does; listeners may add or remove listeners while told. */
    public interface AnimationListener {
        /** The animation reached its end: once per loop, or once when it does not loop. */
        void onAnimationFinished(SpriterObject animation);

        void onAnimationChanged(SpriterObject oldAnimation, SpriterObject newAnimation);

        void beforeUpdate(Animator animator);

        /** After the objects are placed for the new time. */
        void onUpdate(Animator animator);

        /** The current mainline key changed. */
        void onKeyframeChanged(Timeline.Keyframe oldKey, Timeline.Keyframe newKey);
    }

    /** Milliseconds added by each update(). */
    public int speed = 15;
    /** The animation set next loops only when this and its own looping flag are both set. */
    public boolean looping = true;

    final Entity entity;
    SpriterObject animation;
    int time;
    boolean finished;
    Timeline.Keyframe mainKey;
    /** The objects placed by the last update, in drawing order. */
    public final Entity.Frame frame = new Entity.Frame();
    /** One state per timeline index, kept between updates so enabled stays as set. */
    final ObjectState[] states;
    final ObjectState local = new ObjectState();
    /**
     * A SnapshotArray, so a listener may change the list while being told; the change takes effect
     * from the next notification.
     */
    final SnapshotArray<AnimationListener> listeners = new SnapshotArray<AnimationListener>(AnimationListener.class);
    final Vector2 position = new Vector2();
    float rotation;
    float scale = 1;
    boolean flippedX;

    public Animator(Entity entity) {
        this.entity = entity;
        states = new ObjectState[entity.timelineCount];
        for (int i = 0; i < states.length; i++) states[i] = new ObjectState();
        // Starts on the entity's first animation, which the entity must have.
        animation = entity.animations.first();
    }

    public void setAnimation(String name) {
        SpriterObject next = entity.getAnimation(name);
        // Choosing the playing animation again does not restart it.
        if (next == animation) return;
        SpriterObject previous = animation;
        animation = next;
        setTime(0);
        AnimationListener[] items = listeners.begin();
        for (int i = 0, n = listeners.size; i < n; i++) items[i].onAnimationChanged(previous, next);
        listeners.end();
    }

    public SpriterObject getAnimation() {
        return animation;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
        finished = false;
    }

    public void update() {
        AnimationListener[] items = listeners.begin();
        // Taken once, so the finish notices go to the same listeners that got beforeUpdate.
        int count = listeners.size;
        for (int i = 0; i < count; i++) items[i].beforeUpdate(this);
        time += speed;
        // For example, length 1000, time 990 and speed 15 give 1005. Looping wraps this to 5 and
        // tells listeners once per pass; otherwise the time stops at 1000, listeners are told
        // once, and it stays there.
        if (time >= animation.length && !finished) {
            if (looping && animation.looping && animation.length > 0) time %= animation.length;
            else {
                time = animation.length;
                finished = true;
            }
            for (int i = 0; i < count; i++) items[i].onAnimationFinished(animation);
        }
        else if (finished) time = animation.length;
        listeners.end();

        // A negative keyAt result is read as the first mainline key.
        Timeline.Keyframe key = animation.mainline.keys.get(Math.max(0, animation.mainline.keyAt(time)));
        if (key != mainKey) {
            Timeline.Keyframe previous = mainKey;
            mainKey = key;
            items = listeners.begin();
            for (int i = 0, n = listeners.size; i < n; i++) items[i].onKeyframeChanged(previous, key);
            listeners.end();
        }
        frame.objects.clear();
        // The frame holds the states array's own objects, so they change on every update.
        for (int i = 0; i < key.timelines.size; i++) {
            int index = key.timelines.get(i);
            place(animation.timelines.get(index), states[index]);
            frame.objects.add(states[index]);
        }

        items = listeners.begin();
        for (int i = 0, n = listeners.size; i < n; i++) items[i].onUpdate(this);
        listeners.end();
    }

    /** Puts the object of the timeline at the current time into out, in the animator's space. */
    void place(Timeline timeline, ObjectState out) {
        int index = timeline.keyAt(time);
        // With no key at or before the time, the last key is used; a looping animation then
        // interpolates across the loop end.
        if (index < 0) index = timeline.keys.size - 1;
        Timeline.Keyframe a = timeline.keys.get(index);
        Timeline.Keyframe b = a;
        int endTime = a.time;
        if (index + 1 < timeline.keys.size) {
            b = timeline.keys.get(index + 1);
            endTime = b.time;
        }
        else if (looping && animation.looping) {
            b = timeline.keys.first();
            endTime = animation.length + b.time;
        }
        // For example, with length 1000, keys at 100 and 800, and time 50, a is the key at 800 and
        // endTime is 1100, so t = (1050 - 800) / 300, about 0.83.
        float t = endTime > a.time ? (float) ((time < a.time ? time + animation.length : time) - a.time) / (endTime - a.time) : 0;
        local.interpolate(a.object, b.object, t, a.spin);

        // The mirror is applied in the rig's own space, before scale, rotation and position.
        if (flippedX) {
            local.position.x = -local.position.x;
            local.angle = -local.angle;
            local.scale.x = -local.scale.x;
        }
        out.ref = local.ref;
        out.pivot.set(local.pivot);
        out.alpha = local.alpha;
        out.angle = local.angle + rotation;
        out.scale.set(local.scale).scl(scale);
        // For example, local (10, 0) with scale 2, rotation 90 and position (100, 50) gives (20,
        // 0), then (0, 20), then (100, 70).
        out.position.set(local.position).scl(scale).rotateDeg(rotation).add(position);
    }

    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void removeListeners() {
        listeners.clear();
    }

    /** Mirrors the rig about its vertical axis; a second call turns it back. */
    public void flipX() {
        flippedX = !flippedX;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** The state of the object on the first timeline; it is not drawn while disabled. */
    public ObjectState getRootObject() {
        return states[0];
    }
}
