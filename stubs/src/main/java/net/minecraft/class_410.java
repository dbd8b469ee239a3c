package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's confirm screen (class_410): a question answered yes (Enter) or no (Esc) through its callback. */
public class class_410 extends class_437 {
    private final Consumer<Boolean> callback;
    private final class_2561 message, yes, no;

    public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message, class_2561 yes, class_2561 no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        // Drawn as text lines with no buttons, unlike Minecraft's screen, which answers through
        // yes and no buttons.
        lines(ctx, title.getString(), message.getString(), "", "Enter: " + yes.getString() + "    Esc: " + no.getString());
    }

    @Override public boolean method_25404(class_11908 input) {
        if (enter(input)) {
            callback.accept(true);
            return true;
        }
        return super.method_25404(input);
    }

    @Override public void method_25419() { callback.accept(false); }
}
