package com.raldavik.mkenin.spikeball.labels;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.c_2;
import com.badlogic.gdx.graphics.g2d.d_2;
import com.badlogic.gdx.graphics.glutils.q;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.m;

public class FadeLabel extends c.a.a.v.a.b_2 {

    float posX;
    float posY;
    private Matrix4 transform = new Matrix4();
    Matrix4 baseTransform = new Matrix4();

    float upFade, downFade, lenFade, textWidth, textHeight;

    q shader;

    c.a.a.s.b_2 color = new c.a.a.s.b_2(1f, 1f, 1f, 1f);

    private c_2 cache;

    int align;

    public FadeLabel(com.badlogic.gdx.graphics.g2d.b_2 font, String text) {
        cache = new c_2(font);

        cache.r(text, 0,0);
        baseTransform.b();
    }

    @Override
    public void U(float r, float g, float b, float a) {
        color.e(r, g, b, a);
        cache.p(r, g, b, a);
        cache.m(r, g, b, a);
    }

    /**
     * Rotation and scale act about the origin offset from x() and y(): translate to position plus
     * origin, rotate, scale, then move back by the origin.
     */
    void updateTransform() {
        transform.b();
        transform.q(G() + x(), I() + y(), 0);
        transform.f(0, 0, 1, A());
        transform.h(B(), C(), 1);
        transform.q(-x(), -y(), 0);
    }

    @Override
    public void Z(float posX, float posY) {
        super.Z(posX, posY);
        updateTransform();
    }

    @Override
    public void a0(float posX, float posY, int align) {
        this.posX = posX;
        this.posY = posY;
        this.align = align;
        textWidth = getTextWidth();
        textHeight = getTextHeight();

        // shift the position according to the alignment bits
        if ((align & 0x10) != 0) {
            m offset = new m(-B(), 0);
            offset.h(A());
            posX += offset.d * textHeight;
            posY += offset.e * textHeight;
        } else if ((align & 1) != 0) {
            m offset = new m(-B() * 0.5f, 0);
            offset.h(A());
            posX += offset.d * textHeight;
            posY += offset.e * textHeight;
        }

        if ((align & 4) != 0) {
            m offset = new m(0, C());
            offset.h(A());
            posX += offset.d * textWidth;
            posY += offset.e * textWidth;
        } else if ((align & 2) == 0) {
            m offset = new m(0, C() * 0.5f);
            offset.h(A());
            posX += offset.d * textWidth;
            posY += offset.e * textWidth;
        }

        Z(posX, posY);
        // The bounds are set around the aligned point, twice the text width tall, starting one
        // width below it.
        T(posX, posY - textWidth, textHeight, textWidth * 2f);

    }

    @Override
    public void b0(float rotation) {
        super.b0(rotation);
        // A rotation change moves the aligned position, so alignment is redone from the stored
        // anchor.
        a0(posX, posY, align);
    }

    public float getTextWidth() {
        d_2 glyphLayout = cache.j().get(0);
        return glyphLayout.f;
    }

    public float getTextHeight() {
        d_2 glyphLayout = cache.j().get(0);
        if (glyphLayout.d.b == 0) {
            return  0;
        }
        return glyphLayout.d.get(0).e;
    }


    public void setTextColor(c.a.a.s.b_2 newColor) {
        color.g(newColor);
        cache.q(newColor);
        cache.n(newColor);
    }

    public void setText(String text) {
        cache.r(text, 0,0);
        setTextColor(color);
        // Realigns because new text changes width and height.
        a0(posX, posY, align);

    }


    @Override
    public void p(a_2 batch, float parentAlpha) {
        // labels outside the vertical range are not drawn
        if (shader == null) {
            // Only labels with posY from -50 to 903 are drawn.
            if (posY < -50 || posY > 903) return;
            batch.x(transform);
            cache.h(batch, parentAlpha);
            batch.x(baseTransform);
        } else {
            if (posY < -50 || posY > 903) return;
            batch.x(transform);
            // The fade uniforms are set after the shader is bound; the shader is unbound before
            // the transform is reset.
            batch.n(shader);

            shader.V("u_wrldTrans", transform);
            shader.X("u_upFade", upFade);
            shader.X("u_dwnFade", downFade);
            shader.X("u_lenFade", lenFade);

            cache.h(batch, parentAlpha);

            batch.n(null);
            batch.x(baseTransform);
        }
    }

}
