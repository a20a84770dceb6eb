package app.profile.relations

import androidx.recyclerview.widget.DiffUtil
import app.dynamic.comments.CommentRow
import section.Keyed

// mode 0 diffs relation list items; modes 1 and 2 diff keyed items by their key
class ItemDiffCallback private constructor(
    private val mode: Int,
    private val oldItems: List<*>,
    private val newItems: List<*>
) : DiffUtil.Callback() {

    /**
     * Takes an explicit mode; 1 treats items as comment rows (CommentRow), any other nonzero mode as Keyed.
     */
    constructor(oldItems: List<*>, newItems: java.util.AbstractList<*>, mode: Int) : this(mode, oldItems, newItems)

    constructor(oldItems: List<RelEvent>, newItems: List<RelEvent>) : this(0, oldItems, newItems)

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (mode) {
            0 -> {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                // Equal items can still need a rebind, checked below.
                if (oldItem != newItem) return false

                // The content also changes when the following item switches to or from a person item
                val isOldPersonItem = oldItems.getOrNull(oldItemPosition + 1) is Person
                // getOrNull makes the last item compare as having no person item after it instead
                // of throwing.
                val isNewPersonItem = newItems.getOrNull(newItemPosition + 1) is Person

                // Example: an unchanged item whose follower changed from a day header to a person
                // item returns false here, so it is redrawn.
                isOldPersonItem == isNewPersonItem
            }
            else -> oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (mode) {
            0 -> {
                // Mode 0 assumes every element is a RelEvent; any other type throws
                // ClassCastException.
                val oldItem = oldItems[oldItemPosition] as RelEvent
                val newItem = newItems[newItemPosition] as RelEvent

                // Only person items with the same user id, or day headers with the same date,
                // count as one item; every other pairing, mixed types included, is a removal plus
                // an insertion.
                when {
                    oldItem is Person && newItem is Person -> {
                        oldItem.user.userId == newItem.user.userId // Compare user IDs for Person
                    }
                    oldItem is DayHeader && newItem is DayHeader -> {
                        oldItem.day == newItem.day // Compare dates for DayHeader
                    }
                    else -> false
                }
            }
            1 -> (oldItems[oldItemPosition] as CommentRow).key == (newItems[newItemPosition] as CommentRow).key
            else -> (oldItems[oldItemPosition] as Keyed).key == (newItems[newItemPosition] as Keyed).key
        }
    }
}
