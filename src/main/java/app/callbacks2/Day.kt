/*
 * Keyed list entry with a label; KeyedDiff matches entries by key.
 */
package app.callbacks2

data class Day(
    override val key: String,
    val label: String,
) : KeyedItem
