/*
 * Draws each object state of an animation frame with a shared sprite looked up by its reference,
 * placing the sprite so its pivot lands on the state's position. The pivot, given as fractions of
 * sprite size, also becomes the origin for rotation and scale. The state's scale is multiplied
 * onto the sprite's own scale only for the draw and then undone, so repeated draws of the same
 * sprite do not compound. drawFaded repeats these steps and draws with an extra alpha factor.
 */
package com.raldavik.mkenin.spikeball.renderers;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.raldavik.mkenin.spikeball.spriter.Entity;
import com.raldavik.mkenin.spikeball.spriter.Renderer;
import com.raldavik.mkenin.spikeball.spriter.ResourceProvider;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SpriteRenderer extends Renderer<Sprite> {

    SpriteBatch batch;
    ShapeRenderer shapeRenderer;

    public SpriteRenderer(ResourceProvider<Sprite> resourceProvider, SpriteBatch batch, ShapeRenderer shapeRenderer) {
        super(resourceProvider);
        this.batch = batch;
        this.shapeRenderer = shapeRenderer;
    }

    @Override
    public void draw(Entity.Frame.ObjectState objectInfo) {
        Sprite sprite = resourceProvider.get(objectInfo.ref);
        // Pivot fractions become pixels: a 100x40 sprite with pivot (0.5,0.5) and position
        // (200,300) gets corner (150,280) and origin (50,20).
        float positionX = objectInfo.position.x - objectInfo.pivot.x * sprite.getWidth();
        float positionY = objectInfo.position.y - objectInfo.pivot.y * sprite.getHeight();
        sprite.setX(positionX);
        sprite.setY(positionY);
        sprite.setOrigin(objectInfo.pivot.x * sprite.getWidth(), objectInfo.pivot.y * sprite.getHeight());
        sprite.setRotation(objectInfo.angle);
        // The tint is reset to white on each draw, keeping only the state's alpha.
        sprite.setColor(1, 1, 1, objectInfo.alpha);


        float scaleX = sprite.getScaleX(), scaleY = sprite.getScaleY();
        sprite.setScale(objectInfo.scale.x * scaleX, objectInfo.scale.y * scaleY);
        sprite.draw(batch);
        // Restores the base scale read above.
        sprite.setScale(scaleX, scaleY);
    }

    @Override
    public void drawFaded(Entity.Frame.ObjectState objectInfo, float alpha) {
        Sprite sprite = resourceProvider.get(objectInfo.ref);
        float positionX = objectInfo.position.x - objectInfo.pivot.x * sprite.getWidth();
        float positionY = objectInfo.position.y - objectInfo.pivot.y * sprite.getHeight();
        sprite.setX(positionX);
        sprite.setY(positionY);
        sprite.setOrigin(objectInfo.pivot.x * sprite.getWidth(), objectInfo.pivot.y * sprite.getHeight());
        sprite.setRotation(objectInfo.angle);
        // Same white tint with the state's alpha; the alpha argument passed below multiplies it
        // during the draw.
        sprite.setColor(1, 1, 1, objectInfo.alpha);


        float scaleX = sprite.getScaleX(), scaleY = sprite.getScaleY();
        sprite.setScale(objectInfo.scale.x * scaleX, objectInfo.scale.y * scaleY);
        // Same steps as draw, with alpha passed to the fading draw call.
        sprite.draw(batch, alpha);
        // Restored as in draw.
        sprite.setScale(scaleX, scaleY);
    }

}
