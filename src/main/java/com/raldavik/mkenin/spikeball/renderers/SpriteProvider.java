/*
 * setBaseDir must run before get. It makes and stores one Sprite per image, keyed by the image
 * object, and get only looks it up, returning null for any image not loaded. The provider owns the
 * textures and frees them in dispose.
 */
package com.raldavik.mkenin.spikeball.renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.ObjectMap;
import com.raldavik.mkenin.spikeball.spriter.ResourceProvider;
import com.raldavik.mkenin.spikeball.spriter.SpriterEntity;

import java.io.File;

/** Makes one Sprite, of the size the .scml gives, for each image file of an .scml, and disposes them. */
public class SpriteProvider implements ResourceProvider<Sprite> {

    final SpriterEntity data;
    final ObjectMap<SpriterEntity.Image, Sprite> sprites = new ObjectMap<SpriterEntity.Image, Sprite>();

    public SpriteProvider(SpriterEntity data) {
        this.data = data;
    }

    /** Loads the images; their names are relative to the directory of the given .scml file. */
    public void setBaseDir(File scmlFile) {
        File dir = scmlFile.getParentFile();
        for (SpriterEntity.Image image : data.images) {
            // With no directory part, the name is used alone; otherwise "data/hero.scml" and
            // "body.png" give "data/body.png".
            String path = dir == null ? image.name : dir.getPath() + "/" + image.name;
            Sprite sprite = new Sprite(new Texture(Gdx.files.internal(path)));
            sprite.setSize(image.width, image.height);
            sprites.put(image, sprite);
        }
    }

    @Override
    public Sprite get(SpriterEntity.Image image) {
        return sprites.get(image);
    }

    public void dispose() {
        for (Sprite sprite : sprites.values()) sprite.getTexture().dispose();
        // Clearing makes a second dispose do nothing.
        sprites.clear();
    }
}
