package net.minecraft;

/** Stand-in for Minecraft's equipment slot (class_1304): main hand, off hand and the four armour slots. */
public enum class_1304 { field_6173, field_6171, field_6166, field_6172, field_6174, field_6169 }
