package net.minecraft;

import java.nio.file.Path;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's util (class_156): the operating system handle that opens folders, here logging what it would open. */
public class class_156 {
    public static OperatingSystem method_668() {
        String os = System.getProperty("os.name", "").toLowerCase();
        return os.contains("win") ? OperatingSystem.WINDOWS : os.contains("mac") ? OperatingSystem.MAC : OperatingSystem.LINUX;
    }

    public enum OperatingSystem {
        WINDOWS, MAC, LINUX;

        public void method_60932(Path path) { LoggerFactory.getLogger("Util").info("Would open {} in the {} file browser", path.toAbsolutePath(), this); }
    }
}
