/*
 * Stores the room state in LantaRenStateCache, keyed by room id, mode and the activity's
 * configJob, and then applies that state to the current snapshot value with the same mode and
 * index.
 */
package app.voice.room

import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.voice.LantaRenActivity

class RoomStateUpdateCoroutine(
    val state: LantaRenStateDto,
    val mode: Int,
    val activity: LantaRenActivity,
    val index: Int,
)
{
    suspend fun run() {
        LantaRenStateCache.putRoomState(state.room_id, mode, activity.configJob, state)
        activity.stateSnapshot.value.applyRoomState(state, mode, index)
    }
}
