/*
 * Keeps a ToolbarBinding, whose root becomes the row view, and a click callback that takes a
 * nullable GameCatalogItemDto.
 */
package app.entertainment.room

import androidx.recyclerview.widget.RecyclerView
import app.dispatch4.ToolbarBinding
import com.solvifen.app.feature.games.model.GameCatalogItemDto

class CatalogViewHolder(
    val binding: ToolbarBinding,
    val onClick: (GameCatalogItemDto?) -> Unit
) : RecyclerView.ViewHolder(binding.root)
