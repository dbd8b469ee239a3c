package net.minecraft;

import java.io.IOException;
import java.util.function.Consumer;

/** Stand-in for Minecraft's edit world screen (class_524): the world's name is typed into the entry; Enter renames it, Esc cancels. */
public class class_524 extends class_437 {
    private final class_32.class_5143 session;
    private final Consumer<Boolean> callback;
    private String name;

    private class_524(class_32.class_5143 session, Consumer<Boolean> callback) {
        super(class_2561.method_43470("Edit World"));
        this.session = session;
        this.callback = callback;
        this.name = session.name();
    }

    public static class_524 method_54599(class_310 client, class_32.class_5143 session, Consumer<Boolean> callback) { return new class_524(session, callback); }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        lines(ctx, title.getString(), "World name: " + name + "_", "", "Enter: save    Esc: cancel");
    }

    @Override public boolean method_25400(class_11905 input) {
        name = typed(name, input);
        return true;
    }

    /**
     * Renaming is all this stub offers, unlike Minecraft, whose screen also backs up, optimizes or
     * opens the world folder and resets its icon.
     */
    @Override public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 259) name = erased(name);
        else if (enter(input) && !name.isBlank()) {
            try {
                session.rename(name.trim());
                callback.accept(true);
            } catch (IOException e) {
                callback.accept(false);
            }
        } else return super.method_25404(input);
        return true;
    }

    @Override public void method_25419() { callback.accept(false); }
}
