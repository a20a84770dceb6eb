package app.network2

/** The connectivity state NetworkMonitor publishes. */
enum class AgencyLookupState {
    UNKNOWN,
    ONLINE,
    LIMITED,
    OFFLINE;

    fun isOnline(): Boolean = this == ONLINE

    /** Offline and limited (a network without validated internet) both count as offline for the UI. */
    fun isOfflineLike(): Boolean = this == OFFLINE || this == LIMITED
}
