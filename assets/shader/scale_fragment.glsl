#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
// (0, 1 - scaleY): the actor is drawn lower by that share of its height, so shifting the lookup
// back up shows the bottom scaleY of the texture where it stood at full height.
uniform vec2 v_offset;

void main() {
    vec2 uv = v_texCoords + v_offset;
    if (uv.y > 1.0) {
        gl_FragColor = vec4(0.0);
    } else {
        gl_FragColor = v_color * texture2D(u_texture, uv);
    }
}
