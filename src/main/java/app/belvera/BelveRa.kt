package app.belvera

import com.google.firebase.crashlytics.FirebaseCrashlytics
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

        // The error goes to the crash reporter that stands (the Crashlytics stand-in); the SDK's
        // capture check, analyzer and crash-shield record of another version stand nowhere.
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    /**
     * Whether [context] has been recorded by [report].
     */
    @JvmStatic
    fun isTracked(context: Any): Boolean {
        return trackedObjects.contains(context)
    }
}
