/*
 * Holds a name style card binding and the use callback, with the card root serving as the item
 * view.
 */
package app.caldelia

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import itemviews.NameStyleCardBinding

class StyleViewHolder(
    val binding: NameStyleCardBinding,
    val onUse: CaldeLiaItemLambda
) : RecyclerView.ViewHolder(binding.card as MaterialCardView)
