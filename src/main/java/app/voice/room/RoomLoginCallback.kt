/*
 * Handles the result of one room login. A stale result is ignored; otherwise the room's joined
 * flag and connection state are updated, and a follow-up task is posted to the main thread.
 */
package app.voice.room

import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason
import im.zego.zegoexpress.entity.ZegoSoundLevelConfig
import org.json.JSONObject

class RoomLoginCallback(
    val loginSeq: Long,
    val room: ZegoAudioManager,
    startedAt: Long,
    val engine: ZegoExpressEngine,
    val owner: RoomEventListener
) : IZegoRoomLoginCallback {
    override fun onRoomLoginResult(errorCode: Int, extendedData: JSONObject) {
        // A result counts only while requestCounter still equals this callback's loginSeq;
        // otherwise it belongs to a superseded attempt and leaves room state untouched.
        if (room.requestCounter.get() != loginSeq) {
            return
        }

        room.sessionActive = false
        if (errorCode != 0) {
            room.joined = false
            // The failure's connection state is applied here at once, while the rest of the
            // failure handling runs later on the main thread.
            val failure = app.vip.center.AppUtils.mapRoomStateToConnection(
                ZegoRoomStateChangedReason.LOGIN_FAILED,
                errorCode
            )
            room.connectionState = failure.connectionState
            room.runOnMainThread(RoomLoginFailedTask(room, loginSeq, owner, failure, errorCode))
        } else {
            room.joined = true
            room.connectionState = ConnectionState.CONNECTED
            // Sound levels are reported every 300 ms; any exception from starting the monitor is
            // swallowed so the success path still runs.
            runCatching {
                engine.startSoundLevelMonitor(ZegoSoundLevelConfig().apply {
                    millisecond = 300
                })
            }

            room.logState("room_login_success")
            room.runOnMainThread(ConnectStateAction(room, loginSeq, owner, 1))
        }
    }
}
