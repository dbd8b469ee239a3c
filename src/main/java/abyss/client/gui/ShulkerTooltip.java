/*
 * Builds the hover tooltip for shulker box contents: Data carries the stack list, and Component
 * lays it out as a 9 by 3 slot grid on a rounded panel. The draw method fills the panel first,
 * then each slot's backdrop, then any non-empty item with its overlay.
 */
package abyss.client.gui;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5632;
import net.minecraft.class_5684;

/** Shulker box contents shown on hover. */
public final class ShulkerTooltip {

    private ShulkerTooltip() {}

    /** The tooltip data carrying the box contents. */
    public record Data(List<class_1799> stacks) implements class_5632 {}

    /** Draws the contents as a 9x3 slot grid on a rounded panel. */
    public static final class Component implements class_5684 {
        /**
         * Worked sizes: width 9*18+3*2 = 168, panel height 3*18+3*2 = 60.
         */
        private static final int SLOT = 18, COLS = 9, ROWS = 3, PAD = 3;
        private final List<class_1799> stacks;

        public Component(Data data) { this.stacks = data.stacks(); }

        // two pixels of spacing below the panel
        @Override public int method_32661(class_327 textRenderer) { return ROWS * SLOT + PAD * 2 + 2; }
        @Override public int method_32664(class_327 textRenderer) { return COLS * SLOT + PAD * 2; }

        @Override
        public void method_32666(class_327 font, int x, int y, int width, int height, class_332 ctx) {
            // The panel stops 2 pixels short of the reported height, leaving the gap below.
            Ui.round(ctx, x, y, x + method_32664(font), y + ROWS * SLOT + PAD * 2, 3f, 0xC0101622);
            for (int i = 0; i < ROWS * COLS; i++) {
                // Slot 10 is column 10 % 9 = 1, row 10 / 9 = 1, so it sits at x+21, y+21.
                int sx = x + PAD + (i % COLS) * SLOT, sy = y + PAD + (i / COLS) * SLOT;
                ctx.method_25294(sx + 1, sy + 1, sx + SLOT - 1, sy + SLOT - 1, 0x40FFFFFF);
                // A list shorter than 27 leaves later slots bare; stacks past 27 are never drawn.
                if (i < stacks.size()) {
                    class_1799 stack = stacks.get(i);
                    if (!stack.method_7960()) {
                        ctx.method_51427(stack, sx + 1, sy + 1);
                        ctx.method_51431(font, stack, sx + 1, sy + 1);
                    }
                }
            }
        }
    }
}
