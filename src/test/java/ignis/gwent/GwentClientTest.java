package ignis.gwent;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The handshake, the snapshots and the G key, from join to disconnect. */
class GwentClientTest extends Session {
    @Test
    void helloAtTick60AndTheAckEndsIt() throws Exception {
        // The hello goes out on the 60th tick. The chat line is the client's answer to the ack,
        // which the server sends back and the launcher flushes within that same command.
        assertEquals("", run("tick 59"));
        assertEquals(0, server.hellos);
        assertTrue(run("tick 1").startsWith("chat: "));
        assertEquals(1, server.hellos);
        run("tick 2000");
        assertEquals(1, server.hellos);
    }

    @Test
    void withoutAnAckTheHelloIsSentEightTimes() throws Exception {
        server.silent = true;
        // With no ack, the first hello is at tick 60, and these counts force one resend every 200
        // ticks. The eighth hello falls on tick 1460 = 60 + 7 × 200, and none follow it.
        run("tick 1459");
        assertEquals(7, server.hellos);
        run("tick 1", "tick 2000");
        assertEquals(8, server.hellos);
    }

    @Test
    void onlyABodyUnder12BytesIsTheAck() throws Exception {
        // Twelve bytes, ack plus nine spaces, is not taken as the ack and posts nothing; one space
        // fewer is taken.
        assertEquals("", state("ack         "));
        assertTrue(state("ack        ").startsWith("chat: "));
    }

    @Test
    void anOpenSnapshotOpensTheTableOnceAndBecomesCurrent() throws Exception {
        assertEquals("screen: GwentScreen\n", state(snap));
        class_437 table = class_310.method_1551().field_1755;
        GwentState first = GwentState.current;
        assertEquals("Steve", first.sides[0].name);
        // The second identical snapshot prints no screen line and keeps the same screen object,
        // yet current is a newly parsed state.
        assertEquals("", state(snap));
        assertSame(table, class_310.method_1551().field_1755);
        assertNotSame(first, GwentState.current);
    }

    @Test
    void aClosedSnapshotIsKeptAndTheKeyOpensTheTable() throws Exception {
        snap.remove("open");
        assertEquals("", state(snap));
        assertNotNull(GwentState.current);
        // The press is only queued on the binding, so the table opens on the next tick, when the
        // key is read.
        assertEquals("", run("key"));
        assertEquals("screen: GwentScreen\n", run("tick 1"));
    }

    @Test
    void aMalformedSnapshotLeavesThePreviousOne() throws Exception {
        state(snap);
        GwentState kept = GwentState.current;
        state("{\"round\": 2");
        assertSame(kept, GwentState.current);
    }

    @Test
    void disconnectForgetsTheMatch() throws Exception {
        snap.remove("open");
        state(snap);
        assertEquals("", run("disconnect", "key", "tick 1"));
        assertNull(GwentState.current);
    }

    @Test
    void actionsAndSnapshotsAreTheWholeBody() {
        byte[] body = "play 22 MELEE".getBytes(StandardCharsets.UTF_8);
        ByteBuf buf = Unpooled.buffer();
        ActPayload.CODEC.encode(new class_9129(buf), new ActPayload(body));
        // Neither codec adds a length or any framing: the body is the whole buffer in both
        // directions.
        assertArrayEquals(body, ByteBufUtil.getBytes(buf));
        assertArrayEquals(body, StatePayload.CODEC.decode(new class_9129(Unpooled.wrappedBuffer(body))).data());
    }
}
