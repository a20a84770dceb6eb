package app.entertainment.game

/** The room game's phase from the server's status: none, waiting in the lobby, or being played. */
enum class EntertainmentPhase {
    OFF,
    LOBBY,
    PLAYING
}
