package app.cybeza

import app.voice.room.ConnectionState
import app.voice.room.RoomEventListener

/**
 * The listener handed to the RTC controller when no screen listens; VoiceSessionController
 * never registers or dispatches to it, and it ignores every event.
 */
class DetachedRoomListener : RoomEventListener {
    override fun onStatsUpdated(stats: Map<Int, Int>?) = Unit

    override fun onLevelsUpdated(levels: FloatArray?) = Unit

    override fun onStop() = Unit

    override fun onFailed(state: ConnectionState?, message: String?) = Unit

    override fun onStart() = Unit

    override fun logWarning(message: String?) = Unit

    override fun logInfo(message: String?) = Unit

    override fun onReady() = Unit

    override fun onReset() = Unit
}
