package app.cardgame

/**
 * Which scene of a card-game session a [CardGameStage] belongs to, from the snapshot's status:
 * the lobby before a match, the partner pick, the match in play, the finished match, or a table
 * that has closed.
 */
enum class SceneKind {
    LOBBY,
    PARTNER_SELECTION,
    PLAYING,
    FINISHED,
    CLOSED,
}
