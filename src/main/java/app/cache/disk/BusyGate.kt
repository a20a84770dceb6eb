package app.cache.disk

/**
 * Holds a value made on its first read (CallManager keeps the call's ExternalCallSession in one).
 * [initialized] tells whether it was made; the owner clears it when it releases the value, so a
 * released value is not released twice.
 */
class BusyGate(private val factory: () -> Any) {
    @Volatile var initialized = false
    private var made: Any? = null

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
