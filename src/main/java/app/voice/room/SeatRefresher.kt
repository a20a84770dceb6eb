package app.voice.room

import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The room's delayed seat refresh (LantaRenActivity.seatRefresher): VoiceSeatRefreshJob after a pause. */
internal class SeatRefresher(private val activity: LantaRenActivity) {
    private var job: Job? = null

    /** The seats of [roomId] are read again after [delayMs], replacing a refresh still waiting; none once the room changed. */
    fun scheduleRefresh(roomId: Int, delayMs: Long) {
        job?.cancel()
        job = activity.lifecycleScope.launch {
            delay(delayMs)
            if (activity.roomId == roomId) VoiceSeatRefreshJob(activity, roomId).run()
        }
    }
}
