package app.cardgame2

/**
 * How a finished card game ended, seen from the viewer; the winner overlay picks its title by
 * ordinal. TEAM: the viewer's team won; GUEST: a viewer with no seat, shown the winning pair by
 * name; LOSE: the other team won; TIE; SOLO: the viewer ranks first; SOLO_OTHER: another player
 * ranks first, shown by name.
 */
enum class CardRow {
    TEAM,
    GUEST,
    LOSE,
    TIE,
    SOLO,
    SOLO_OTHER,
    ;

    /** The kind as the winner card's text keys name it: "team", "guest", "lose", "tie", "solo", "solo_other". */
    val key: String get() = name.lowercase()
}
