package ignis.gwent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5819;

/**
 * Full-window game table that redraws GwentState.current every frame on a fixed 480x270 canvas and
 * sends player actions through GwentNet as text commands.
 */
public final class GwentScreen extends class_437 {

    // Fixed virtual canvas (GUI pixels at default scale); we scale the whole layer to fit the window.
    private static final int VW = 480, VH = 270;
    /**
     * RX0..RX1 is the horizontal span of every board row and of the hand band; cards sit in the
     * zone from ZX0, ZW wide, which ends 4 px before RX1.
     */
    private static final int RX0 = 124, RX1 = 372, ZX0 = 152, ZW = 216;
    /**
     * ROW_H is two pixels taller than CARD_H, so a card drawn at row top + 1 leaves one pixel of
     * row frame above and below it.
     */
    private static final int CARD_W = 23, CARD_H = 34, ROW_H = 36;
    // Row top edges: opponent rows run siege..melee from the top, mine melee..siege below the divider.
    private static final int[] OPP_Y = {4, 40, 76};
    /**
     * My rows start at 118, just below the divider drawn at y 114..116; both sides' rows are 36
     * apart, matching ROW_H.
     */
    private static final int[] ME_Y = {118, 154, 190};
    /**
     * Index i of OPP_ROWS and ME_ROWS is drawn in the same loop pass, so the two melee rows meet
     * at the divider and siege is outermost on each side.
     */
    private static final String[] OPP_ROWS = {"SIEGE", "RANGED", "MELEE"};
    private static final String[] ME_ROWS = {"MELEE", "RANGED", "SIEGE"};
    private static final int HAND_BAND_Y = 230;

    private static final int GOLD = -2511282;
    private static final int GOLD_D = -8758750;
    private static final int INK = -14018036;
    private static final int PARCH = -1122891;
    private static final int MUTED = -5729170;
    // Default text scale.
    private static final float TS = 0.7f;

    // --- Pixel-art UI (assets/votivegwent/textures/ui/*.png) ---
    private static class_2960 ui(String n) {
        return class_2960.method_60655("votivegwent", "textures/ui/" + n + ".png");
    }
    private void icon(class_332 c, String n, int x, int y, int size) {
        // The icon textures are 12x12 and are stretched to size x size; icon32 does the same for
        // 32x32 textures.
        c.method_25293(ui(n), x, y, size, size, 0, 0, 12, 12, 12, 12);
    }
    private void icon32(class_332 c, String n, int x, int y, int size) {
        c.method_25293(ui(n), x, y, size, size, 0, 0, 32, 32, 32, 32);
    }
    private static final class_2960 BACK = class_2960.method_60655("votivegwent", "textures/back.png");

    private int selected = -1;          // uid of selected hand card
    private boolean sellMode, leaderMode;
    private long leaveAsked;            // ms timestamp of the first surrender click (confirm follows)
    // Canvas-to-window scale and offset (canvas centred in the window).
    private float scale = 1f, ox, oy;
    private int mx, my;                 // mouse in canvas coords
    /**
     * Hit rectangles are half-open: x and y are inside, x + w and y + h are not.
     */
    private record Hit(int x, int y, int w, int h, Runnable run) {
        boolean in(int px, int py) { return px >= x && px < x + w && py >= y && py < y + h; }
    }
    private final List<Hit> hits = new ArrayList<>();

    public GwentScreen() {
        super(class_2561.method_43470("Карточная игра"));
    }

    // Card-fly animation: a card slides from where it came from to its slot on the board. Triggered when
    // a uid appears that wasn't seen last frame; my own hand cards fly out of their hand slot.
    private record Fly(int sx, int sy, long t0, GwentState.Card card) {}
    private final Map<Integer, int[]> handPos = new HashMap<>();   // hand uid -> last drawn canvas position
    private final Map<Integer, Fly> flights = new HashMap<>();     // active flights by uid
    private final Map<Integer, int[]> flyTarget = new HashMap<>();
    private final Set<Integer> seen = new HashSet<>();         // uids known before this frame
    private final Set<Integer> seenNow = new HashSet<>();      // uids present now (swapped to seen after)
    private boolean flyReady;                                  // primed after first frame (no fly on open)
    // Start (or keep) a flight toward (x,y) and tell the caller to SKIP drawing the static card while it flies
    // — otherwise the flight would overlap its static slot and draw the card twice.
    private boolean flyCard(GwentState.Card cd, int x, int y, boolean mine) {
        int uid = cd.uid();
        seenNow.add(uid);
        // A card flies only once the first frame has been drawn, only if its uid was absent last
        // frame, and never twice at once for the same uid.
        if (flyReady && !seen.contains(uid) && !flights.containsKey(uid)) {
            int[] hp = mine ? handPos.get(uid) : null;             // my hand card: flies out of its hand slot
            int sx = hp != null ? hp[0] : 50;                      // otherwise from the left column
            int sy = hp != null ? hp[1] : (mine ? 135 : 30);
            flights.put(uid, new Fly(sx, sy, System.currentTimeMillis(), cd));
            snd("card");
        }
        Fly f = flights.get(uid);
        if (f == null) return false;
        // Once FLY_MS has passed the flight is dropped and false is returned, so the caller draws
        // the static card again in that same frame.
        if (System.currentTimeMillis() - f.t0() >= FLY_MS) { flights.remove(uid); flyTarget.remove(uid); return false; }
        // The target is refreshed every frame, so a flying card follows its slot when the row
        // re-spaces during the flight.
        flyTarget.put(uid, new int[] { x, y });
        return true;
    }
    private static final long FLY_MS = 380;
    private void drawFlights(class_332 c) {
        long now = System.currentTimeMillis();
        // iterate copy so a finished flight can be removed
        for (var e : new ArrayList<>(flights.entrySet())) {
            Fly f = e.getValue();
            int[] t = flyTarget.get(e.getKey());
            // not targeted this frame (its card is gone, or its row wasn't drawn) and expired -> drop it
            if (t == null) { if (now - f.t0() > 1000) flights.remove(e.getKey()); continue; }
            // Example at half time (p = 0.5): k = 1 - 0.125 = 0.875 of the way along, and the arc
            // lifts the card sin(pi/2) * 14 = 14 px above the straight path.
            float p = Math.min(1f, (now - f.t0()) / (float) FLY_MS);
            float k = 1 - (1 - p) * (1 - p) * (1 - p);             // ease-out cubic
            int x = Math.round(f.sx() + (t[0] - f.sx()) * k);
            int y = Math.round(f.sy() + (t[1] - f.sy()) * k - (float) Math.sin(p * Math.PI) * 14); // slight arc
            c.method_25294(x + 1, y + 2, x + CARD_W + 2, y + CARD_H + 3, 0x66000000); // shadow
            cardFace(c, f.card(), x, y, CARD_W, CARD_H);
            c.method_49601(x - 1, y - 1, CARD_W + 2, CARD_H + 2, GOLD);   // gold frame while in flight
        }
        // Targets are cleared after every frame, so a flight whose card left the board has none
        // on the next frame and is no longer drawn.
        flyTarget.clear();
    }
    // Play a UI / event sound client-side. Names are votivegwent sound events.
    private void snd(String name) {
        // field_22787 is not set until the screen is initialised, so nothing plays before that.
        if (field_22787 == null) return;
        field_22787.method_1483().method_4873(new class_1109(class_2960.method_60655("votivegwent", name),
                class_3419.field_15250, 0.8f, 1.0f, class_5819.method_43047(), false, 0,
                class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true));
    }

