package net.minecraft;

/** Stand-in for Minecraft's player renderer (class_1007): fills the player state (id, skin layers) and draws the skin. */
public class class_1007 extends class_922<class_11890, class_10055, class_591> {
    public class_1007() { super(new class_591()); }

    @Override public void method_62354(class_11890 player, class_10055 state, float tickProgress) {
        super.method_62354(player, state, tickProgress);
        method_62604(player, state, tickProgress);
    }

    /** Player part: id, skin and the skin overlay layers, all shown. */
    public void method_62604(class_11890 player, class_10055 state, float tickProgress) {
        state.field_53528 = player.method_5628();
        if (player instanceof class_742 p) state.field_53520 = new class_10055.SkinTextures(new class_10055.Texture(p.skin), p.slim ? class_7920.field_41122 : class_7920.WIDE);
        state.field_53543 = state.field_53544 = state.field_53531 = state.field_53530 = state.field_53546 = state.field_53545 = true;
    }

    @Override public class_10055 createState() { return new class_10055(); }
    @Override protected class_2960 texture(class_10055 state) { return state.field_53520 == null ? null : state.field_53520.comp_1626().comp_3627(); }
}
