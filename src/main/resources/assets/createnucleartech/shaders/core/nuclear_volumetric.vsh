#version 150
// Full-screen quad: clip-space corners pass straight through.
in vec3 Position;

void main() {
    gl_Position = vec4(Position, 1.0);
}