    // ---- Event signalling (banners + sounds), driven by diffing consecutive states in the render loop ----
    private int evHorns = -1, evWeatherN = -1;   // counts last seen (horn/weather just appeared -> sound)
    private boolean evOver;
    private int evRound = -1, evTurn = -1, evMeLives, evOpLives, evMeScore, evOpScore;
    private boolean evOpPassed;
    private int evBurnSeq = -1;                  // last seen clear-weather burn sequence
    private String banner, bannerSub;
    private int bannerCol;
    private long bannerUntil;
    private String modalPreview;                  // modal card under the cursor (revive / mulligan)
    private long reviveT0;                        // for the modal pop-in animation

    private void showBanner(String t, String sub, int col, long ms, boolean force) {
        long now = System.currentTimeMillis();
        // Don't let a non-forced banner replace a round summary ('#' subtitle) that is still showing.
        if (!force && now < bannerUntil && bannerSub != null && bannerSub.startsWith("#")) return;
        banner = t; bannerSub = sub; bannerCol = col; bannerUntil = now + ms;
    }

    private void trackEvents(GwentState st) {
        GwentState.Side me = st.sides[0], op = st.sides[1];
        // Clear-weather just burned cards: animate them at their last board position.
        if (evRound >= 0 && st.burnSeq != evBurnSeq) startBurn(st.burn);
        evBurnSeq = st.burnSeq;
        // A lower round number than the last one means a different match or seat, so no transition
        // banners fire and the current banner is cleared.
        if (evRound >= 0 && st.round >= evRound) {       // only transitions within the same match/side
            if (!st.over) {
                if (st.round > evRound) {                 // finished a round -> aggregated summary
                    // A life lost since the last frame identifies the round result; when both
                    // sides lost one it is a draw.
                    boolean meLost = me.lives < evMeLives, opLost = op.lives < evOpLives;
                    String sc = evMeScore + " : " + evOpScore;
                    // Watchers get a neutral score summary instead of a win or loss from the first
                    // side's view.
                    if (st.watch) showBanner("Раунд " + evRound + " завершён", "# Счёт " + sc, GOLD, 4000, true);
                    else if (meLost && opLost) showBanner("Ничья в раунде " + evRound + " (" + sc + ")",
                            "# Каждый берёт по 1 карте", GOLD, 4500, true);
                    else if (opLost) showBanner("Вы выиграли раунд " + evRound + " (" + sc + ")",
                            "# Вы берёте 1 карту", -7352177, 4500, true);
                    else if (meLost) showBanner("Вы проиграли раунд " + evRound + " (" + sc + ")",
                            "# Вы берёте 2 карты", -2064256, 4500, true);
                } else if (!st.watch && st.turnSide != evTurn && st.myTurn)
                    showBanner("Ваш ход", null, -10432416, 1100, false);
                if (op.passed && !evOpPassed)
                    showBanner("Соперник спасовал", null, -2056128, 2000, false);
            }
        } else banner = null;

        int horns = 0;
        // Every active horn on both sides is counted, so the horn sound plays whenever the total
        // goes up between frames.
        for (GwentState.Side sd : st.sides) for (GwentState.Row r : sd.rows.values()) if (r.horn) horns++;
        int wn = st.weather.size();
        if (evRound >= 0) {   // only diff against a previously seen state
            if (horns > evHorns) snd("horn");
            if (wn > evWeatherN) snd("weather");
            if (op.passed && !evOpPassed) snd("pass");
            if (st.over && !evOver) {
                if (st.watch) snd("game_win");
                else if (st.winner == 0) snd("game_win"); else if (st.winner > 0) snd("game_lose");
            } else if (!st.over && st.round > evRound && !st.watch) {
                boolean meLost = me.lives < evMeLives, opLost = op.lives < evOpLives;
                if (opLost && !meLost) snd("round_win");
                else if (meLost && !opLost) snd("round_lose");
                else snd("round_draw");       // both lost a life = tie
            } else if (!st.over && !st.watch && st.turnSide != evTurn && st.myTurn) snd("turn");
        }
        // The ev* fields are written only after all diffs above, so each diff compares against the
        // previous frame.
        evHorns = horns; evWeatherN = wn; evOver = st.over; evRound = st.round; evTurn = st.turnSide;
        evMeLives = me.lives; evOpLives = op.lives; evOpPassed = op.passed;
        // evRound was just set to st.round, so only the score test limits this; scores of 0 : 0
        // are not stored, and the summary keeps the last nonzero totals rather than the reset
        // scores of the new round.
        if (st.round == evRound && (me.score > 0 || op.score > 0)) { evMeScore = me.score; evOpScore = op.score; }
    }

    // Center banner over the board with an optional subtitle line.
    private void drawBanner(class_332 c) {
        if (banner == null || System.currentTimeMillis() >= bannerUntil) return;
        // The banner is centred on canvas y 115, the divider; with a subtitle h = 28, so it spans
        // 101..129.
        int x0 = 144, x1 = 352, h = bannerSub != null ? 28 : 18, y0 = 115 - h / 2;
        c.method_25294(x0, y0, x1, y0 + h, -435025403);
        c.method_49601(x0, y0, x1 - x0, h, bannerCol);
        ctext(c, banner, (x0 + x1) / 2, y0 + 5, bannerCol, 1.0f);
        // Subtitles start with a two-character "# " marker (see showBanner), which is cut off
        // before drawing.
        if (bannerSub != null) ctext(c, bannerSub.substring(2), (x0 + x1) / 2, y0 + 17, PARCH, TS);
    }

    // Last displayed scores, eased toward the real value.
    private final Map<String, double[]> shownScore = new HashMap<>();  // key -> {displayed, lastUpdateMs}
    private String weatherTip;                      // hovered weather badge explanation (drawn on top)
    private long mullT0;                             // mulligan modal pop-in
    private static final long BURN_MS = 1100;        // clear-weather burn duration

