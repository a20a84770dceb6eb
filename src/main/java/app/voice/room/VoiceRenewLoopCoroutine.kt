/*
 * Launches refreshWakeLock("renew") on serviceScope every 30 minutes (1800000 ms) while the
 * session lasts, and the passed scope only gates the waits.
 */
package app.voice.room

import com.solvifen.app.feature.voice.VoiceForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Every 30 minutes, starts a "renew" on the service scope while the session is running.
internal suspend fun VoiceForegroundService.renewVoiceLoop(scope: CoroutineScope) {
        if (!scope.isActive) return
        delay(1800000L)
        while (true) {
            val rid = roomId; val uid = userId
            // The loop stops for good when the service isn't running, either id is not positive,
            // or the join guard matches.
            if (!isRunning || rid <= 0 || uid <= 0
                || LantaRenEntry.isJoinGuardMatch(rid, uid)
            ) return
            // A restore guard match skips only this round, and the loop goes on waiting.
            if (!LantaRenEntry.isRestoreGuardMatch(rid, uid)) {
                serviceScope.launch {
                    refreshWakeLock("renew") }
            }
            if (!scope.isActive) return
            delay(1800000L)
        }
    }
