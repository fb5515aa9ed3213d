/*
 * Checks the game table through rendered frames and clicks. Each frame lists every text and
 * texture with its window position, and click aims 3 pixels inside the last line that matches a
 * needle. got reduces a command's output to the actions the server received, each followed by a
 * semicolon, so no action gives the empty string.
 */
package ignis.gwent;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The table: what it draws and what its clicks send, frame by frame as the launcher gives them. */
class GwentScreenTest extends Session {
    /**
     * These are fixed points in the 480x270 client window for the rows and buttons the tests use,
     * so a layout change must move them too.
     */
    private static final String MY_MELEE = "click 200 136", MY_SIEGE = "click 200 208", OPP_MELEE = "click 200 94";
    private static final String PASS = "click 400 218", LEADER = "click 400 232", SELL = "click 400 246";

    /** Sends the snapshot and returns the next frame. */
    private String table() throws Exception {
        state(snap);
        return run("render");
    }

    private static String got(String out) {
        return out.lines().filter(l -> l.startsWith("server got: ")).map(l -> l.substring(12)).reduce("", (a, b) -> a + b + ";");
    }

    @Test
    void theTableDrawsTheMatch() throws Exception {
        String frame = table();
        for (String drawn : new String[] {"text 43,74 Alex", "text 43,174 Steve", "text 22,178 9", "text 22,78 4",
                "Раунд 1", "Сброс соперника: 0", "Ваш сброс: 1", "art/n_scorch.png 197,231", "art/h_guard1.png 248,119"})
            assertTrue(frame.contains(drawn), drawn);
        JsonArray siege = side(1).getAsJsonObject("rows").getAsJsonObject("SIEGE").getAsJsonArray("cards");
        // The card is appended at index 1, so remove(1) takes it out again only because the row
        // held one card. The next frame must not keep drawing a card that left while flying in.
        siege.add(JsonParser.parseString("{\"id\": \"n_herbalist\", \"uid\": 33, \"str\": 3, \"base\": 3}"));
        assertTrue(table().contains("art/n_herbalist.png"));
        siege.remove(1);
        assertFalse(table().contains("art/n_herbalist.png"), "a card that left the board while flying in");
        click(frame, "art/h_guard2.png");
        assertTrue(run("render").contains("Выберите подсвеченный ряд"));
        snap.addProperty("over", true);
        snap.addProperty("winner", 0);
        assertTrue(table().contains("Победа!"));
        snap.addProperty("over", false);
        snap.addProperty("watch", true);
        assertTrue(table().contains("Вы наблюдаете за партией"));
    }

    @Test
    void playSendsTheCardWithItsRowOrTarget() throws Exception {
        // A card with no row needs a second click on itself: the first click only selects scorch,
        // and the second sends play 21.
        assertEquals("", got(click(table(), "art/n_scorch.png")));
        assertEquals("play 21;", got(click(run("render"), "art/n_scorch.png")));
        click(run("render"), "art/h_guard2.png");
        assertEquals("play 22 MELEE;", got(run("render", MY_MELEE)));
        click(run("render"), "art/h_spy1.png");
        // The spy is refused on the player's own melee row and accepted on the opponent's, yet the
        // action names only the row type.
        assertEquals("", got(run("render", MY_MELEE)));
        click(run("render"), "art/h_spy1.png");
        assertEquals("play 23 MELEE;", got(run("render", OPP_MELEE)));
        click(run("render"), "art/h_decoy.png");
        // The decoy's target is sent as the uid of the board card clicked, 11 here, not as a row.
        assertEquals("play 24 11;", got(click(run("render"), "art/h_guard1.png")));
    }

    @Test
    void passLeaderAndSell() throws Exception {
        table();
        assertEquals("pass;", got(run(PASS)));
        // With leaderRows present, the leader waits for a row click; with leaderRows emptied, it
        // sends a bare leader at once.
        assertEquals("leader SIEGE;", got(run("render", LEADER, "render", MY_SIEGE)));
        assertEquals("sell 22;", got(click(run("render", SELL, "render"), "art/h_guard2.png")));
        side(0).add("leaderRows", new JsonArray());
        table();
        assertEquals("leader;", got(run(LEADER)));
    }

    @Test
    void surrenderAsksFirstAndAWatcherLeavesAtOnce() throws Exception {
        table();
        // The first click at the corner only asks for confirmation; the second sends leave and
        // closes the table. A watcher leaves on the first click.
        assertEquals("", got(run("click 470 4")));
        assertTrue(run("render").contains("Точно сдаться?"));
        String out = run("click 470 4");
        assertEquals("leave;", got(out));
        assertTrue(out.endsWith("screen: none\n"));
        snap.addProperty("watch", true);
        table();
        assertEquals("leave;", got(run("click 470 4")));
    }

    @Test
    void reviveAndMulliganModals() throws Exception {
        side(0).add("revive", JsonParser.parseString("[{\"id\": \"n_herbalist\", \"uid\": 41, \"str\": 3, \"base\": 3}]"));
        assertEquals("revive 41;", got(click(table(), "art/n_herbalist.png")));
        side(0).remove("revive");
        snap.addProperty("mull", 2);
        assertEquals("swap 22;", got(click(table(), "art/h_guard2.png")));
        assertEquals("keep;", got(click(run("render"), "Оставить")));
    }

    @Test
    void aRightClickOrAnEmptyClickCancelsTheSelection() throws Exception {
        click(table(), "art/h_guard2.png");
        // A right click (button 1) and a click on empty table both drop the selected card, so the
        // row click after them sends nothing.
        assertEquals("", got(run("render", "click 300 100 1", "render", MY_MELEE)));
        click(run("render"), "art/h_guard2.png");
        assertEquals("", got(run("render", "click 50 100", "render", MY_MELEE)));
    }

    @Test
    void myTurnAndAWonRoundAreAnnounced() throws Exception {
        snap.addProperty("turnSide", 1);
        snap.addProperty("myTurn", false);
        table();
        snap.addProperty("turnSide", 0);
        snap.addProperty("myTurn", true);
        String frame = table();
        assertTrue(frame.contains("sound: votivegwent:turn"));
        assertTrue(frame.contains("text 227,111 Ваш ход"), frame);
        // Round 2 with side 1 down to one life is announced as a round won by the player, with the
        // 9 : 4 score and its sound.
        snap.addProperty("round", 2);
        side(1).addProperty("lives", 1);
        frame = table();
        assertTrue(frame.contains("Вы выиграли раунд 1 (9 : 4)"));
        assertTrue(frame.contains("sound: votivegwent:round_win"));
    }
}