    // Displayed score, eased toward the target value frame by frame.
    private String shown(String key, int target) {
        long now = System.currentTimeMillis();
        // The first call for a key shows the target straight away instead of counting up from 0.
        double[] v = shownScore.computeIfAbsent(key, k -> new double[] { target, now });
        // The frame gap is clamped to 1..100 ms; the step factor 0.024 * dt reaches 1 at about 42
        // ms, so a slower frame jumps straight to the target. Example: 0 toward 10 at 16 ms moves
        // 3.84 and shows 4.
        double dt = Math.min(100, Math.max(1, now - v[1])); v[1] = now;
        double diff = target - v[0];
        // A gap under 0.5 is snapped shut, so the shown value does not creep toward the target
        // forever.
        if (Math.abs(diff) < 0.5) v[0] = target; else v[0] += diff * Math.min(1.0, 0.012 * dt * 2.0);
        return String.valueOf(Math.round(v[0]));
    }

    // Revive modal: dim the board, then a centered, popping-in list of cards to bring back.
    private void drawRevive(class_332 c, GwentState.Side me) {
        long now = System.currentTimeMillis();
        if (reviveT0 == 0) reviveT0 = now;
        float k = Math.min(1f, (now - reviveT0) / 260f);
        k = 1 - (1 - k) * (1 - k);                                   // ease-out
        // The dim fades in with the pop-in; at k = 1 it is 0xCC000000.
        c.method_25294(0, 0, VW, VH, (int) (0xCC * k) << 24);        // strong dim behind the modal
        // This catch-all is added before the card hits and clicks test the newest hit first, so a
        // card click still wins, but any other click is swallowed here instead of reaching the
        // board or clearing the selection.
        hits.add(new Hit(0, 0, VW, VH, () -> { }));                  // swallow clicks outside

        int n = me.revive.size(), cw = 40, ch = 60, gap = 6;
        // Up to 228 / 46 = 4 cards per row. Example: 7 cards give 2 rows, a 198 x 162 panel at x0
        // = 149, y0 = 39.
        int perRow = Math.max(1, Math.min(n, 228 / (cw + gap)));
        int rowsN = (n + perRow - 1) / perRow;
        int w = perRow * (cw + gap) + 14, h = rowsN * (ch + gap) + 30;
        int x0 = 248 - w / 2, y0 = Math.max(4, 120 - h / 2);

        // Translate to the panel centre, scale, translate back: the pop-in grows about the centre
        // rather than the top-left corner.
        c.method_51448().method_22903();                             // scale-up pop-in about the center
        float zk = 0.9f + 0.1f * k;
        c.method_51448().method_46416(x0 + w / 2f, y0 + h / 2f, 0);
        c.method_51448().method_22905(zk, zk, 1);
        c.method_51448().method_46416(-(x0 + w / 2f), -(y0 + h / 2f), 0);

        c.method_25294(x0, y0, x0 + w, y0 + h, -15069432);
        c.method_49601(x0, y0, w, h, GOLD);
        ctext(c, "Кого вернуть в бой?", x0 + w / 2, y0 + 5, 0xFFF5E6BE, 0.9f);
        for (int i = 0; i < n; i++) {
            var cd = me.revive.get(i);
            int x = x0 + 7 + (i % perRow) * (cw + gap), y = y0 + 20 + (i / perRow) * (ch + gap);
            cardFace(c, cd, x, y, cw, ch);
            boolean hov = mx >= x && mx < x + cw && my >= y && my < y + ch;
            c.method_49601(x - 1, y - 1, cw + 2, ch + 2, hov ? -995232 : -4675464);
            if (hov) modalPreview = cd.id();
            int uid = cd.uid();
            // Each hit keeps its own uid; choosing a card also clears any hand selection or mode.
            hits.add(new Hit(x, y, cw, ch, () -> { GwentNet.send("revive " + uid); reset(); }));
        }
        c.method_51448().method_22909();
    }

    // Large card preview: screen-space panel docked top-right (hover).
    private void drawPreview(class_332 c, String id) {
        if (id == null) return;
        // The preview is 196 canvas px tall at 2:3. Example at scale 2: 392 x 261 screen px.
        int h = Math.round(196 * scale), w = Math.round(h * 2f / 3f);
        // It is positioned in screen pixels because it is drawn after the canvas transform is
        // popped; its right edge sits at canvas x 476.
        int x = Math.round(ox + 476 * scale) - w, y = Math.round(oy + 8 * scale);
        // It is also kept 2 px inside the window.
        x = Math.min(x, field_22789 - w - 2);
        c.method_25294(x - 4, y - 4, x + w + 4, y + h + 4, INK);
        c.method_49601(x - 4, y - 4, w + 8, h + 8, GOLD);
        c.method_49601(x - 2, y - 2, w + 4, h + 4, GOLD_D);
        c.method_25293(big(id), x, y, w, h, 0, 0, 512, 768, 512, 768);
    }

    // Wooden table: planks with grain lines, a darker left column with a gold edge, dark outline.
    private void woodTable(class_332 c) {
        c.method_25294(0, 0, VW, VH, -13952497);
        for (int y = 0; y < VH; y += 9) {
            c.method_25294(0, y, VW, y + 1, -14609654);
            c.method_25294(0, y + 4, VW, y + 5, -13426673);
        }
        for (int y = 0; y < VH; y += 9) {   // plank seams, staggered per line
            int off = y * 37 % 90;
            c.method_25294(20 + off, y, 21 + off, y + 9, -14938104);
            c.method_25294(200 + off, y, 201 + off, y + 9, -14938104);
            c.method_25294(380 + off / 2, y, 381 + off / 2, y + 9, -14938104);
        }
        c.method_25294(0, 0, 100, VH, -14543603);
        for (int y = 0; y < VH; y += 9) c.method_25294(0, y, 100, y + 1, -15135225);
        c.method_25294(100, 0, 102, VH, -10863586);
        c.method_25294(102, 0, 103, VH, GOLD_D);
        c.method_25294(99, 0, 100, VH, -15792125);
        c.method_49601(0, 0, VW, VH, -15792125);
    }

    // --- Card art sources (assets/votivegwent/textures/...): small and art are 64x96 faces,
    //     card is the 512x768 preview. ---
    private static class_2960 small(String id) { return class_2960.method_60655("votivegwent", "textures/small/" + id + ".png"); }
    private static class_2960 art(String id) { return class_2960.method_60655("votivegwent", "textures/art/" + id + ".png"); }
    private static class_2960 big(String id) { return class_2960.method_60655("votivegwent", "textures/card/" + id + ".png"); }

    // Accent colour by faction.
    private static int accent(String faction) {
        return switch (faction) { case "HOBSBURG" -> -12158756; case "FLOREVENDEL" -> -8203531; default -> -5597571; };
    }

    // Dark background colour by faction.
    private static int dark(String faction) {
        return switch (faction) { case "HOBSBURG" -> -15721412; case "FLOREVENDEL" -> -15189940; default -> -14278114; };
    }
    private static String factionName(String f) {
        return switch (f) { case "HOBSBURG" -> "Хобсбург"; case "FLOREVENDEL" -> "Флоревендель"; default -> "Нейтральные"; };
    }
    private static String rowName(String r) {
        return switch (r) { case "MELEE" -> "Ближний"; case "RANGED" -> "Дальний"; default -> "Осада"; };
    }

