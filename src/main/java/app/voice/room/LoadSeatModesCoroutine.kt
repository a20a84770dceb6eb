/*
 * Fetches seat modes for a seat count and adds each extra seat option to the dialog, either as
 * available or as locked, then refreshes the dialog once.
 */
package app.voice.room

import app.network.ApiClient

internal class LoadSeatModesCoroutine(
    private val seatCount: Int,
    private val parent: SeatCountDialog,
) {
    suspend fun start() {
        val seatModesResponse = try {
            ApiClient.lantaRenApi().getSeatModes(seatCount).modes
        } catch (e: Exception) {
            return
        }
        if (!parent.canShow()) return
        SeatCountDialog.extraSeatCountOptions.forEach { seatCountOption ->
            val targetSeatCount = seatCountOption
            val seatMode = seatModesResponse.firstOrNull { item ->
                item.seat_count == targetSeatCount
            }
            if(seatMode != null) {
                // An enabled mode passes a null level. A disabled mode passes unlock_level, or 0
                // when that is missing, unless the reason is disabled_by_admin. Options with no
                // matching mode are left out.
                if(seatMode.is_enabled) {
                    parent.addSeatOption(targetSeatCount, null)
                }
                else if (seatMode.reason != "disabled_by_admin") {
                    parent.addSeatOption(targetSeatCount, seatMode.unlock_level ?: 0)
                }
            }
        }
        parent.refreshSeats()
    }
}
