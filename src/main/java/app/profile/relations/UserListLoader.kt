package app.profile.relations

import com.solvifen.app.R
import android.os.SystemClock
import app.session2.UserSession2
import kotlin.coroutines.cancellation.CancellationException

class UserListLoader(
    private val repository: RelationsViewModel,
    private val roomId: Int,
    private val mode: RelationType
) {
    suspend fun load() {
        val loadStart = SystemClock.uptimeMillis()
        // The start time doubles as the stamp on every state this load publishes.
        repository.resetForDay(loadStart)
        val ownerId = UserSession2.getUserId(repository.context()) ?: 0
        repository.ownerId = ownerId
        repository.roomId = roomId
        repository.mode = mode

        // A raw list, if one exists, is shown at once while the skeleton loads.
        val raw = repository.fetchRawList(ownerId, roomId, mode)
        if (raw != null) {
            repository.presenceState.value = PresenceLoaded(loadStart, raw)
        } else {
            repository.presenceState.value = LoadingState.instance
        }

        try {
            val skeleton = repository.relationsDataSource.loadSkeleton(mode, roomId)
            val currentState = repository.presenceState.value
            // The current state is re-read, so a list published in the meantime is merged instead
            // of raw.
            val currentRaw = if (currentState is PresenceLoaded) currentState.users else raw
            val merged = repository.mergeRawUsers(skeleton, currentRaw)
            UserListCache.cacheUsers(ownerId, roomId, mode, merged)
            repository.updateCache(ownerId, roomId, mode, merged)
            repository.presenceState.value = PresenceLoaded(loadStart, merged)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // An error is shown only when nothing was displayed; otherwise the raw list stays
            // visible.
            if (raw == null) {
                repository.presenceState.value = ErrorState(
                    e.message ?: repository.context().getString(R.string.error_loading_presence),
                    loadStart
                )
            } else {
                repository.presenceState.value = PresenceLoaded(loadStart, raw)
            }
        }
    }
}
