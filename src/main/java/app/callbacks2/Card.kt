/*
 * Keyed list entry: KeyedDiff matches by key, then compares item and isNew.
 */
package app.callbacks2

data class Card(
    override val key: String,
    val item: OfficialInboxItem,
    val isNew: Boolean,
) : KeyedItem
