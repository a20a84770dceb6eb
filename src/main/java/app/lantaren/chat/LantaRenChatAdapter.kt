/*
 * Binds the voice-room chat list: a ListAdapter that diffs LantaRenChatItem lists and renders each
 * item either as a gift row or as a name-style message row, and the name-style row also covers
 * system notices. onCurrentListChanged hands each new list to stableIdMapper. Both bind paths then
 * ask stableIdMapper for the per-item time value that goes to the name and bubble binders. A full
 * bind resets every view a recycled holder may still carry from an earlier item. A bind whose last
 * payload is ItemContent refreshes only the sender name, avatar and tap listeners, and message
 * text passes through buildMessageText.
 */
package app.lantaren.chat

import app.util4.ImageLoader
import app.media.support.LongClickHandler
import app.ui.window.AgencyRowBinder
import app.bubble.PathParser
import app.util3.AppUtils
import app.dispatch4.MultiRoleHolder
import app.debug.DebugFlags
import app.entertainment.room.ViewActionHandler
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvifen.app.R
import gift.banner.GiftTargetText

class LantaRenChatAdapter : ListAdapter<LantaRenChatItem, RecyclerView.ViewHolder>(ItemDiffCallback.primary as androidx.recyclerview.widget.DiffUtil.ItemCallback<LantaRenChatItem>) {

    /**
     * clickListener and mentionResolver are read at bind time and captured into each row's
     * listeners, so changing them only affects rows bound afterwards.
     */
    var clickListener: Function1<Any?, Any?>? = null
    var mentionResolver: ViewActionHandler? = null

    // Supplies the per-item time value passed to the name and bubble binders.
    val stableIdMapper = MultiRoleHolder(18)

    /**
     * Runs after each submitted list is applied and hands that list to stableIdMapper, whose
     * getExpiryTime result each bind below passes on.
     */
    override fun onCurrentListChanged(
        previousList: MutableList<LantaRenChatItem>,
        currentList: MutableList<LantaRenChatItem>
    ) {
        stableIdMapper.retainItemTimestamps(currentList)
    }

