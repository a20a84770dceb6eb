package app.callbacks2

import androidx.recyclerview.widget.DiffUtil

// Reusable over any item carrying a stable `key`: structure by key, content by value.
class KeyedDiff(private val mode: Int) : DiffUtil.ItemCallback<Any>() {

    companion object {
        /**
         * Mode 0 expects KeyedItem values and any other mode expects KeyedRow; a list holding the
         * wrong type throws ClassCastException.
         */
        val pairDiff = KeyedDiff(0)
        val keyDiff = KeyedDiff(1)
    }
    override fun areItemsTheSame(a: Any, b: Any): Boolean = when (mode) {
        0 -> (a as KeyedItem).key == (b as KeyedItem).key
        else -> (a as KeyedRow).key == (b as KeyedRow).key
    }

    /**
     * Contents are compared with data-class equality, so every field, not just key, decides
     * whether a row is redrawn.
     */
    override fun areContentsTheSame(a: Any, b: Any): Boolean = when (mode) {
        0 -> (a as KeyedItem) == (b as KeyedItem)
        else -> (a as KeyedRow) == (b as KeyedRow)
    }
}
