package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.solvifen.app.R

/**
 * The views of one CP shop card (layout item_cp_card; app.shop.ActionViewHolder): the card, the
 * item's image, title and diamond price, and its buy and send buttons.
 */
class LayoutBinding(
    val card: MaterialCardView,
    val image: ImageView,
    val title: TextView,
    val price: TextView,
    val buyButton: TextView,
    val sendButton: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): LayoutBinding {
            val card = inflater.inflate(R.layout.item_cp_card, parent, false) as MaterialCardView
            return LayoutBinding(
                card,
                card.findViewById(R.id.cp_card_image),
                card.findViewById(R.id.cp_card_title),
                card.findViewById(R.id.cp_card_price),
                card.findViewById(R.id.cp_card_buy),
                card.findViewById(R.id.cp_card_send),
            )
        }
    }
}
