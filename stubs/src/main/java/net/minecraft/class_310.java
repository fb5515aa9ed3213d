package net.minecraft;

/** Stand-in for Minecraft's MinecraftClient: one client with a 480x270 window. */
public final class class_310 {
    public static final int WIDTH = 480, HEIGHT = 270;
    private static final class_310 INSTANCE = new class_310();

    public final class_329 field_1705 = new class_329();
    public class_437 field_1755;
    private final class_1144 soundManager = new class_1144();
    private class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** The connection to the server, or null when not connected. */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** Set by the launcher on join and cleared on disconnect. */
    public void setNetworkHandler(class_634 handler) {
        networkHandler = handler;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, WIDTH, HEIGHT);
    }

    /** Tasks are handed in on the client thread, so they run at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public class_1144 method_1483() {
        return soundManager;
    }
}
