package app.friends

import androidx.recyclerview.widget.DiffUtil

// Rows are matched by their key and compared by value.
object RequestDiffCallback : DiffUtil.ItemCallback<RelationListItem>() {
    override fun areItemsTheSame(oldItem: RelationListItem, newItem: RelationListItem): Boolean = oldItem.describe() == newItem.describe()
    override fun areContentsTheSame(oldItem: RelationListItem, newItem: RelationListItem): Boolean = oldItem == newItem
}
