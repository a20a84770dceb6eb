package app.profile.ui

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** Diff callbacks of the relationship cards list (CardAdapter). */
object CardDiff {
    /** A card is the same item by its relationship id and unchanged when all its fields are equal; the add tile is one object. */
    val cardItems: DiffUtil.ItemCallback<Any> = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            if (oldItem is RelationshipCard && newItem is RelationshipCard) {
                oldItem.relationshipId == newItem.relationshipId
            } else {
                oldItem === newItem
            }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
