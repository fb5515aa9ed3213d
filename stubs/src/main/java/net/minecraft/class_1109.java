package net.minecraft;

/** Stand-in for Minecraft's PositionedSoundInstance: keeps the sound id. */
public final class class_1109 implements class_1113 {
    private final class_2960 id;

    /**
     * Keeps only the id; every other argument is dropped.
     */
    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random,
                      boolean repeat, int repeatDelay, class_1113.class_1114 attenuation,
                      double x, double y, double z, boolean relative) {
        this.id = id;
    }

    @Override
    public class_2960 id() {
        return id;
    }
}
