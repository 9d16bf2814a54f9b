// Cell game batch shader: the sprite colour, with the fade overlay of BlobRender around the
// player's blob (positions and radii in texture space, u_keepTexture 1 keeps the texture outside).
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;
uniform vec2 u_curPos;
uniform float u_curRadius;
uniform vec2 u_nextPos;
uniform float u_nextRadius;
uniform float u_raBorderWidth;
uniform int u_keepTexture;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float dCur = distance(v_texCoords, u_curPos) - u_curRadius;
    float dNext = distance(v_texCoords, u_nextPos) - u_nextRadius;
    float inside = step(min(dCur, dNext), 0.0);
    float border = step(abs(dNext), u_raBorderWidth) * (0.75 + 0.25 * sin(u_time));
    vec4 outside = u_keepTexture == 1 ? color : vec4(color.rgb * 0.5, color.a);
    gl_FragColor = mix(outside, color, inside) + vec4(border, 0.0, 0.0, 0.0);
}
