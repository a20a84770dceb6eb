package app.session2

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * When the last voice-room ban notice was raised. BanNoticeAction stamps [lastNoticeAtMs] and posts the
 * notice on [handler] 600 ms later; while a notice is pending or on screen the join and toast paths
 * keep their own ban messages back, so the user is told once.
 */
object LantaRenBanNoticeTracker {
    /** How long a notice counts from its stamp: the 600 ms delay before it shows, then its time on screen. */
    private const val NOTICE_DELAY_MS = 600L
    private const val NOTICE_WINDOW_MS = 5_000L

    /** elapsedRealtime of the last notice; 0 until one is raised. */
    @JvmField
    @Volatile
    var lastNoticeAtMs: Long = 0L

    /** The main thread's handler, on which the notice is posted. */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    private fun sinceLastNotice(): Long? {
        val at = lastNoticeAtMs
        if (at <= 0L) return null
        return SystemClock.elapsedRealtime() - at
    }

    /** A notice was raised within the window, pending or already shown. */
    @JvmStatic
    fun isNoticeActive(): Boolean = sinceLastNotice()?.let { it in 0 until NOTICE_WINDOW_MS } ?: false

    /** A notice raised within the window is past its delay, so it is on screen. */
    @JvmStatic
    fun isNoticeShowing(): Boolean = sinceLastNotice()?.let { it in NOTICE_DELAY_MS until NOTICE_WINDOW_MS } ?: false

    /** Other ban messages are held back while a notice is active. */
    @JvmStatic
    fun isSuppressed(): Boolean = isNoticeActive()
}
