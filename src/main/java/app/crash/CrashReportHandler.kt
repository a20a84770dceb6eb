package app.crash

import app.common.reportCrash
import app.debug.DebugFlags
import app.report.ReportType
import app.stack.isAppFrame
import app.sync.LockHolder

/**
 * Uncaught exception handler that reports an exception when a frame somewhere in
 * its cause chain matches [isAppFrame], then passes it on to [defaultHandler].
 *
 * @param defaultHandler The handler that was set before this one, if any.
 */
class CrashReportHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        // Walk the cause chain looking for a matching stack frame
        var cause: Throwable? = e
        var lastCause: Throwable? = null
        // The identity check stops a cause that points to itself from looping forever.
        while (cause != null && cause !== lastCause) {
            // Only the first matching cause triggers a report, and the whole top-level exception
            // is sent, not the matching cause.
            if (cause.stackTrace.any { it.isAppFrame() }) {
                reportCrash(e)
                DebugFlags.report(e, ReportType.CrashReport).send()
                break
            }
            lastCause = cause
            cause = cause.cause
        }
        // Always runs, whether or not a report was sent, so the previous handler still sees every
        // crash.
        defaultHandler?.uncaughtException(t, e)
    }

    companion object {
        private var instance: CrashReportHandler? = null
        private val initLock = LockHolder(12)
    }
}
