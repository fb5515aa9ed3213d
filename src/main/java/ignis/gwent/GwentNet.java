/*
 * Client-side senders. send wraps a command string in ActPayload as UTF-8, and hello sends a
 * HelloPayload. Both return at once when method_1562() is null and swallow runtime errors, so
 * callers never learn whether anything went out.
 */
package ignis.gwent;

import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/** Клиентская отправка действий на сервер. */
public final class GwentNet {
    private GwentNet() {}

    public static void send(String cmd) {
        if (class_310.method_1551().method_1562() == null) return;
        try {
            ClientPlayNetworking.send(new ActPayload(cmd.getBytes(StandardCharsets.UTF_8)));
        } catch (RuntimeException ignored) { /* ошибка отправки игнорируется */ }
    }

    /** Сказать серверу «привет». */
    public static void hello() {
        if (class_310.method_1551().method_1562() == null) return;
        try { ClientPlayNetworking.send(new HelloPayload()); } catch (RuntimeException ignored) {}
    }
}
