package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's player (class_1657): inventory, abilities, hunger, item cooldowns, game mode flags and the messages sent to it. */
public class class_1657 extends class_11890 {
    public final class_1661 inventory = new class_1661();
    public final class_1656 abilities = new class_1656();
    public final class_1702 hunger = new class_1702();
    public final class_1796 cooldowns = new class_1796();
    public boolean creative, spectator;
    /** Messages sent to the player, in order; each with whether it goes to the action bar. */
    public final List<Message> messages = new ArrayList<>();
    public record Message(class_2561 text, boolean overlay) {}
    /** Height of the ground under the player once it is off it: the world stand-in has no blocks, only this floor. */
    public double floor;

    public class_1657(String name) { super(class_1299.field_6097, 0.6f, 1.8f); this.name = name; eyeHeight = 1.62f; onGround = true; }

    /** The main hand holds the selected hotbar slot. */
    @Override public class_1799 method_6118(class_1304 slot) { return slot == class_1304.field_6173 ? inventory.method_5438(inventory.selected) : super.method_6118(slot); }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public class_1702 method_7344() { return hunger; }
    public class_1796 method_7357() { return cooldowns; }
    public boolean method_68878() { return creative; }
    public boolean method_7325() { return spectator; }
    /** A tick also moves the player by its velocity; rising or off the ground it falls (0.08 a tick, 2% drag) to its floor and lands. Its item cooldowns' counter goes on. */
    @Override public void method_5773() {
        super.method_5773();
        cooldowns.tick++;
        if (onGround && velocity.field_1351 > 0) floor = y;
        x += velocity.field_1352;
        z += velocity.field_1350;
        if (!onGround || velocity.field_1351 > 0) {
            y = Math.max(floor, y + velocity.field_1351);
            onGround = y == floor;
            velocity = new class_243(velocity.field_1352, onGround ? 0 : (velocity.field_1351 - 0.08) * 0.98, velocity.field_1350);
        }
    }
    public void method_7353(class_2561 message, boolean overlay) { messages.add(new Message(message, overlay)); }
}
