package app.cardgame.view

/** How a card of the hand was chosen to be played: tapped, dragged out, or chosen ahead of the turn. */
enum class CardSelectSource {
    TAP,
    DRAG,
    PRESELECT,
}
