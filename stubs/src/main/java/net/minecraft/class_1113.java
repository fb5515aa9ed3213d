package net.minecraft;

/** Stand-in for Minecraft's SoundInstance; class_1114 is its AttenuationType. */
public interface class_1113 {
    class_2960 id();

    enum class_1114 { field_5478 }
}
