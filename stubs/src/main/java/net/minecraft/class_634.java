package net.minecraft;

import java.util.function.BiConsumer;

/** Stand-in for Minecraft's ClientPlayNetworkHandler: hands each channel's bytes to the server. */
public final class class_634 {
    private final BiConsumer<class_2960, byte[]> server;

    public class_634(BiConsumer<class_2960, byte[]> server) {
        this.server = server;
    }

    public void send(class_2960 channel, byte[] body) {
        server.accept(channel, body);
    }
}
