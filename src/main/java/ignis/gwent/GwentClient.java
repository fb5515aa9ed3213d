/*
 * Client entry point that wires up networking and input for the card game. It registers the three
 * payload types. Incoming StatePayloads are parsed into GwentState.current, and GwentScreen opens
 * when the server sets open. On joining a server a retry loop starts, and the tick handler sends
 * HelloPayload on a countdown until a short ack comes back or the attempts run out. The same tick
 * handler opens the screen on the G key once a state exists.
 */
package ignis.gwent;

import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

/** Клиент: приём состояния партии и клавиша открытия экрана. */
public final class GwentClient implements ClientModInitializer {
    private static class_304 openKey;
    private static int helloLeft;   // сколько раз ещё пробовать «привет»
    private static int helloWait;   // тики до следующей попытки

    @Override
    public void onInitializeClient() {
        // Registered before the receiver below, which decodes StatePayload with this codec.
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ActPayload.ID, ActPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(HelloPayload.ID, HelloPayload.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(StatePayload.ID, (p, ctx) -> {
            byte[] data = p.data();
            // A body shorter than 12 bytes that contains "ack" is taken as the server's answer to
            // hello. It posts a chat line, stops the retries and is never passed to the JSON
            // parser.
            if (data.length < 12 && new String(data, StandardCharsets.UTF_8).contains("ack")) {
                ctx.client().field_1705.method_1743().method_1812(class_2561.method_43470(
                        "[\u041a\u0430\u0440\u0442\u043e\u0447\u043d\u0430\u044f \u0438\u0433\u0440\u0430] \u044d\u043a\u0440\u0430\u043d \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0451\u043d. \u041d\u0430\u0447\u043d\u0438\u0442\u0435 \u043f\u0430\u0440\u0442\u0438\u044e: /gwent bot \u0445\u043e\u0431\u0441\u0431\u0443\u0440\u0433"));
                helloLeft = 0; // цель достигнута
                return;
            }
            GwentState s = GwentState.parse(data);
            // parse returns null on any malformed snapshot, which is then dropped while the
            // previous current stays in place.
            if (s == null) return;
            GwentState.current = s;
            class_310 mc = ctx.client();
            // Opens only when the server asks and the screen isn't already showing, so repeated
            // snapshots don't stack new screens.
            if (s.open && !(mc.field_1755 instanceof GwentScreen)) {
                mc.method_1507(new GwentScreen());
            }
        });

        // При входе на сервер — забыть партию и начать слать «привет».
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            GwentState.current = null;
            // Eight attempts: the first after 60 ticks, then one every 200. At 20 ticks per second
            // that is about 3 s, then 3 + 7 × 10 = 73 s for the last.
            helloLeft = 8;
            helloWait = 60; // ~3 c
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                client.execute(() -> GwentState.current = null));

        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.votivegwent.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, "key.categories.votivegwent"));
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Пока не получили ответ — повторяем «привет».
            if (helloLeft > 0 && mc.method_1562() != null) {
                // Counts down only while method_1562() is non-null. After the eighth send
                // helloLeft reaches 0 and retries stop even without an ack.
                if (--helloWait <= 0) { GwentNet.hello(); helloLeft--; helloWait = 200; } // ~10 c между попытками
            }
            // Drains every queued key press, but opens the screen only when no other screen is up
            // and a snapshot has arrived.
            while (openKey.method_1436()) {
                if (mc.field_1755 == null && GwentState.current != null) {
                    mc.method_1507(new GwentScreen());
                }
            }
        });
    }
}
