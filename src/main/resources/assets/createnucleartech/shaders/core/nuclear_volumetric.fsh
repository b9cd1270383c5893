#version 150
// Fireball: a sphere around ExplosionCenter (camera-relative) that grows with time and power,
// hidden behind nearer scene depth, white-hot in the middle, orange at the rim, fading over ~30 s.
uniform mat4 InvViewProjMat;
uniform vec3 ExplosionCenter;
uniform float ExplosionTime;
uniform float ExplosionPower;
uniform vec2 ScreenSize;
uniform sampler2D DepthTex;
out vec4 fragColor;

vec3 unproject(vec2 uv, float depth) {
    vec4 p = InvViewProjMat * vec4(vec3(uv, depth) * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

void main() {
    vec2 uv = gl_FragCoord.xy / ScreenSize;
    vec3 dir = normalize(unproject(uv, 0.0));
    float depth = texture(DepthTex, uv).r;
    float sceneDist = depth >= 1.0 ? 1e9 : length(unproject(uv, depth));
    float radius = max(ExplosionPower, 1.0) * (0.1 + 0.9 * (1.0 - exp(-ExplosionTime / 5.0)));
    float b = dot(dir, ExplosionCenter);
    float h = b * b - dot(ExplosionCenter, ExplosionCenter) + radius * radius;
    if (h <= 0.0) discard;
    float near = max(b - sqrt(h), 0.0);
    float far = min(b + sqrt(h), sceneDist);
    if (far <= near) discard;
    float core = (far - near) / (2.0 * radius);
    float alpha = clamp(core * 1.5, 0.0, 1.0) * clamp(1.0 - ExplosionTime / 30.0, 0.0, 1.0);
    if (alpha <= 0.0) discard;
    vec3 color = mix(vec3(1.0, 0.4, 0.05), vec3(1.0, 0.95, 0.8), core * core);
    fragColor = vec4(color, alpha);
}
