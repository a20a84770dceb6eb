/*
 * Keyed row that pairs its key with a day label for display.
 */
package app.callbacks2

data class DayItem(
        override val key: String,
        val label: String,
) : KeyedRow {
    override fun toString() = "Day(key=$key, label=$label)"
}
