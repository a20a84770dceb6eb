/*
 * Binds a chat row that shows a styled sender name and an avatar. The init block finds the child
 * views once, records the name text's starting color, and wraps four image slots in an
 * ImageSlotLoader tied to a ChatBubbleTarget. bind then fills the name and avatar from a
 * LantaRenChatItem and sets or clears the click and long-click listeners on every call, so a
 * recycled row does not keep the previous item's listeners.
 */
package app.lantaren.chat

import com.solvifen.app.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils
import app.image.ImageLoader

internal class NameStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val avatarView: ImageView
    @JvmField
    val badgeViews: ImageSlotLoader
    @JvmField
    val nameText: TextView
    @JvmField
    val root: LinearLayout
    @JvmField
    val spacer: View
    @JvmField
    val subtitleText: TextView
    @JvmField
    val textColor: Int
    @JvmField
    val badgeView: ImageView

    init {
        root = itemView as LinearLayout
        avatarView = itemView.findViewById(R.id.gift_icon)
        spacer = itemView.findViewById(R.id.gift_spacer)
        nameText = itemView.findViewById(R.id.gift_row)
        subtitleText = itemView.findViewById(R.id.iv_star)
        badgeView = itemView.findViewById(R.id.gift_name)
        // Read before bind has run, so it holds the layout's own color; bind passes it to
        // applyNameStyle on every call.
        textColor = nameText.currentTextColor
        val styleTarget = ChatBubbleTarget(itemView, spacer)
        badgeViews = ImageSlotLoader(
            styleTarget,
            itemView.findViewById(R.id.iv_msg_image),
            itemView.findViewById(R.id.iv_msg_image_two),
            itemView.findViewById(R.id.iv_msg_crown),
            itemView.findViewById(R.id.iv_msg_crown2)
        )
    }

    fun bind(item: LantaRenChatItem, badgeActionClickListener: ((Any?) -> Any?)?, nowMs: Long) {
        var displayName = item.displayName
        // A null, empty or whitespace-only name hides the name view; in that case no style is
        // applied.
        var showName = displayName != null && !displayName.isBlank()
        var normalizedUrl: String?
        if (showName) {
            nameText.visibility = View.VISIBLE
            nameText.text = displayName
            val nameStyle = item.nameStyle
            // displayName is reused as a scratch variable: here it takes the VIP name color, and
            // further down the avatar URL, so later reads do not refer to the name.
            displayName = item.vipNameColor
            AgencyRowBinder.applyNameStyle(nameText, nameStyle, displayName, textColor, nowMs)
        } else {
            nameText.visibility = View.GONE
        }
        displayName = item.avatarUrl
        if (displayName != null && !displayName.isBlank()) {
            avatarView.visibility = View.VISIBLE
            // When normalizeMediaUrl returns null, the raw URL is loaded as given; R.mipmap.avm is
            // passed to the loader together with it.
            normalizedUrl = AppUtils.normalizeMediaUrl(displayName)
            if (normalizedUrl == null) {
                normalizedUrl = displayName
            }
            ImageLoader.load(avatarView, normalizedUrl, R.mipmap.avm)
        } else {
            avatarView.visibility = View.GONE
        }
        // Only items with a sender id get click handlers; the last argument, 0 for the avatar and
        // 1 for the name, tells the two handlers apart.
        if (item.fromUserId != null) {
            avatarView.setOnClickListener(CardClickListener(badgeActionClickListener, item, this, 0))
            nameText.setOnClickListener(CardClickListener(badgeActionClickListener, item, this, 1))
        } else {
            avatarView.setOnClickListener(null)
            nameText.setOnClickListener(null)
        }
        // Long-clicks are cleared on both views whatever the item holds.
        avatarView.setOnLongClickListener(null)
        nameText.setOnLongClickListener(null)
    }
}
