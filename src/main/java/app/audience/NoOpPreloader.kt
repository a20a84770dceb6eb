package app.audience

// Stateless singleton implementation of AudienceItem.
class NoOpPreloader : AudienceItem {
    companion object {
        /**
         * Single shared instance; it keeps no state.
         */
        @JvmField
        val instance = NoOpPreloader()
    }
}
