/*
 * Loads a relation user list in two stages. A quick raw list from the view model is shown first if
 * there is one, or else a loading state. Then a skeleton from the data source is merged with the
 * current raw users, cached and published. If that stage fails, the raw list is kept, or an error
 * state with the load start time is shown when there was no raw list; cancellation is rethrown.
 */
package app.profile.relations

import com.solvifen.app.R
import android.os.SystemClock
import app.session2.UserSession2
import kotlin.coroutines.cancellation.CancellationException

class UserListLoader(
    private val viewModel: RelationsViewModel,
    private val roomId: Int,
    private val mode: RelationType
) {
    suspend fun load() {
        val loadStart = SystemClock.uptimeMillis()
        viewModel.resetForDay(loadStart)
        val ownerId = UserSession2.getUserId(viewModel.context()) ?: 0
        viewModel.ownerId = ownerId
        viewModel.roomId = roomId
        viewModel.mode = mode

        val raw = viewModel.fetchRawList(ownerId, roomId, mode)
        if (raw != null) {
            viewModel.presenceState.value = PresenceLoaded(loadStart, raw)
        } else {
            viewModel.presenceState.value = LoadingState.instance
        }

        try {
            val skeleton = viewModel.relationsDataSource.loadSkeleton(mode, roomId)
            val currentState = viewModel.presenceState.value
            // The state is read again because it may have been replaced while loadSkeleton was
            // suspended.
            val currentRaw = if (currentState is PresenceLoaded) currentState.users else raw
            val merged = viewModel.mergeRawUsers(skeleton, currentRaw)
            UserListCache.cacheUsers(ownerId, roomId, mode, merged)
            viewModel.updateCache(ownerId, roomId, mode, merged)
            viewModel.presenceState.value = PresenceLoaded(loadStart, merged)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (raw == null) {
                viewModel.presenceState.value = ErrorState(
                    e.message ?: viewModel.context().getString(R.string.error_loading_presence),
                    loadStart
                )
            } else {
                viewModel.presenceState.value = PresenceLoaded(loadStart, raw)
            }
        }
    }
}
