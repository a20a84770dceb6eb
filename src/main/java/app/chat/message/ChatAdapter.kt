/*
 * Turns a list of chat items into RecyclerView rows: a profile header, timestamp separators,
 * friendship notices and several message kinds, each with its own view type, layout and holder. A
 * submitted list is diffed by ListAdapter, then onCurrentListChanged works out each message's
 * placement relative to the item before it and rebinds any row whose placement changed. Binding
 * reads adapter-wide state at bind time: the read and delivered watermarks through statusOf, the
 * playing voice id and position, and the click callbacks. A payload equal to ChatReceiptHelper
 * takes a shorter path that only refreshes time and status views. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on the type-to-holder mapping, because
 * binding casts holders without checking.
 */
package app.chat.message

import com.solvifen.app.R
import app.vip.center.ActionDispatcher2
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.badge3.Options
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.buffer.toAgeYears
import app.text.NicknameFormatter
import app.chat.deps.ChatEventHandler
import app.chat.deps.ChatToggleHandler
import app.chat2.ChatRefs
import app.chat2.DispatchClickListener
import app.util3.AppUtils
import app.ui.window.AgencyRowBinder
import app.lantaren.chat.MessageStatus
import rows.MessageRowBinder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Stable ids are turned on in init, so row identity comes from getItemId rather than from
 * position. The callbacks and state below are plain properties read during binding, so setting one
 * does not by itself refresh rows already on screen.
 */
class ChatAdapter : ListAdapter<ChatItem, RecyclerView.ViewHolder>(ChatItemDiffCallback.INSTANCE) {
    /**
     * Highest message id the peer has read. statusOf reports READ for an eligible message whose id
     * is at or below it, and zero means no mark, so nothing counts as read.
     */
    var readUpTo: Long = 0
    /**
     * Delivery watermark, checked only after the read mark fails. With readUpTo 120 and
     * deliveredUpTo 150, id 100 is READ, id 130 is DELIVERED and id 160 is SENT.
     */
    var deliveredUpTo: Long = 0
    /**
     * Each callback is copied into a row's listener when that row is bound, so replacing one here
     * reaches a visible row only after that row binds again.
     */
    var onItemClick: ChatEventHandler? = null
    var onPhotoClick: ChatEventHandler? = null
    var onMessageLongClick: ChatEventHandler? = null
    var onFileClick: ChatEventHandler? = null
    var onLinkClick: ChatEventHandler? = null
    /**
     * Used by the accept and reject buttons of CpRequestMessage rows.
     */
    var onRequestClick: ChatToggleHandler? = null
    /**
     * Used by the accept and reject buttons of AgencyInviteMessage rows.
     */
    var onAnswerClick: ChatToggleHandler? = null
    /**
     * Used only for playing gift media from GiftEventMessage rows.
     */
    var onMediaClick: ChatRefs? = null
    var onRetryClick: ChatEventHandler? = null
    var onAvatarClick: ChatEventHandler? = null
    var onLongPress: ChatEventHandler? = null
    var onLongPressMenu: ChatEventHandler? = null
    var onReplyClick: ChatEventHandler? = null
    var onLongPressReply: ChatEventHandler? = null
    /**
     * Id of the voice message currently playing. Only the VoiceMessage row with this id shows the
     * pause icon and playbackPosition instead of its full length.
     */
    var playingId: Long? = null
    /**
     * Position in milliseconds for the row named by playingId, ignored by every other row.
     */
    var playbackPosition: Long = 0
    /**
     * A single dispatcher built with this adapter and handed to every status bind and text-row
     * bind, so all rows share one instance.
     */
    val actions = ActionDispatcher2(this, 9)

    init {
        // RecyclerView accepts this flag only while the adapter has no observers, so it is set
        // here, before the adapter can be attached anywhere.
        setHasStableIds(true)
    }

    /**
     * Placement of each ChatRowItem, keyed by its id, for the latest list. onCurrentListChanged
     * replaces the whole map and compares against the previous copy.
     */
    var itemMap: Map<Any, C2CRowPlacement> = emptyMap()

    /**
     * Runs after each submitted list is applied. A row's placement depends on the item before it,
     * so inserting or removing a neighbour can change how an otherwise unchanged message should
     * look. Comparing each id's new placement with the stored one and calling notifyItemChanged
     * catches those rows. Ids with no previous entry are skipped, since new rows are bound anyway.
     */
    override fun onCurrentListChanged(previousList: MutableList<ChatItem>, currentList: MutableList<ChatItem>) {
        val prev = itemMap
        val next = HashMap<Any, C2CRowPlacement>(currentList.size)
        currentList.forEachIndexed { i, item ->
            if (item is ChatRowItem) {
                // The item before this one may be a Timestamp or a ProfileHeader, or null at index
                // 0, and rowPlacement receives it as it is.
                val prevItem = currentList.getOrNull(i - 1)
                val placement = MessageRowBinder.rowPlacement(prevItem, item)
                next[item.id] = placement
                val old = prev[item.id]
                if (old != null && old != placement) notifyItemChanged(i)
            }
        }
        // The map is stored only after the loop, so every comparison above reads the old map.
        itemMap = next
    }

    /**
     * Receipt ticks apply only when isRead is true and the status is SENT. Every other message
     * gets NONE. Read is checked before delivered, so a message under both marks shows READ.
     */
    fun statusOf(message: ChatRowItem): ReceiptState {
        if (!message.isRead) return ReceiptState.NONE
        if (message.status != MessageStatus.SENT) return ReceiptState.NONE
        val messageId = message.id
        // Ids of zero or below never get a receipt, whatever the marks are.
        if (messageId <= 0L) return ReceiptState.NONE
        val readMark = readUpTo
        if (readMark > 0 && messageId <= readMark) return ReceiptState.READ
        val deliveredMark = deliveredUpTo
        if (deliveredMark > 0 && messageId <= deliveredMark) return ReceiptState.DELIVERED
        return ReceiptState.SENT
    }

