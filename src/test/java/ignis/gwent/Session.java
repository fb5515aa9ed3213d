package ignis.gwent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.GameServer;
import host.Launcher;
import net.minecraft.class_2960;
import org.junit.jupiter.api.BeforeEach;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A joined client, driven through the launcher's commands, and the example snapshot to vary. */
abstract class Session {
    /** The server stand-in, counting the hellos it gets; it stays silent when told to. */
    static final class Server extends GameServer {
        int hellos;
        boolean silent;

        @Override
        public void receive(class_2960 channel, byte[] body) {
            boolean hello = channel.path().equals("hello");
            if (hello) hellos++;
            if (!(hello && silent)) super.receive(channel, body);
        }
    }

    final Server server = new Server();
    Launcher launcher;
    JsonObject snap;

    @BeforeEach
    void join() throws Exception {
        launcher = new Launcher(server);
        snap = JsonParser.parseString(Files.readString(Path.of("stubs/snapshot.json"))).getAsJsonObject();
    }

    /** Runs the commands and returns all they printed. */
    String run(String... commands) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String c : commands) out.append(launcher.run(c));
        return out.toString();
    }

    /** The server sends this body on votivegwent:state, as the launcher's state command does. */
    String state(String body) throws Exception {
        Path file = Files.createTempFile("state", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, body, StandardCharsets.UTF_8);
        return run("state " + file);
    }

    String state(JsonObject snapshot) throws Exception {
        return state(snapshot.toString());
    }

    JsonObject side(int i) {
        return snap.getAsJsonArray("sides").get(i).getAsJsonObject();
    }

    /** Clicks just inside the last text or texture drawn in the frame whose line holds the needle. */
    String click(String frame, String needle) throws Exception {
        String line = frame.lines().filter(l -> l.contains(needle)).reduce((a, b) -> b).orElseThrow();
        Matcher at = Pattern.compile(" (-?\\d+),(-?\\d+)").matcher(line);
        assertTrue(at.find(), line);
        return run("click " + (Integer.parseInt(at.group(1)) + 3) + " " + (Integer.parseInt(at.group(2)) + 3));
    }
}
