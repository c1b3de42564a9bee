package com.raldavik.mkenin.spikeball.renderers;

import com.badlogic.gdx.graphics.g2d.f;
import com.badlogic.gdx.graphics.glutils.r;
import com.raldavik.mkenin.spikeball.spriter.Entity;
import com.raldavik.mkenin.spikeball.spriter.Renderer;
import com.raldavik.mkenin.spikeball.spriter.ResourceProvider;

public class SpriteRenderer extends Renderer<f> {

    com.badlogic.gdx.graphics.g2d.g batch;
    r shader;

    public SpriteRenderer(ResourceProvider<f> resourceProvider, com.badlogic.gdx.graphics.g2d.g batch, r shader) {
        super(resourceProvider);
        this.batch = batch;
        this.shader = shader;
    }

    @Override
    public void draw(Entity.Frame.ObjectState objectInfo) {
        // The sprite is shared per resource, so every field set below is overwritten on each call;
        // the scale is put back afterwards so the next call multiplies from the same base.
        f sprite = resourceProvider.get(objectInfo.ref);
        // Pivot is a fraction of the sprite size: pivot 0.5 on a 64-wide sprite at x=100 puts the
        // left edge at 68.
        float positionX = objectInfo.position.x - objectInfo.pivot.x * sprite.H();
        float positionY = objectInfo.position.y - objectInfo.pivot.y * sprite.C();
        sprite.W(positionX);
        sprite.X(positionY);
        // The rotation and scale origin is set to the same pivot point, so angle and scale turn
        // around the placed position.
        sprite.Q(objectInfo.pivot.x * sprite.H(), objectInfo.pivot.y * sprite.C());
        sprite.T(objectInfo.angle);
        sprite.N(1, 1, 1, objectInfo.alpha);


        // The base scale is saved so the per-frame scale multiplies it rather than compounding
        // across calls.
        float scaleX = sprite.E(), scaleY = sprite.F();
        sprite.U(objectInfo.scale.x * scaleX, objectInfo.scale.y * scaleY);
        sprite.y(batch);
        // Restores the saved scale; without this each draw would multiply onto the last.
        sprite.U(scaleX, scaleY);
    }

    @Override
    public void drawFaded(Entity.Frame.ObjectState objectInfo, float Lerp) {
        f sprite = resourceProvider.get(objectInfo.ref);
        float positionX = objectInfo.position.x - objectInfo.pivot.x * sprite.H();
        float positionY = objectInfo.position.y - objectInfo.pivot.y * sprite.C();
        sprite.W(positionX);
        sprite.X(positionY);
        sprite.Q(objectInfo.pivot.x * sprite.H(), objectInfo.pivot.y * sprite.C());
        sprite.T(objectInfo.angle);
        sprite.N(1, 1, 1, objectInfo.alpha);


        float scaleX = sprite.E(), scaleY = sprite.F();
        sprite.U(objectInfo.scale.x * scaleX, objectInfo.scale.y * scaleY);
        // Same steps as draw, with Lerp passed to the fading draw call.
        sprite.z(batch, Lerp);
        sprite.U(scaleX, scaleY);
    }

}
