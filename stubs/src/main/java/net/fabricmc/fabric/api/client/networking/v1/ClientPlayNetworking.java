package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

/**
 * Stand-in for Fabric API's ClientPlayNetworking: payloads go out encoded with their C2S codec,
 * and bytes that come in are decoded with their channel's S2C codec and given to its receiver.
 */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<class_2960, PlayPayloadHandler<class_8710>> RECEIVERS = new HashMap<>();

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {}

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id.id(), (PlayPayloadHandler<class_8710>) handler);
    }

    public static void send(class_8710 payload) {
        class_2960 channel = payload.method_56479().id();
        ByteBuf buf = Unpooled.buffer();
        PayloadTypeRegistry.playC2S().codec(channel).encode(new class_9129(buf), payload);
        class_310.method_1551().method_1562().send(channel, ByteBufUtil.getBytes(buf));
    }

    /** Bytes from the server on a channel. */
    public static void receive(class_2960 channel, byte[] body) {
        class_8710 payload = PayloadTypeRegistry.playS2C().codec(channel).decode(new class_9129(Unpooled.wrappedBuffer(body)));
        RECEIVERS.get(channel).receive(payload, new Context(class_310.method_1551()));
    }
}
