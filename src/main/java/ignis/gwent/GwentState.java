/*
 * Client-side model of one match snapshot, rebuilt from scratch out of the server's JSON on every
 * StatePayload. parse fills a fresh object top-down. It reads the global flags and round data
 * first, then for each of up to two sides its counters, card rows, hand, legal plays, revive list
 * and leader data, and finally the log. The static current holds the latest snapshot that parsed
 * and is read by GwentClient and the screen. Any malformed input makes parse return null, and
 * current is left as it was.
 */
package ignis.gwent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Снимок состояния партии, полученный от сервера (парсится из JSON). */
public final class GwentState {
    public boolean watch, myTurn, over;
    /**
     * winner and mull start at -1. mull keeps -1 when its key is absent, but winner is required,
     * so a missing winner rejects the snapshot.
     */
    public int round, turnSide, winner = -1, mull = -1, burnSeq;
    public boolean mullWait, mullWatch;
    public final List<Integer> burn = new ArrayList<>();
    public final Set<String> weather = new HashSet<>();
    /**
     * Always two sides, indexed as in the JSON sides array. A side the JSON omits keeps its
     * defaults: an empty name, NEUTRAL faction and zero counts.
     */
    public final Side[] sides = {new Side(), new Side()};
    public final List<String> log = new ArrayList<>();
    public boolean open; // false = экран не открывать автоматически

    /** Текущее состояние; null, пока сервер его не прислал. */
    public static GwentState current;

    public static final class Side {
        public String name = "", faction = "NEUTRAL";
        public int lives, score, hand, deck, discard;
        public boolean passed;
        /**
         * Keyed by whatever row names the JSON sends; no fixed set of rows is enforced here.
         */
        public final Map<String, Row> rows = new HashMap<>();
        public final List<Card> handCards = new ArrayList<>();
        // допустимые ряды и цели для карт из руки (по uid)
        public final Map<Integer, Legal> legal = new HashMap<>();
        public boolean leader, canSell;
        public final Set<String> leaderRows = new HashSet<>();
        public final List<Card> revive = new ArrayList<>();
    }

    public static final class Row {
        public int score; public boolean horn;
        public final List<Card> cards = new ArrayList<>();
    }

    /** Экземпляр карты: id, uid, текущая и базовая сила. */
    public record Card(String id, int uid, int str, int base) {}

    /** Серверные правила: допустимые ряды и цели по карте-в-руке. */
    public record Legal(int uid, boolean spy, boolean direct, Set<String> rows, Set<Integer> targets) {}

    /**
     * Required keys are round, turnSide, winner, weather, sides and log, plus name, faction,
     * lives, score, hand, deck, discard and rows for each side. Gson's get returns null for a
     * missing key, and the resulting NullPointerException is caught below, so the whole snapshot
     * is rejected.
     */
    public static GwentState parse(byte[] data) {
        try {
            JsonObject o = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            GwentState s = new GwentState();
            s.open = bool(o, "open");
            s.watch = bool(o, "watch");
            s.myTurn = bool(o, "myTurn");
            s.over = bool(o, "over");
            s.round = o.get("round").getAsInt();
            s.turnSide = o.get("turnSide").getAsInt();
            s.winner = o.get("winner").getAsInt();
            // Optional fields keep their defaults when absent: mull stays -1, burnSeq 0 and burn
            // empty.
            if (o.has("mull")) s.mull = o.get("mull").getAsInt();
            s.mullWait = bool(o, "mullWait");
            s.mullWatch = bool(o, "mullWatch");
            if (o.has("burnSeq")) s.burnSeq = o.get("burnSeq").getAsInt();
            if (o.has("burn")) for (JsonElement e : o.getAsJsonArray("burn")) s.burn.add(e.getAsInt());
            for (JsonElement e : o.getAsJsonArray("weather")) s.weather.add(e.getAsString());

            JsonArray sides = o.getAsJsonArray("sides");
            // Entries past the second are ignored. With fewer than two entries, the remaining Side
            // keeps its defaults.
            for (int i = 0; i < 2 && i < sides.size(); i++) {
                JsonObject so = sides.get(i).getAsJsonObject();
                Side side = s.sides[i];
                side.name = so.get("name").getAsString();
                side.faction = so.get("faction").getAsString();
                side.lives = so.get("lives").getAsInt();
                side.score = so.get("score").getAsInt();
                side.hand = so.get("hand").getAsInt();
                side.deck = so.get("deck").getAsInt();
                side.discard = so.get("discard").getAsInt();
                side.passed = bool(so, "passed");

                JsonObject rows = so.getAsJsonObject("rows");
                for (String rn : rows.keySet()) {
                    JsonObject ro = rows.getAsJsonObject(rn);
                    Row r = new Row();
                    r.score = ro.get("score").getAsInt();
                    r.horn = bool(ro, "horn");
                    for (JsonElement c : ro.getAsJsonArray("cards")) r.cards.add(card(c.getAsJsonObject()));
                    side.rows.put(rn, r);
                }
                if (so.has("handCards")) for (JsonElement c : so.getAsJsonArray("handCards"))
                    side.handCards.add(card(c.getAsJsonObject()));
                // Keyed by uid, so a later entry with the same uid replaces an earlier one.
                // LinkedHashSet keeps the server's order of rows and targets.
                if (so.has("legal")) for (JsonElement e : so.getAsJsonArray("legal")) {
                    JsonObject l = e.getAsJsonObject();
                    Set<String> rs = new LinkedHashSet<>();
                    Set<Integer> ts = new LinkedHashSet<>();
                    for (JsonElement r : l.getAsJsonArray("rows")) rs.add(r.getAsString());
                    for (JsonElement t : l.getAsJsonArray("targets")) ts.add(t.getAsInt());
                    int uid = l.get("uid").getAsInt();
                    side.legal.put(uid, new Legal(uid, bool(l, "spy"), bool(l, "direct"), rs, ts));
                }
                if (so.has("revive")) for (JsonElement c : so.getAsJsonArray("revive"))
                    side.revive.add(card(c.getAsJsonObject()));
                // leader, canSell and leaderRows are read only when a leader key exists, and in
                // that case leaderRows is required.
                if (so.has("leader")) {
                    side.leader = bool(so, "leader");
                    side.canSell = bool(so, "canSell");
                    for (JsonElement e : so.getAsJsonArray("leaderRows")) side.leaderRows.add(e.getAsString());
                }
            }
            for (JsonElement e : o.getAsJsonArray("log")) s.log.add(e.getAsString());
            return s;
        } catch (RuntimeException e) { return null; }
    }

    /**
     * A missing key reads as false, so flags that are false need not be sent.
     */
    private static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }

    /**
     * Each card object must carry id, uid, str and base; one missing field rejects the whole
     * snapshot.
     */
    private static Card card(JsonObject c) {
        return new Card(c.get("id").getAsString(), c.get("uid").getAsInt(),
                c.get("str").getAsInt(), c.get("base").getAsInt());
    }
}
