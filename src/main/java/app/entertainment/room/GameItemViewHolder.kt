package app.entertainment.room

import adapter.BaseViewHolder
import androidx.cardview.widget.CardView
import app.dispatch4.Pair2

/**
 * View holder for one game card; the binding root must be a CardView or the cast throws.
 */
class GameItemViewHolder(
    val binding: Pair2,
    val onClick: ViewActionHandler
) : BaseViewHolder(binding.root as CardView)
