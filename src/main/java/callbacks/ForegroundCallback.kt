package callbacks

import android.content.Context
import app.realtime.ContextSetupCoroutine
import app.realtime.PresenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * An AppForegroundTracker listener; kind 4 (the one the tree passes) keeps the presence socket
 * open only while the app is in the foreground: it connects on coming to the foreground when
 * there are subscribers, and disconnects on going to the background.
 */
class ForegroundCallback(
    private val context: Context,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(inForeground: Boolean) {
        if (!inForeground) {
            PresenceManager.disconnect()
            return
        }
        // connect itself checks the token and skips when a socket is open or opening; it runs
        // off the main thread, as PresenceManager.start does.
        if (PresenceManager.hasSubscribers()) {
            PresenceManager.scope.launch(block = ContextSetupCoroutine(context, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