    // --- Text: sizes are snapped so each glyph maps to a whole number of final screen pixels. ---
    // Snap a requested text size to an integer number of final screen pixels (>=1).
    private float eff(float k) { return Math.max(1f, Math.round(k * scale)) / scale; }
    private float tw(String s, float k) { return field_22793.method_1727(s) * eff(k); }
    private void text(class_332 c, String s, int x, int y, int color) { text(c, s, x, y, color, TS); }
    private void text(class_332 c, String s, int x, int y, int color, float k) { textF(c, s, x, y, color, k); }
    private void textF(class_332 c, String s, float x, float y, int color, float k) {
        k = eff(k);
        // Snap the glyph origin to the pixel grid in final screen space (converted back to the scaled
        // canvas) so glyphs don't shimmer between redraws.
        x = (Math.round(ox + x * scale) - ox) / scale;
        y = (Math.round(oy + y * scale) - oy) / scale;
        class_4587 m = c.method_51448();
        m.method_22903();
        m.method_46416(x, y, 0);
        m.method_22905(k, k, 1f);
        c.method_51433(field_22793, s, 0, 0, color, false);     // no shadow
        m.method_22909();
    }
    private void ctext(class_332 c, String s, int cx, int y, int color) { ctext(c, s, cx, y, color, TS); }
    private void ctext(class_332 c, String s, int cx, int y, int color, float k) {
        text(c, s, Math.round(cx - tw(s, k) / 2f), y, color, k);
    }
    // Text centred on (cx, cy) both horizontally and vertically.
    private void ctextC(class_332 c, String s, float cx, float cy, int color, float k) {
        k = eff(k);
        // The horizontal centre uses the measured width minus one; the y shift of 4 scaled units
        // centres the line on cy.
        textF(c, s, cx - (field_22793.method_1727(s) - 1) * k / 2f, cy - 4f * k, color, k);
    }
    private String trim(String s, int w) { return trim(s, w, TS); }
    private String trim(String s, int w, float k) {
        if (tw(s, k) <= w) return s;
        while (s.length() > 1 && tw(s + "..", k) > w) s = s.substring(0, s.length() - 1);
        return s + "..";
    }

