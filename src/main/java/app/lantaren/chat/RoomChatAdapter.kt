/*
 * Shows room chat items as one of four row kinds: text (including other system messages), gift,
 * user joined and lucky win. After each committed list, stableIds gets the new list, and the
 * expiry time it returns for each item goes into the gift and user-text binds. A PayloadChunk
 * payload reruns only the holders' bind calls. Text rows hand a MessageBubbleSpec to the holder's
 * image loader, which is cancelled and reset on recycling and for system messages.
 */
package app.lantaren.chat

import com.solvifen.app.R
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.entertainment.room.ViewActionHandler
import app.dispatch4.MultiRoleHolder
import app.media.support.LongClickHandler
import app.util3.AppUtils
import com.bumptech.glide.Glide

class RoomChatAdapter : ListAdapter<LantaRenChatItem, RecyclerView.ViewHolder>(ChatMessageDiff) {

    companion object {
        /**
         * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any
         * code not matched there falls back to the text layout.
         */
        private const val TYPE_TEXT = 0
        private const val TYPE_GIFT = 1
        private const val TYPE_USER_JOINED = 2
        private const val TYPE_LUCKY_WIN = 3
    }

    /**
     * Read at bind time, so setting it only affects rows bound afterwards; null is passed through
     * to the holders as is.
     */
    var userClickListener: OneArgFunction<LantaRenChatItem>? = null
    var linkClickListener: ViewActionHandler? = null
    private val stableIds = MultiRoleHolder<LantaRenChatItem>(18)

