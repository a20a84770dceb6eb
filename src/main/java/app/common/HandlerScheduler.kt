package app.common

import android.os.Handler
import app.polling.Scheduler

/** A [Scheduler] that posts its blocks to a [Handler]. */
class HandlerScheduler(private val handler: Handler) : Scheduler {
    override fun schedule(delayMs: Long, block: () -> Unit) {
        postDelayed(delayMs, block)
    }

    fun postDelayed(delayMs: Long, block: () -> Unit) {
        handler.postDelayed(block, delayMs)
    }
}
