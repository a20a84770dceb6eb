package app.dordemex.rates

/**
 * What a card on the table is doing (FaceState.mode, CardTable.advance): flying out as the player's
 * own card, flying back to its owner, played by an opponent, lying at rest, or being collected.
 */
enum class CardState {
    MINE,
    RETURN,
    OPPONENT,
    REST,
    COLLECT,
}
