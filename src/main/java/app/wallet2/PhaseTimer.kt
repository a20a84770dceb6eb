/*
 * Keeps one start time per phase id in a shared map. start stores the time, end removes it and
 * logs the elapsed milliseconds, and cancel removes it without timing. Every message is built
 * through withDetails and written through log.
 */
package app.wallet2

import android.os.SystemClock
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Times named wallet phases and records them as Crashlytics log lines. */
internal object PhaseTimer {
    /**
     * Elapsed-realtime nanoseconds keyed by phase id. An entry stays here from start until end or
     * cancel removes it.
     */
    val phaseStarts = mutableMapOf<String, Long>()
    var sequence = 0

    fun withDetails(id: String, details: String?): String =
        if (details.isNullOrBlank()) id else "$id,$details"

    fun cancel(id: String, details: String?) {
        // had_start reports whether a start was pending. The entry is removed either way.
        log("phase.cancel", withDetails("id=" + id + ",had_start=" + (phaseStarts.remove(id) != null), details))
    }

    fun end(phase: String, details: String?) {
        val now = SystemClock.elapsedRealtimeNanos()
        val startedAt = phaseStarts.remove(phase)
        if (startedAt == null) {
            // An end without a matching start logs only the id and drops the details.
            log("phase.end.missing", "id=$phase")
            return
        }
        // Integer division truncates, so 2,999,999 ns logs as ms=2.
        log("phase.end", withDetails("id=" + phase + ",ms=" + (now - startedAt) / 1000000L, details))
    }

    fun log(name: String, details: String?) {
        val message =
            if (details.isNullOrBlank()) {
                "wallet.$name"
            } else {
                "wallet.$name $details"
            }
        // Trimming means a details value with only trailing spaces leaves no stray whitespace in
        // the line.
        val text = message.trim()
        if (text.isNotEmpty()) {
            // Any exception thrown while logging is swallowed, so timing calls do not throw from
            // here.
            runCatching { FirebaseCrashlytics.getInstance().log(text) }
        }
    }

    fun start(phase: String, details: String?) {
        val now = SystemClock.elapsedRealtimeNanos()
        // A second start for the same id overwrites the earlier time, after logging that run as
        // abandoned.
        if (phaseStarts.containsKey(phase)) {
            log("phase.abandon", "id=$phase")
        }
        phaseStarts[phase] = now
        log("phase.start", withDetails("id=$phase", details))
    }
}
