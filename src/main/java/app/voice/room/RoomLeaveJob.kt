package app.voice.room

import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun roomLeaveJob(roomId: Int, activity: LantaRenActivity) {
    // Suspends while collecting the room's state flow, creating an empty set if the room has none.
    RoomStates.byRoom.getOrPut(roomId) { MutableStateFlow(emptySet()) }.collect(
        ActivityCallback(activity, 1)
    )
}
