package app.voice.profile

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow

/** Room state shared between the voice-room screens, kept for the life of the process. */
object RoomStates {
    /**
     * The user ids whose messages are hidden in each room, by room id. A room's flow is created
     * on first use and replaced wholesale when the server's list arrives.
     */
    val hiddenSendersByRoom = ConcurrentHashMap<Int, MutableStateFlow<Set<Int>>>()
}
