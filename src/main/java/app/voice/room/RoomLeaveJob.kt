package app.voice.room

import app.voice.profile.RoomStates
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun roomLeaveJob(roomId: Int, activity: LantaRenActivity) {
    // Suspends while collecting the room's hidden senders, creating an empty set if the room has none.
    RoomStates.hiddenSendersByRoom.getOrPut(roomId) { MutableStateFlow(emptySet()) }.collect(
        ActivityEventHandler(activity, 1)
    )
}
