/*
 * Keyed row wrapping one inbox item, with a flag marking it as first.
 */
package app.callbacks2

data class NoteItem(
        override val key: String,
        val item: OfficialInboxItem,
        val first: Boolean,
) : KeyedRow {
    override fun toString() = "Note(key=$key, item=$item, first=$first)"
}
