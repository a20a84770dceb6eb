package app.executors

import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base para managers de tópicos: comparte un pool de threads lazy y una bandera de inicio.
 */
abstract class GpsTopicsManager {

    companion object {
        private val TAG = GpsTopicsManager::class.java.toString()

        // Pool de threads inicializado de forma lazy
        private val backgroundExecutor: ExecutorService by lazy(ThreadPoolFactory)

        /**
         * This one flag lives in the companion, so every subclass shares a single started state
         * rather than each manager having its own.
         */
        @JvmField
        val started = AtomicBoolean(false)
    }

}
