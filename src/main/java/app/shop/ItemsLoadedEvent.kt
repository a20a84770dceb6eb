package app.shop

/**
 * A loaded store list (frames, vehicles or bubbles) with the id of the item in use, stamped with the
 * refresh tick of the load it answers; StateCollector shows [items] and ends the pull that [refreshTick]
 * started.
 */
data class ItemsLoadedEvent(val items: List<Any>, val activeId: Int?, val refreshTick: Long) : FeedEvent() {
    companion object {
        /** The same items re-stamped with [refreshTick] (a cache hit answering a new load). */
        @JvmStatic
        fun withRefreshTick(event: ItemsLoadedEvent, refreshTick: Long): ItemsLoadedEvent =
            event.copy(refreshTick = refreshTick)
    }
}
