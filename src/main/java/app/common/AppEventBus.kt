package app.common

import java.util.concurrent.CopyOnWriteArrayList

/** Process-wide app events (a name each) and the listeners that receive them. */
object AppEventBus {
    @JvmField
    val listeners = CopyOnWriteArrayList<(String) -> Unit>()

    /** Delivers [event] to every listener; one failing listener does not stop the rest. */
    @JvmStatic
    fun post(event: String) {
        for (listener in listeners) {
            runCatching { listener(event) }
        }
    }
}
