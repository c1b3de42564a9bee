#ifdef GL_ES
precision mediump float;
#endif
// Water: the displacement texture on unit 1 shifts the water texture a little, moving with time.
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture1;
uniform float timedelta;

void main() {
    vec2 shift = (texture2D(u_texture1, v_texCoords + vec2(timedelta * 0.05, 0.0)).rg - 0.5) * 0.02;
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords + shift);
}
