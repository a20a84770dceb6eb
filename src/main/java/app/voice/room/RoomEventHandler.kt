/*
 * Handles Zego Express engine callbacks for one voice room session and turns them into state
 * changes and scheduled work on ZegoAudioManager. Each non-empty callback first compares the
 * manager's requestCounter with the sessionId captured at construction, so a handler left over
 * from an earlier session does nothing. Room state changes update the connection flags and may
 * schedule a delayed reconnect. Publisher and player failures queue at most one delayed retry,
 * with a 10 s window. A stream add starts playback, while a stream delete is deferred 1.5 s and
 * can be cancelled by a re-add. Work is posted through runOnMainThread or mainHandler, and each
 * posted action is given sessionId.
 */
package app.voice.room

import android.os.SystemClock
import app.vip.center.AppUtils
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoAudioRoute
import im.zego.zegoexpress.constants.ZegoPlayerState
import im.zego.zegoexpress.constants.ZegoPublisherState
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoPerformanceStatus
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality
import im.zego.zegoexpress.entity.ZegoStream
import org.json.JSONObject

/**
 * 说明：
 * Zego 引擎事件回调，只处理当前会话（requestCounter 与 sessionId 一致）的事件，旧会话的回调直接忽略。
 */
internal class RoomEventHandler(
    private val client: ZegoAudioManager,
    private val sessionId: Long
) : IZegoEventHandler() {

    override fun onAudioRouteChange(audioRoute: ZegoAudioRoute) {
        // Each active callback begins with this check; once requestCounter moves past sessionId,
        // this instance does nothing.
        if (client.requestCounter.get() != sessionId) return
        client.updateAudioRoute(route = audioRoute)
    }

    override fun onRoomStateChanged(
        roomID: String,
        reason: ZegoRoomStateChangedReason,
        errorCode: Int,
        extendedData: JSONObject
    ) {
        if (client.requestCounter.get() != sessionId) return
        // Connection state, retry eligibility and publish mode all come from AppUtils' mapping of
        // the reason and error code; this handler only applies them.
        val decision = AppUtils.mapRoomStateToConnection(reason, errorCode)
        val reasonName = decision.describe(reason, errorCode)
        client.connectionState = decision.connectionState
        if (decision.connectionState == ConnectionState.CONNECTED) {
            client.joined = true
            client.sessionActive = false
        } else if (decision.connectionState == ConnectionState.FAILED || decision.connectionState == ConnectionState.DISCONNECTED) {
            client.joined = false
            client.sessionActive = false
        }
        // Posted for every state change, not only failures, together with the readable reason
        // name.
        client.runOnMainThread(ConnectFailureAction(client, sessionId, decision, reasonName))
        if (decision.connectionState == ConnectionState.CONNECTED) {
            // A successful connect resets the reconnect budget, logs the reason and reapplies all
            // three mute flags.
            client.loginCount = 0
            client.logState("room_state:${reason.name.lowercase()}")
            client.applyMuteState(true, true, true)
        } else if (decision.connectionState == ConnectionState.FAILED || decision.connectionState == ConnectionState.DISCONNECTED) {
            client.publishingStream = false
            decision.publishMode.let { mode ->
                if (mode == PublishMode.LOCAL_MEDIA_ONLY) {
                    client.stopPlayingStreams()
                    client.stopPublishing()
                    client.stopMediaPlayers()
                    client.playStreamMuted = null
                    client.allPlayStreamVolume = null
                    client.effectVolumes.clear()
                    client.activeEffectIds.clear()
                }
            }
            // Allows at most two reconnects per budget. loginCount goes 0→1→2 on successive
            // failures, and each failure posts a task 3 s later carrying the attempt number. A
            // third failure posts nothing until a CONNECTED state resets the count.
            if (decision.shouldRetryLogout && client.loginCount < 2) {
                client.loginCount++
                client.mainHandler.postDelayed(RoomReconnectTask(client, sessionId, client.loginCount), 3000L)
            }
        }
    }

    override fun onPublisherStateUpdate(
        streamID: String,
        state: ZegoPublisherState,
        errorCode: Int,
        extendedData: JSONObject
    ) {
        if (client.requestCounter.get() != sessionId) return
        // States are compared by the enum's string form, ignoring case.
        val s = state.toString()
        // Reaching PUBLISHING resets effectCount and mixingStartTime, which re-arms the single
        // republish below.
        if (s.equals("NO_PUBLISH", ignoreCase = true)) client.publishingStream = false
        else if (s.equals("PUBLISHING", ignoreCase = true)) { client.publishingStream = true; client.effectCount = 0; client.mixingStartTime = 0L }
        // A republish is queued only when this session's own stream stops with an error while the
        // client is connected, joined and allowed to publish.
        if (errorCode != 0 && s.equals("NO_PUBLISH", ignoreCase = true)) {
            val session = client.session ?: return
            if (client.connectionState != ConnectionState.CONNECTED || !client.joined || !session.canPublish()) return
            // A null streamId becomes an empty string, which matches only an empty streamID.
            val targetStream = session.streamId?.trim() ?: ""
            if (streamID != targetStream || !client.canPublishMic()) return
            val now = SystemClock.elapsedRealtime()
            // 10 秒内已排队过重推，忽略重复事件
            if (client.mixingStartTime > 0L && now - client.mixingStartTime < 10_000L) return
            val nextCount = client.effectCount + 1
            // Only one republish per PUBLISHING period: effectCount moves from 0 to 1 here, and
            // any later failure computes 2 and returns until PUBLISHING resets it.
            if (nextCount > 1) return
            client.effectCount = nextCount
            client.mixingStartTime = now
            client.mainHandler.postDelayed(PendingActionRunnable(client, sessionId, nextCount, streamID, state, errorCode), 3000L)
        }
    }

    override fun onPublisherQualityUpdate(streamID: String, quality: ZegoPublishStreamQuality) {
    }

    override fun onRemoteSoundLevelUpdate(soundLevels: HashMap<String, Float>) {
        if (client.requestCounter.get() != sessionId) return
        if (soundLevels.isEmpty()) return
        // Keyed by the numeric user id mapped from each stream; streams with no mapping or a
        // non-numeric id are skipped.
        val payload = LinkedHashMap<Int, Int>(soundLevels.size)
        soundLevels.forEach { (streamId, level) ->
            val userId = client.pendingStreams[streamId] ?: return@forEach
            val heat = userId.toIntOrNull() ?: return@forEach
            // Scales a level of 0–100 to 0–255. For example, 50 gives 127.5 and then 127, while
            // 120 is clamped to 100 and gives 255.
            payload[heat] = (level.coerceIn(0f, 100f) / 100f * 255f).toInt()
                .coerceIn(0, 255)
        }
        if (payload.isNotEmpty()) {
            val now = SystemClock.elapsedRealtime()
            // stateVersion is set to the current time at most once every 1.5 s, but the payload is
            // posted on every non-empty update regardless.
            if (now - client.stateVersion >= 1500L) {
                client.stateVersion = now
            }
            client.runOnMainThread(DeferredAction(client, sessionId, payload))
        }
    }

    override fun onCapturedSoundLevelUpdate(soundLevel: Float) {
        if (client.requestCounter.get() != sessionId) return
        val session = client.session ?: return
        // The local level is keyed by the session user id; a non-numeric id drops the update.
        val heat = session.userId.toIntOrNull() ?: return
        client.runOnMainThread(VolumeAction(client, sessionId, heat, soundLevel))
    }

    override fun onRoomTokenWillExpire(roomID: String, streamCount: Int) {
        if (client.requestCounter.get() != sessionId) return
        val session = client.session ?: return
        // Token expiry for any other room id is ignored.
        if (roomID != session.roomKey) return
        client.runOnMainThread(ZegoLoginFailureAction(2, sessionId, client))
    }

    override fun onDebugError(errorCode: Int, funcName: String, info: String) {
    }

    override fun onPerformanceStatusUpdate(status: ZegoPerformanceStatus) {
    }

    override fun onPlayerQualityUpdate(streamID: String, quality: ZegoPlayStreamQuality) {
    }

    override fun onPlayerStateUpdate(
        streamID: String,
        state: ZegoPlayerState,
        errorCode: Int,
        extendedData: JSONObject
    ) {
        if (client.requestCounter.get() != sessionId) return
        val s = state.toString()
        // Read before the branches below, because a failure retry applies only to streams this
        // manager started playing.
        val isPlaying = client.playingStreams.contains(streamID)
        // A successful play reapplies the stream's volume, calls removeStreamState and skips the
        // retry logic.
        if (errorCode == 0 && s.equals("PLAYING", ignoreCase = true)) {
            client.applyStreamVolume(streamID, true)
            client.removeStreamState(streamID)
            return
        }
        if (errorCode == 0 || !s.equals("NO_PLAY", ignoreCase = true)) return
        if (streamID.isBlank()) return
        if (client.connectionState != ConnectionState.CONNECTED || !client.joined || !isPlaying) return
        val now = SystemClock.elapsedRealtime()
        val lastRetry = client.streamRetries[streamID] ?: 0L
        // 10 秒内已排队过重试，忽略重复事件
        if (lastRetry > 0L && now - lastRetry < 10_000L) return
        // publishStreams counts play retries per stream. The first failure stores 1; any later one
        // computes 2 and leaves onPlayerStateUpdate through the non-local return inside apply.
        val retryCount = ((client.publishStreams[streamID] ?: 0) + 1).apply {
            if (this > 1) return
        }
        client.publishStreams[streamID] = retryCount
        client.streamRetries[streamID] = now
        // The retry runs 3 s later and receives the attempt number plus the failing state and
        // error code.
        client.mainHandler.postDelayed(DeferredImageShow(client, sessionId, streamID, retryCount, state, errorCode), 3000L)
    }

    override fun onRoomStreamUpdate(
        roomID: String,
        updateType: ZegoUpdateType,
        streamList: ArrayList<ZegoStream>,
        extendedData: JSONObject
    ) {
        if (client.requestCounter.get() != sessionId) return
        val session = client.session ?: return
        if (roomID != session.roomKey) return
        if (updateType == ZegoUpdateType.ADD) {
            for (stream in streamList) {
                val userId = stream.user.userID
                // The session user's own stream is skipped, so it is never played or mapped here.
                if (userId == session.userId) continue
                client.pendingStreams[stream.streamID] = userId
                // A re-add within the 1.5 s delete window cancels the pending removal; cancelled
                // is true only in that case.
                val cancelled = client.scheduledTasks.remove(stream.streamID)?.also { client.mainHandler.removeCallbacks(it) } != null
                // add returns false when the stream is already tracked, so playback starts once
                // per stream. When it was already tracked and a removal was cancelled, only the
                // volume is reapplied.
                if (client.playingStreams.add(stream.streamID)) {
                    client.removeStreamState(stream.streamID)
                    // If the engine is null or startPlayingStream throws, the stream stays in
                    // playingStreams without its volume being applied.
                    client.engine?.apply {
                        runCatching { startPlayingStream(stream.streamID, ZegoCanvas(null)) }
                            .onSuccess {
                                client.applyStreamVolume(stream.streamID, true)
                            }
                    }
                } else if (cancelled) client.applyStreamVolume(stream.streamID, true)
            }
            return
        }
        // Any update type other than ADD is treated as a removal.
        for (stream in streamList) {
            val streamId = stream.streamID
            // Blank ids are skipped. A newer delete for the same stream replaces the earlier
            // scheduled one, so only the last runs, 1.5 s after it was posted.
            if (streamId.isNotBlank()) {
                client.scheduledTasks.remove(streamId)?.let { client.mainHandler.removeCallbacks(it) }
                // 删除流延迟 1.5 秒处理，期间重新加入则取消
                client.mainHandler.postDelayed(PendingActionRunnable(client, sessionId, streamId, stream.user.userID).also { client.scheduledTasks[streamId] = it }, 1500L)
            }
        }
    }
}
