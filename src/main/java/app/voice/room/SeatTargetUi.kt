package app.voice.room

/**
 * Data class representing a seat target in the UI.
 */
data class SeatTargetUi(
    val userId: Int,
    val name: String,
    val avatarUrl: String?,
    val seatNo: Int?
)