    /**
     * Searches only VoiceMessage items, so a text message with the same id is never returned.
     * Gives -1 when no voice row has that id.
     */
    fun indexOfMessage(id: Long): Int = currentList.indexOfFirst { it is VoiceMessage && it.id == id }

    /**
     * Recomputes the same placement that onCurrentListChanged stores, from the item at position
     * and the one before it. The cast throws if position holds a ProfileHeader or Timestamp, so
     * only message rows may call it.
     */
    fun getMessageInfo(position: Int): C2CRowPlacement {
        val message = getItem(position) as ChatRowItem
        // At position 0 there is no previous item and null is passed.
        val prevItem = if (position > 0) getItem(position - 1) else null
        return MessageRowBinder.rowPlacement(prevItem, message)
    }

    // The top two bits keep the ids of the different row kinds apart.
    override fun getItemId(position: Int): Long {
        // Each id keeps its low 62 bits and gets a kind tag in the top two: 01 for the header, 10
        // for timestamps (Long.MIN_VALUE is the sign bit alone) and 11 for messages. Message id 5
        // becomes 0xC000000000000005 and a header with userId 5 becomes 0x4000000000000005, so the
        // two never collide. Timestamp ids pass through abs first, so -7 and 7 give the same
        // value.
        return when (val item = getItem(position)) {
            is ProfileHeader -> (item.userId.toLong() and 0x3FFFFFFFFFFFFFFFL) or (1L shl 62)
            is Timestamp -> (kotlin.math.abs(item.id) and 0x3FFFFFFFFFFFFFFFL) or Long.MIN_VALUE
            else -> ((item as ChatRowItem).id and 0x3FFFFFFFFFFFFFFFL) or (3L shl 62)
        }
    }