    // Filled disc built from horizontal spans.
    private static void disc(class_332 c, int cx, int cy, int r, int col) {
        for (int dy = -r; dy <= r; dy++) {
            // r * r + r is about (r + 0.5)^2, which rounds the spans out to a fuller disc. Example
            // r = 3: the top row is 2 px wide each side instead of 0.
            int dx = (int) Math.round(Math.sqrt(r * r + r - dy * dy));
            c.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, col);
        }
    }
    // Framed panel: dark rim, colored field, bronze border.
    private static void frame(class_332 c, int x, int y, int w, int h, int fill) {
        c.method_25294(x, y, x + w, y + h, -12966384);
        c.method_25294(x + 2, y + 2, x + w - 2, y + h - 2, fill);
        c.method_49601(x, y, w, h, GOLD_D);
        c.method_49601(x + 1, y + 1, w - 2, h - 2, -10863586);
    }

    @Override
    public void method_25394(class_332 c, int mouseX, int mouseY, float delta) {
        GwentState st = GwentState.current;
        c.method_25294(0, 0, this.field_22789, this.field_22790, -16120317);
        // Without a state only a message is drawn, and hits stay as they were last frame.
        if (st == null) { ctext(c, "Партии нет", this.field_22789 / 2, this.field_22790 / 2, -5592406, 1f); return; }

        // Fit the VW x VH canvas into the window, centred.
        scale = Math.min((float) field_22789 / VW, (float) field_22790 / VH);
        ox = (field_22789 - VW * scale) / 2f; oy = (field_22790 - VH * scale) / 2f;
        // Outside the canvas these coordinates go negative or beyond VW/VH, so no hit matches
        // there.
        mx = (int) ((mouseX - ox) / scale); my = (int) ((mouseY - oy) / scale);
        // Hits are rebuilt every frame; a click acts on what the last drawn frame registered.
        hits.clear();
        seenNow.clear();
        // trackEvents runs before any row is drawn, so startBurn still reads the previous frame's
        // cardPos for cards the new state has already removed.
        trackEvents(st);

        class_4587 ms = c.method_51448();
        ms.method_22903();
        ms.method_46416(ox, oy, 0);
        ms.method_22905(scale, scale, 1);

        woodTable(c);
        GwentState.Side me = st.sides[0], op = st.sides[1];
        // selected is a uid, and legal is keyed by uid.
        GwentState.Legal sel = selected >= 0 ? me.legal.get(selected) : null;
        boolean decoy = sel != null && !sel.targets().isEmpty();

        String hoverId = null;
        for (int i = 0; i < 3; i++) {
            String h1 = drawRow(c, st, op, OPP_ROWS[i], OPP_Y[i], false, sel, decoy);
            String h2 = drawRow(c, st, me, ME_ROWS[i], ME_Y[i], true, sel, decoy);
            // The first row pass that finds a hovered card wins, opponent before mine.
            if (hoverId == null) hoverId = h1 != null ? h1 : h2;
        }
        // divider between the two sides
        c.method_25294(100, 114, RX1, 115, GOLD_D);
        c.method_25294(100, 115, RX1, 116, -15792125);

        drawLeft(c, st, me, op);
        // The hand is drawn after the rows, so a card that just left the hand flies from the hand
        // slot recorded on the previous frame.
        String h3 = drawHand(c, st, me, sel);
        if (hoverId == null) hoverId = h3;
        drawRight(c, st, me, op, hoverId);
        // Animate any newly-appeared card flying into place (uses this frame's drawn slot positions).
        drawFlights(c);
        seen.clear(); seen.addAll(seenNow);
        // From now on, cards new to a frame fly in; everything present on the first frame is
        // simply drawn in place.
        flyReady = true;

        drawBanner(c);
        drawBurns(c);
        // Cleared before the modals, which set it while their cards are hovered; it then overrides
        // board hover.
        modalPreview = null;
        if (!me.revive.isEmpty() && !st.over) { drawRevive(c, me); if (modalPreview != null) hoverId = modalPreview; }
        else reviveT0 = 0;
        // Resetting mullT0 lets the mulligan pop-in play again the next time one starts.
        if (st.mull < 0) mullT0 = 0;
        // Active mulligan overlay, or a waiting plate while the other side swaps.
        if (st.mull >= 0 && !st.over) {
            drawMulligan(c, st, me);
            if (modalPreview != null) hoverId = modalPreview;
        } else if (st.mullWait && !st.over) {
            infoPlate(c, "Ждём, пока соперник закончит замену карт");
        } else if (st.mullWatch && !st.over) {
            infoPlate(c, "Игроки меняют карты");
        }
        if (st.over) {
            c.method_25294(RX0, 100, RX1, 156, -300807675);
            c.method_49601(RX0, 100, RX1 - RX0, 156 - 100, GOLD);
            String t = st.winner < 0 ? "Ничья" : st.watch ? "Победил " + st.sides[st.winner].name
                    : (st.winner == 0 ? "Победа!" : "Поражение");
            ctext(c, t, (RX0 + RX1) / 2, 116, st.winner == 0 && !st.watch ? -999360 : 0xFFDDDDDD, 1.4f);
            ctext(c, "Esc, чтобы закрыть стол", (RX0 + RX1) / 2, 140, MUTED);
        }
        if (weatherTip != null) drawTip(c, weatherTip);

        // The canvas transform is popped first because drawPreview works in window coordinates.
        ms.method_22909();
        drawPreview(c, hoverId);
    }

    // ---- Left column: opponent band, info strip, mine ----
    private void drawLeft(class_332 c, GwentState st, GwentState.Side me, GwentState.Side op) {
        // ---- Opponent portrait ----
        portrait(c, 12, 8, op);
        // ---- Opponent band ----
        playerBand(c, 60, op, true, !st.over && st.turnSide == 1, st);
        // ---- Information strip: (8,118) ----
        frame(c, 8, 118, 84, 36, -15397882);
        ctext(c, "Раунд " + st.round, 50, 122, MUTED);
        ctext(c, "Сброс соперника: " + op.discard, 50, 134, PARCH);
        ctext(c, "Ваш сброс: " + me.discard, 50, 144, PARCH);
        // ---- My band ----
        playerBand(c, 160, me, false, !st.over && st.turnSide == 0, st);
        // ---- My portrait ----
        portrait(c, 12, 222, me);
        if (me.leader && !st.watch && !st.over)
            text(c, "Лидер готов к применению", 56, 236, GOLD);
    }

    private void portrait(class_332 c, int x, int y, GwentState.Side s) {
        // Faction crest inside a framed portrait slot.
        frame(c, x, y, 38, 38, dark(s.faction));
        c.method_49601(x + 3, y + 3, 32, 32, accent(s.faction));
        icon32(c, s.faction.equals("HOBSBURG") ? "faction_h" : s.faction.equals("FLOREVENDEL") ? "faction_f" : "faction_n", x + 3, y + 3, 32);
    }

    private void playerBand(class_332 c, int y, GwentState.Side s, boolean opp, boolean active, GwentState st) {
        // Band (x=0..100): score, name, faction (colored), hand count, lives,
        // and the "Пас" / turn indicators.
        c.method_25296(0, y, 100, y + 48, -14018034, -15397882);
        c.method_25294(0, y, 100, y + 1, active ? -10432416 : -10863586);
        c.method_25294(0, y + 47, 100, y + 48, active ? -10432416 : -10863586);
        int a = accent(s.faction);
        // score badge with the number
        icon32(c, "sc_total", 9, y + 7, 30);
        // The keys "ptrue" and "pfalse" keep each side's shown score easing on its own.
        ctextC(c, shown("p" + opp, s.score), 24, y + 22, INK, 1.2f);
        if (s.passed) ctext(c, "Пас", 24, y + 40, -2056128, TS);
        text(c, opp ? "Противник" : "Вы", 43, y + 5, MUTED);
        text(c, trim(s.name, 52, 0.8f), 43, y + 14, PARCH, 0.8f);
        text(c, trim(factionName(s.faction), 49), 43, y + 25, a);
        // hand count
        icon(c, "hand", 43, y + 34, 12);
        text(c, String.valueOf(s.hand), 57, y + 37, PARCH, 0.9f);
        // Always two life gems; lives beyond 2 are not shown.
        for (int i = 0; i < 2; i++) {
            icon(c, i < s.lives ? "gem_full" : "gem_empty", 74 + i * 12, y + 34, 11);
        }
        if (active)
            text(c, st.watch ? "Ход" : opp ? "Думает..." : "Ваш ход", 8, y + 50, opp ? MUTED : -10432416);
    }

    // ---- A board row; returns card-face hover id ----
    private String drawRow(class_332 c, GwentState st, GwentState.Side side, String rowKey, int y,
                           boolean mine, GwentState.Legal sel, boolean decoy) {
        GwentState.Row row = side.rows.get(rowKey);
        if (row == null) return null;
        boolean weather = st.weather.contains(rowKey);
        // Row background and borders, then the icon plate on the left.
        c.method_25296(RX0, y, RX1, y + ROW_H, -12835306, -14084087);
        c.method_25294(RX0, y, RX1, y + 1, -11914720);
        c.method_25294(RX0, y + ROW_H - 1, RX1, y + ROW_H, -15397882);
        c.method_49601(RX0, y, RX1 - RX0, ROW_H, -15069432);
        c.method_25294(RX0 + 2, y + 3, ZX0, y + ROW_H - 3, row.horn ? -9811440 : -14149623);
        c.method_49601(RX0 + 2, y + 3, ZX0 - RX0 - 2, ROW_H - 6, row.horn ? GOLD : -12637674);
        // Row icon: the faction's horn art while a horn is active, otherwise the row type.
        if (row.horn) {
            String hid = side.faction.equals("HOBSBURG") ? "h_horn"
                       : side.faction.equals("FLOREVENDEL") ? "f_horn" : null;
            if (hid != null)
                c.method_25293(art(hid), 127, y + 4, 24, 28, 0, 0, 64, 74, 64, 96);
            else icon32(c, "ab_horn", 129, y + 4, 20);
        } else {
            String s = switch (rowKey) { case "MELEE" -> "row_melee"; case "RANGED" -> "row_ranged"; default -> "row_siege"; };
            c.method_25293(ui(s), 131, y + 5, 16, 16, 0, 0, 88, 88, 88, 88);
        }
        // Row label under the icon; hidden while the horn owns the plate.
        if (!row.horn) ctext(c, rowName(rowKey), 139, y + 24, -7703984, 0.6f);
        if (weather) {   // weather: cold tint plus streaks over the card zone
            c.method_25294(ZX0 + 2, y + 1, RX1 - 1, y + ROW_H - 1, 1435481304);
            for (int x = ZX0 + 4; x < RX1 - 2; x += 7)
                c.method_25294(x, y + ROW_H - 2 - ((3 + (x * 7) % 9)), x + 1, y + ROW_H - 2, -1427573505);
        }
        if (row.horn) {
            c.method_25294(ZX0 + 2, y + 1, RX1 - 1, y + ROW_H - 1, 587188304);    // slight tint over the zone
            icon32(c, "ab_horn", 355, y + 2, 14);    // badge in the upper-right corner
        }
        // row score medallion in the gap left of the row
        int cx = 113, cy = y + ROW_H / 2;
        icon32(c, mine ? "sc_row_m" : "sc_row_o", cx - 9, cy - 9, 18);
        // The key is made of side and row, so each of the six row scores eases on its own.
        ctextC(c, shown("r" + mine + rowKey, row.score), cx, cy, INK, 0.8f);

        boolean target = false;
        if (sel != null && !decoy && sel.rows().contains(rowKey))
            target = sel.spy() ? !mine : mine;             // spy = opponent's row; normal = yours
        // In leader mode my rows listed in leaderRows are targets, whatever card is selected.
        if (leaderMode && mine && st.sides[0].leaderRows.contains(rowKey)) target = true;
        if (target) {
            c.method_49601(RX0, y, RX1 - RX0, ROW_H, -10428320);
            c.method_49601(RX0 + 1, y + 1, RX1 - RX0 - 2, ROW_H - 2, -2006917024);
            hits.add(new Hit(RX0, y, RX1 - RX0, ROW_H, () -> {
                // selected is read when the click happens, not when the hit is made.
                if (leaderMode) GwentNet.send("leader " + rowKey); else GwentNet.send("play " + selected + " " + rowKey);
                reset();
            }));
        }

        String hover = null;
        int n = row.cards.size();
        // Cards overlap once they no longer fit. Example: 10 cards give step (216 - 23) / 9 = 21,
        // a span of 212, starting at x 154.
        int step = n <= 1 ? CARD_W + 2 : Math.min(CARD_W + 2, (ZW - CARD_W) / (n - 1));
        int total = CARD_W + (n - 1) * step;
        int x = ZX0 + Math.max(0, (ZW - total) / 2);
        for (var cd : row.cards) {
            int cardY = y + 1;
            // A card still flying in is drawn only by drawFlights this frame (skip the static duplicate).
            if (flyCard(cd, x, cardY, mine)) { x += step; continue; }
            cardFace(c, cd, x, cardY, CARD_W, CARD_H);
            // Entries are overwritten every frame and never removed, so a card that just left the
            // board keeps its last position for the burn.
            cardPos.put(cd.uid(), new Object[] { cd, x, cardY });
            boolean dTarget = decoy && mine && sel.targets().contains(cd.uid());
            if (dTarget) {
                c.method_49601(x - 1, cardY - 1, CARD_W + 2, CARD_H + 2, -10428320);
                int tuid = cd.uid();
                // A decoy is played by sending the uid of my board card it replaces.
                hits.add(new Hit(x, cardY, CARD_W, CARD_H, () -> { GwentNet.send("play " + selected + " " + tuid); reset(); }));
            }
            if (mx >= x && mx < x + CARD_W && my >= cardY && my < cardY + CARD_H) hover = cd.id();
            x += step;
        }
        return hover;
    }

    // ---- A plate (framed box) ----
    private static void plate(class_332 c, int x, int y, int w, int h, int fill) {
        c.method_25294(x, y, x + w, y + h, GOLD_D);
        c.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, GOLD);
        c.method_25294(x + 2, y + 2, x + w - 2, y + h - 2, fill);
    }

    // Card face: full-frame art, ability badge, and a strength badge coloured by buff/debuff.
    private void cardFace(class_332 c, GwentState.Card cd, int x, int y, int w, int h) {
        c.method_25293(art(cd.id()), x, y, w, h, 0, 0, 64, 96, 64, 96);   // full-frame card art
        String ab = CardInfo.ABILITY.get(cd.id());
        if (ab != null) c.method_25293(ui("ab_" + ab), x + 1, y + h - 11, 10, 10, 0, 0, 32, 32, 32, 32);
        // Cards with no base and no current strength get no badge.
        if (cd.base() > 0 || cd.str() > 0) {   // strength badge
            String s = String.valueOf(cd.str());
            String k = cd.id().startsWith("h_") ? "h" : cd.id().startsWith("f_") ? "f" : "n";
            int fac = k.equals("h") ? -12158756 : k.equals("f") ? -8203531 : -4939644;
            // Above base draws in green, below base in red, otherwise in the faction colour.
            int col = cd.str() > cd.base() ? -10428320 : cd.str() < cd.base() ? -40864 : fac;
            c.method_25293(ui("num_" + k), x + w - 11, y + 1, 10, 10, 0, 0, 32, 32, 32, 32);
            ctextC(c, s, x + w - 6, y + 6, col, 0.6f);
        }
    }

    // ---- Hand strip: selected card is raised + framed, with an action hint ----
    private String drawHand(class_332 c, GwentState st, GwentState.Side me, GwentState.Legal sel) {
        boolean glow = sellMode || selected >= 0;     // an active selection highlights the band
        c.method_25296(RX0, HAND_BAND_Y, RX1, HAND_BAND_Y + 36, -12244204, -13886965);
        c.method_49601(RX0, HAND_BAND_Y, RX1 - RX0, 36, glow ? -995232 : GOLD_D);
        if (st.watch) { ctext(c, "Вы наблюдаете за партией", (RX0 + RX1) / 2, 244, MUTED); return null; }
        String hover = null;
        var hand = me.handCards;
        int n = hand.size();
        int hw = 236;
        // Example: 12 cards give step (236 - 23) / 11 = 19 in the 236-px band.
        int step = n <= 1 ? CARD_W + 3 : Math.min(CARD_W + 3, (hw - CARD_W) / (n - 1));
        int total = CARD_W + (n - 1) * step;
        int x = RX0 + 6 + Math.max(0, (hw - total) / 2);
        for (var cd : hand) {
            GwentState.Legal lg = me.legal.get(cd.uid());
            // In sell mode every hand card is clickable on my turn, even one with no legal play.
            boolean can = st.myTurn && (lg != null || sellMode) && !st.over;
            boolean isSel = cd.uid() == selected;
            int y = isSel ? HAND_BAND_Y - 5 : HAND_BAND_Y + 1;   // selected card is raised
            handPos.put(cd.uid(), new int[] { x, y });   // remember for fly-in animation
            cardFace(c, cd, x, y, CARD_W, CARD_H);
            if (!can) c.method_25294(x, y, x + CARD_W, y + CARD_H, 0x88000000);   // unplayable card dims
            c.method_49601(x - 1, y - 1, CARD_W + 2, CARD_H + 2,
                    isSel ? -995232 : (sellMode && can ? -2056128 : (can ? -4675464 : INK)));
            // track hover only on the visible part of overlapping cards
            int hitW = n > 1 && step < CARD_W + 3 ? step : CARD_W;
            if (mx >= x && mx < x + hitW && my >= y - 1 && my < y + CARD_H) hover = cd.id();
            if (can) {
                int uid = cd.uid();
                // Hit area follows the visible slot (cards overlap by step) and the raised Y.
                hits.add(new Hit(x, y, Math.max(step, 6), CARD_H + (isSel ? 5 : 0), () -> {
                    if (sellMode) { GwentNet.send("sell " + uid); reset(); return; }
                    // A second click on the already selected card plays it when it needs no
                    // target.
                    if (selected == uid && lg != null && lg.direct()) { GwentNet.send("play " + uid); reset(); return; }
                    // Otherwise the click only selects, and the rows or targets are chosen next.
                    selected = uid; leaderMode = false;
                }));
            }
            x += step;
        }
        // Action hint: what the selected card needs next
        if (selected >= 0 && sel != null) {
            String hint = sel.direct() ? "Нажмите карту ещё раз, чтобы сыграть"
                    : !sel.targets().isEmpty() ? "Выберите своего бойца для замены"
                    : sel.spy() ? "Выберите ряд на стороне соперника"
                    : "Выберите подсвеченный ряд";
            text(c, hint, RX0 + 4, HAND_BAND_Y - 10, -995232, 0.62f);
        }
        return hover;
    }

    // ---- Right column: surrender link, weather, decks, preview panel, buttons ----
    private void drawRight(class_332 c, GwentState st, GwentState.Side me, GwentState.Side op, String hoverId) {
        // The confirmation lasts 3000 ms after the first click; after that the label and action go
        // back to normal.
        boolean askLeave = System.currentTimeMillis() - leaveAsked < 3000;
        if (!st.over) {   // the surrender/abandon-watch link, top-right (click twice to confirm)
            String lbl = askLeave ? "Точно сдаться?" : st.watch ? "Отойти" : "Сдаться";
            int w = Math.round(tw(lbl, TS)) + 6;
            link(c, VW - w - 2, 0, w, 9, lbl,
                    () -> { if (st.watch || askLeave) { GwentNet.send("leave"); method_25419(); }
                            else leaveAsked = System.currentTimeMillis(); });
        }
        frame(c, 380, 10, 56, 50, -15397882);
        ctext(c, "Погода", 408, 13, MUTED);
        weatherTip = null;
        if (st.weather.isEmpty()) {   // clear sky
            icon32(c, "ab_clear", 384, 28, 13);
            ctext(c, "ясно", 412, 32, -8746390);
            if (in(382, 24, 52, 20))
                weatherTip = "Ясно\nПогода не действует, все бойцы сражаются в полную силу.";
        } else {   // one line per active weather
            int wy = 23;
            for (String r : new String[] { "MELEE", "RANGED", "SIEGE" }) {
                if (!st.weather.contains(r)) continue;
                String s = switch (r) { case "MELEE" -> "ab_frost";
                                           case "RANGED" -> "ab_fog"; default -> "ab_rain"; };
                icon32(c, s, 384, wy, 12);
                String s1 = switch (r) { case "MELEE" -> "Мороз";
                                            case "RANGED" -> "Туман"; default -> "Дождь"; };
                ctext(c, s1, 412, wy + 3, -6303504);
                if (in(382, wy, 52, 12))
                    weatherTip = switch (r) {
                        case "MELEE" -> "Лютый мороз\nБлижний ряд обеих сторон: сила каждого бойца становится 1. Героев не касается.";
                        case "RANGED" -> "Густой туман\nДальний ряд обеих сторон: сила каждого бойца становится 1. Героев не касается.";
                        default -> "Проливной дождь\nОсадный ряд обеих сторон: сила каждого бойца становится 1. Героев не касается.";
                    };
                wy += 12;
            }
        }
        // decks: opponent's at the top, mine at the bottom
        deck(c, RX1 + 70, 12, op.deck);
        deck(c, RX1 + 70, HAND_BAND_Y - 8, me.deck);
        // preview panel with a static hint (the hovered card preview is drawn on top in screen space)
        frame(c, 378, 62, 96, 144, -15397882);
        ctext(c, "Наведите курсор на карту", 426, 130, -9808840);

        if (!st.watch && !st.over) {
            boolean my = st.myTurn;
            button(c, 380, 212, 58, 12, "Пас", my, () -> { GwentNet.send("pass"); reset(); });
            button(c, 380, 226, 58, 12, leaderMode ? "Выберите ряд" : "Лидер", my && me.leader, () -> {
                // A leader with no rows to choose is used right away; otherwise the button toggles
                // row picking and clears the other modes.
                if (me.leaderRows.isEmpty()) { GwentNet.send("leader"); reset(); }   // no row choice -> just use it
                else { leaderMode = !leaderMode; selected = -1; sellMode = false; }
            });
            button(c, 380, 240, 58, 12, sellMode ? "Выберите карту" : "Сделка", my && me.canSell, () -> {
                sellMode = !sellMode; leaderMode = false; selected = -1;
            });
        }
    }

    private void deck(class_332 c, int x, int y, int count) {
        // Card back 30x45 via textures/back.png.
        c.method_25293(BACK, x, y, 30, 45, 0, 0, 64, 96, 64, 96);
        c.method_49601(x - 1, y - 1, 32, 47, GOLD_D);
        c.method_25294(x + 8, y + 33, x + 22, y + 43, 0xCC000000);   // count plaque
        ctextC(c, String.valueOf(count), x + 15, y + 38, 0xFFF5E6BE, 0.8f);
    }

    private void link(class_332 c, int x, int y, int w, int h, String label, Runnable run) {
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        text(c, label, x + 3, y + 2, hov ? -5728 : MUTED);
        hits.add(new Hit(x, y, w, h, run));
    }

    // Bordered dark button (gradient + gold border; ellipsized label, TS text).
    private void button(class_332 c, int x, int y, int w, int h, String label, boolean enabled, Runnable run) {
        boolean hov = enabled && mx >= x && mx < x + w && my >= y && my < y + h;
        c.method_25296(x, y, x + w, y + h,
                !enabled ? -14411760 : hov ? -8627666 : -10732000,
                !enabled ? -15266296 : hov ? -10994662 : -12966896);
        c.method_49601(x, y, w, h, enabled ? GOLD : -12964836);
        ctext(c, trim(label, w - 4), x + w / 2, y + (h - 6) / 2 + 1, enabled ? 0xFFF5E6BE : -9807294);
        // Disabled buttons add no hit, so a click on them falls through to whatever lies below or
        // clears the selection.
        if (enabled) hits.add(new Hit(x, y, w, h, run));
    }

    private boolean in(int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void drawTip(class_332 c, String tip) {
        // A tip must hold a title, a newline, then the body; both callers here pass that shape.
        String[] parts = tip.split("\n", 2);
        int w = 118;
        // simple greedy wrap
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String word : parts[1].split(" ")) {
            String t = cur.length() == 0 ? word : cur + " " + word;
            // A word is moved down only when the line already has text, so a single over-long word
            // stays on a line of its own.
            if (tw(t, TS) > w - 8 && cur.length() > 0) { lines.add(cur.toString()); cur = new StringBuilder(word); }
            else cur = new StringBuilder(t);
        }
        if (cur.length() > 0) lines.add(cur.toString());
        // The tip is drawn at x 258, just inside the right end of the rows.
        int h = 20 + lines.size() * 9, x = RX1 + 4 - w, y = 12;
        c.method_25294(x, y, x + w, y + h, -267253243);
        c.method_49601(x, y, w, h, GOLD);
        text(c, parts[0], x + 4, y + 4, GOLD, 0.8f);
        for (int i = 0; i < lines.size(); i++) text(c, lines.get(i), x + 4, y + 15 + i * 9, PARCH);
    }

    // Mulligan modal: click a hand card to swap it, or keep the hand as it is.
    private void drawMulligan(class_332 c, GwentState st, GwentState.Side me) {
        long now = System.currentTimeMillis();
        if (mullT0 == 0) mullT0 = now;
        float k = Math.min(1f, (now - mullT0) / 260f);
        k = 1 - (1 - k) * (1 - k);
        c.method_25294(0, 0, VW, VH, (int) (0xDD * k) << 24);
        hits.add(new Hit(0, 0, VW, VH, () -> { }));                  // modal blocks the board

        int n = me.handCards.size(), cw = 40, ch = 60, gap = 6;
        // At most 5 per row. Example: 10 cards give 2 rows and a 244 x 184 panel.
        int perRow = Math.max(1, Math.min(n, 5));
        int rowsN = (n + perRow - 1) / perRow;
        int w = perRow * (cw + gap) + 14, h = rowsN * (ch + gap) + 52;
        int x0 = 248 - w / 2, y0 = Math.max(4, 125 - h / 2);
        c.method_25294(x0, y0, x0 + w, y0 + h, -15069432);
        c.method_49601(x0, y0, w, h, GOLD);
        ctext(c, "Замена карт", x0 + w / 2, y0 + 5, 0xFFF5E6BE, 0.9f);
        ctext(c, "Осталось замен: " + st.mull + ". Нажмите карту, чтобы заменить её.",
                x0 + w / 2, y0 + 16, MUTED, 0.6f);

        for (int i = 0; i < n; i++) {
            var cd = me.handCards.get(i);
            int x = x0 + 7 + (i % perRow) * (cw + gap), y = y0 + 28 + (i / perRow) * (ch + gap);
            cardFace(c, cd, x, y, cw, ch);
            boolean hov = in(x, y, cw, ch);
            c.method_49601(x - 1, y - 1, cw + 2, ch + 2, hov ? -995232 : -4675464);
            if (hov) modalPreview = cd.id();
            int uid = cd.uid();
            // A swap only sends the command; the modal stays until the state reports mull < 0.
            hits.add(new Hit(x, y, cw, ch, () -> GwentNet.send("swap " + uid)));
        }

        button(c, x0 + w / 2 - 40, y0 + h - 20, 80, 14, "Оставить как есть", true, () -> GwentNet.send("keep"));
    }

    // Caption-only plate over the board.
    private void infoPlate(class_332 c, String msg) {
        int x0 = 144, x1 = 352;
        c.method_25294(x0, 105, x1, 125, -435025403);
        c.method_49601(x0, 105, x1 - x0, 20, GOLD);
        ctext(c, msg, (x0 + x1) / 2, 112, PARCH, TS);
    }

    // ==== Clear-weather burning ====
    // The server removes the burned cards; for BURN_MS we keep drawing them at their last known board
    // position (cardPos, written by the row painter) and animate charring from the bottom edge plus
    // ember flakes.
    private record Burn(GwentState.Card card, int x, int y, long t0) {}
    private final List<Burn> burns = new ArrayList<>();
    private final Map<Integer, Object[]> cardPos = new HashMap<>();   // uid -> {card,x,y}

    private void startBurn(List<Integer> uids) {
        long now = System.currentTimeMillis();
        for (int uid : uids) {
            Object[] p = cardPos.get(uid);
            if (p != null) burns.add(new Burn((GwentState.Card) p[0], (int) p[1], (int) p[2], now));
        }
        if (!burns.isEmpty()) snd("weather");
    }

    private void drawBurns(class_332 c) {
        long now = System.currentTimeMillis();
        // Finished burns are dropped before drawing, so none is drawn after BURN_MS.
        burns.removeIf(b -> now - b.t0() >= BURN_MS);
        for (var b : burns) {
            float p = (now - b.t0()) / (float) BURN_MS;                 // 0..1
            int x = b.x(), y = b.y(), dy = Math.round(-p * 8);          // card drifts up as it burns
            cardFace(c, b.card(), x, y + dy, CARD_W, CARD_H);           // still readable at the start
            // Darkening overlay, then a scorched area rising from the bottom with a glowing edge.
            int vis = Math.min(CARD_H, Math.round(CARD_H * Math.min(1f, p * 1.25f)));  // scorched height
            // Blackness reaches its full 0xE0 alpha at p of about 0.67.
            int charring = (int) (0xE0 * Math.min(1f, p * 1.5f)) << 24;               // accumulating blackness
            c.method_25294(x, y + dy, x + CARD_W, y + dy + CARD_H, charring | 0x1A0A04);
            c.method_25294(x, y + dy + CARD_H - vis, x + CARD_W, y + dy + CARD_H, -16120317);  // scorched column
            int edge = y + dy + CARD_H - vis;                               // glowing edge
            c.method_25294(x, edge - 1, x + CARD_W, edge + 1, -16320);
            c.method_25294(x, edge + 1, x + CARD_W, edge + 2, -2072544);
            // Ember flakes rising above the edge
            for (int i = 0; i < 14; i++) {
                // Each flake starts at its own phase and wraps to the bottom when it reaches 1, so
                // flakes rise one after another.
                float ph = (p * 1.4f + i * 0.137f) % 1f;
                // Flake columns are spread by index and card uid, so different cards burn with
                // different patterns.
                int sx = x + (i * 7 + b.card().uid() * 3) % CARD_W;
                int sy = Math.round(y + dy + CARD_H - ph * 50 - (i % 3) * 2);
                // After p = 0.6 the flakes fade; at p = 1 every flake is fully transparent.
                int al = (int) (255 * (1 - ph) * (1 - Math.max(0, p - 0.6f) * 2.5f));
                if (al > 0) {
                    int col = (i % 3 == 0) ? 0xFFE060 : (i % 3 == 1) ? 0xFF9020 : 0xFF5010;
                    c.method_25294(sx, sy, sx + (i % 2 == 0 ? 2 : 1), sy + 2, (Math.min(255, al) << 24) | col);
                }
            }
            // Initial burst flare
            if (p < 0.15f) c.method_25294(x - 2, y - 2, x + CARD_W + 2, y + CARD_H + 2,
                    (int) (0x70 * (1 - p / .15f)) << 24 | 0xFFD060);
        }
    }

    private void reset() { selected = -1; sellMode = false; leaderMode = false; }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int px = (int) ((mouseX - ox) / scale), py = (int) ((mouseY - oy) / scale); // back to canvas coords
            // Hits are tested newest first; modals add their hits last, so they win over the board
            // under them.
            for (int i = hits.size() - 1; i >= 0; i--) {   // topmost first
                Hit h = hits.get(i);
                if (h.in(px, py)) { snd("click"); h.run().run(); return true; }
            }
            // A left click that hits nothing clears the selection and the sell and leader modes.
            reset();   // click on empty board cancels selection
            return true;
        }
        // A right click always cancels the selection and modes without testing any hit.
        if (button == 1) { reset(); return true; }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() { return false; }   // no pause
}
