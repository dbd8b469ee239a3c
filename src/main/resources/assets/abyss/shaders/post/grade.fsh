#version 330

// Colour grade: saturation and contrast around mid grey; 1 and 1 leave the picture as it is.
uniform sampler2D InSampler;

layout(std140) uniform GradeConfig {
    float Saturation;
    float Contrast;
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec4 c = texture(InSampler, texCoord);
    float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec3 rgb = mix(vec3(grey), c.rgb, Saturation);
    rgb = (rgb - 0.5) * Contrast + 0.5;
    fragColor = vec4(clamp(rgb, 0.0, 1.0), 1.0);
}
