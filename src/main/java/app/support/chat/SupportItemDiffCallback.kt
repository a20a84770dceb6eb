/*
 * Lets DiffUtil match chat rows by key and rebind them only when the items are unequal, using one
 * shared instance.
 */
package app.support.chat

import androidx.recyclerview.widget.DiffUtil

class SupportItemDiffCallback : DiffUtil.ItemCallback<ChatListItem>() {

    override fun areItemsTheSame(oldItem: ChatListItem, newItem: ChatListItem): Boolean {
        return oldItem.key == newItem.key
    }

    override fun areContentsTheSame(oldItem: ChatListItem, newItem: ChatListItem): Boolean {
        // When keys match but the contents differ, DiffUtil updates the row in place instead of
        // removing and reinserting it.
        return oldItem == newItem
    }

    companion object {
        val DIFF_CALLBACK = SupportItemDiffCallback()
    }
}
