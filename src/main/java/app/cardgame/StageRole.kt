package app.cardgame

/**
 * What the current card-game stage asks of the table: the lobby, a partner pick, a choice, or the
 * winner overlay.
 */
enum class StageRole {
    LOBBY,
    PARTNER,
    CHOICE,
    WINNER,
}
