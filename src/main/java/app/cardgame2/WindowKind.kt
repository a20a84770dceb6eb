package app.cardgame2

/** Which confirmation a [CardWindow] shows. */
enum class WindowKind {
    LEAVE,
    YES_NO,
    STRIKE,
    AWAY,
    /** The viewer's seat went to another player. */
    REPLACED,
}
