/*
 * Immutable snapshot of a room's seat earnings, star flag, version and top user.
 */
package app.voice.display

data class LantaRenDisplayState(
    val roomId: Int,
    val isStarDisplayed: Boolean,
    val seats: List<VoiceSeatEarningsModel>,
    val version: Long,
    val topUserId: Int,
)
