package app.ui.follow

import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.network.ApiClient
import app.voice.room.LantaRenStateCache
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The room header's refresh (SessionComponents' viewsLazy; RoomDeps3's scheduleHeaderStateRefresh runs it through
 * RoomTimerAction 1): the room's state is read again for the room and user and its header part is shown — the
 * title, the cover, the voice background.
 */
class FollowHolder(@JvmField val deps: FollowDeps) {
    /** The running refresh; RoomTimerAction cancels it before starting the next. */
    @JvmField var refreshJob: Job? = null

    suspend fun updateViewsInternal(roomId: Int, userId: Int) {
        deps.lastRefreshAtMs = SystemClock.elapsedRealtime()
        val state = try {
            LantaRenStateCache.getRoomState(ApiClient.lantaRenApi(), roomId, userId, deps.roomPassword() as String?)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed read leaves the header as it is; the next refresh tries again.
            return
        }
        withContext(Dispatchers.Main) {
            // The room or the user changed while the state was read, or the screen is going away: it is dropped.
            if (deps.isBusy() || deps.currentRoomId() != roomId || deps.currentUserId() != userId) return@withContext
            (deps.titleView() as TextView?)?.text = state.title
            (deps.coverView() as ImageView?)?.let { ImageLoader.load(it, state.live_image) }
            deps.setCurrentRoomCoverUrl(state.live_image)
            state.voice_bg?.let { deps.setCurrentVoiceBgId(it) }
            (state.voiceBgImageThumbBaseline ?: state.voiceBgImageBaseline)?.let { deps.applyRoomBackground(it) }
        }
    }
}
