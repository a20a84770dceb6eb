package app.executors

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Fabrica simple para crear pools de threads.
 */
object ThreadPoolFactory : () -> ExecutorService {
    /**
     * Each call builds a new cached pool that creates threads on demand, so it can serve as a lazy
     * initializer.
     */
    override fun invoke(): ExecutorService {
        return Executors.newCachedThreadPool()
    }
}
