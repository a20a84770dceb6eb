package agency

/**
 * Carries no state key, so nothing is keyed or deduplicated by it.
 */
data class UnexpectedEvent(val detail: String?) : KeyedState {
    override val key: StateKey?
        get() = null
}
