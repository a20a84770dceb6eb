package app.session

import android.content.Context
import app.entertainment.room.WebViewPreloader
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The process's one-time warm-up, started by the first activity created. */
object SessionWarmup {
    /** Set by the first activity; later activities skip the warm-up. */
    @JvmField
    val started = AtomicBoolean(false)

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Pre-creates the shared WebView when memory allows, off the first screen's start. */
    suspend fun warmUp(context: Context) {
        WebViewPreloader.warmUpIfEligible(context)
    }
}
