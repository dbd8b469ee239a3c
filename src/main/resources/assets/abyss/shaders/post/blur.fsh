#version 330

// Motion blur: the new frame mixed with the last one; Strength is how much of the last one stays.
uniform sampler2D InSampler;
uniform sampler2D PrevSampler;

layout(std140) uniform BlurConfig {
    float Strength;
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec4 now = texture(InSampler, texCoord);
    vec4 last = texture(PrevSampler, texCoord);
    fragColor = vec4(mix(now.rgb, last.rgb, Strength), 1.0);
}
