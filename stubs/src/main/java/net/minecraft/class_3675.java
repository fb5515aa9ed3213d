package net.minecraft;

/** Stand-in for Minecraft's InputUtil; class_307 is its Type. */
public final class class_3675 {
    public enum class_307 { field_1668 }
}
