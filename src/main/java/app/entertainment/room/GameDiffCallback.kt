/*
 * Lets DiffUtil compare two game lists. It matches rows by game_id and treats a matched row as
 * unchanged only when the two items are equal.
 */
package app.entertainment.room

import androidx.recyclerview.widget.DiffUtil
import com.solvifen.app.feature.games.model.GameCatalogItemDto

class GameDiffCallback(
    val oldItems: List<GameCatalogItemDto>,
    val newItems: List<GameCatalogItemDto>
) : DiffUtil.Callback() {
    override fun getNewListSize(): Int = newItems.size
    override fun getOldListSize(): Int = oldItems.size
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A game_id that stays while other fields change gives an update for that row, not a
        // remove and an insert.
        return oldItems[oldItemPosition].game_id == newItems[newItemPosition].game_id
    }
}
