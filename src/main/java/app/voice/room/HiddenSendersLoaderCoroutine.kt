package app.voice.room

import app.network.ApiClient
import app.voice.profile.RoomStates
import com.solvifen.app.feature.voice.LantaRenActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// Loads the hidden senders of a room and publishes them while the activity still shows that room.
internal class HiddenSendersLoaderCoroutine(
    private val roomId: Int,
    private val targetId: Int,
    private val activity: LantaRenActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        resume()
    }

    suspend fun resume() {
        val userIds: List<Int> = try {
            val api = ApiClient.service()
            api.getHiddenSenders(roomId, targetId).user_ids
        } catch (e: CancellationException) {
            // Rethrown so cancellation of the caller still stops the coroutine; any other error
            // silently leaves the state unchanged.
            throw e
        } catch (e: Exception) {
            return
        }

        // The activity may have switched rooms while the request was running.
        if (activity.roomId != roomId) return
        // Non-positive room ids are never stored in the shared map.
        if (roomId <= 0) return
        val flow = RoomStates.hiddenSendersByRoom.getOrPut(roomId) { MutableStateFlow(emptySet()) }
        // Non-positive user ids are dropped and duplicates collapse, replacing the previous set
        // wholesale.
        flow.value = userIds.filter { it > 0 }.toSet()
    }
}
