/*
 * A scene2d actor that draws one cached run of text through its own transform matrix, optionally
 * through a custom shader that receives three fade values. Callers place it with the aligned
 * setPosition. That call remembers the anchor and alignment, shifts the anchor by the text size
 * turned by the current rotation and scale, and passes the result to the plain setPosition, which
 * rebuilds the matrix. setRotation and setText both rerun that aligned placement from the stored
 * anchor, so the shift follows the new angle or text size. draw installs the matrix on the batch
 * and resets it to the identity afterwards.
 */
package com.raldavik.mkenin.spikeball.labels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

public class FadeLabel extends Actor {

    /**
     * Unshifted anchor from the last aligned setPosition; draw culls on posY, not on the shifted
     * actor Y.
     */
    float posX;
    float posY;
    private Matrix4 transform = new Matrix4();
    Matrix4 baseTransform = new Matrix4();

    /**
     * upFade, downFade and lenFade are only sent to the shader as uniforms; the text width and
     * height are re-measured at each aligned placement.
     */
    float upFade, downFade, lenFade, textWidth, textHeight;

    ShaderProgram shader;

    /**
     * Kept so setText can repaint newly laid out glyphs with the last colour.
     */
    Color color = new Color(1f, 1f, 1f, 1f);

    private BitmapFontCache cache;

    /**
     * Last alignment bits, replayed by setRotation and setText.
     */
    int align;

    public FadeLabel(BitmapFont font, String text) {
        cache = new BitmapFontCache(font);

        // Text is laid out at the cache origin; placement comes only from the transform.
        cache.setText(text, 0,0);
        baseTransform.idt();
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        // setColors recolours glyphs already in the cache, while setColor sets the colour used for
        // text added later.
        color.set(r, g, b, a);
        cache.setColors(r, g, b, a);
        cache.setColor(r, g, b, a);
    }

    /**
     * Rotation and scale act about the origin offset from getX() and getY(): translate to position plus
     * origin, rotate, scale, then move back by the origin.
     */
    void updateTransform() {
        transform.idt();
        transform.translate(getX() + getOriginX(), getY() + getOriginY(), 0);
        transform.rotate(0, 0, 1, getRotation());
        transform.scale(getScaleX(), getScaleY(), 1);
        transform.translate(-getOriginX(), -getOriginY(), 0);
    }

    @Override
    public void setPosition(float posX, float posY) {
        super.setPosition(posX, posY);
        updateTransform();
    }

    @Override
    public void setPosition(float posX, float posY, int align) {
        this.posX = posX;
        this.posY = posY;
        this.align = align;
        textWidth = getTextWidth();
        textHeight = getTextHeight();

        // shift the position according to the alignment bits
        if ((align & Align.right) != 0) {
            Vector2 offset = new Vector2(-getScaleX(), 0);
            offset.rotate(getRotation());
            posX += offset.x * textWidth;
            posY += offset.y * textWidth;
        } else if ((align & Align.center) != 0) {
            Vector2 offset = new Vector2(-getScaleX() * 0.5f, 0);
            offset.rotate(getRotation());
            posX += offset.x * textWidth;
            posY += offset.y * textWidth;
        }

        // Bottom moves the text up by the full scaled height, no vertical bit (centre) by half,
        // and top not at all.
        if ((align & Align.bottom) != 0) {
            Vector2 offset = new Vector2(0, getScaleY());
            offset.rotate(getRotation());
            posX += offset.x * textHeight;
            posY += offset.y * textHeight;
        } else if ((align & Align.top) == 0) {
            Vector2 offset = new Vector2(0, getScaleY() * 0.5f);
            offset.rotate(getRotation());
            posX += offset.x * textHeight;
            posY += offset.y * textHeight;
        }

        // Calls the two-argument overload, so the matrix gets the shifted point while the fields
        // keep the anchor.
        setPosition(posX, posY);
        setBounds(posX, posY - textWidth, textWidth, textWidth * 2f);

    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        // Re-applies the stored anchor so the alignment offset turns with the label.
        setPosition(posX, posY, align);
    }

    public float getTextWidth() {
        if (cache.getLayouts().size == 0) {
            return 0;
        }
        GlyphLayout glyphLayout = cache.getLayouts().get(0);
        return glyphLayout.width;
    }

    public float getTextHeight() {
        if (cache.getLayouts().size == 0) {
            return 0;
        }
        GlyphLayout glyphLayout = cache.getLayouts().get(0);
        // Layouts without glyph runs count as zero height.
        if (glyphLayout.runs.size == 0) {
            return  0;
        }
        return glyphLayout.height;
    }


    public void setTextColor(Color newColor) {
        color.set(newColor);
        cache.setColors(newColor);
        cache.setColor(newColor);
    }

    public void setText(String text) {
        cache.setText(text, 0,0);
        // The colour is reapplied before re-placing so the new glyphs take the stored colour, and
        // the new width and height then feed the alignment.
        setTextColor(color);
        setPosition(posX, posY, align);

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // labels outside the vertical range are not drawn
        if (shader == null) {
            // Both branches use the same culling range, checked before any batch state is touched.
            if (posY < -50 || posY > 903) return;
            batch.setTransformMatrix(transform);
            cache.draw(batch, parentAlpha);
            batch.setTransformMatrix(baseTransform);
        } else {
            if (posY < -50 || posY > 903) return;
            batch.setTransformMatrix(transform);
            // The shader is installed before its uniforms are set, and removed afterwards so later
            // batch draws use the default shader.
            batch.setShader(shader);

            shader.setUniformMatrix("u_wrldTrans", transform);
            shader.setUniformf("u_upFade", upFade);
            shader.setUniformf("u_dwnFade", downFade);
            shader.setUniformf("u_lenFade", lenFade);

            cache.draw(batch, parentAlpha);

            batch.setShader(null);
            batch.setTransformMatrix(baseTransform);
        }
    }

}
