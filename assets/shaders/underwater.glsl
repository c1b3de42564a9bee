#ifdef GL_ES
precision mediump float;
#endif
// Pictures under water: the texture coordinates sway with time.
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float timedelta;

void main() {
    vec2 c = v_texCoords + vec2(sin(v_texCoords.y * 20.0 + timedelta * 2.0) * 0.005, 0.0);
    gl_FragColor = v_color * texture2D(u_texture, c);
}
