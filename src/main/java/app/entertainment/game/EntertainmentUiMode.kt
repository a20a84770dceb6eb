package app.entertainment.game

/** How the room's game area shows: not at all, as a small bar, or in full. */
enum class EntertainmentUiMode {
    OFF,
    MINIMIZED,
    EXPANDED
}
