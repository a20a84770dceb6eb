package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * A gift row of the C2C chat list (item_gift_card_message): the gift icon with its quantity badge and
 * play button, the title, and the diamonds line.
 */
class GiftMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /** Its gravity puts the gift on the sender's side. */
    val contentLayout: LinearLayout = view.findViewById(R.id.gift_content)
    val giftFrame: View = view.findViewById(R.id.gift_frame)
    val iconView: ImageView = view.findViewById(R.id.gift_icon)
    val quantityView: TextView = view.findViewById(R.id.gift_quantity)
    /** The play button over the icon, for gifts with an animation. */
    val statusIconView: ImageView = view.findViewById(R.id.gift_play)
    val subtitleView: TextView = view.findViewById(R.id.gift_title)
    /** The diamonds line: currency icon and amount. */
    val containerView: View = view.findViewById(R.id.gift_amount_row)
    val currencyIconView: ImageView = view.findViewById(R.id.gift_currency_icon)
    val amountView: TextView = view.findViewById(R.id.gift_amount)
    val dateHeaderView: TextView = view.findViewById(R.id.chat_row_date)
    val avatarView: ImageView = view.findViewById(R.id.chat_row_avatar)
    val senderNameView: TextView = view.findViewById(R.id.chat_row_sender)
}
