#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
// The slush or juice texture, bound on texture unit 1.
uniform sampler2D u_mask;
// The piece's top-left in mask units, y measured down from the mask top.
uniform vec2 v_offset;
// The piece's size as a fraction of the mask.
uniform vec2 v_scale;
// (0, 1 - scaleY): the fill level, as in scale_fragment.glsl.
uniform vec2 v_mask_offset;

void main() {
    vec2 maskUV = v_offset + v_texCoords * v_scale + v_mask_offset;
    float inside = step(0.0, maskUV.x) * step(maskUV.x, 1.0) * step(0.0, maskUV.y) * step(maskUV.y, 1.0);
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(color.rgb, color.a * texture2D(u_mask, maskUV).a * inside);
}
