/*
 * Lets DiffUtil match rows by their key and count a row as unchanged only when the data classes
 * are equal.
 */
package app.conversation

import androidx.recyclerview.widget.DiffUtil

object BackgroundDiffCallback : DiffUtil.ItemCallback<KeyedItem>() {
    override fun areItemsTheSame(oldItem: KeyedItem, newItem: KeyedItem) = oldItem.key == newItem.key
    override fun areContentsTheSame(oldItem: KeyedItem, newItem: KeyedItem) = oldItem == newItem
}
