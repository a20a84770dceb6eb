package app.handler

import android.os.Handler
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/**
 * Runs each task on the thread of [handler]: the main thread (kind 1, where animated WebP frames
 * are handed to their drawables; kind 19, ProviderHolder's no-argument form) or the WebP decode
 * thread (kind 2).
 */
class HandlerRunner(private val handler: Handler, val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        // A handler whose looper has quit drops the task; the caller learns of it.
        if (!handler.post(command)) throw RejectedExecutionException("$handler is not running")
    }
}
