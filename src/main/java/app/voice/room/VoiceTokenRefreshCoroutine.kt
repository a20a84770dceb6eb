package app.voice.room

import app.gift.socket.RoomEventParser
import app.gift.socket.LantaRenSocket
import app.network.ApiClient
import retrofit2.HttpException
import com.solvifen.app.feature.voice.VoiceForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Touches the room presence every 30 seconds while the session is joined.
 * The touch is skipped while the room's own socket reports itself healthy;
 * a 404 or 409 answer ends the loop.
 */
internal suspend fun VoiceForegroundService.refreshVoiceToken(scope: CoroutineScope) {
        while (scope.isActive) {
            val rid = roomId; val uid = userId
            // Reads the entry's viewer id (touchPresence's user_id) under stateLock; a positive value
            // replaces the cached presenceId, while 0 or less keeps the previous one.
            val pid = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingViewerId }.also {
                if (it > 0) presenceId = it
            }.let { presenceId }
            if (isStopping || rid <= 0 || uid <= 0 || pid <= 0) break
            // Touching during a leave or restore could revive presence being torn down, so the
            // loop stops instead.
            if (LantaRenEntry.isJoinGuardMatch(rid, uid) || LantaRenEntry.isRestoreGuardMatch(rid, uid)) break
            val voiceGuardActive = LantaRenEntry.isJoinGuardMatchAlt(rid, uid) && LantaRenEntry.isLeaveGuardMatch(rid, uid)
            if (!voiceGuardActive) break
            val activeSocket = synchronized(RoomEventParser.controllerLock) {
                if (RoomEventParser.activeRoomId == rid && RoomEventParser.activeUserId == uid) RoomEventParser.activeControllerRef?.get() as LantaRenSocket? else null
            }
            // With a healthy socket of the same room and user, presence counts as kept alive, so
            // the HTTP touch is skipped; 30000 ms matches the loop period.
            if (activeSocket != null && activeSocket.isHealthy(30000L)) { delay(30000L); continue }
            try {
                ApiClient.lantaRenApi().touchPresence(rid, pid)
            } catch (err: HttpException) {
                // 404 or 409 means the server no longer holds this presence, so retrying is
                // pointless and the loop ends.
                if (err.code() == 404 || err.code() == 409) return
            } catch (err: Exception) {
                // Any other failure is retried on the next round.
            }
            delay(30000L)
        }
    }
