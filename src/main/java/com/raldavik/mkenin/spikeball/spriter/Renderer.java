/*
 * Walks the objects of an Animator's current frame and passes each enabled one to the subclass's
 * draw or drawFaded. The subclass turns the object into an R through the resource provider given
 * at construction. Disabled objects never reach the subclass methods, and drawFaded hands the same
 * alpha to every object.
 */
package com.raldavik.mkenin.spikeball.spriter;

import com.raldavik.mkenin.spikeball.spriter.Entity.Frame.ObjectState;

/** Draws the objects an Animator placed, each as the resource R its provider gives for the object's image. */
public abstract class Renderer<R> {
    protected ResourceProvider<R> resourceProvider;

    public Renderer(ResourceProvider<R> resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public void draw(Animator animator) {
        for (ObjectState object : animator.frame.objects) {
            if (object.enabled) draw(object);
        }
    }

    /** Draws with every object's alpha multiplied by alpha. */
    public void drawFaded(Animator animator, float alpha) {
        for (ObjectState object : animator.frame.objects) {
            if (object.enabled) drawFaded(object, alpha);
        }
    }

    public abstract void draw(ObjectState objectInfo);

    public abstract void drawFaded(ObjectState objectInfo, float alpha);
}
