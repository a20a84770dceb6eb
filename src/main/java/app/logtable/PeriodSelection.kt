/*
 * Tracks a log screen's chosen period, its loaded entries, bounds and load flags. version rises on
 * every setPeriod or invalidate, so a response tagged with an older version fails isCurrent.
 */
package app.logtable

class PeriodSelection<T> {
    var period: TimeRange = AllTimeRange
        private set
    var start: Int? = null
    var end: Int? = null
    var loading: Boolean = false
    var ready: Boolean = true
    var pending: Boolean = false
    var version: Int = 0
    /** Set once a page has loaded for the period (the log screens set it with the rows). */
    var loaded: Boolean = false

    val entries = ArrayList<T>()

    /**
     * Resets every field to its constructed value, apart from the new period and the bumped
     * version.
     */
    fun setPeriod(period: TimeRange) {
        this.period = period
        entries.clear()
        start = null
        end = null
        ready = true
        pending = false
        loading = false
        loaded = false
        version++
    }

    fun invalidate() {
        loading = false
        version++
    }

    fun getStartOrNull(active: Boolean): Int? = if (active) start else null
    fun getEndOrNull(active: Boolean): Int? = if (active) end else null

    fun isCurrent(requestVersion: Int): Boolean = requestVersion == version

    /**
     * With requireTime false, only loading matters.
     */
    fun isComplete(requireTime: Boolean): Boolean =
        !loading && (!requireTime || ready && start != null && end != null)
}
