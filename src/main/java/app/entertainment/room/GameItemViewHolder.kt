/*
 * A row holder that keeps a game item's binding and click handler; the binding root must be a
 * CardView, or construction throws.
 */
package app.entertainment.room

import androidx.recyclerview.widget.RecyclerView
import androidx.cardview.widget.CardView
import app.dispatch4.Pair2

class GameItemViewHolder(
    val binding: Pair2,
    val onClick: ViewActionHandler
) : RecyclerView.ViewHolder(binding.root as CardView)
