package app.realtime

import app.session2.UserSession2
import android.content.Context
import kotlinx.coroutines.delay
import app.chat.model.AppForegroundTracker

/** Waits [delayMs], then reconnects if presence is still wanted and the session still matches. */
internal suspend fun reconnectPresence(delayMs: Long, context: Context, subscriberId: Int?, subscriberSig: String?) {
    // Every condition is checked after the delay, because subscribers, foreground state or session
    // may have changed while waiting.
    delay(delayMs)
    if (!PresenceManager.hasSubscribers()) return
    if (!AppForegroundTracker.isInForeground()) return
    // A session switch during the wait must not reconnect with the old user's id and token.
    if (!UserSession2.matchesSession(context, subscriberId, subscriberSig)) return
    PresenceManager.connect(context)
}
