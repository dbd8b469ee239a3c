package net.minecraft;

import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.textures.GpuTexture;

import java.util.function.Supplier;

/** Stand-in for Minecraft's image-backed texture (class_1043): keeps its class_1011 image and uploads it on creation. */
public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(Supplier<String> label, class_1011 image) {
        this.image = image;
        texture = new GpuTexture(label.get(), image.method_4307(), image.method_4323());
        new CommandEncoder().writeToTexture(texture, image);
    }

    public class_1011 method_4525() { return image; }

    @Override public void close() {
        if (image != null) image.close();
        image = null;
        super.close();
    }
}
