package app.profile.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of two plain lists whose items are their own identity (kind 1: the user home's album
 * image addresses), so an item is the same, and unchanged, when it is equal.
 */
class ListDiffCallback(
    private val oldList: List<Any?>,
    private val newList: List<Any?>,
    private val kind: Int,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
