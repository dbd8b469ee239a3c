package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's living entity (class_1309): health, absorption, hurt/death time, status effects, equipment and hand use. */
public class class_1309 extends class_1297 {
    public float health = 20f, absorption;
    public int field_6235, field_6213;
    public final Map<class_6880<class_1294>, class_1293> effects = new LinkedHashMap<>();
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public boolean usingItem;
    public class_1268 activeHand = class_1268.field_5808;
    public class_1306 mainArm = class_1306.field_6183;
    public int handSwingTicks;
    public boolean handSwinging;

    public class_1309(class_1299<?> type, float width, float height) { super(type, width, height); }

    public float method_6032() { return health; }
    public float method_6067() { return absorption; }
    @Override public boolean method_5805() { return super.method_5805() && health > 0; }
    public Collection<class_1293> method_6026() { return effects.values(); }
    public boolean method_6059(class_6880<class_1294> effect) { return effects.containsKey(effect); }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    public boolean method_6115() { return usingItem; }
    public class_1268 method_6058() { return activeHand; }
    public class_1306 method_6068() { return mainArm; }

    /** Ticks a hand swing lasts. */
    public int method_6028() { return 6; }

    /** One tick: the swing goes on, the hurt time and each effect that is not infinite run down (the effect ends at 0), a body without health counts its death time to 20 and is gone. */
    @Override public void method_5773() {
        super.method_5773();
        tickHandSwing();
        if (field_6235 > 0) field_6235--;
        effects.values().removeIf(e -> !e.method_48559() && --e.duration <= 0);
        if (health <= 0 && field_6213 < 20 && ++field_6213 == 20) removed = true;
    }

    /** How far through its swing the hand is, 0 to 1. */
    public float method_6055(float tickProgress) { return handSwinging ? Math.min(1, (handSwingTicks + tickProgress) / method_6028()) : 0; }

    /** Advances a running hand swing by one tick; the swing ends after method_6028() ticks. */
    public void tickHandSwing() {
        if (!handSwinging) { handSwingTicks = 0; return; }
        if (++handSwingTicks >= method_6028()) { handSwingTicks = 0; handSwinging = false; }
    }
}
