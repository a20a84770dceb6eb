package app.belvera

import config.CrashConfig
import debug.DebugFlags
import errors.reportError
import instrument.CrashCategory
import java.util.Collections
import java.util.WeakHashMap

/**
 * Remembers objects whose code has thrown, and reports the errors while enabled.
 */
object BelveRa {

    /**
     * Weak keys let tracked objects be garbage-collected; the set never keeps a context alive, so
     * membership can vanish once nothing else references it.
     */
    @JvmField
    val trackedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmField
    var isEnabled: Boolean = false

    /**
     * Records [context] as having thrown and, when capture is enabled, reports [error].
     */
    @JvmStatic
    fun report(error: Throwable, context: Any) {
        // While disabled nothing is recorded, so isTracked stays false for contexts that threw
        // during that time.
        if (!isEnabled) return
        trackedObjects.add(context)

        // Tracking happens even when capture is declined; only reporting depends on the config
        // check.
        if (CrashConfig.shouldCaptureError()) {
            reportError(error)
            val debugFlags = DebugFlags.attach(error, CrashCategory.CrashShield)
            debugFlags.flush()
        }
    }

    /**
     * Whether [context] has been recorded by [report].
     */
    @JvmStatic
    fun isTracked(context: Any): Boolean {
        return trackedObjects.contains(context)
    }
}
