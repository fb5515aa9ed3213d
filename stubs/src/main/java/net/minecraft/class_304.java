package net.minecraft;

/** Stand-in for Minecraft's KeyBinding: counts the presses queued for its key code. */
public final class class_304 {
    public final int code;
    private int presses;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
    }

    /** Takes one queued press. */
    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    /** Queued by the launcher. */
    public void press() {
        presses++;
    }
}
