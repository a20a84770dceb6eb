package app.layout

/**
 * One occupied seat's name plate in the card table's lobby (TableRenderer): the measured width of
 * the player's name, whether the ready tick shows at the avatar, and whether the player hosts the
 * table (the crown above the avatar).
 */
data class SeatNameLabel(
    val nameWidth: Float,
    val showReadyBadge: Boolean,
    val isHost: Boolean,
)
