package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Stand-in for Minecraft's native image (class_1011): an ARGB pixel image read from PNG data. */
public class class_1011 implements AutoCloseable {
    private final BufferedImage image;
    private boolean closed;

    public class_1011(BufferedImage source) {
        image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        image.getGraphics().drawImage(source, 0, 0, null);
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Not an image");
        return new class_1011(read);
    }

    public static class_1011 method_49277(byte[] bytes) throws IOException { return method_4309(new ByteArrayInputStream(bytes)); }

    /** The pixels, for the stand-ins that copy or save them. */
    public BufferedImage image() { open(); return image; }

    private void open() { if (closed) throw new IllegalStateException("Image is not allocated."); }

    public int method_4307() { return image.getWidth(); }
    public int method_4323() { return image.getHeight(); }
    /**
     * Outside the image this throws ArrayIndexOutOfBoundsException from BufferedImage, unlike
     * Minecraft's NativeImage, which throws IllegalArgumentException; the same holds for
     * method_61941.
     */
    public int method_61940(int x, int y) { open(); return image.getRGB(x, y); }
    public void method_61941(int x, int y, int argb) { open(); image.setRGB(x, y, argb); }
    @Override public void close() { closed = true; }
}
