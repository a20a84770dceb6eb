/*
 * Suspends while the owner reloads its seats, then returns.
 */
package app.voice.room

internal class SeatRefreshCoroutine(private val activity: SheetOwner) {
    suspend fun start() {
        activity.reloadSeats()
    }
}
