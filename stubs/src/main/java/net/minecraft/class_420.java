package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's direct connect screen (class_420): the address is typed into the entry; Enter accepts, Esc cancels. */
public class class_420 extends class_437 {
    private final Consumer<Boolean> callback;
    private final class_642 server;

    public class_420(class_437 parent, Consumer<Boolean> callback, class_642 server) {
        super(class_2561.method_43470("Direct Connection"));
        this.callback = callback;
        this.server = server;
    }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        lines(ctx, title.getString(), "Server address: " + server.field_3761 + "_", "", "Enter: join    Esc: cancel");
    }

    @Override public boolean method_25400(class_11905 input) {
        // Typing changes the entry's address at once, so Esc keeps it; Minecraft copies it there
        // only on join.
        server.field_3761 = typed(server.field_3761, input);
        return true;
    }

    @Override public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 259) server.field_3761 = erased(server.field_3761);
        else if (enter(input)) callback.accept(true);
        else return super.method_25404(input);
        return true;
    }

    @Override public void method_25419() { callback.accept(false); }
}
