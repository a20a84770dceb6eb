/*
 * Acquires a partial wake lock with a timeout for the running voice service, reusing the lock
 * stored on the service, and logs the result; exceptions are logged instead of thrown.
 */
package app.voice.room

import android.content.Context
import android.os.PowerManager
import com.solvifen.app.feature.voice.VoiceForegroundService

suspend fun VoiceForegroundService.acquireWakeLock(where: String) {
        try {
            synchronized(stateLock) {
                if (!isRunning) {
                    return@synchronized
                }
                // A new lock is created only when none is stored, and with reference counting off,
                // repeated calls reuse it and do not stack holds.
                val wakeLock = this.wakeLock
                    ?: (getSystemService(Context.POWER_SERVICE) as PowerManager)
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Lumen:LantaRenWakeLock")
                        .apply { setReferenceCounted(false) }
                wakeLock.acquire(wakeLockTimeoutMs)
                this.wakeLock = wakeLock
                VoiceForegroundService.logToCrashlytics(
                    "voice_fgs_wakelock acquired where=$where timeout_ms=$wakeLockTimeoutMs held=${wakeLock.isHeld}"
                )
            }
        } catch (error: Exception) {
            VoiceForegroundService.logToCrashlytics(
                "voice_fgs_wakelock acquire_failed where=$where cause=${error.javaClass.simpleName}"
            )
        }
    }
