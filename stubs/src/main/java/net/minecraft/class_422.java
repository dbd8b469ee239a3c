package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's add/edit server screen (class_422): name and address entries (Tab switches); Enter saves them into the entry, Esc cancels. */
public class class_422 extends class_437 {
    private final Consumer<Boolean> callback;
    private final class_642 server;
    private String name, address;
    private boolean onAddress;

    public class_422(class_437 parent, class_2561 title, Consumer<Boolean> callback, class_642 server) {
        super(title);
        this.callback = callback;
        this.server = server;
        this.name = server.field_3752;
        this.address = server.field_3761;
    }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        lines(ctx, title.getString(), "Server name: " + name + (onAddress ? "" : "_"), "Server address: " + address + (onAddress ? "_" : ""),
                "", "Tab: next field    Enter: done    Esc: cancel");
    }

    @Override public boolean method_25400(class_11905 input) {
        if (onAddress) address = typed(address, input);
        else name = typed(name, input);
        return true;
    }

    @Override public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (key == 258) onAddress = !onAddress;
        else if (key == 259 && onAddress) address = erased(address);
        else if (key == 259) name = erased(name);
        else if (enter(input)) {
            server.field_3752 = name;
            server.field_3761 = address;
            callback.accept(true);
        } else return super.method_25404(input);
        return true;
    }

    @Override public void method_25419() { callback.accept(false); }
}
