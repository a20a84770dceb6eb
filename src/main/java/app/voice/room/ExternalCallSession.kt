/*
 * Joins a call's ZEGO room once per session and leaves it on release. loadZegoAndJoinRoom creates
 * the engine, logs in with the server's token and may publish the microphone. The handler then
 * reacts to that login and to remote stream updates, writing the shared CallManager state.
 * updateToken works only between a join and release; release undoes the join and clears engine and
 * roomId.
 */
package app.voice.room

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.call.host.CallManager
import app.call.host.CallStatus
import app.call.host.callPollingTask
import com.solvifen.app.feature.call.CallForegroundService
import com.solvifen.app.core.network.model.CallZegoSessionResponseDto
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser
import org.json.JSONObject
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * The audio of a private call (CallManager.suspendForExternalCall makes one per call while the voice
 * room is paused): logs into the call's ZEGO room with the session the server gives, publishes the
 * microphone when allowed, plays the peer's streams, and leaves the room on [release].
 */
class ExternalCallSession(val callSessionId: Int, private val context: Context) {
    /**
     * Set true right after loginRoom is issued. It blocks a second join and gates token renewal.
     */
    @Volatile var active = false
    var roomId: String? = null
    var engine: ZegoExpressEngine? = null
    /**
     * Stream ids being played. The add and remove results keep a stream from being started twice
     * or stopped when it was never started.
     */
    private val playing = LinkedHashSet<String>()

    private val handler = object : IZegoEventHandler() {
        /** The call's room joined is its media ready: the connecting call goes ACTIVE, with its ongoing notification and heartbeat. */
        override fun onRoomStateChanged(roomID: String, reason: ZegoRoomStateChangedReason, errorCode: Int, extendedData: JSONObject) {
            val state = CallManager._callState.value
            // Ignores events for another room, any reason but LOGINED, another call, or a call no
            // longer CONNECTING. Because of the last check, a repeated LOGINED for an ACTIVE call
            // cannot start a second service or polling task.
            if (roomID != roomId || reason != ZegoRoomStateChangedReason.LOGINED || state?.callId != callSessionId || state.status != CallStatus.CONNECTING) return
            CallManager._callState.value = state.copy(status = CallStatus.ACTIVE)
            // A failure to start the foreground service is swallowed, so polling still starts.
            runCatching { ContextCompat.startForegroundService(context, Intent(context, CallForegroundService::class.java).putExtra("peer_name", state.otherNickname)) }
            CallManager.callScope.launch { callPollingTask(callSessionId, context) }
        }

        override fun onRoomStreamUpdate(roomID: String, updateType: ZegoUpdateType, streamList: ArrayList<ZegoStream>, extendedData: JSONObject) {
            if (roomID != roomId) return
            val e = engine ?: return
            for (stream in streamList) {
                if (updateType == ZegoUpdateType.ADD) {
                    if (playing.add(stream.streamID)) e.startPlayingStream(stream.streamID, null)
                } else if (playing.remove(stream.streamID)) {
                    e.stopPlayingStream(stream.streamID)
                }
            }
        }
    }

    fun loadZegoAndJoinRoom(context: Context, session: CallZegoSessionResponseDto) {
        // Only release resets active, so repeated joins are no-ops until then.
        if (active) return
        val profile = ZegoEngineProfile().apply {
            appID = session.zego_app_id.toLong()
            scenario = ZegoScenario.COMMUNICATION
            application = context.applicationContext as Application
        }
        val e = ZegoExpressEngine.createEngine(profile, handler)
        e.setEventHandler(handler)
        engine = e
        roomId = session.zego_room_id
        val config = ZegoRoomConfig().apply { token = session.zego_token }
        // The user id serves as both the ZEGO user ID and the user name.
        e.loginRoom(session.zego_room_id, ZegoUser(session.zego_user_id, session.zego_user_id), config, null)
        active = true
        val streamId = session.zego_stream_id
        // Without publish permission or with a blank stream id, the session only listens.
        if (session.publish_enabled && !streamId.isNullOrBlank()) {
            e.muteMicrophone(false)
            e.startPublishingStream(streamId)
        }
    }

    /** A renewed token for the room already joined; ignored when none is. */
    fun updateToken(token: String) {
        val room = roomId ?: return
        if (active) engine?.renewToken(room, token)
    }

    fun release() {
        // Does nothing if no join happened. active drops first so updateToken stops renewing.
        val e = engine ?: return
        active = false
        for (id in playing) e.stopPlayingStream(id)
        playing.clear()
        e.stopPublishingStream()
        e.logoutRoom()
        engine = null
        roomId = null
    }
}
