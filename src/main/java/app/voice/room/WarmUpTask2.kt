/*
 * Runs one of three jobs by taskId. Job 11 shows a floating-message notice on each live room
 * activity in AudioMixingManager's listeners, and job 24 starts SdkBootstrap. Job 15 keeps the
 * main looper running after a throwable escapes it: Crashlytics records the throwable, and a
 * cancellation is let pass. The throwable is rethrown when the report limit is hit or nothing in
 * its cause chain qualifies.
 */
package app.voice.room

import com.solvifen.app.R
import android.os.Looper
import app.filter.ExceptionFilter
import app.media.support.AudioMixingManager
import app.util3.SdkBootstrap
import com.solvifen.app.feature.voice.LantaRenActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

/**
 * The jobs of another version that shared WarmUpTask's ids: the floating-music notice to the room hosts (11), the main
 * looper's crash guard (15) and the SDK bootstrap (24). The classes they name stand nowhere and nothing posts these ids.
 * Kept out of the build, under its own name so the two never meet.
 */
class WarmUpTask2(val taskId: Int) : Runnable {

    override fun `run`() {
        when (this.taskId) {
            11 -> {
        // An explicit iterator lets entries whose weak referent was collected be removed in place;
        // an exception from one host is swallowed so the rest still get the notice.
        val iterator = AudioMixingManager.listeners.iterator()
        while (iterator.hasNext()) {
            val vcHost = (iterator.next() as WeakReference<*>).get() as VoiceCallback?
            if (vcHost == null) {
                iterator.remove()
                continue
            }
            try {
                when (vcHost.kind) {
                    0 -> {
                        val host = vcHost.target as LantaRenActivity
                        val msg = host.getString(R.string.callback_event_floating_message)
                        host.showNotice(-1, msg)
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
            }
        }
            }
            15 -> {
        // Snapshot of the stack at the guard's start as class.method strings; an empty list if
        // capturing fails.
        ExceptionFilter.ignoredFrames = runCatching {
            Throwable().stackTrace
                .map { "${it.className}.${it.methodName}" }
        }.getOrDefault(emptyList())

        // Re-entering Looper.loop after a caught throwable keeps the message loop alive; only a
        // normal return from loop ends the job.
        while (true) {
            try {
                Looper.loop()
                return
            } catch (e: Throwable) {
                val guardState = ExceptionFilter.loopGuard
                // Set once the failure was recorded or turned out to be a cancellation; otherwise it is rethrown.
                var isFatal = false
                var depth: Throwable? = e
                var hop = 0
                // Walks e and at most 8 levels of causes for a fatal candidate; the first one
                // found decides the outcome.
                while (isFatal == false) {
                    val curr = depth ?: break
                    if (hop >= 8) break
                    if (ExceptionFilter.isFatalCandidate(curr)) {
                        val now = System.currentTimeMillis()
                        val lastTime = ExceptionFilter.lastReportTime
                        val first = lastTime.get()
                        val count = ExceptionFilter.reportCount
                        // A 60-second window: a first report at 0 ms sets the count to 1, and the
                        // 31st within 60 000 ms breaks out unhandled, so e is rethrown.
                        if (first == 0L || (now - first) > 60_000L) {
                            lastTime.set(now)
                            count.set(1)
                        } else {
                            if (count.incrementAndGet() > 30) break
                        }
                        var localHop = 0
                        var probe: Throwable? = e
                        // Scans from the top-level e, not from the candidate, for a cancellation
                        // up to 8 levels deep; one found counts as handled without recording.
                        while (isFatal == false) {
                            val p = probe ?: break
                            if (localHop >= 8) break
                            isFatal = p is CancellationException
                            probe = p.cause
                            localHop++
                        }
                        if (isFatal == false) {
                            runCatching {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                            isFatal = true
                        }
                        break
                    }
                    depth = curr.cause
                    hop++
                }
                if (!isFatal) {
                    runCatching {
                        ExceptionFilter.reportBrokenLoop(e)
                    }
                    throw e
                }
            }
        }
            }
            24 -> {
        SdkBootstrap.start()
            }
        }
    }

}