    /**
     * The concrete message types must come before the else branch (other ChatRowItems). Otherwise the general
     * branch would catch them first, because a when expression takes its first match.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ProfileHeader -> VIEW_TYPE_USER_BADGE
        is Timestamp -> VIEW_TYPE_TIMESTAMP
        is TextMessage -> VIEW_TYPE_OUTGOING_MESSAGE
        is VoiceMessage -> VIEW_TYPE_CHAT_VOICE_MESSAGE
        is ImageMessage -> VIEW_TYPE_IMAGE_MESSAGE
        is RoomInviteMessage -> VIEW_TYPE_SHARED_CONTENT_MESSAGE
        is CpRequestMessage -> VIEW_TYPE_CARD_MESSAGE
        is SharedPostMessage -> VIEW_TYPE_POST_REFERENCE_MESSAGE
        is CallEventMessage -> VIEW_TYPE_SYSTEM_NOTICE_MESSAGE
        is GiftEventMessage -> VIEW_TYPE_GIFT_CARD_MESSAGE
        is AgencyInviteMessage -> VIEW_TYPE_INVITE_CARD_MESSAGE
        is FriendshipNotice -> VIEW_TYPE_SYSTEM_TEXT_MESSAGE
        else -> VIEW_TYPE_OUTGOING_MESSAGE
    }

    /**
     * Builds the holder class that onBindViewHolder will cast to for each view type. A type added
     * in getItemViewType needs a matching branch here, or it falls to the text holder. The header,
     * timestamp and friendship notice layouts are inflated directly and keep the parent's layout
     * direction, while all message layouts go through inflateItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_USER_BADGE -> UserBadgeViewHolder(inflater.inflate(R.layout.item_user_badge, parent, false))
            VIEW_TYPE_TIMESTAMP -> TextBubbleViewHolder(inflater.inflate(R.layout.item_text_bubble, parent, false))
            VIEW_TYPE_CHAT_VOICE_MESSAGE -> VoiceMessageViewHolder(inflateItem(R.layout.item_chat_voice_message, inflater, parent))
            VIEW_TYPE_IMAGE_MESSAGE -> ImageMessageViewHolder(inflateItem(R.layout.item_image_message, inflater, parent))
            VIEW_TYPE_SHARED_CONTENT_MESSAGE -> RoomMessageViewHolder(inflateItem(R.layout.item_shared_content_message, inflater, parent))
            VIEW_TYPE_CARD_MESSAGE -> CpRequestViewHolder(inflateItem(R.layout.item_card_message, inflater, parent))
            VIEW_TYPE_POST_REFERENCE_MESSAGE -> SharedPostViewHolder(inflateItem(R.layout.item_post_reference_message, inflater, parent))
            VIEW_TYPE_SYSTEM_NOTICE_MESSAGE -> CallMessageViewHolder(inflateItem(R.layout.item_system_notice_message, inflater, parent))
            VIEW_TYPE_GIFT_CARD_MESSAGE -> GiftMessageViewHolder(inflateItem(R.layout.item_gift_card_message, inflater, parent))
            VIEW_TYPE_INVITE_CARD_MESSAGE -> AgencyInviteViewHolder(inflateItem(R.layout.item_invite_card_message, inflater, parent))
            VIEW_TYPE_SYSTEM_TEXT_MESSAGE -> FriendshipNoticeViewHolder(inflater.inflate(R.layout.item_friendship_notice, parent, false))
            else -> TextMessageViewHolder(inflateItem(R.layout.item_outgoing_message, inflater, parent))
        }
    }

    /** Inflates a message row and forces a left-to-right layout direction on it. */
    fun inflateItem(layoutId: Int, inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(layoutId, parent, false).apply {
            // Set right after inflation, so start and end inside the row resolve as left and right
            // under a right-to-left locale as well.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

    /**
     * Full bind. Each branch casts holder without a check, relying on getItemViewType having
     * chosen the matching holder in onCreateViewHolder. The concrete message branches sit above
     * the general ChatRowItem branch for the same first-match reason given for getItemViewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ProfileHeader -> {
                val badgeHolder = holder as UserBadgeViewHolder
                val displayName = NicknameFormatter.decodeText(item.nickName)
                badgeHolder.nameView.text = displayName
                AgencyRowBinder.applyNameStyleWithColor(badgeHolder.nameView, item.nameStyle, item.vipNameColor, badgeHolder.defaultTextColor)
                val age = item.birthday.toAgeYears()
                val userBadgeOptions = Options(0b11011111, false, false, false, false)
                badgeHolder.badgesRow.bind(
                    item.sex,
                    age,
                    item.userLevel,
                    item.receiverLevel,
                    item.nobleLevel,
                    item.isAdmin,
                    item.dailyTopRank,
                    userBadgeOptions,
                )
                // The signature is trimmed first, so one made only of spaces counts as blank and
                // shows the member-status string instead.
                val bio = item.signature.trim()
                val subtitle = if (bio.isBlank()) {
                    badgeHolder.itemView.context.getString(R.string.label_chat_member_status)
                } else {
                    NicknameFormatter.decodeText(bio)
                }
                badgeHolder.subtitleView.text = subtitle
                // At most three album entries are used. Entries that are not strings, or that
                // normalize to null or blank, are dropped. Because mapNotNull closes the gaps, a
                // dropped first entry moves the second into the avatar slot and the third into the
                // frame slot, leaving badgeIconView with null.
                val frameUrls = item.albumImages
                    .take(3)
                    .mapNotNull { AppUtils.normalizeMediaUrl(it as? String)?.takeIf(String::isNotBlank) }
                UserBadgeViewHolder.loadImageOrHide(badgeHolder.avatarView, frameUrls.getOrNull(0))
                UserBadgeViewHolder.loadImageOrHide(badgeHolder.frameView, frameUrls.getOrNull(1))
                UserBadgeViewHolder.loadImageOrHide(badgeHolder.badgeIconView, frameUrls.getOrNull(2))
            }
            is Timestamp -> (holder as TextBubbleViewHolder).textView.text = item.text
            is FriendshipNotice -> (holder as FriendshipNoticeViewHolder).textView.text = item.text
            is TextMessage -> (holder as TextMessageViewHolder).bind(
                item,
                statusOf(item),
                getMessageInfo(position),
                onMessageLongClick,
                actions,
                onLongPress,
                onLongPressMenu,
                onReplyClick,
            )
            is VoiceMessage -> {
                // A row counts as playing only when playingId is set and equals this message's id.
                // Otherwise the time shown is the full duration.
                val playingMessageId = playingId
                val isPlaying = playingMessageId != null && playingMessageId == item.id
                val progressMs = if (isPlaying) playbackPosition else 0L
                val voiceHolder = holder as VoiceMessageViewHolder
                val status = statusOf(item)
                val messageInfo = getMessageInfo(position)
                // Voice bubble taps go to onItemClick, while the header of every message row gets
                // onMessageLongClick.
                val clickListener = onItemClick
                val headerListener = onMessageLongClick
                val longPressListener = onLongPress
                val longPressMenuListener = onLongPressMenu
                val replyClickListener = onReplyClick
                val voiceAlignIsEnd = item.isSelf
                val lp = voiceHolder.root.layoutParams
                // Gravity is applied only when the root sits in a FrameLayout. Assigning
                // layoutParams back makes the view request a layout with the changed gravity. Own
                // messages align to the end and others to the start.
                if (lp is FrameLayout.LayoutParams) {
                    lp.gravity = (if (voiceAlignIsEnd) Gravity.END else Gravity.START) or Gravity.TOP
                    voiceHolder.root.layoutParams = lp
                }
                AgencyRowBinder.applyBubbleBackground(voiceHolder.bubble, voiceAlignIsEnd)
                AgencyRowBinder.applyBubbleTextColors(voiceHolder.durationText, voiceAlignIsEnd)
                // The tint is read from durationText after applyBubbleTextColors has set it, so
                // the icon matches this bubble side. Swapping these lines would tint with the
                // colour left by the previous bind.
                voiceHolder.playIcon.setColorFilter(voiceHolder.durationText.currentTextColor)
                MessageRowBinder.bindHeader(voiceHolder.dateHeaderView, voiceHolder.avatarView, voiceHolder.senderNameView, item, messageInfo, headerListener)
                MessageRowBinder.bindStatus(voiceHolder.timeText, voiceHolder.statusText, item, status, actions)
                MessageRowBinder.bindReply(voiceHolder.replyView, voiceHolder.replyTextView, item)
                if (isPlaying) {
                    voiceHolder.playIcon.setImageResource(R.drawable.ic_chat_pause)
                    // Milliseconds are cut to whole seconds and shown as m:ss. For example, 75,400
                    // ms gives 75 s, shown as 1:15, and a negative position shows 0:00.
                    val sec = (progressMs / 1000L).toInt().coerceAtLeast(0)
                    voiceHolder.durationText.text = String.format(Locale.US, "%d:%02d", sec / 60, sec % 60)
                } else {
                    voiceHolder.playIcon.setImageResource(R.drawable.ic_play)
                    // Rows that are not playing show durationMs in the same m:ss form, so 5,000 ms
                    // shows as 0:05.
                    val sec = (item.durationMs / 1000L).toInt().coerceAtLeast(0)
                    voiceHolder.durationText.text = String.format(Locale.US, "%d:%02d", sec / 60, sec % 60)
                }
                // Bubble listeners are replaced on every bind, so a recycled holder never keeps
                // the previous message's handlers.
                voiceHolder.bubble.setOnClickListener(DispatchClickListener(clickListener, 10, item))
                voiceHolder.bubble.setOnLongClickListener(
                    RowLongClickListener(voiceHolder, item, longPressListener, longPressMenuListener, replyClickListener, 1)
                )
            }
            is ImageMessage -> {
                val imageHolder = holder as ImageMessageViewHolder
                val status = statusOf(item)
                val messageInfo = getMessageInfo(position)
                // Photo taps go to onPhotoClick. Long presses use four callbacks, including
                // onLongPressReply, which only image rows receive.
                val photoListener = onPhotoClick
                val headerListener = onMessageLongClick
                val contentLongPressListener = onLongPress
                val contentLongPressMenuListener = onLongPressMenu
                val contentReplyClickListener = onReplyClick
                val contentLongPressReplyListener = onLongPressReply
                MessageRowBinder.bindHeader(imageHolder.dateHeaderView, imageHolder.avatar, imageHolder.nameText, item, messageInfo, headerListener)
                MessageRowBinder.bindStatus(imageHolder.timeText, imageHolder.statusText, item, status, actions)
                MessageRowBinder.bindReply(imageHolder.replyView, imageHolder.replyTextView, item)
                val resources = imageHolder.itemView.resources
                val contentMaxWidth = resources.getDimensionPixelSize(R.dimen.chat_image_max_width)
                // Burn photos use a fixed square of the maximum width. Other images are scaled by
                // the smaller of the two fit ratios, then each side is clamped between the minimum
                // and its own maximum. With a 600 px maximum width, 800 px maximum height and 200
                // px minimum, a 1200x300 image scales by 0.5 to 600x150, and the height is raised
                // to 200, so very wide images lose their aspect ratio.
                val mediaSize = if (item.isBurnPhoto) {
                    contentMaxWidth to contentMaxWidth
                } else {
                    val contentMaxHeight = resources.getDimensionPixelSize(R.dimen.chat_image_max_height)
                    val mediaMinimumSize = resources.getDimensionPixelSize(R.dimen.chat_image_min_size)
                    val imageMessageWidth = item.width
                    val imageMessageHeight = item.height
                    if (imageMessageWidth != null && imageMessageHeight != null &&
                        imageMessageWidth > 0 && imageMessageHeight > 0
                    ) {
                        val widthScale = contentMaxWidth.toFloat() / imageMessageWidth
                        val heightScale = contentMaxHeight.toFloat() / imageMessageHeight
                        val scale = minOf(widthScale, heightScale)
                        (imageMessageWidth * scale).toInt().coerceIn(mediaMinimumSize, contentMaxWidth) to
                            (imageMessageHeight * scale).toInt().coerceIn(mediaMinimumSize, contentMaxHeight)
                    } else {
                        // Missing or non-positive dimensions fall back to a square of the smaller
                        // maximum.
                        val fallbackSize = minOf(contentMaxWidth, contentMaxHeight)
                        fallbackSize to fallbackSize
                    }
                }
                val mediaWidth = mediaSize.first
                val mediaHeight = mediaSize.second
                // Thumbnail and overlay both take the current message's size, so the visible one
                // is correct whichever kind the recycled holder showed before.
                imageHolder.thumbnail.updateLayoutParams {
                    width = mediaWidth
                    height = mediaHeight
                }
                imageHolder.overlay.updateLayoutParams {
                    width = mediaWidth
                    height = mediaHeight
                }
                if (item.isBurnPhoto) {
                    // Any load on the recycled thumbnail is cleared, so an earlier image request
                    // does not complete into the hidden view. runCatching swallows any exception
                    // Glide throws here.
                    runCatching { Glide.with(imageHolder.thumbnail).clear(imageHolder.thumbnail) }
                    imageHolder.thumbnail.visibility = View.GONE
                    imageHolder.overlay.visibility = View.VISIBLE

                    // burnViewed switches the icon, tint, title and subtitle together between the
                    // opened and unopened look.
                    val opened = item.burnViewed
                    val burnBadgeIconRes = if (opened) R.drawable.ic_close_fill else R.drawable.ic_chat_add
                    imageHolder.badgeIcon.setImageResource(burnBadgeIconRes)
                    imageHolder.badgeIcon.setColorFilter(Color.parseColor(if (opened) "#8A8A8A" else "#09244B"))

                    imageHolder.burnTitleText.text = imageHolder.itemView.context.getString(
                        if (opened) R.string.burn_photo_opened_title else R.string.burn_photo_unopened_title
                    )
                    imageHolder.burnSubtitleText.text = imageHolder.itemView.context.getString(
                        if (opened) R.string.burn_photo_reopen_subtitle else R.string.burn_photo_tap_to_open
                    )
                } else {
                    imageHolder.thumbnail.visibility = View.VISIBLE
                    imageHolder.overlay.visibility = View.GONE

                    val imageLoadSource = item.imageUrl
                    val resolvedImageLoadSource = when {
                        imageLoadSource.startsWith("http") ||
                            imageLoadSource.startsWith("content://") -> AppUtils.normalizeHttpsUrl(imageLoadSource) ?: imageLoadSource
                        else -> AppUtils.normalizeMediaUrl(imageLoadSource)
                    }?.takeUnless(String::isBlank)
                    if (resolvedImageLoadSource == null) {
                        // Clearing before setting the placeholder stops an earlier request for
                        // this view from replacing it later.
                        runCatching { Glide.with(imageHolder.thumbnail).clear(imageHolder.thumbnail) }
                        imageHolder.thumbnail.setImageResource(R.drawable.ic_placeholder)
                    } else {
                        // CenterCrop runs before the corner transform, so the corners are rounded
                        // on the already cropped bitmap.
                        val transform = RoundedCorners(resources.getDimensionPixelSize(R.dimen.spacing_large))
                        val fullRequest = Glide.with(imageHolder.thumbnail.context)
                            .load(resolvedImageLoadSource)
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .transform(CenterCrop(), transform)
                        // When a thumb URL exists, the full request is the main request and the thumb
                        // URL request is attached as its thumbnail. Both use the same crop and corner
                        // transform.
                        val thumbnailLoadSource = item.thumbUrl?.takeUnless(String::isBlank)
                        // Without a usable thumb URL, only the full request runs.
                        if (thumbnailLoadSource == null) {
                            fullRequest.into(imageHolder.thumbnail)
                        } else {
                            fullRequest.thumbnail(
                                Glide.with(imageHolder.thumbnail.context)
                                    .load(thumbnailLoadSource)
                                    .placeholder(R.drawable.ic_placeholder)
                                    .transform(CenterCrop(), transform)
                            ).into(imageHolder.thumbnail)
                        }
                    }
                }
                imageHolder.bubble.setOnClickListener(DispatchClickListener(item, 7, photoListener))
                imageHolder.bubble.setOnLongClickListener(
                    MessageLongClickListener(
                        imageHolder,
                        item,
                        contentLongPressListener,
                        contentLongPressMenuListener,
                        contentReplyClickListener,
                        contentLongPressReplyListener,
                    )
                )
            }
            is RoomInviteMessage -> {
                val roomHolder = holder as RoomMessageViewHolder
                val messageInfo = getMessageInfo(position)
                val shareListener = onFileClick
                val headerListener = onMessageLongClick
                // A var, because a blank title is replaced below after the header, status and
                // reply are bound.
                var roomTitle = NicknameFormatter.decodeText(item.roomTitle?.trim().orEmpty())
                roomHolder.iconView.setImageResource(
                    if (item.hasPassword) R.drawable.ic_lock_outline else R.drawable.ic_close_round
                )
                roomHolder.bubble.setBackgroundResource(
                    if (item.isSelf) R.drawable.bg_chat_outgoing_bubble else R.drawable.bg_chat_incoming_bubble
                )
                MessageRowBinder.bindHeader(roomHolder.dateHeaderView, roomHolder.avatarView, roomHolder.senderNameView, item, messageInfo, headerListener)
                // Room invites always pass NONE, so they never show receipt ticks, whatever
                // readUpTo and deliveredUpTo hold.
                MessageRowBinder.bindStatus(roomHolder.timeView, roomHolder.statusText, item, ReceiptState.NONE, actions)
                MessageRowBinder.bindReply(roomHolder.replyView, roomHolder.replyTextView, item)
                val roomContext = roomHolder.itemView.context
                if (roomTitle.isBlank()) {
                    roomTitle = roomContext.getString(R.string.label_shared_content, item.createdAt.toString())
                }
                roomHolder.titleView.text = roomTitle
                // The subtitle always uses the createdAt string and labelView always the just-now
                // text, whatever the message's age.
                roomHolder.subtitleView.text = roomContext.getString(R.string.label_shared_content, item.createdAt.toString())
                roomHolder.labelView.text = roomContext.getString(R.string.time_just_now)
                // Tapping the card dispatches to onFileClick.
                roomHolder.containerView.setOnClickListener(DispatchClickListener(shareListener, 8, item))
            }
            is CpRequestMessage -> {
                val requestHolder = holder as CpRequestViewHolder
                val requestPosition = getMessageInfo(position)
                val answerListener = onRequestClick
                val headerListener = onMessageLongClick
                val isSelf = item.isSelf
                val bubble = if (isSelf) R.drawable.bg_chat_outgoing_bubble else R.drawable.bg_chat_incoming_bubble
                requestHolder.bubble.setBackgroundResource(bubble)
                MessageRowBinder.bindHeader(requestHolder.dateHeaderView, requestHolder.avatarView, requestHolder.senderNameView, item, requestPosition, headerListener)
                MessageRowBinder.bindReply(requestHolder.replyView, requestHolder.replyTextView, item)
                requestHolder.updateStatus(item)
                // Only a lowercase first character is title-cased, so couple becomes Couple, while
                // Couple or an empty type stays unchanged.
                val formattedLabel = item.relationshipType.replaceFirstChar { character ->
                    when {
                        character.isLowerCase() -> character.titlecase(Locale.ROOT)
                        else -> character.toString()
                    }
                }
                val requestContext = requestHolder.itemView.context
                requestHolder.titleText.text = requestContext.getString(R.string.chat_translation_item_label, formattedLabel)
                val isPending = item.canRespond
                // isSelf is checked first, so the sender's row shows the pending-received string
                // even when canRespond is true.
                requestHolder.stateText.text = when {
                    isSelf -> requestContext.getString(R.string.status_translation_pending_received)
                    isPending -> requestContext.getString(R.string.room_share_status_opened)
                    else -> requestContext.getString(R.string.room_share_status_unopened)
                }
                // Accept and reject show only while canRespond. Their listeners are set either
                // way, with the accept button passing 0 and the reject button 1.
                val pendingVisibility = if (isPending) View.VISIBLE else View.GONE
                requestHolder.acceptButton.visibility = pendingVisibility
                requestHolder.rejectButton.visibility = pendingVisibility
                requestHolder.acceptButton.setOnClickListener(BooleanActionClickListener(answerListener, item, 0))
                requestHolder.rejectButton.setOnClickListener(BooleanActionClickListener(answerListener, item, 1))
            }
            is AgencyInviteMessage -> {
                val agencyHolder = holder as AgencyInviteViewHolder
                val agencyInviteStatus = getMessageInfo(position)
                val answerListener = onAnswerClick
                val headerListener = onMessageLongClick
                val isSelf = item.isSelf
                val bubbleBackground = if (isSelf) R.drawable.bg_chat_outgoing_bubble else R.drawable.bg_chat_incoming_bubble
                agencyHolder.bubble.setBackgroundResource(bubbleBackground)
                MessageRowBinder.bindHeader(agencyHolder.dateHeaderView, agencyHolder.avatarView, agencyHolder.senderNameView, item, agencyInviteStatus, headerListener)
                MessageRowBinder.bindReply(agencyHolder.replyView, agencyHolder.replyTextView, item)
                agencyHolder.updateStatus(item)
                val context = agencyHolder.itemView.context
                val title = context.getString(R.string.label_agency_invitation)
                agencyHolder.titleText.text = title
                val agencyCode = item.agencyCode
                val agencyName = item.agencyName
                // Name Star with code A12 gives Star (A12), and a blank code leaves the name
                // alone.
                val agencyLabel = if (agencyCode.isBlank()) agencyName else "$agencyName ($agencyCode)"
                val canRespond = item.canRespond
                // While canRespond is true, both sides show the pending string and inviteStatus is
                // ignored.
                val statusLabel = if (canRespond) {
                    context.getString(R.string.message_agency_invite_pending, agencyLabel)
                } else {
                    // The status is trimmed and lowercased, so " Accepted " matches accepted.
                    // Unknown values fall to the sent text for own invites and the pending text
                    // for received ones. The received cancelled string is the only one formatted
                    // without agencyLabel.
                    val normalized = item.inviteStatus.trim().lowercase()
                    if (isSelf) {
                        when (normalized) {
                            "accepted" -> context.getString(R.string.message_agency_invite_outgoing_accepted, agencyLabel)
                            "expired" -> context.getString(R.string.message_agency_invite_outgoing_expired, agencyLabel)
                            "rejected" -> context.getString(R.string.message_agency_invite_outgoing_rejected, agencyLabel)
                            "cancelled" -> context.getString(R.string.message_agency_invite_outgoing_cancelled, agencyLabel)
                            else -> context.getString(R.string.message_agency_invite_outgoing_sent, agencyLabel)
                        }
                    } else {
                        when (normalized) {
                            "accepted" -> context.getString(R.string.message_agency_invite_incoming_accepted, agencyLabel)
                            "expired" -> context.getString(R.string.message_agency_invite_incoming_expired, agencyLabel)
                            "rejected" -> context.getString(R.string.message_agency_invite_incoming_rejected, agencyLabel)
                            "cancelled" -> context.getString(R.string.message_agency_invite_incoming_cancelled)
                            else -> context.getString(R.string.message_agency_invite_incoming_pending, agencyLabel)
                        }
                    }
                }
                agencyHolder.stateText.text = statusLabel
                val statusVisibility = if (canRespond) View.VISIBLE else View.GONE
                agencyHolder.acceptButton.visibility = statusVisibility
                agencyHolder.rejectButton.visibility = statusVisibility
                // Same button pattern as the CpRequest row, but through BooleanClickListener with
                // onAnswerClick. Accept passes 0, reject passes 1, and both are set even when the
                // buttons are hidden.
                agencyHolder.acceptButton.setOnClickListener(BooleanClickListener(answerListener, item, 0))
                agencyHolder.rejectButton.setOnClickListener(BooleanClickListener(answerListener, item, 1))
            }
            is SharedPostMessage -> {
                val sharedPostHolder = holder as SharedPostViewHolder
                val sharedPostMessage = item
                val sharedPostMessagePosition = getMessageInfo(position)
                val postListener = onLinkClick
                val headerListener = onMessageLongClick
                val sharedPostContext = sharedPostHolder.itemView.context
                val bubbleBackground = if (sharedPostMessage.isSelf) R.drawable.bg_chat_outgoing_bubble else R.drawable.bg_chat_incoming_bubble
                sharedPostHolder.bubble.setBackgroundResource(bubbleBackground)
                MessageRowBinder.bindHeader(sharedPostHolder.dateHeaderView, sharedPostHolder.avatarView, sharedPostHolder.senderNameView, sharedPostMessage, sharedPostMessagePosition, headerListener)
                MessageRowBinder.bindStatus(sharedPostHolder.timeText, sharedPostHolder.statusText, sharedPostMessage, ReceiptState.NONE, actions)
                MessageRowBinder.bindReply(sharedPostHolder.replyView, sharedPostHolder.replyTextView, sharedPostMessage)
                sharedPostHolder.contentTitleView.setText(R.string.post_chat_card_badge)
                // The author is shown only for a post that is not anonymous and has a non-blank
                // name. Otherwise the anonymous string fills the participant line.
                val displayAuthorName = if (!sharedPostMessage.isAnonymous && !sharedPostMessage.authorName.isBlank()) {
                    sharedPostMessage.authorName.trim()
                } else {
                    sharedPostContext.getString(R.string.post_chat_card_anonymous_author)
                }
                sharedPostHolder.contentSubtitleView.text = sharedPostContext.getString(R.string.post_chat_card_participant, displayAuthorName)
                // decodeText runs after trimming, so the blank check sees the decoded text.
                val previewBody = NicknameFormatter.decodeText(sharedPostMessage.previewText.trim())
                if (previewBody.isBlank()) {
                    sharedPostHolder.contentMetaView.setText(R.string.post_chat_card_fallback_body)
                } else {
                    sharedPostHolder.contentMetaView.text = previewBody
                }
                // An empty thumb URL hides the image view and drops its drawable. Otherwise a null
                // from normalizeMediaUrl falls back to the trimmed URL.
                val imageUrl = sharedPostMessage.thumbUrl?.trim().orEmpty()
                if (imageUrl.isNotEmpty()) {
                    sharedPostHolder.imageView.visibility = View.VISIBLE
                    val resolved = AppUtils.normalizeMediaUrl(imageUrl) ?: imageUrl
                    Glide.with(sharedPostHolder.imageView.context)
                        .load(resolved)
                        .placeholder(R.drawable.ic_subscription_plan)
                        .error(R.drawable.ic_subscription_plan)
                        .centerCrop()
                        .into(sharedPostHolder.imageView)
                } else {
                    sharedPostHolder.imageView.visibility = View.GONE
                    sharedPostHolder.imageView.setImageDrawable(null)
                }
                // Tapping the card dispatches to onLinkClick.
                sharedPostHolder.cardView.setOnClickListener(DispatchClickListener(postListener, 9, sharedPostMessage))
            }
            is CallEventMessage -> {
                val callHolder = holder as CallMessageViewHolder
                val callMessage = item
                val callPosition = getMessageInfo(position)
                val headerListener = onMessageLongClick
                val callContext = callHolder.itemView.context
                val isSelfCall = callMessage.isSelf
                AgencyRowBinder.applyBubbleBackground(callHolder.bubble, isSelfCall)
                MessageRowBinder.bindHeader(callHolder.dateHeaderView, callHolder.avatarView, callHolder.senderNameView, callMessage, callPosition, headerListener)
                AgencyRowBinder.applyBubbleTextColors(callHolder.subtitle, isSelfCall)
                // As with voice rows, the icon is tinted after applyBubbleTextColors so it takes
                // the subtitle colour for this side.
                callHolder.iconView.setColorFilter(callHolder.subtitle.currentTextColor)
                callHolder.iconView.setImageResource(if (isSelfCall) R.drawable.ic_call_out else R.drawable.ic_call_in)
                // Normalized like invite statuses. Answered, canceled and declined have their own
                // strings, and every other value, including an empty one, uses the last pair.
                val normalizedStatus = callMessage.callStatus.trim().lowercase()
                val isAnsweredStatus = normalizedStatus == "answered"
                val callStatusText = when (normalizedStatus) {
                    "answered" -> if (isSelfCall) callContext.getString(R.string.call_status_outgoing) else callContext.getString(R.string.call_status_cancelled_by_recipient_b)
                    "canceled" -> if (isSelfCall) callContext.getString(R.string.call_status_cancelled_by_caller) else callContext.getString(R.string.call_status_cancelled_by_recipient_a)
                    "declined" -> if (isSelfCall) callContext.getString(R.string.call_status_declined_by_caller) else callContext.getString(R.string.call_status_declined_by_recipient)
                    else -> if (isSelfCall) callContext.getString(R.string.call_status_missed_by_caller) else callContext.getString(R.string.call_status_cancelled_by_recipient_a)
                }
                callHolder.subtitle.text = when {
                    // The duration is appended only for answered calls with a positive length.
                    // 3725 s gives 1:02:05 and 125 s gives 2:05, and hours appear only from 3600 s
                    // up.
                    isAnsweredStatus && callMessage.durationSeconds > 0 -> {
                        val safeSeconds = callMessage.durationSeconds.coerceAtLeast(0)
                        val hours = safeSeconds / 3600
                        val minutes = (safeSeconds % 3600) / 60
                        val seconds = safeSeconds % 60
                        val durationText = if (hours > 0) {
                            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                        } else {
                            String.format(Locale.US, "%d:%02d", minutes, seconds)
                        }
                        callContext.getString(R.string.chat_call_status_with_duration, callStatusText, durationText)
                    }
                    else -> callStatusText
                }
            }
            is GiftEventMessage -> {
                val giftHolder = holder as GiftMessageViewHolder
                val giftMessage = item
                val giftPosition = getMessageInfo(position)
                val headerListener = onMessageLongClick
                val giftPlaybackListener = onMediaClick
                val giftContext = giftHolder.itemView.context
                val isSelfGift = giftMessage.isSelf
                val contentGravity = if (isSelfGift) Gravity.END else Gravity.START
                // Sent gifts align their content to the end and received gifts to the start.
                giftHolder.contentLayout.gravity = contentGravity
                MessageRowBinder.bindHeader(giftHolder.dateHeaderView, giftHolder.avatarView, giftHolder.senderNameView, giftMessage, giftPosition, headerListener)
                val giftIconUrl = AppUtils.normalizeMediaUrl(giftMessage.giftIcon)
                // The icon's previous request is cleared before choosing between the fallback and
                // a new load, so a recycled gift row never keeps an older gift's image.
                Glide.with(giftHolder.iconView.context).clear(giftHolder.iconView)
                if (giftIconUrl.isNullOrBlank()) {
                    giftHolder.iconView.setImageResource(R.drawable.ic_gift_fallback)
                } else {
                    Glide.with(giftHolder.iconView.context).load(giftIconUrl).fitCenter().into(giftHolder.iconView)
                }
                // Quantities below one count as one, and the badge appears only for two or more.
                val quantity = giftMessage.quantity.coerceAtLeast(1)
                giftHolder.quantityView.apply {
                    if (quantity > 1) {
                        text = giftContext.getString(R.string.message_gift_quantity_badge, quantity)
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
                // Media counts as playable when the type is not png and an animation URL exists.
                // Both the status icon and the frame then dispatch the same listener. Otherwise
                // their listeners are removed and the frame is made non-clickable, so a recycled
                // row cannot trigger the old gift.
                val hasPlayableGiftMedia = giftMessage.animationType != "png" && !giftMessage.animationUrl.isNullOrBlank()
                giftHolder.statusIconView.visibility = if (hasPlayableGiftMedia) View.VISIBLE else View.GONE
                val giftPlaybackClickHandler = DispatchClickListener(giftPlaybackListener, 6, giftMessage)
                giftHolder.statusIconView.setOnClickListener(if (hasPlayableGiftMedia) giftPlaybackClickHandler else null)
                giftHolder.giftFrame.apply {
                    setOnClickListener(if (hasPlayableGiftMedia) giftPlaybackClickHandler else null)
                    isClickable = hasPlayableGiftMedia
                }
                giftHolder.subtitleView.text = if (isSelfGift) {
                    giftContext.getString(R.string.message_sent_gift_title)
                } else {
                    giftContext.getString(R.string.message_gift_title)
                }
                // The sender sees totalDiamonds and the receiver receivedTickets, and the row
                // hides when the chosen amount is zero or below.
                val diamonds = if (isSelfGift) giftMessage.totalDiamonds else giftMessage.receivedTickets
                giftHolder.containerView.apply {
                    if (diamonds > 0) {
                        val giftCurrencyIconRes = if (isSelfGift) R.drawable.ic_gift_fallback else R.drawable.ic_diamond
                        giftHolder.currencyIconView.setImageResource(giftCurrencyIconRes)
                        val symbols = DecimalFormatSymbols(Locale.US)
                        // Grouping uses a dot separator, so 1234567 shows as 1.234.567.
                        giftHolder.amountView.text = DecimalFormat("#,###", symbols.apply { groupingSeparator = '.' }).format(diamonds)
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
            is ChatRowItem -> {
                val textMessageHolder = holder as TextMessageViewHolder
                // Other ChatRowItem kinds reach this branch with a TextMessageViewHolder, because
                // getItemViewType maps them to the outgoing text type. They are shown as a
                // TextMessage with empty text, built from the item's id, time, status and sender
                // fields.
                val text = item as? TextMessage ?: TextMessage(
                    id = item.id,
                    createdAt = item.timeMillis,
                    text = "",
                    isSelf = item.isRead,
                    status = item.status,
                    fromUserId = item.index,
                    avatarUrl = item.avatarUrl,
                )
                textMessageHolder.bind(
                    text,
                    statusOf(item),
                    getMessageInfo(position),
                    onMessageLongClick,
                    actions,
                    onLongPress,
                    onLongPressMenu,
                    onReplyClick,
                )
            }
        }
    }

    /**
     * Partial bind. When any payload is the ChatReceiptHelper object itself, compared by identity,
     * only the time and status views are refreshed, skipping image loads and listener setup. Safe
     * casts skip holders that do not match. Other payload lists, including an empty one, fall
     * through to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.any { it === ChatReceiptHelper }) {
            // Call, gift, header, timestamp and friendship rows have no status refresh here and
            // are left as they are.
            when (val item = getItem(position)) {
                is TextMessage -> (holder as? TextMessageViewHolder)?.let { h ->
                    MessageRowBinder.bindStatus(h.timeText, h.statusText, item, statusOf(item), actions)
                }
                is VoiceMessage -> (holder as? VoiceMessageViewHolder)?.let { h ->
                    MessageRowBinder.bindStatus(h.timeText, h.statusText, item, statusOf(item), actions)
                }
                is ImageMessage -> (holder as? ImageMessageViewHolder)?.let { h ->
                    MessageRowBinder.bindStatus(h.timeText, h.statusText, item, statusOf(item), actions)
                }
                is RoomInviteMessage -> (holder as? RoomMessageViewHolder)?.let { h ->
                    MessageRowBinder.bindStatus(h.timeView, h.statusText, item, ReceiptState.NONE, actions)
                }
                is CpRequestMessage -> (holder as? CpRequestViewHolder)?.updateStatus(item)
                is AgencyInviteMessage -> (holder as? AgencyInviteViewHolder)?.updateStatus(item)
                is SharedPostMessage -> (holder as? SharedPostViewHolder)?.let { h ->
                    MessageRowBinder.bindStatus(h.timeText, h.statusText, item, ReceiptState.NONE, actions)
                }
                else -> Unit
            }
            // Returning here keeps the full bind from also running for a receipt refresh.
            return
        }
        onBindViewHolder(holder, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is RoomMessageViewHolder -> Unit
            is SharedPostViewHolder -> Unit
        }
    }

    /**
     * The view type numbers only need to be distinct. getItemViewType and onCreateViewHolder are
     * where this adapter maps them to items and holder classes.
     */
    companion object {
        private const val VIEW_TYPE_SHARED_CONTENT_MESSAGE = 5
        private const val VIEW_TYPE_IMAGE_MESSAGE = 4
        private const val VIEW_TYPE_CHAT_VOICE_MESSAGE = 3
        private const val VIEW_TYPE_OUTGOING_MESSAGE = 2
        private const val VIEW_TYPE_INVITE_CARD_MESSAGE = 10
        private const val VIEW_TYPE_CARD_MESSAGE = 6
        private const val VIEW_TYPE_SYSTEM_TEXT_MESSAGE = 11
        private const val VIEW_TYPE_POST_REFERENCE_MESSAGE = 7
        private const val VIEW_TYPE_SYSTEM_NOTICE_MESSAGE = 8
        private const val VIEW_TYPE_GIFT_CARD_MESSAGE = 9
        private const val VIEW_TYPE_USER_BADGE = 0
        private const val VIEW_TYPE_TIMESTAMP = 1
    }
}
