/*
 * Maps each SpriterEntity.Image to the resource a Renderer draws with.
 */
package com.raldavik.mkenin.spikeball.spriter;

/** Gives the resource (such as a Sprite) made for an image file of an .scml. */
public interface ResourceProvider<R> {
    R get(SpriterEntity.Image image);
}
