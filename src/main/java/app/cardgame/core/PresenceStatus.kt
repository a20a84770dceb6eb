package app.cardgame.core

/**
 * Whether a card-table player is at the table (CardTableMapper reads it from the seat's
 * `presence` and auto-play flag): present, away, gone offline, or played by a bot.
 */
enum class PresenceStatus {
    PRESENT,
    AWAY,
    OFFLINE,
    BOT,
}
