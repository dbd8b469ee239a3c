package net.minecraft;

/** Stand-in for Minecraft's credits screen (class_445): a titled screen; Esc ends it and runs the finish action. */
public class class_445 extends class_437 {
    private final Runnable finish;

    public class_445(boolean endCredits, Runnable finish) {
        super(class_2561.method_43470("Credits"));
        this.finish = finish;
    }

    @Override public void method_25419() { finish.run(); }
}
