// Animated skin "voronoi_portal": a colour that pulses and turns with time.
#ifdef GL_ES
precision mediump float;
#endif
//-----BEGIN CUSTOM PARAMS-----
#define SPEED 1.0 //{"name":"Speed","desc":"Animation speed","min":0.1,"max":4.0}
//#define RINGS //{"name":"Rings","desc":"Draw rings"}
//-----END CUSTOM PARAMS-----
varying vec4 v_color;
varying vec2 v_texCoords;
uniform float u_time;

void main() {
    vec2 p = v_texCoords - vec2(0.5);
    float t = u_time * SPEED;
    float wave = 0.5 + 0.5 * sin(t + atan(p.y, p.x) * 3.0);
#ifdef RINGS
    wave = wave * (0.5 + 0.5 * sin(length(p) * 40.0 - t * 4.0));
#endif
    vec3 base = vec3(0.270, 0.900, 0.817);
    gl_FragColor = vec4(base * (0.6 + 0.4 * wave), 1.0) * v_color;
}
