package abyss.client.render;

import abyss.client.AbyssClient;
import abyss.client.module.Extras;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10055;
import net.minecraft.class_10444;
import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_7833;
import net.minecraft.class_811;

/**
 * Renders the {@link abyss.client.module.Extras.SwordOnHip SwordOnHip} module's third-person sword: the first sword
 * found in the player's hotbar is drawn hanging on the player's hip while the main hand holds no sword.
 */
public final class HipSword extends class_3887<class_10055, class_591> {
    /** Per-player cached item render states — reused across frames so the item model isn't rebuilt every frame. */
    private final Map<Integer, class_10444> states = new HashMap<>();

    public HipSword(class_3883<class_10055, class_591> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light,
                            class_10055 state, float limbAngle, float limbDistance) {
        Extras.SwordOnHip mod = AbyssClient.INSTANCE.getModules().swordOnHip;
        class_310 mc = class_310.method_1551();
        if (!mod.isEnabled() || mc.field_1687 == null || state.field_53333) return; // invisible → skip

        if (!(mc.field_1687.method_8469(state.field_53528) instanceof class_1657 player)) return;
        // WHO index 0: only the local player.
        if (mod.who.index() == 0 && player != mc.field_1724) return;
        if (player.method_6047().method_31573(class_3489.field_42611)) return;       // sword already in the main hand

        class_1799 sword = class_1799.field_8037;
        class_1661 inv = player.method_31548();
        // Hotbar slots 0-8 only; the first sword wins.
        for (int i = 0; i < 9; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31573(class_3489.field_42611)) { sword = stack; break; }
        }
        if (sword.method_7960()) return;

        // One state per entity id, created on first sight and updated below every frame.
        class_10444 item = states.computeIfAbsent(state.field_53528, id -> new class_10444());
        mc.method_65386().method_65597(item, sword, class_811.field_4319, player);
        if (item.method_65606()) return;

        boolean rightHanded = player.method_6068() == class_1306.field_6183; // player's main arm
        // Right-handed with sameSide off: true ^ false → side 1; turning sameSide on gives -1, the
        // other hip.
        float side = (rightHanded ^ mod.sameSide.isOn()) ? 1.0f : -1.0f;     // which hip; sameSide flips it

        // The push here must pair with the pop below; every early return happens before it.
        matrices.method_22903();
        this.method_17165().field_3391.method_22703(matrices);                // into the player's torso frame
        // Offset from the torso origin to the hip.
        matrices.method_46416(side * 0.36f, 0.72f, 0.04f);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0f));  // blade across the hip, not head-to-toe
        // Each hip gets its own tilt, -150° or -120°, rather than a mirrored angle.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side > 0 ? -150.0f : -120.0f)); // blade angled diagonally
        matrices.method_22905(0.85f, 0.85f, 0.85f);
        item.method_65604(matrices, queue, light, class_4608.field_21444, 0);
        matrices.method_22909();

        // Cleared after drawing so this frame's state is used; surviving players get fresh states
        // next frame.
        if (states.size() > 64) states.clear();                               // bound the cache across player churn
    }
}
