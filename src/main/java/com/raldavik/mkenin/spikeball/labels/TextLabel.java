/*
 * Draws a cached run of text at a point with rotation and uniform scale, without being a scene2d
 * actor. applyAlignment stores the anchor and alignment, shifts the anchor by the measured text
 * size turned by rotation and scale, keeps the shifted point in posX and posY, and rebuilds the
 * matrix from it. setRotation and setText refresh the matrix, setText by replaying the stored
 * alignment so the shift matches the new text. setScale only stores the value, which the next
 * rebuild picks up. Drawing installs the matrix on the batch and restores the identity afterwards.
 */
package com.raldavik.mkenin.spikeball.labels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

public class TextLabel {

    /**
     * Shifted point after alignment; the unshifted anchor is in anchorX and anchorY.
     */
    float posX;
    float posY;
    private Matrix4 transform = new Matrix4();

    //base transform -> identity matrix
    Matrix4 baseTransform = new Matrix4();
    float rotation = 0;
    Color color = new Color(1f, 1f, 1f, 1f);

    float scale = 1;

    BitmapFont font;

    String text;

    private BitmapFontCache cache;

    /**
     * Anchor and measured size from the last applyAlignment; the anchor and align are replayed by
     * setText.
     */
    float anchorX, anchorY, layoutWidth, layoutHeight;
    int align;

    public TextLabel(BitmapFont font, String text) {
        this.font = font;
        cache = new BitmapFontCache(font);

        cache.setText(text, 0,0);
        baseTransform.idt();

        this.text = text;
    }

    public void updateTransform() {
        // Translate, then rotate, then scale, so rotation and scale act about the shifted point
        // rather than any origin.
        transform.idt();
        transform.translate(posX, posY, 0);
        transform.rotate(0, 0, 1, getRotation());
        transform.scale(scale, scale, 1);
    }

    public float getLayoutWidth() {
        // libGDX caches no layout for empty text, which then has no size.
        if (cache.getLayouts().size == 0) {
            return 0;
        }
        GlyphLayout glyphLayout = cache.getLayouts().get(0);
        return glyphLayout.width;
    }

    public float getLayoutHeight() {
        if (cache.getLayouts().size == 0) {
            return 0;
        }
        GlyphLayout glyphLayout = cache.getLayouts().get(0);
        // A layout with no glyph runs counts as zero height.
        if (glyphLayout.runs.size == 0) {
            return  0;
        }
        return glyphLayout.height;
    }

    public void draw(Batch batch) {
        drawWithAlpha(batch, 1);
    }

    public void drawWithAlpha(Batch batch, float parentAlpha) {
        batch.setTransformMatrix(transform);
        // Alpha above 1 is capped at 1; lower values pass through unchanged.
        cache.draw(batch, parentAlpha > 1 ? 1 : parentAlpha);
        // Resets to the identity so later batch draws are not moved by this label.
        batch.setTransformMatrix(baseTransform);
    }

    float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
        // setColors repaints existing glyphs, while setColor sets the colour for text laid out
        // later.
        cache.setColors(r, g, b, a);
        cache.setColor(r, g, b, a);
    }

    public void setColor(Color newColor) {
        color.set(newColor);
        cache.setColors(newColor);
        cache.setColor(newColor);
    }

    public void applyAlignment(float posX, float posY, int align) {
        anchorX = posX;
        anchorY = posY;
        this.align = align;

        layoutWidth = getLayoutWidth();
        layoutHeight = getLayoutHeight();
        // shift the position according to the alignment bits
        if ((align & Align.right) != 0) {
            Vector2 offset = new Vector2(-scale, 0);
            offset.rotate(getRotation());
            posX += offset.x * layoutWidth;
            posY += offset.y * layoutWidth;
        } else if ((align & Align.center) != 0) {
            Vector2 offset = new Vector2(-scale * 0.5f, 0);
            offset.rotate(getRotation());
            posX += offset.x * layoutWidth;
            posY += offset.y * layoutWidth;
        }

        // Bottom raises the text by the full scaled height, no vertical bit (centre) by half, and
        // top leaves Y alone.
        if ((align & Align.bottom) != 0) {
            Vector2 offset = new Vector2(0, scale);
            offset.rotate(getRotation());
            posX += offset.x * layoutHeight;
            posY += offset.y * layoutHeight;
        } else if ((align & Align.top) == 0) {
            Vector2 offset = new Vector2(0, scale * 0.5f);
            offset.rotate(getRotation());
            posX += offset.x * layoutHeight;
            posY += offset.y * layoutHeight;
        }

        this.posX = posX;
        this.posY = posY;

        updateTransform();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        updateTransform();
    }

    public void setScale(float scale) {
        // Not applied until updateTransform runs again, through setRotation or applyAlignment.
        this.scale = scale;
    }

    public void setText(String text) {
        // The cache is refilled first so the alignment below measures the new text.
        cache.setText(text, 0,0);
        setColor(color);
        applyAlignment(anchorX, anchorY, align);
        this.text = text;
    }

}
