package app.voice.room

import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.CancellationException

internal class VoiceSeatRefreshJob(private val activity: LantaRenActivity, private val seatIndex: Int) {

    suspend fun run() {
        // Cancellation is rethrown so the coroutine stops. Any other failure silently skips this
        // refresh.
        val display = try {
            activity.roomRepository.getLantaRenDisplayState(seatIndex)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return
        }
        // Applies only if the user is still on the same seat and the activity is alive, which
        // discards results that arrive late.
        if (activity.currentSeatIndex == seatIndex && !activity.isFinishing && !activity.isDestroyed) {
            activity.rootView?.let { VoiceStateApplier.apply(display, activity.binding, activity.seatListRenderer()) }
        }
    }

}
