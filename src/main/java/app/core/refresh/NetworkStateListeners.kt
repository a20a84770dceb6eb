package app.core.refresh

import app.network2.AgencyLookupState
import java.util.concurrent.CopyOnWriteArrayList

/** Listeners told of each network state that NetworkMonitor publishes (on the main thread). */
object NetworkStateListeners {
    @JvmField
    val listeners = CopyOnWriteArrayList<(AgencyLookupState) -> Unit>()

    @JvmStatic
    fun addListener(listener: (AgencyLookupState) -> Unit) {
        listeners.add(listener)
    }

    @JvmStatic
    fun dispatch(state: AgencyLookupState) {
        for (listener in listeners) listener(state)
    }
}
