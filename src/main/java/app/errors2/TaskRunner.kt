package app.errors2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs small background tasks one at a time, in the order they are handed in. */
object TaskRunner {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "TaskRunner").apply { isDaemon = true }
    }

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
