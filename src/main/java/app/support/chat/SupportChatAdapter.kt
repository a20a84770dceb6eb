/*
 * Renders a support chat as a RecyclerView list, where each ChatListItem kind has its own view
 * type, holder and layout, and ListAdapter diffs submitted lists with SupportItemDiffCallback.
 * getItemViewType and onCreateViewHolder must stay paired, because onBindViewHolder casts the
 * holder according to the item's kind. A message bubble takes its spacing, corner shape and avatar
 * or badge from BubbleRow's grouping flags and from whether the row above is a date separator. The
 * constructor lambdas are read or called only at bind or click time, so avatar and header text
 * show the values from the last bind.
 */
package app.support.chat

import com.solvifen.app.R
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.animation.setSpinnerVisible
import app.util3.normalizeHttpsUrl
import app.util4.loadImageDefault
import app.voice.util.ErrorMapper
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * attachmentHandler receives a FAILED message when its icon is tapped, onSendClick receives a
 * bubble's linkUrl when its image is tapped, and onRetryClick receives a welcome option's
 * localized label.
 */
class SupportChatAdapter(
    val avatarUrlProvider: () -> String?,
    val headerTextProvider: () -> String?,
    val attachmentHandler: (ChatMessage) -> Unit,
    val onSendClick: (String) -> Unit,
    val onRetryClick: (String) -> Unit,
) : ListAdapter<ChatListItem, RecyclerView.ViewHolder>(SupportItemDiffCallback.DIFF_CALLBACK) {

    /**
     * The when has no else, so the compiler demands a branch here for any new ChatListItem
     * subtype; each constant returned must match a branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SeparatorRow -> VIEW_DATE
        is BubbleRow -> VIEW_BUBBLE
        is NoticeRow -> VIEW_TYPING
        WelcomeState -> VIEW_WELCOME
        is EndedState -> VIEW_STATUS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // VIEW_BUBBLE has no branch of its own: it and any unknown type fall to else, which builds
        // the message holder. The header and message holders are handed this adapter.
        return when (viewType) {
            VIEW_DATE -> DateHeaderViewHolder(
                inflater.inflate(R.layout.item_chat_date_header, parent, false),
            )

            VIEW_TYPING -> TypingViewHolder(
                inflater.inflate(R.layout.item_chat_typing, parent, false),
            )

            VIEW_WELCOME -> SupportHeaderHolder(
                this,
                inflater.inflate(R.layout.item_chat_header, parent, false),
            )

            VIEW_STATUS -> StatusViewHolder(
                inflater.inflate(R.layout.item_chat_status, parent, false),
            )

            else -> ImageMessageViewHolder(
                this,
                inflater.inflate(R.layout.item_chat_image, parent, false),
            )
        }
    }

    @Suppress("detekt:MagicNumber")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // True only when the row directly above is a date separator; position 0 never qualifies.
        val afterSeparator = position > 0 && getItem(position - 1) is SeparatorRow
        // Each branch casts the holder to the type onCreateViewHolder built for that item's view
        // type, so a mismatch there throws ClassCastException here.
        when (item) {
            is SeparatorRow -> (holder as DateHeaderViewHolder)
                .textView.run {
                    // The relative date is computed against the clock at bind time and changes
                    // only when the row is rebound.
                    text = ErrorMapper.formatRelativeDate(context, item.atMs, System.currentTimeMillis())
                }

            is BubbleRow -> {
                val vh = holder as ImageMessageViewHolder
                val root = vh.root
                val ctx = root.context
                val res = root.resources
                val message = item.message
                val isUser = message.sender == MessageSender2.USER
                val groupedWithPrev = item.grouped

                // No top gap directly below a date separator.
                val content = vh.content
                // The separator check comes first, so a grouped bubble right below a separator
                // still gets no top gap.
                content.updatePadding(
                    top = when {
                        afterSeparator -> 0
                        groupedWithPrev -> res.getDimensionPixelSize(R.dimen.message_stack_gap)
                        else -> res.getDimensionPixelSize(R.dimen.sound_item_margin)
                    },
                )

                content.gravity = if (isUser) Gravity.END else Gravity.START

                val avatarView = vh.avatar
                val badgeView = vh.badge
                // Each message uses one side view: the badge for user messages, the avatar for
                // others. The unused one is GONE, and the used one is INVISIBLE, keeping its
                // space, on rows that don't end a group, so a group's bubbles stay aligned.
                val reveal = if (isUser) badgeView else avatarView
                val hide = if (isUser) avatarView else badgeView
                hide.visibility = View.GONE
                reveal.isInvisible = !item.endsGroup

                // The badge image is loaded only when it is shown.
                if (isUser && item.endsGroup) {
                    badgeView.loadImageDefault(avatarUrlProvider())
                }

                val loading = message.deliveryState == DeliveryState.SENDING
                vh.divider.setSpinnerVisible(loading, message.pendingSinceMs)

                val iconView = vh.icon
                val failed = message.deliveryState == DeliveryState.FAILED
                iconView.isVisible = failed
                // The listener is set or cleared on every bind because holders are recycled;
                // otherwise a reused row could keep a FAILED message's handler.
                iconView.setOnClickListener(
                    if (iconView.isVisible) {
                        View.OnClickListener { attachmentHandler(message) }
                    } else {
                        null
                    },
                )

                // cornerRadii takes four x/y pairs ordered top-left, top-right, bottom-right,
                // bottom-left. The bottom corner on the sender's side is always small, and the top
                // corner on that side is small when grouped with the previous bubble; a grouped
                // user bubble gets full, small, small, full.
                val corners = ctx.resources.run {
                    val full = getDimension(R.dimen.message_corner)
                    val small = getDimension(R.dimen.message_corner_small)
                    floatArrayOf(
                        if (!isUser && groupedWithPrev) small else full,
                        if (!isUser && groupedWithPrev) small else full,
                        if (isUser && groupedWithPrev) small else full,
                        if (isUser && groupedWithPrev) small else full,
                        if (isUser) small else full,
                        if (isUser) small else full,
                        if (isUser) full else small,
                        if (isUser) full else small,
                    )
                }

                vh.bubble.background = if (isUser) {
                    GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(
                            ctx.getColor(R.color.trade_gradient_ba),
                            ctx.getColor(R.color.trade_gradient_db),
                        ),
                    ).apply { cornerRadii = corners }
                } else {
                    val fill = GradientDrawable().apply {
                        setColor(ctx.getColor(R.color.background_root))
                        cornerRadii = corners
                    }
                    val stroke = GradientDrawable().apply {
                        setColor(ctx.getColor(R.color.white))
                        cornerRadii = corners
                    }
                    // The white layer is drawn over the fill and inset at the bottom by
                    // strokeWidth pixels, leaving a strip of the fill color along the bottom edge.
                    // strokeWidth is the density truncated, at least 1: density 2.75 gives 2 px,
                    // density 0.75 gives 1 px.
                    LayerDrawable(arrayOf(fill, stroke)).apply {
                        val strokeWidth = ctx.resources.displayMetrics.density.toInt().coerceAtLeast(1)
                        setLayerInset(1, 0, 0, 0, strokeWidth)
                    }
                }

                val linkUrl = message.linkUrl
                // Without an imageUrl the bubble falls back to what normalizeHttpsUrl returns for
                // linkUrl; if that is null too the image view is hidden.
                val imageUrl = message.imageUrl ?: normalizeHttpsUrl(linkUrl)
                val imageView = vh.image
                imageView.isGone = imageUrl == null
                if (imageUrl != null) {
                    Glide.with(imageView)
                        .load(imageUrl)
                        .override(
                            res.getDimensionPixelSize(R.dimen.product_image_max_w),
                            res.getDimensionPixelSize(R.dimen.product_image_max_h),
                        )
                        .centerCrop()
                        .into(imageView)
                    // The image is tappable only when linkUrl is set, and the tap passes linkUrl,
                    // not the image URL.
                    imageView.setOnClickListener(
                        if (linkUrl != null) {
                            View.OnClickListener { onSendClick(linkUrl) }
                        } else {
                            null
                        },
                    )
                } else {
                    // Clearing cancels any load still running from the holder's previous row, so
                    // an old image cannot show up in a bubble that has none.
                    Glide.with(imageView).clear(imageView)
                    imageView.setOnClickListener(null)
                }

                val text = message.text
                // timeText carries the message body here; the send time goes into nameText.
                val textView = vh.timeText
                textView.isVisible = text.isNotEmpty()
                // 6 dp under an image and 8 dp otherwise, truncated to pixels: at density 3 that
                // is 18 or 24 px.
                val topPadding = (
                    res.displayMetrics.density *
                        if (imageUrl != null) TEXT_TOP_DP_WITH_IMAGE else TEXT_TOP_DP
                    ).toInt()
                textView.updatePadding(top = topPadding)
                // At most 70% of the screen width, e.g. 756 px on a 1080 px wide screen.
                textView.maxWidth = (res.displayMetrics.widthPixels * 0.7f).toInt()
                textView.text = text

                textView.setTextColor(
                    ctx.getColor(if (isUser) R.color.white else R.color.text_primary),
                )
                textView.setLinkTextColor(textView.currentTextColor)

                // One color serves both the time stamp and the delivery tick.
                val stampColor = ctx.getColor(
                    if (isUser) R.color.text_secondary else R.color.text_muted,
                )
                val nameView = vh.nameText
                nameView.setTextColor(stampColor)
                // The first configured locale drives the pattern; the default locale is only a
                // fallback.
                val locale = ctx.resources.configuration.locales[0] ?: Locale.getDefault()
                // The device's 24-hour setting picks a fixed pattern; otherwise the locale's best
                // pattern for hour, minutes and AM/PM marker.
                val skeleton = if (DateFormat.is24HourFormat(ctx)) {
                    "HH:mm"
                } else {
                    DateFormat.getBestDateTimePattern(locale, "hmma")
                }
                // Latin digits whatever the locale's own numbering system.
                val latnLocale = Locale.Builder()
                    .setLocale(locale)
                    .setUnicodeLocaleKeyword("nu", "latn")
                    .build()
                // A new formatter is made on each bind; timestampMs is read as epoch milliseconds.
                nameView.text = SimpleDateFormat(skeleton, latnLocale)
                    .format(Date(message.timestampMs))

                val statusView = vh.statusIcon
                // Ticks appear only on the user's own SENT messages; SENDING shows the spinner and
                // FAILED the icon instead.
                statusView.isVisible = isUser && message.deliveryState == DeliveryState.SENT
                if (statusView.isVisible) {
                    statusView.setImageResource(
                        if (message.isRead) R.drawable.ic_check_double else R.drawable.ic_check_single,
                    )
                    statusView.imageTintList = ColorStateList.valueOf(stampColor)
                }
            }

            is NoticeRow -> (
                holder as TypingViewHolder
            ).textView.run {
                // Notice text may use 80% of the screen width, wider than bubble text.
                maxWidth = (resources.displayMetrics.widthPixels * 0.8f).toInt()
                text = item.text
            }

            WelcomeState -> (
                holder as SupportHeaderHolder
            ).run {
                val header = titleView
                val ctx = header.context
                // Read at bind time; null or blank text selects the fallback string.
                val companyName = adapter.headerTextProvider()?.trim().orEmpty()
                header.text = if (companyName.isEmpty()) {
                    ctx.getString(R.string.support_header_fallback)
                } else {
                    // FSI and PDI isolate the name's text direction, so a right-to-left name
                    // cannot reorder the surrounding sentence.
                    ctx.getString(R.string.support_header_named, FSI + companyName + PDI)
                }

                val container = optionsContainer
                // Rows are built once and kept: a rebind leaves the container alone while it holds
                // exactly three children, and any other count rebuilds all of them.
                if (container.childCount != REPLY_OPTIONS.size) {
                    container.removeAllViews()
                    val inflater = LayoutInflater.from(ctx)
                    val density = ctx.resources.displayMetrics.density
                    REPLY_OPTIONS.forEachIndexed { i, opt ->
                        val label = ctx.getString(opt.labelRes)
                        val row = inflater.inflate(R.layout.item_chat_reply_option, container, false)
                        // The connector is hidden on the first option only.
                        row.findViewById<View>(R.id.connector).isVisible = i > 0
                        val bubble = row.findViewById<View>(R.id.bubble)
                        bubble.background = GradientDrawable().apply {
                            setColor(ctx.getColor(opt.backgroundColor))
                            cornerRadius = REPLY_OPTION_CORNER_DP * density
                        }
                        row.findViewById<ImageView>(R.id.optionIcon).apply {
                            setImageResource(opt.iconRes)
                            imageTintList = ColorStateList.valueOf(ctx.getColor(opt.tintColor))
                        }
                        row.findViewById<TextView>(R.id.optionText).text = label
                        row.contentDescription = label
                        // The tap passes the localized label, not an id.
                        row.setOnClickListener { adapter.onRetryClick(label) }
                        container.addView(row)
                    }
                }
            }

            is EndedState -> (
                holder as StatusViewHolder
            ).textView.setText(
                when (item.status) {
                    // Each ThreadStatus maps to its own status string; the when has no else, so a
                    // new value needs a branch.
                    ThreadStatus.CLOSED -> R.string.chat_status_closed

                    ThreadStatus.OPEN -> R.string.chat_status_archived
                },
            )
        }
    }

    internal companion object {
        /**
         * View-type ids must be distinct and match onCreateViewHolder, where VIEW_BUBBLE falls to
         * else.
         */
        private const val VIEW_DATE = 0
        private const val VIEW_TYPING = 1
        /**
         * Top padding for bubble text in dp, with and without an image above it.
         */
        private const val TEXT_TOP_DP_WITH_IMAGE = 6
        private const val TEXT_TOP_DP = 8
        private const val VIEW_BUBBLE = 2
        private const val VIEW_WELCOME = 3
        private const val VIEW_STATUS = 4

        /**
         * List order is display order, and the list's size is the rebuild check in
         * onBindViewHolder.
         */
        private val REPLY_OPTIONS = listOf(
            ReplyOption(
                R.drawable.ic_headset,
                R.color.neon_violet_soft, R.color.neon_violet, R.string.chat_chip_support,
            ),
            ReplyOption(
                R.drawable.ic_shop,
                R.color.neon_cyan_soft, R.color.neon_cyan, R.string.chat_chip_purchase,
            ),
            ReplyOption(
                R.drawable.ic_trophy,
                R.color.neon_magenta_soft, R.color.neon_magenta, R.string.chat_chip_wins,
            ),
        )

        /**
         * Option bubble corner radius in dp, multiplied by density when applied.
         */
        private const val REPLY_OPTION_CORNER_DP = 11f
        private const val FSI = "\u2068"
        private const val PDI = "\u2069"
    }
}
