/*
 * Tells DiffUtil which cells of the image grid match between two display lists. When mode is 0,
 * both lists are read as UiItem entries. Any other mode reads them as EditListItem entries.
 */
package app.dynamic

import androidx.recyclerview.widget.DiffUtil
import app.dynamic.edit.EditAddItem
import app.dynamic.edit.EditImageItem
import app.dynamic.edit.EditListItem

/**
 * Diff callback for the selected-image grid.
 */
class ImageDiffCallback(
    val oldList: ArrayList<Any>,
    val newList: ArrayList<Any>,
    val mode: Int,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    /**
     * Identity is decided by type and key. Two add tiles always count as the same cell. Two images
     * match only when their uri (create mode) or key (edit mode) is equal. Mixed types never
     * match, so an add tile turning into an image is reported as a remove plus an insert.
     */
    override fun areItemsTheSame(oldPos: Int, newPos: Int) = when (mode) {
        0 -> {
            val old = oldList[oldPos] as UiItem
            val new = newList[newPos] as UiItem
            when {
                old is AddItem && new is AddItem -> true
                old is ImageItem && new is ImageItem -> old.uri == new.uri
                else -> false
            }
        }
        else -> {
            val old = oldList[oldPos] as EditListItem
            val new = newList[newPos] as EditListItem
            when {
                old is EditAddItem && new is EditAddItem -> true
                old is EditImageItem && new is EditImageItem -> old.key == new.key
                else -> false
            }
        }
    }
    /**
     * This is only asked for items that passed areItemsTheSame. It uses equals on the whole item,
     * so ImageItem, being a data class, compares its uri here.
     */
    override fun areContentsTheSame(oldPos: Int, newPos: Int) =
        oldList[oldPos] == newList[newPos]
}
