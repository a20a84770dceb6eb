package app.voice.room

import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.CancellationException

internal class VoiceSeatRefreshJob(private val activity: LantaRenActivity, private val roomId: Int) {

    suspend fun run() {
        // Cancellation is rethrown so the coroutine stops. Any other failure silently skips this
        // refresh.
        val display = try {
            activity.roomRepository.getLantaRenDisplayState(roomId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return
        }
        // Applies only if the screen still shows the same room and is alive, which discards results
        // that arrive late (both builders pass the room id).
        if (activity.roomId == roomId && !activity.isFinishing && !activity.isDestroyed) {
            val earnings = display.seats.filter { it.userId > 0 }.associate { it.userId to it.giftEarnings }
            activity.seatDisplayController.applyStarDisplay(display.roomId, display.isStarDisplayed, earnings)
            activity.seatStore.refreshBadges()
        }
    }

}
