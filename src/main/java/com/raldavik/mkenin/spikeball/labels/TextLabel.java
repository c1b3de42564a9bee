package com.raldavik.mkenin.spikeball.labels;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.c_2;
import com.badlogic.gdx.graphics.g2d.d_2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.m;

public class TextLabel {

    float posX;
    float posY;
    private Matrix4 transform = new Matrix4();

    //base transform -> identity matrix
    Matrix4 baseTransform = new Matrix4();
    float rotation = 0;
    c.a.a.s.b_2 color = new c.a.a.s.b_2(1f, 1f, 1f, 1f);

    float scale = 1;

    com.badlogic.gdx.graphics.g2d.b_2 font;

    String text;

    private c_2 cache;

    float anchorX, anchorY, layoutWidth, layoutHeight;
    int align;

    public TextLabel(com.badlogic.gdx.graphics.g2d.b_2 font, String text) {
        this.font = font;
        cache = new c_2(font);

        cache.r(text, 0,0);
        baseTransform.b();

        this.text = text;
    }

    /**
     * Order matters: translate, then rotate about the z axis, then scale, so scaling and rotation
     * act around the label position.
     */
    public void updateTransform() {
        transform.b();
        transform.q(posX, posY, 0);
        transform.f(0, 0, 1, getRotation());
        transform.h(scale, scale, 1);
    }

    public float getLayoutWidth() {
        // Only the first cached layout is read; the constructor and setText always fill it with
        // the whole text.
        d_2 glyphLayout = cache.j().get(0);
        return glyphLayout.f;
    }

    public float getLayoutHeight() {
        d_2 glyphLayout = cache.j().get(0);
        // Text with no runs has no height; 0 is returned instead of reading an empty list.
        if (glyphLayout.d.b == 0) {
            return  0;
        }
        return glyphLayout.d.get(0).e;
    }

    public void draw(a_2 batch) {
        drawWithAlpha(batch, 1);
    }

    public void drawWithAlpha(a_2 batch, float parentAlpha) {
        batch.x(transform);
        // Alpha above 1 is clamped to 1.
        cache.h(batch, parentAlpha > 1 ? 1 : parentAlpha);
        // The batch transform is reset afterwards so later draws in the same batch are not moved.
        batch.x(baseTransform);
    }

    float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setColor(float r, float g, float b, float a) {
        color.e(r, g, b, a);
        cache.p(r, g, b, a);
        // Both cache colour calls are made so already laid out glyphs and later added text get the
        // colour.
        cache.m(r, g, b, a);
    }

    public void setColor(c.a.a.s.b_2 newColor) {
        color.g(newColor);
        cache.q(newColor);
        cache.n(newColor);
    }

    /**
     * Anchor and align are kept so setText can lay the label out again at the same place.
     */
    public void applyAlignment(float posX, float posY, int align) {
        anchorX = posX;
        anchorY = posY;
        this.align = align;

        layoutWidth = getLayoutWidth();
        layoutHeight = getLayoutHeight();
        // shift the position according to the alignment bits
        if ((align & 0x10) != 0) {
            m offset = new m(-scale, 0);
            offset.h(getRotation());
            posX += offset.d * layoutHeight;
            posY += offset.e * layoutHeight;
        } else if ((align & 1) != 0) {
            m offset = new m(-scale * 0.5f, 0);
            offset.h(getRotation());
            posX += offset.d * layoutHeight;
            posY += offset.e * layoutHeight;
        }

        if ((align & 4) != 0) {
            m offset = new m(0, scale);
            offset.h(getRotation());
            posX += offset.d * layoutWidth;
            posY += offset.e * layoutWidth;
        } else if ((align & 2) == 0) {
            m offset = new m(0, scale * 0.5f);
            offset.h(getRotation());
            posX += offset.d * layoutWidth;
            posY += offset.e * layoutWidth;
        }

        this.posX = posX;
        this.posY = posY;

        updateTransform();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        updateTransform();
    }

    /**
     * Does not rebuild the transform; it takes effect on the next applyAlignment or setRotation.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setText(String text) {
        cache.r(text, 0,0);
        // Reapplies the stored colour because laying out new text resets glyph colours in the
        // cache.
        setColor(color);
        applyAlignment(anchorX, anchorY, align);
        this.text = text;
    }

}
