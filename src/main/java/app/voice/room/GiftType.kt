package app.voice.room

/** The gift panel's categories, each with the server's gift type id. */
enum class GiftType(val id: Int) {
    ORDINARY(1),
    GUARDIAN(2),
    VIP(4),
    COUNTRY(5),
    EVENT(6),
    CUSTOM(7),
    LUCKY(8),
    CP(9),
}
