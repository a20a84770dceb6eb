/*
 * Registers the foreground tracker with the application at most once per process, using an atomic
 * flag.
 */
package app.chat.model

import android.app.Application
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

/** Registers [AppForegroundTracker] with the application once, however many callers ask. */
object ForegroundTrackerInstaller {
    private val installed = AtomicBoolean(false)

    @JvmStatic
    fun install(context: Context) {
        // Returns before the flag is set when the application context is not an Application, so a
        // later call can still register.
        val application = context.applicationContext as? Application ?: return
        if (installed.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(AppForegroundTracker)
        }
    }
}
