/*
 * Checks the setting types: NumSetting clamps values to its range and rounds them to its step, and
 * maps slider fractions onto that range. Each of the four types restores its value from its own
 * toJson output. fromJson ignores values of the wrong type.
 */
package abyss.client.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SettingTest {

    @Test
    void numberStaysInRangeAndOnStep() {
        NumSetting n = new NumSetting("Scale", 1.0, 0.5, 2.0, 0.1);
        // 1.234 rounds to the 0.1 step as 1.2, 9.0 clamps to the maximum 2.0, and -3.0 clamps to
        // the minimum 0.5.
        n.set(1.234);
        assertEquals(1.2, n.get(), 1e-9);
        n.set(9.0);
        assertEquals(2.0, n.get(), 1e-9);
        n.set(-3.0);
        assertEquals(0.5, n.get(), 1e-9);
    }

    @Test
    void sliderFractionOutsideZeroToOneEndsAtTheLimits() {
        NumSetting n = new NumSetting("Hue", 200.0, 0.0, 360.0, 5.0);
        // A fraction of 0.5 over 0 to 360 gives 180, and fractions of 1.7 and -0.4 clamp to 360
        // and 0.
        n.setFraction(0.5);
        assertEquals(180.0, n.get(), 1e-9);
        assertEquals(0.5, n.getFraction(), 1e-9);
        n.setFraction(1.7);
        assertEquals(360.0, n.get(), 1e-9);
        n.setFraction(-0.4);
        assertEquals(0.0, n.get(), 1e-9);
    }

    @Test
    void eachSettingReadsBackItsJson() {
        // ModuleManager hands numbers back as Double, as gson parses them
        NumSetting n = new NumSetting("Size", 1.0, 0.5, 2.0, 0.05);
        n.set(1.5);
        NumSetting n2 = new NumSetting("Size", 1.0, 0.5, 2.0, 0.05);
        // Number and choice values come back from toJson as a Number, while bool and string values
        // are passed straight back.
        n2.fromJson(((Number) n.toJson()).doubleValue());
        assertEquals(1.5, n2.get(), 1e-9);

        BoolSetting b = new BoolSetting("On", false);
        b.toggle();
        BoolSetting b2 = new BoolSetting("On", false);
        b2.fromJson(b.toJson());
        assertTrue(b2.isOn());

        StrSetting s = new StrSetting("Item", "golden_apple");
        s.set("ender_pearl");
        StrSetting s2 = new StrSetting("Item", "golden_apple");
        s2.fromJson(s.toJson());
        assertEquals("ender_pearl", s2.get());

        ChoiceSetting c = new ChoiceSetting("Font", 0, "Inter", "Minecraft");
        // cycle moves from index 0 to 1, so the copy reads back Minecraft.
        c.cycle();
        ChoiceSetting c2 = new ChoiceSetting("Font", 0, "Inter", "Minecraft");
        c2.fromJson(((Number) c.toJson()).doubleValue());
        assertEquals("Minecraft", c2.label());
    }

    @Test
    void fromJsonIgnoresValuesOfTheWrongKind() {
        NumSetting n = new NumSetting("Size", 1.0, 0.5, 2.0, 0.05);
        // A string and null leave the value at 1.0, while 40.0 is taken but clamped to 2.0.
        n.fromJson("big");
        n.fromJson(null);
        assertEquals(1.0, n.get(), 1e-9);
        n.fromJson(40.0);
        assertEquals(2.0, n.get(), 1e-9);

        BoolSetting b = new BoolSetting("On", true);
        // Neither a number nor the string "false" turns a BoolSetting off.
        b.fromJson(0.0);
        b.fromJson("false");
        assertTrue(b.isOn());

        StrSetting s = new StrSetting("Item", "gg");
        s.fromJson(3.0);
        assertEquals("gg", s.get());

        ChoiceSetting c = new ChoiceSetting("Color", 1, "A", "B", "C");
        // A boolean is ignored, and index 7 with three labels lands on the last one, C.
        c.fromJson(true);
        assertEquals("B", c.label());
        c.fromJson(7.0);
        assertEquals("C", c.label());
    }
}
