package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for Minecraft's create world screen (class_525): a name is typed; Enter makes the world's folder under saves/, Esc cancels; both then run the close action. */
public class class_525 extends class_437 {
    private final Runnable onClose;
    private String name = "New World";
    private String error = "";

    private class_525(Runnable onClose) {
        super(class_2561.method_43470("Create New World"));
        this.onClose = onClose;
    }

    public static void method_31130(class_310 client, Runnable onClose) { client.method_1507(new class_525(onClose)); }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        lines(ctx, title.getString(), "World name: " + name + "_", error, "Enter: create    Esc: cancel");
    }

    @Override public boolean method_25400(class_11905 input) {
        name = typed(name, input);
        return true;
    }

    @Override public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 259) name = erased(name);
        else if (enter(input) && !name.isBlank()) create();
        else return super.method_25404(input);
        return true;
    }

    private void create() {
        class_32 storage = field_22787.method_1586();
        // The folder is the name with unsafe characters replaced, suffixed with '-' until it is free.
        String folder = name.trim().replaceAll("[^A-Za-z0-9 _-]", "_");
        while (Files.exists(storage.method_19636().resolve(folder))) folder += "-";
        try (class_32.class_5143 session = storage.method_52236(folder)) {
            session.rename(name.trim());
        } catch (IOException e) {
            error = "Could not create the world: " + e.getMessage();
            return;
        }
        onClose.run();
    }

    @Override public void method_25419() { onClose.run(); }
}
