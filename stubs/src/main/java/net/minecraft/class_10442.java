package net.minecraft;

/** Stand-in for Minecraft's item model manager (class_10442): fills an item render state with the stack to draw. */
public class class_10442 {
    public void method_65597(class_10444 state, class_1799 stack, class_811 displayContext, class_1309 entity) { state.stack = stack; }
}
