package net.minecraft;

/** Stand-in for Minecraft's inventory screen (class_490): the player's 36 slots, hotbar last; a hovered stack's tooltip. */
public class class_490 extends class_437 {
    private final class_1657 player;

    public class_490(class_1657 player) { super(class_2561.method_43471("container.inventory")); this.player = player; }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        int x0 = (field_22789 - 162) / 2, y0 = (field_22790 - 76) / 2;
        ctx.method_25294(x0 - 7, y0 - 7, x0 + 169, y0 + 83, 0xFFC6C6C6);
        class_1799 hovered = null;
        // Only the 36 main slots show and clicks do nothing, unlike Minecraft, which also shows
        // armour, offhand, crafting and player and moves stacks.
        for (int i = 0; i < 36; i++) {
            int x = x0 + i % 9 * 18, y = y0 + (i < 9 ? 58 : (i / 9 - 1) * 18);
            class_1799 stack = player.method_31548().method_5438(i);
            ctx.method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
            ctx.method_51427(stack, x, y);
            ctx.method_51431(field_22787.field_1772, stack, x, y);
            if (mx >= x && mx < x + 16 && my >= y && my < y + 16 && !stack.method_7960()) hovered = stack;
        }
        if (hovered != null) ctx.tooltip(field_22787.field_1772, hovered.method_7909().method_63680(), hovered.method_7909().method_32346(hovered), mx, my);
    }

    /** The inventory key closes it as Esc does. */
    @Override public boolean method_25404(class_11908 input) {
        if (input.comp_4795() != field_22787.field_1690.field_1822.code) return super.method_25404(input);
        method_25419();
        return true;
    }
}
