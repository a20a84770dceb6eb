package app.chat2

/**
 * The home tab's room lists: rooms of followed users, the party rooms (by country) and the newest rooms. Each keeps
 * its own cache entry ([HomeRoomCache2.tabCache]).
 */
enum class HomeTab {
    FOLLOW,
    PARTY,
    NEWEST,
}
