package app.cache.disk

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Holds a value made on its first read (CallManager keeps the call's ExternalCallSession in one).
 * [initialized] tells whether it was made; the owner clears it when it releases the value, so a
 * released value is not released twice. As a gate (the daily tasks' busy flag), [isBusy] marks work in
 * progress and [awaitIdle] suspends until it is cleared.
 */
class BusyGate(private val factory: () -> Any) {
    @Volatile var initialized = false
    private var made: Any? = null
    private val busy = MutableStateFlow(false)

    var isBusy: Boolean
        get() = busy.value
        set(value) { busy.value = value }

    suspend fun awaitIdle() {
        busy.first { !it }
    }

    val value: Any
        get() = synchronized(this) {
            val current = made
            if (initialized && current != null) return current
            val created = factory()
            made = created
            initialized = true
            created
        }
}
