package app.polling

import android.os.Handler
import android.os.Looper
import app.common.HandlerScheduler

/** Runs a block after a delay, on the thread the scheduler serves. */
interface Scheduler {
    fun schedule(delayMs: Long, block: () -> Unit)

    companion object {
        /** Runs blocks on the main thread. */
        val main: Scheduler by lazy { HandlerScheduler(Handler(Looper.getMainLooper())) }
    }
}
