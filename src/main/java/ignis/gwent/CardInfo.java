/*
 * Static lookup from a card id to its ability tag, such as hero, bond, medic, spy, morale, horn or
 * decoy, or a weather or scorch effect for the n_ cards.
 */
package ignis.gwent;

import java.util.Map;

/** Тип способности карты по её id. */
final class CardInfo {
    private CardInfo() {}

    /**
     * Map.ofEntries gives an immutable map and throws at class load on a duplicate key, so each id
     * may appear only once. Ids without an ability are simply absent, and get returns null for
     * them, so callers must treat null as no ability.
     */
    static final Map<String, String> ABILITY = Map.ofEntries(
            Map.entry("n_fairmistress", "hero"),
            Map.entry("h_guard1", "bond"), Map.entry("h_guard2", "bond"), Map.entry("h_guard3", "bond"),
            Map.entry("h_treasurer", "medic"), Map.entry("h_spy1", "spy"), Map.entry("h_spy2", "spy"),
            Map.entry("h_drover", "morale"), Map.entry("h_head", "hero"), Map.entry("h_banker", "hero"),
            Map.entry("h_horn", "horn"), Map.entry("h_decoy", "decoy"),
            Map.entry("f_militia1", "bond"), Map.entry("f_militia2", "bond"), Map.entry("f_militia3", "bond"),
            Map.entry("f_bard1", "morale"), Map.entry("f_healer", "medic"), Map.entry("f_painter", "spy"),
            Map.entry("f_artisan", "morale"), Map.entry("f_monarch", "hero"), Map.entry("f_skald", "hero"),
            Map.entry("f_horn", "horn"), Map.entry("f_decoy", "decoy"),
            Map.entry("n_frost", "frost"), Map.entry("n_fog", "fog"), Map.entry("n_rain", "rain"),
            Map.entry("n_clear", "clear"), Map.entry("n_scorch", "scorch"),
            Map.entry("n_herbalist", "medic"), Map.entry("n_shadow", "spy")
    );
}
