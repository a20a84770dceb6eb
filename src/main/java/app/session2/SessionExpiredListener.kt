package app.session2

import android.content.Context

/** Told on the main thread once an expired session has been reset, with the reason given. */
fun interface SessionExpiredListener {
    fun onSessionExpired(context: Context, reason: String?)
}
