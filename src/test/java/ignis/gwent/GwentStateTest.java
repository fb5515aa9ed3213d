/*
 * Feeds variants of the example snapshot straight to GwentState.parse and checks which keys it
 * requires and which it leaves at their defaults.
 */
package ignis.gwent;

import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** What GwentState.parse requires of a snapshot, and what it leaves at its defaults. */
class GwentStateTest extends Session {
    private static GwentState parse(JsonObject o) {
        return GwentState.parse(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void aMissingRequiredKeyFailsTheWholeParse() {
        for (String key : List.of("round", "turnSide", "winner", "weather", "sides", "log")) {
            // Each key is removed from a fresh copy, so only one key is missing at a time.
            JsonObject o = snap.deepCopy();
            o.remove(key);
            assertNull(parse(o), key);
        }
        // Editing the shared snap is fine here, since each test reloads it.
        side(0).remove("leaderRows");
        assertNull(parse(snap), "leaderRows");
    }

    @Test
    void absentOptionalKeysKeepTheirDefaults() {
        GwentState s = parse(snap);
        assertEquals(-1, s.mull);
        assertEquals(0, s.burnSeq);
        assertTrue(s.sides[1].legal.isEmpty() && !s.sides[1].leader);
    }
}
