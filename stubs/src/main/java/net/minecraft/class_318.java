package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/** Stand-in for Minecraft's screenshot recorder (class_318): writes an image to a PNG file and reports it. */
public class class_318 {
    public static void method_22691(class_1011 image, File file, Consumer<class_2561> messageReceiver) {
        class_2561 message;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            ImageIO.write(image.image(), "png", file);
            message = class_2561.method_43470("Saved screenshot as " + file.getName());
        } catch (IOException e) {
            message = class_2561.method_43470("Couldn't save screenshot: " + e.getMessage());
        } finally {
            image.close();
        }
        messageReceiver.accept(message);
    }
}
