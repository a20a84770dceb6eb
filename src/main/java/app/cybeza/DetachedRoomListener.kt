package app.cybeza

import app.voice.room.ConnectionState
import app.voice.room.RoomEventListener

/**
 * The listener handed to the RTC controller when no screen listens; VoiceSessionController
 * never registers or dispatches to it, and it ignores every event.
 */
class DetachedRoomListener : RoomEventListener {
    override fun updateStats(stats: MutableMap<Any?, Any?>?) = Unit

    override fun onSoundLevelUpdate(levels: FloatArray?) = Unit

    override fun stopAudio() = Unit

    override fun onConnectionStateChanged(state: ConnectionState?, message: String?) = Unit

    override fun pauseAudio() = Unit

    override fun onError(message: String?) = Unit

    override fun onMessage(message: String?) = Unit

    override fun resumeAudio() = Unit

    override fun resetAudioStatus() = Unit
}
