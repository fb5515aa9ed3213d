package host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;

/**
 * Stand-in for the card-game server: answers every hello with "ack", keeps every action it
 * receives, and sends the snapshots it is handed. It plays no rules. What it sends arrives when
 * the client next takes its packets (flush), not inside the client's own call.
 */
public class GameServer {
    static final class_2960 STATE = class_2960.method_60655("votivegwent", "state");

    /** Actions received on votivegwent:act, in order, until the launcher prints them. */
    public final List<String> actions = new ArrayList<>();
    private final List<byte[]> outbox = new ArrayList<>();

    public void receive(class_2960 channel, byte[] body) {
        switch (channel.path()) {
            case "hello" -> send("ack".getBytes(StandardCharsets.UTF_8));
            case "act" -> actions.add(new String(body, StandardCharsets.UTF_8));
            default -> { }
        }
    }

    public void send(byte[] body) {
        outbox.add(body);
    }

    /** Hands what was sent to the client. */
    public void flush() {
        List<byte[]> bodies = List.copyOf(outbox);
        outbox.clear();
        bodies.forEach(body -> ClientPlayNetworking.receive(STATE, body));
    }
}
