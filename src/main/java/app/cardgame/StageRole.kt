package app.cardgame

/**
 * What the current card-game stage asks of the table: the lobby, a partner pick, a choice, the
 * simultaneous, play and result stages of a round, the winner overlay, or a closed table.
 * CardGamePresenter picks its models by these ordinals (0 lobby, 6 winner, 7 closed).
 */
enum class StageRole {
    LOBBY,
    PARTNER,
    CHOICE,
    SIMULTANEOUS,
    PLAY,
    RESULT,
    WINNER,
    CLOSED,
}
