package app.cardgame

/** Which action buttons the card-game lobby offers the viewer (see `TableRenderer.buttonsFor`). */
enum class LobbyStatus {
    NOT_READY,
    WAITING_FOR_SEAT,
    READY_TO_START,
    READY_BLOCKED,
    COUNTDOWN,
}
