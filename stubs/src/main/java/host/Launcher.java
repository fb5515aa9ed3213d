/*
 * Runs the mod in place of the game. Packets from the server reach the client only when a command
 * ends and before each tick, not as they arrive over a network.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_634;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the host's start: loads the mod named in fabric.mod.json, joins the server
 * stand-in, then runs commands (tick, state, key, render, click, esc, disconnect, join, quit) and
 * returns what each one changed.
 */
public final class Launcher {
    private static boolean loaded;   // the host loads its mods once a process

    private final GameServer server;
    private final class_310 client = class_310.method_1551();
    private class_437 shown;

    public Launcher(GameServer server) throws Exception {
        this.server = server;
        if (!loaded) {
            // Unlike Fabric Loader, this runs only client entrypoints, and each must be a plain
            // class-name string rather than an object with an adapter. The static flag stops a
            // second launcher in the same process from running them again.
            var json = JsonParser.parseReader(new InputStreamReader(
                    Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8));
            for (JsonElement e : json.getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client"))
                ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            loaded = true;
        }
        client.method_1507(null);
        run("join");
    }

    /** Runs one command line and returns the lines it prints. */
    public String run(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        class_437 screen = client.field_1755;
        StringBuilder out = new StringBuilder();
        switch (w[0]) {
            case "tick" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    server.flush();
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            case "state" -> server.send(Files.readAllBytes(Path.of(w[1])));
            case "key" -> KeyBindingHelper.BINDINGS.stream().filter(b -> b.code == GLFW.GLFW_KEY_G).forEach(class_304::press);
            case "render" -> {
                if (screen != null) {
                    class_332 context = new class_332();
                    screen.method_25394(context, w.length > 2 ? Integer.parseInt(w[1]) : -1, w.length > 2 ? Integer.parseInt(w[2]) : -1, 0);
                    context.drawn.forEach(d -> out.append(d).append('\n'));
                }
            }
            case "click" -> {
                if (screen != null) screen.method_25402(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
            }
            case "esc" -> {
                if (screen != null) screen.method_25419();
            }
            case "join" -> {
                class_634 handler = new class_634(server::receive);
                client.setNetworkHandler(handler);
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, client);
            }
            case "disconnect", "quit" -> {
                if (client.method_1562() != null) {
                    ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
                    client.setNetworkHandler(null);
                }
            }
            default -> out.append("unknown command: ").append(w[0]).append('\n');
        }
        server.flush();
        for (class_2561 m : client.field_1705.method_1743().messages) out.append("chat: ").append(m.getString()).append('\n');
        client.field_1705.method_1743().messages.clear();
        for (class_2960 s : client.method_1483().played) out.append("sound: ").append(s).append('\n');
        client.method_1483().played.clear();
        for (String a : server.actions) out.append("server got: ").append(a).append('\n');
        server.actions.clear();
        if (client.field_1755 != shown) {
            shown = client.field_1755;
            out.append("screen: ").append(shown == null ? "none" : shown.getClass().getSimpleName()).append('\n');
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Launcher launcher = new Launcher(new GameServer());
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                out.print(launcher.run(line));
            } catch (Exception e) {
                out.println("error: " + e);
            }
            if (line.trim().equals("quit")) break;
        }
    }
}
