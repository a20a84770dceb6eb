package app.voice.seat

/**
 * What the voice room shows where its seats are ([LantaRenModeController.setMode]): the seat grid (ROOM), the grid
 * beside an expanded game (GAME_EXPANDED), or the chat list instead of both (CHAT).
 */
enum class RoomMode {
    ROOM,
    GAME_EXPANDED,
    CHAT,
}
