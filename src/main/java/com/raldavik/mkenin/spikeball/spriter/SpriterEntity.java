/*
 * Holds what SpriterLoader reads: every image of every folder in file order, and the entities,
 * fetched by their position in that order.
 */
package com.raldavik.mkenin.spikeball.spriter;

import com.badlogic.gdx.utils.Array;

/** The data of one .scml file: the image files it names and its entities. */
public class SpriterEntity {

    /** One image file of the .scml (a folder's file): its path relative to the .scml, size and default pivot. */
    public static class Image {
        public String name;
        public float width, height;
        /**
         * When the file omits them, SpriterLoader leaves pivotX at 0 and sets pivotY to 1.
         */
        public float pivotX, pivotY;
    }

    public final Array<Image> images = new Array<Image>();
    public final Array<Entity> entities = new Array<Entity>();

    public Entity getEntity(int index) {
        return entities.get(index);
    }
}