    /**
     * A gift payload picks the gift layout only for non-system items; a system item with a gift,
     * and every item without one, uses the name-style layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (!item.isSystem && item.gift != null) VIEW_TYPE_GIFT else VIEW_TYPE_NAME_STYLE
    }

    /**
     * Full bind: every visibility, listener, colour and image is set on both branches of each
     * condition, because holders are recycled across items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is GiftRowViewHolder) {
            val l = clickListener
            val relMs = stableIdMapper.getExpiryTime(item)
            val hasName = !item.displayName.isNullOrBlank()

            // === Sender name ===
            if (!hasName) {
                holder.titleText.visibility = View.GONE
            } else {
                holder.titleText.visibility = View.VISIBLE
                holder.titleText.text = item.displayName
                AgencyRowBinder.applyNameStyleAnimated(
                    holder.titleText,
                    item.nameStyle,
                    item.vipNameColor,
                    relMs
                )
            }

            // === Avatar ===
            val hasAvatar = !item.avatarUrl.isNullOrBlank()
            if (!hasAvatar) {
                holder.iconView.visibility = View.GONE
            } else {
                holder.iconView.visibility = View.VISIBLE
                // normalizeHttpsUrl may return null; the raw avatarUrl is then loaded as it is,
                // with ic_default_avatar passed as the default image.
                val url = AppUtils.normalizeHttpsUrl(item.avatarUrl!!) ?: item.avatarUrl!!
                ImageLoader.loadImage(holder.iconView, url, R.drawable.ic_default_avatar)
            }

            // Tap listeners are attached only when the sender id is known; otherwise they are
            // cleared so a recycled row does not keep the previous sender's listener.
            if (item.fromUserId != null) {
                holder.iconView.setOnClickListener(GiftRowUserClickListener(l, item, holder, 0))
                holder.titleText.setOnClickListener(GiftRowUserClickListener(l, item, holder, 1))
            } else {
                holder.iconView.setOnClickListener(null)
                holder.titleText.setOnClickListener(null)
            }
            // Gift rows never keep long-click handlers on the avatar or the name.
            holder.iconView.setOnLongClickListener(null)
            holder.titleText.setOnLongClickListener(null)

            // === Colors ===
            val view = holder.spacer
            val root = holder.root
            val countText = holder.countText
            val subtitleText = holder.subtitleText
            // targetText is the same view as subtitleText, so the gift-target line below replaces
            // the subtitle text, and the self/other colour set here is its default colour.
            val targetText = holder.subtitleText
            if (item.isSelf) {
                root.gravity = Gravity.END
                view.setBackgroundResource(R.drawable.bg_chat_bubble_self)
                subtitleText.setTextColor(Color.WHITE)
                countText.setTextColor(Color.WHITE)
            } else {
                root.gravity = Gravity.START
                view.setBackgroundResource(R.drawable.bg_chat_bubble_other)
                subtitleText.setTextColor(Color.BLACK)
                countText.setTextColor(Color.BLACK)
            }

            // === Status icon for failed messages ===
            val statusIcon = holder.avatarView
            // In the gift layout the failed-status icon is avatarView; it shows only for the
            // user's own messages whose status is FAILED.
            if (item.isSelf && item.status == MessageStatus.FAILED) {
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.ic_message_failed)
            } else {
                statusIcon.visibility = View.GONE
            }

            // === Gift target line ===
            val gift = item.gift
            val target = gift?.targetLabel
            // With no gift the text is empty instead of the gift_sent_to string.
            val spannedText = GiftTargetText.display(holder.itemView.context, target, null)
            targetText.text = gift?.let {
                holder.itemView.context.getString(R.string.gift_sent_to, spannedText)
            } ?: ""
            // The gift_sent_to colour is applied only to other users' gifts that have a target
            // user; in every other case the white or black set above remains.
            if (!item.isSelf && gift != null && gift.targetUserId != null)
                targetText.setTextColor(holder.itemView.context.getColor(R.color.gift_sent_to))

            // === Count and Gift Icon ===
            countText.text = holder.itemView.context.getString(
                R.string.gift_count,
                (gift?.quantity ?: 1).coerceAtLeast(1).toString()
            )
            // The count line above shows quantity clamped to at least one: a null or 0 quantity
            // reads "1", and 5 reads "5".
            val iconUrl = gift?.giftIconUrl
            val giftIconHolder = holder.badgeView

            if (!iconUrl.isNullOrBlank()) {
                val giftImgUrl = AppUtils.normalizeHttpsUrl(iconUrl) ?: iconUrl
                Glide.with(giftIconHolder.context)
                    .load(giftImgUrl)
                    .centerCrop()
                    .placeholder(R.drawable.img_gift_default)
                    .error(R.drawable.img_gift_default)
                    .into(giftIconHolder)
            } else {
                // Clearing the Glide request first stops a load started for a previous item from
                // finishing into this view after the default gift image is set.
                Glide.with(giftIconHolder.context).clear(giftIconHolder)
                giftIconHolder.setImageResource(R.drawable.img_gift_default)
            }
        } else if (holder is NameStyleViewHolder) {
            val l = clickListener
            val resolver = mentionResolver
            // systemTextColor is the item's bubble text colour; it goes to
            // PathParser.applyBubbleTextColor together with the bubble image URL and a white or
            // black value chosen by isSelf.
            val relMs = stableIdMapper.getExpiryTime(item)
            val systemTextColor = item.chatBubbleTextColor

            // Chat message
            val subtitleText = holder.subtitleText

            // System messages are shown centered, without bubble or sender views
            if (item.isSystem) {
                // System rows drop bubble images and long-click listeners left by a previous
                // message, blank the background and minimum size, and return early, so the mention
                // formatting and long-click setup below are never applied to them.
                holder.badgeViews.cancelPendingLoads()
                holder.badgeViews.resetViews()
                holder.root.gravity = Gravity.CENTER_HORIZONTAL
                holder.avatarView.visibility = View.GONE
                holder.nameText.visibility = View.GONE
                holder.spacer.setBackgroundResource(0)
                holder.spacer.minimumWidth = 0
                holder.spacer.minimumHeight = 0
                subtitleText.setTextColor(Color.BLACK)
                subtitleText.text = item.text
                subtitleText.movementMethod = null
                holder.badgeView.visibility = View.GONE
                holder.spacer.setOnLongClickListener(null)
                holder.nameText.setOnLongClickListener(null)
                subtitleText.setOnLongClickListener(null)
                return
            } else {
                // holder.bind gets the click listener and stableIdMapper's time value; gravity,
                // bubble and text colour are then set here according to isSelf.
                holder.bind(item, l, relMs)
                if (item.isSelf) {
                    holder.root.gravity = Gravity.END

                    // Self and other bubbles differ only in the fallback drawable; the cap and
                    // corner values come straight from the item.
                    val spec = MessageBubbleSpec(
                        fallbackRes = R.drawable.bg_chat_bubble_self,
                        bubbleImgUrl = item.chatBubbleImgUrl,
                        capLeft = item.chatBubbleCapLeft,
                        capTop = item.chatBubbleCapTop,
                        capRight = item.chatBubbleCapRight,
                        capBottom = item.chatBubbleCapBottom,
                        cornerTlUrl = item.chatBubbleCornerTl,
                        cornerTrUrl = item.chatBubbleCornerTr,
                        cornerBlUrl = item.chatBubbleCornerBl,
                        cornerBrUrl = item.chatBubbleCornerBr
                    )
                    holder.badgeViews.bindItem(spec)

                    // Own messages pass white as the value alongside the bubble URL and the item
                    // colour; other users' messages pass black below.
                    PathParser.applyBubbleTextColor(
                        subtitleText,
                        item.chatBubbleImgUrl,
                        systemTextColor,
                        Color.WHITE,
                        -1
                    )
                } else {
                    holder.root.gravity = Gravity.START

                    val spec = MessageBubbleSpec(
                        fallbackRes = R.drawable.bg_chat_bubble_other,
                        bubbleImgUrl = item.chatBubbleImgUrl,
                        capLeft = item.chatBubbleCapLeft,
                        capTop = item.chatBubbleCapTop,
                        capRight = item.chatBubbleCapRight,
                        capBottom = item.chatBubbleCapBottom,
                        cornerTlUrl = item.chatBubbleCornerTl,
                        cornerTrUrl = item.chatBubbleCornerTr,
                        cornerBlUrl = item.chatBubbleCornerBl,
                        cornerBrUrl = item.chatBubbleCornerBr
                    )
                    holder.badgeViews.bindItem(spec)

                    PathParser.applyBubbleTextColor(
                        subtitleText,
                        item.chatBubbleImgUrl,
                        systemTextColor,
                        Color.BLACK,
                        -1
                    )
                }

                // In the message layout the failed-status icon is badgeView, shown only for own
                // FAILED messages.
                val statusIcon = holder.badgeView
                if (item.isSelf && item.status == MessageStatus.FAILED) {
                    statusIcon.visibility = View.VISIBLE
                    statusIcon.setImageResource(R.drawable.ic_message_failed)
                } else {
                    statusIcon.visibility = View.GONE
                }
            }

            // Reached only by non-system messages, after the bubble setup.
            val (body, linkable) = DebugFlags.buildMessageText(holder.itemView.context, item.text, resolver)
            subtitleText.text = body
            subtitleText.movementMethod = if (linkable) LinkMovementMethod.getInstance() else null
            // A transparent highlight keeps a tapped mention from showing a coloured background.
            subtitleText.highlightColor = Color.TRANSPARENT

            // Long-press is bound to both the bubble container and the text, each with its own
            // handler.
            holder.spacer.setOnLongClickListener(
                LongClickHandler(holder, 2, item)
            )
            subtitleText.setOnLongClickListener(
                CardLongClickListener(holder, 0)
            )
        }
    }

    /**
     * Partial bind: only the last payload counts, so earlier payloads in the same batch are
     * ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        val p = payloads.lastOrNull()
        // ItemContent refreshes the name, avatar and tap listeners; the bubble, colours, gift
        // details and message text keep what the last full bind set.
        if (p is ItemContent) {
            if (holder is GiftRowViewHolder) {
                // Update name
                val l = clickListener
                val relMs = stableIdMapper.getExpiryTime(item)
                val hasName = !item.displayName.isNullOrBlank()
                if (hasName) {
                    holder.titleText.visibility = View.VISIBLE
                    holder.titleText.text = item.displayName
                    AgencyRowBinder.applyNameStyleAnimated(holder.titleText, item.nameStyle, item.vipNameColor, relMs)
                } else {
                    holder.titleText.visibility = View.GONE
                }

                // Update avatar
                val hasAvatar = !item.avatarUrl.isNullOrBlank()
                if (hasAvatar) {
                    holder.iconView.visibility = View.VISIBLE
                    val url = AppUtils.normalizeHttpsUrl(item.avatarUrl!!) ?: item.avatarUrl!!
                    ImageLoader.loadImage(holder.iconView, url, R.drawable.ic_default_avatar)
                } else {
                    holder.iconView.visibility = View.GONE
                }

                if (item.fromUserId != null) {
                    holder.iconView.setOnClickListener(GiftRowUserClickListener(l, item, holder, 2))
                    holder.titleText.setOnClickListener(GiftRowUserClickListener(l, item, holder, 3))
                } else {
                    holder.iconView.setOnClickListener(null)
                    holder.titleText.setOnClickListener(null)
                }
                holder.iconView.setOnLongClickListener(null)
                holder.titleText.setOnLongClickListener(null)
            } else if (holder is NameStyleViewHolder) {
                holder.bind(item, clickListener, stableIdMapper.getExpiryTime(item))
            }
        } else {
            // Any other payload, or none, falls back to the full bind.
            onBindViewHolder(holder, position)
        }
    }

    /**
     * VIEW_TYPE_GIFT inflates the gift layout, and any other value inflates the message layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_GIFT) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voice_room_chat_gift, parent, false)
            GiftRowViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voice_room_chat_message, parent, false)
            NameStyleViewHolder(view)
        }
    }

    /**
     * Only message holders carry bubble views; the same cancel and reset pair used for system rows
     * runs here, so a recycled holder starts without the previous bubble.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is NameStyleViewHolder) {
            holder.badgeViews.cancelPendingLoads()
            holder.badgeViews.resetViews()
        }
    }

    companion object {
        private const val VIEW_TYPE_NAME_STYLE = 0
        private const val VIEW_TYPE_GIFT = 1
    }
}

/**
 * A chat row's text with its leading mention ("@name | text", as the room's chat input writes a reply) in the
 * mention colour; with a [resolver] the mention is tapped through it (MentionClickSpan), and the second value says so.
 */
internal fun DebugFlags.buildMessageText(context: android.content.Context, text: String, resolver: ViewActionHandler?): Pair<CharSequence, Boolean> {
    // The mention ends at the first " | "; for "@Ann | hi" end is 4, so the span covers "@Ann" and
    // the name passed on is "Ann".
    val end = text.indexOf(" | ")
    // Text that does not start with '@', has no " | " (end -1), or has an empty name such as "@ |
    // hi" (end 1) is returned unchanged and not linkable.
    if (!text.startsWith("@") || end <= 1) return text to false
    val color = context.getColor(R.color.chat_text_gradient_start)
    val body = SpannableStringBuilder(text)
    // Only the range 0 until end is styled; the rest of the text stays plain.
    body.setSpan(
        if (resolver != null) MentionClickSpan(resolver, ParsedMention(text.substring(1, end), text.substring(0, end), end), color)
        else ForegroundColorSpan(color),
        0, end, 33,
    )
    return body to (resolver != null)
}