    override fun onCurrentListChanged(
        previousList: MutableList<LantaRenChatItem>,
        currentList: MutableList<LantaRenChatItem>
    ) {
        // Runs once a submitted list is committed; only the current list is handed on, and the
        // previous one is ignored.
        stableIds.retainItemTimestamps(currentList)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A system item with a gift still gets TYPE_TEXT, since the gift branch needs a non-system
        // item; so do system items of any other kind.
        return when {
            item.isSystem && item.systemMessageKind == ChatMessageType.USER_JOINED -> TYPE_USER_JOINED
            item.isSystem && item.systemMessageKind == ChatMessageType.LUCKY_WIN -> TYPE_LUCKY_WIN
            !item.isSystem && item.gift != null -> TYPE_GIFT
            else -> TYPE_TEXT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val clickListener = userClickListener


        when (holder) {
            is GiftMessageViewHolder -> {
                holder.bind(item, clickListener,stableIds.getExpiryTime(item))
                val gift = item.gift
                val ctx = holder.itemView.context


                val receiver = android.support.v4.media.session.b_2.C(ctx, gift?.targetLabel, null)
                val titleText = if (gift != null) {
                    ctx.getString(R.string.gift_sent_to, receiver)
                } else ""
                holder.messageView.text = titleText

                val qty = gift?.quantity ?: 1
                // Quantity falls back to 1 when the gift or its quantity is null, and values below
                // 1 are shown as 1: a quantity of 0 or -3 displays "1".
                holder.quantityView.text = ctx.getString(R.string.toast_msg_subscription_for_every_month, (if (qty >= 1) qty else 1).toString())
                val url = gift?.giftIconUrl
                val iv = holder.iconView
                if (!url.isNullOrBlank()) {
                    // A URL the normalizer returns null for is loaded as given; the default gift
                    // icon shows while loading and on failure.
                    val finalUrl = AppUtils.normalizeMediaUrl(url) ?: url
                    Glide.with(iv.context)
                        .load(finalUrl)
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_gift)
                        .error(R.drawable.ic_default_gift)
                        .into(iv)
                } else {
                    iv.setImageResource(R.drawable.ic_default_gift)
                }

                // Gift titles always render white, whatever the item holds.
                val giftClr = holder.itemView.context.getColor(android.R.color.white)

                holder.messageView.setTextColor(giftClr)

            }

            is UserJoinedViewHolder -> {
                holder.bind(item, clickListener)
            }

            is LuckyWinViewHolder -> {
                holder.bind(item, clickListener)
            }

            is TextMessageViewHolder -> {
                val listener = clickListener
                val linkListener = linkClickListener
                val expiryTime = stableIds.getExpiryTime(item)
                val tv = holder.messageView
                val isSystem = item.isSystem
                val imgLoader = holder.imageSlotLoader
                val ctx = holder.itemView.context
                val bubbleLayout = holder.bubbleView
                val rawText = item.text

                // System text reuses the text layout, so bubble images, badges, margins and
                // listeners left from a user message on this holder are all cleared first.
                if (isSystem) {
                    imgLoader.cancelPendingLoads()
                    imgLoader.resetViews()
                    bubbleLayout.background = null
                    tv.minWidth = 0
                    tv.minHeight = 0
                    holder.avatarView.visibility = View.GONE
                    holder.levelView.visibility = View.GONE
                    holder.vipView.visibility = View.GONE
                    holder.tagView.visibility = View.GONE
                    holder.ownerBadge.setIsOwner(false)
                    holder.moderatorBadge.setIsModerator(false)
                    holder.adminBadge.visibility = View.GONE
                    (bubbleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        it.marginStart = 0
                        it.topMargin = 0
                        bubbleLayout.layoutParams = it
                    }
                    tv.setBackgroundResource(R.drawable.bg_system_message)
                    tv.setTextColor(ctx.getColor(R.color.background_dark))
                    tv.text = rawText
                    // With no movement method and no long-click listener, system text neither
                    // handles span taps nor starts the long-click action.
                    tv.movementMethod = null
                    tv.setOnLongClickListener(null)
                    // Returns before holder.bind, so system rows skip the holder's common binding
                    // and the expiry time.
                    return
                }

                val highlightColor = android.graphics.Color.TRANSPARENT
                holder.bind(item, listener,expiryTime)

                // --- Bubble images ---
                val corTL = item.chatBubbleCornerTl
                val corTR = item.chatBubbleCornerTr
                val imgUrl = item.chatBubbleImgUrl
                val capL = item.chatBubbleCapLeft
                val capT = item.chatBubbleCapTop
                val capR = item.chatBubbleCapRight
                val capB = item.chatBubbleCapBottom
                val corBL = item.chatBubbleCornerBl
                val corBR = item.chatBubbleCornerBr

                // Every user message builds a fresh spec from the item's chatBubble fields, with
                // bg_message_bubble given as the fallback resource.
                imgLoader.bindItem(
                    MessageBubbleSpec(
                        fallbackRes = R.drawable.bg_message_bubble,
                        bubbleImgUrl = imgUrl,
                        capLeft = capL,
                        capTop = capT,
                        capRight = capR,
                        capBottom = capB,
                        cornerTlUrl = corTL,
                        cornerTrUrl = corTR,
                        cornerBlUrl = corBL,
                        cornerBrUrl = corBR
                    )
                )

                val tag = ImageSlotLoader.tagCache
                // --- Text color ---
                val textClr = item.chatBubbleTextColor
                val gradCenter = ctx.getColor(android.R.color.white)
                val gradEdge   = ctx.getColor(android.R.color.white)
                applyBubbleStyle(tv, imgUrl, textClr, gradCenter, gradEdge)

                (bubbleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    // Restores the holder's own margins, which the system branch may have zeroed
                    // on this recycled view.
                    it.marginStart = holder.marginStart
                    it.topMargin = holder.marginTop
                    bubbleLayout.layoutParams = it
                }

                // buildMentionText reports whether it added clickable spans; linkClickListener, as
                // read at bind time, is passed as onMentionClick.
                val (displayText, hasClickableSpans) = buildMentionText(
                    context = ctx,
                    text = rawText,
                    onMentionClick = linkListener
                )
                tv.text = displayText
                // LinkMovementMethod is needed for ClickableSpan taps to reach their onClick;
                // without spans it is cleared so a recycled view does not keep one.
                tv.movementMethod = if (hasClickableSpans) {
                    LinkMovementMethod.getInstance()
                } else null
                tv.highlightColor = highlightColor

                // A new LongClickHandler per bind ties the long-click to this item rather than the
                // one the holder showed before.
                tv.setOnLongClickListener(
                    LongClickHandler(
                        inspector = holder,
                        type = 2,
                        dataObject = item
                    )
                )
            }
        }
    }
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val item = getItem(position)
        // When the value Hd.o.J0 gives for the payloads is a PayloadChunk, only the holders' bind
        // calls run, leaving bubble images, gift icon, text spans and colors as they are.
        if (Hd.o.J0(payloads) is PayloadChunk) {
            // Partial update: only rebind the holder's common parts
            when (holder) {
                is GiftMessageViewHolder -> holder.bind(item, userClickListener,stableIds.getExpiryTime(item))
                is UserJoinedViewHolder -> holder.bind(item, userClickListener)
                is LuckyWinViewHolder -> holder.bind(item, userClickListener)
                is TextMessageViewHolder -> holder.bind(item, userClickListener,stableIds.getExpiryTime(item))
            }
        } else {
            // Any other payload list, including an empty one, gets a full bind.
            onBindViewHolder(holder, position)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_GIFT -> {
                GiftMessageViewHolder(
                    parent.inflateLayout(
                        R.layout.item_room_chat_gift,
                        parent,
                        false
                    )
                )
            }

            TYPE_USER_JOINED -> {
                UserJoinedViewHolder(
                    parent.inflateLayout(
                        R.layout.item_room_chat_user_joined,
                        parent,
                        false
                    )
                )
            }

            TYPE_LUCKY_WIN -> {
                LuckyWinViewHolder(
                    parent.inflateLayout(
                        R.layout.item_room_chat_lucky_win,
                        parent,
                        false
                    )
                )
            }

            else -> {
                TextMessageViewHolder(
                    parent.inflateLayout(
                        R.layout.item_room_chat_text,
                        parent,
                        false
                    )
                )
            }
        }

    }

    /**
     * Only text rows own an image loader; its pending loads are cancelled and its views reset so a
     * reused holder starts without the previous item's bubble.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is TextMessageViewHolder) {
            // Cancel pending bubble image loads and reset the loader's views
            holder.imageSlotLoader.cancelPendingLoads()
            holder.imageSlotLoader.resetViews()
        }
    }
}
