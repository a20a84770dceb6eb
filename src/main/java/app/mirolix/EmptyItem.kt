package app.mirolix

/** List row for an empty state. */
data class EmptyItem(val item: EmptyStateRow) : ItemKey {
    /**
     * Fixed key, so a list holds at most one distinguishable empty row.
     */
    override val key: String
        get() = "empty"

    override fun toString(): String = "Empty(item=$item)"
}
