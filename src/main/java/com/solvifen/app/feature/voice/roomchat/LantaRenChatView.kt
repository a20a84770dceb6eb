/*
 * Keeps an in-memory list of chat rows and shows it in a bottom-stacked RecyclerView, with a
 * fading top edge and a button that jumps back to the newest row. Each method that changes the
 * list edits `messages` directly and then calls scheduleUpdate, which folds all changes made
 * before the next animation frame into one submitList of a copy. A scroll listener tracks whether
 * the last rows are visible. While that holds, the list is capped at 30 rows and new content
 * scrolls into view; while scrolled away, the cap rises to 120 and the jump button is shown
 * instead.
 */
package com.solvifen.app.feature.voice.roomchat

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util3.AppUtils
import com.solvifen.app.R
import app.lantaren.chat.LantaRenChatAdapter
import app.entertainment.room.ViewActionHandler
import voicechat.VoiceRoomChatDisplayMode
import app.lantaren.chat.LantaRenChatItem
import app.lantaren.chat.GridSpacingDecoration
import app.lantaren.chat.LantaRenChatUserPresentation
import app.lantaren.chat.LantaRenChatUserTap

class LantaRenChatView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    /**
     * Click and mention callbacks are wired only when this is a LantaRenChatAdapter, and the
     * RecyclerView receives this instance once, in init.
     */
    internal var adapter: ListAdapter<LantaRenChatItem, *> = LantaRenChatAdapter()

    /**
     * The cap while following the latest rows; setMessages also keeps only this many of the newest
     * items.
     */
    private val maxMessages = 30
    /** Cap used while the user has scrolled away from the latest message. */
    private val maxMessagesWhenScrolled = 120

    /**
     * Chooses the trim cap, whether the frame callback scrolls to the end, and whether
     * scheduleUpdate shows the jump button.
     */
    private var followLatest = true

    private val jumpButtonSizePx = dpToPx(24f)
    /**
     * Base bottom margin of the jump button; setContentBottomPadding adds the content padding to
     * it.
     */
    private val buttonBottomMarginPx = dpToPx(4f)

    /**
     * postPending stops the frame callback from being posted twice. scrollToLatestPending collects
     * requests, so one scheduleUpdate(true) in a frame is enough to scroll.
     */
    private var postPending = false
    private var scrollToLatestPending = false

    /**
     * The flags are cleared before submitting, so a scheduleUpdate made while the diff runs posts
     * a new frame. A copy is submitted because ListAdapter ignores a resubmitted list instance, so
     * diffing against the mutated list itself would find nothing.
     */
    private val frameCallback = Runnable {
        postPending = false
        val scrollToLatest = scrollToLatestPending
        scrollToLatestPending = false
        adapter.submitList(ArrayList(messages)) {
            // This runs after the diff is committed, so itemCount matches the new list, and
            // followLatest is checked again in case the user scrolled meanwhile.
            if (scrollToLatest && followLatest) {
                val count = adapter.itemCount
                if (count > 0) recyclerView.scrollToPosition(count - 1)
            }
        }
    }

    private var fadeEnabled = true

    /** Height of the top fade edge in pixels. */
    private var fadeHeightPx = dpToPx(18f)

    /**
     * DST_IN keeps the already drawn pixels scaled by this paint's alpha, so the gradient acts as
     * a mask over the children.
     */
    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    internal val messages = ArrayList<LantaRenChatItem>()

    /** Hidden sender IDs (blocked users). */
    private var hiddenSenderIds: Set<Int> = emptySet()

    /**
     * stackFromEnd places a short list against the bottom, like a chat.
     */
    internal val layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }

    private var displayMode: VoiceRoomChatDisplayMode = VoiceRoomChatDisplayMode.ROOM
        set(value) {
            if (value == field) return
            field = value
        }

    /**
     * Receives the tapped sender's user id; changes reach the adapter only through
     * updateAdapterCallbacks, which setOnUserClickListener calls.
     */
    internal var userClickListener: ((Int) -> Unit)? = null

    internal var replyMentionResolver: ((String) -> Int?)? = null

    private val recyclerView: RecyclerView
    private val emptyView: TextView

    /** Manuel yukarı kaydırıldığında alt: aşağı ok; en yeniye dönünce gizlenir. */
    private val jumpToLatestButton: TextView

    /**
     * Inflation must come before the findViewById calls; the scroll listener is built first but
     * registered only after the RecyclerView is set up.
     */
    init {
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val totalItems = adapter.itemCount
                // Counts as near the bottom when the last or next-to-last row is visible: with 10
                // rows, last visible index 8 gives 8 >= 8, so true, while 7 gives false. An empty
                // list also counts.
                val nearBottom = totalItems <= 0 || lastVisible >= totalItems - 2
                setFollowingLatest(nearBottom)
            }
        }

        LayoutInflater.from(context).inflate(R.layout.overlay_voice_room_chat_recycler, this, true)
        recyclerView = findViewById(R.id.recycler_history)
        emptyView = findViewById(R.id.empty_text)
        jumpToLatestButton = findViewById(R.id.jump_to_latest_button)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            // With change animations off, a row replaced in place by mergeMessages updates without
            // a crossfade.
            supportsChangeAnimations = false
            addDuration = 180
            moveDuration = 180
            removeDuration = 180
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(GridSpacingDecoration(dpToPx(8f), 0))
        // Sets the 8dp minimum bottom padding and the button's base margin before any caller sets
        // its own value.
        setContentBottomPadding(0)

        recyclerView.addOnScrollListener(scrollListener)

        // Scrolls at once, then setFollowingLatest hides the button, trims back to 30 rows and
        // schedules another scroll after the submit.
        jumpToLatestButton.setOnClickListener {
            val count = adapter.itemCount
            if (count > 0) recyclerView.scrollToPosition(count - 1)
            setFollowingLatest(true)
        }

        // Setup adapter click listener
        updateAdapterCallbacks()

        emptyView.visibility = View.GONE
    }

    /**
     * Acts only on a change. Losing follow mode just flips the flag; the button appears on the
     * next scheduleUpdate(true).
     */
    private fun setFollowingLatest(following: Boolean) {
        if (followLatest != following) {
            followLatest = following
            if (following) {
                jumpToLatestButton.visibility = View.GONE
                // Rows kept under the larger cap while scrolled away are cut back to the newest 30
                // here.
                trimMessages()
                scheduleUpdate(true)
            }
        }
    }

    /**
     * Merges incoming messages, replacing rows matched by server id or client token.
     */
    fun mergeMessages(incoming: List<LantaRenChatItem>) {
        // Filter out blocked senders
        val hidden = hiddenSenderIds
        // Rows without a sender are never hidden.
        val filtered = if (hidden.isNotEmpty()) {
            incoming.filter { it.fromUserId?.let { id -> id in hidden } != true }
        } else incoming
        if (filtered.isEmpty()) return

        for (msg in filtered) {
            // An id of zero or below means no server id; a blank client token is ignored the same
            // way.
            val serverId = msg.id.takeIf { it > 0L }
            val serverIdx = if (serverId != null) {
                messages.indexOfFirst { it.id == serverId }
            } else {
                -1
            }
            val clientToken = msg.clientMsgId?.trim()?.takeIf { it.isNotEmpty() }
            val tokenIdx = if (clientToken != null) {
                messages.indexOfFirst { it.clientMsgId == clientToken }
            } else {
                -1
            }
            // A server id match wins. With incoming id 42 and token "a", a row at index 3 with id
            // 42 and one at index 5 with token "a" lead to replacing index 3.
            val idx = when {
                serverIdx >= 0 -> serverIdx
                tokenIdx >= 0 -> tokenIdx
                else -> -1
            }

            if (idx >= 0) {
                // Never let an unresolved own echo overwrite the canonical server row.
                val existing = messages[idx]
                val existingToken = existing.clientMsgId
                if (existingToken != null && existingToken == msg.clientMsgId &&
                    existing.id > 0L && msg.id <= 0L
                ) {
                    continue
                }
                // A matched row is replaced at its current position rather than moved to the end.
                messages[idx] = msg
                continue
            }
            messages.add(messages.size, msg)
        }

        // A non-system row sent by the local user turns following back on, so the user sees what
        // they sent.
        if (filtered.any { it.isSelf && !it.isSystem }) {
            setFollowingLatest(true)
        }
        // Trimming comes after the follow change, so the cap matches the new state.
        trimMessages()
        scheduleUpdate(true)
        emptyView.visibility = View.GONE
    }

    fun updateAdapterCallbacks() {
        // The mention tap (ViewActionHandler 12) reads replyMentionResolver on each call, so a later
        // change to it takes effect even before this method runs again.
        val resolver = ViewActionHandler(this, 12)
        when (val current = adapter) {
            is LantaRenChatAdapter -> {
                // The rows report a tap as a LantaRenChatUserTap; the listener takes its user id.
                current.clickListener = userClickListener?.let { onUser -> { tap: Any? -> onUser((tap as LantaRenChatUserTap).userId) } }
                current.mentionResolver = resolver
            }
        }
    }

    /**
     * The fade applies only when rows exist and content is hidden above, so a list already at its
     * top is drawn unfaded.
     */
    override fun dispatchDraw(canvas: Canvas) {
        var applyFade = false
        if (fadeEnabled && fadeHeightPx > 0 && width > 0 && height > 0) {
            val itemCount = recyclerView.adapter?.itemCount ?: 0
            if (itemCount > 0 && recyclerView.canScrollVertically(-1)) {
                applyFade = true
            }
        }
        // Fade kapalıysa hiçbir ara bitmap/saveLayer kullanmadan çiz
        if (!applyFade) {
            super.dispatchDraw(canvas)
            return
        }

        // The offscreen layer confines the DST_IN mask to this view's drawing, leaving whatever is
        // beneath it untouched.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)

        try {
            val recyclerTop = recyclerView.top.toFloat()
            val fadeEnd = recyclerTop + fadeHeightPx
            val viewBottom = height.toFloat()
            // Clamps to the view height: a fade of 18dp at density 2 is 36px, so in a 30px-tall
            // view with recyclerTop 0 the fade ends at 30.
            val fadeBottom = if (fadeEnd > viewBottom) viewBottom else fadeEnd
            if (fadeBottom > recyclerTop) {
                // The gradient goes from fully transparent to opaque white (-1); under DST_IN only
                // the alpha matters.
                val shader = LinearGradient(
                    0f, recyclerTop,
                    0f, fadeBottom,
                    intArrayOf(0x00FFFFFF, -1),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
                fadePaint.shader = shader
                canvas.drawRect(0f, recyclerTop, width.toFloat(), fadeBottom, fadePaint)
            }
        } catch (e: Exception) {
            return
        } finally {
            // Runs on both paths, so the shader never leaks into a later draw and the layer is
            // always restored.
            fadePaint.shader = null
            canvas.restoreToCount(layer)
        }
    }

    fun dpToPx(dp: Float): Int {
        // Truncates toward zero: 8dp at density 2.625 gives 21px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Inserts a message after the leading rows whose server ids are in [belowIds].
     */
    fun insertMessage(message: LantaRenChatItem, belowIds: Set<Long>) {
        // Removes an older copy only when the new message has a server id.
        messages.removeAll { message.id > 0L && it.id == message.id }
        var index = 0
        // Skips only the leading run of listed ids: with ids [5, 7, 9] and belowIds {5, 7}, index
        // stops at 2 and the message goes before 9.
        while (index < messages.size && belowIds.contains(messages[index].id)) {
            index++
        }
        messages.add(index, message)
        trimMessages()
        scheduleUpdate(true)
        emptyView.visibility = View.GONE
    }

    /**
     * Returns the set of all user IDs currently displayed.
     */
    fun collectUserIds(): Set<Int> {
        if (messages.isEmpty()) return emptySet()
        val ids = ArrayList<Int>()
        for (msg in messages) {
            // Senders that are null or not positive are skipped; toSet removes repeats.
            msg.fromUserId?.takeIf { it > 0 }?.let(ids::add)
        }
        return ids.toSet()
    }

    fun scheduleUpdate(forceScrollToLatest: Boolean) {
        if (forceScrollToLatest) {
            scrollToLatestPending = true
            // While the user is scrolled away, a forced update shows the button instead of moving
            // the list.
            if (!followLatest) {
                jumpToLatestButton.visibility = View.VISIBLE
            }
        }
        if (postPending) return
        postPending = true
        // The callback runs on the next animation frame, so several calls in one frame lead to a
        // single submit.
        postOnAnimation(frameCallback)
    }

    /**
     * Explicitly reset to overlay mode.
     */
    fun setOverlayMode() {
        displayMode = VoiceRoomChatDisplayMode.OVERLAY
    }

    /**
     * Switch to full room mode.
     */
    fun setRoomMode() {
        displayMode = VoiceRoomChatDisplayMode.ROOM
    }

    fun trimMessages() {
        var cap = maxMessages
        if (!followLatest) {
            // maxOf(30, 120) gives 120, so 125 rows while scrolled away lose their 5 oldest from
            // the front.
            cap = maxOf(cap, maxMessagesWhenScrolled)
        }
        val excess = messages.size - cap
        if (excess > 0) {
            try {
                repeat(excess) {
                    messages.removeAt(0)
                }
            } catch (e: Exception) {
                // Fall back to rebuilding the list from its newest entries.
                val kept = messages.takeLast(cap)
                messages.clear()
                messages.addAll(kept)
            }
        }
    }

    /** Applies user info updates to the messages from those senders. */
    fun applyUpdates(updates: Collection<LantaRenChatUserPresentation>) {
        if (messages.isEmpty() || updates.isEmpty()) return

        // Updates without a userId are dropped; with repeated ids, toMap keeps the last one.
        val updateMap = updates
            .asSequence()
            .mapNotNull { upd -> upd.userId?.let { it to upd } }
            .toMap()
        if (updateMap.isEmpty()) return
        // Leaves early when no row has a matching sender, so no rows are copied.
        if (!messages.any { msg -> msg.fromUserId?.let { updateMap.containsKey(it) } == true }) return

        var hasUpdates = false
        val updatedMessages = messages.map { msg ->
            val senderId = msg.fromUserId ?: return@map msg
            val upd = updateMap[senderId] ?: return@map msg

            // A system row keeps all of its data.
            val newMsg = if (msg.isSystem) {
                msg
            } else {
                val currentAvatar = msg.avatarUrl
                var resolvedAvatar = upd.avatarUrl?.trim()?.takeIf { it.isNotEmpty() }
                // A blank or missing update avatar keeps the current one. Unless the update's
                // avatar is authoritative, the current avatar is also kept when it is a real value and
                // the new one is not (blank, "null", "undefined" or "none").
                if (resolvedAvatar == null ||
                    (!upd.isAvatarAuthoritative && AppUtils.hasMeaningfulValue(currentAvatar) && !AppUtils.hasMeaningfulValue(resolvedAvatar))
                ) {
                    resolvedAvatar = currentAvatar
                }
                val currentName = msg.displayName
                // Names and avatars already set on non-local rows are kept.
                val keptName = if (!msg.isSelf && !currentName.isNullOrBlank()) currentName else null
                val keptAvatar =
                    if (msg.isSelf || currentAvatar.isNullOrBlank()) null else currentAvatar
                val resolvedName = keptName
                    ?: (upd.displayName?.trim()?.takeIf { it.isNotEmpty() } ?: currentName)
                // An explicit nameStyle wins. Otherwise a non-blank name colour clears the old
                // style, and without one the old style is kept.
                val resolvedNameStyle = upd.nameStyle
                    ?: if (upd.vipNameColor?.trim().isNullOrEmpty()) msg.nameStyle else null

                msg.copy(
                    displayName = resolvedName,
                    avatarUrl = keptAvatar ?: resolvedAvatar,
                    isGlobalAdmin = upd.isGlobalAdmin ?: msg.isGlobalAdmin,
                    isMysteriousInRoom = upd.isMysteriousInRoom ?: msg.isMysteriousInRoom,
                    isRoomOwner = upd.isRoomOwner ?: msg.isRoomOwner,
                    isRoomModerator = upd.isRoomModerator ?: msg.isRoomModerator,
                    userLevel = upd.userLevel ?: msg.userLevel,
                    receiverLevel = upd.receiverLevel ?: msg.receiverLevel,
                    sex = upd.sex ?: msg.sex,
                    birthday = upd.birthday ?: msg.birthday,
                    vipLevel = upd.vipLevel ?: msg.vipLevel,
                    vipIconUrl = upd.vipIconUrl?.trim()?.takeIf { it.isNotEmpty() } ?: msg.vipIconUrl,
                    dailyTopRank = upd.dailyTopRank ?: msg.dailyTopRank,
                    vipNameColor = upd.vipNameColor?.trim()?.takeIf { it.isNotEmpty() } ?: msg.vipNameColor,
                    nameStyle = resolvedNameStyle,
                )
            }

            // Rows are compared by value, so a copy with no real change does not count as an
            // update.
            if (newMsg != msg) hasUpdates = true
            newMsg
        }

        if (!hasUpdates) return
        messages.clear()
        messages.addAll(updatedMessages)
        // Rows keep their positions, so the update is submitted without scrolling.
        scheduleUpdate(false)
    }

    /**
     * Adds a single message, at the top when [prepend] is set, otherwise at the end.
     */
    fun addMessage(message: LantaRenChatItem, prepend: Boolean) {
        messages.removeAll { message.id > 0L && it.id == message.id }
        if (prepend) {
            // When following with 30 rows, a prepended row makes 31 and is the one trimMessages
            // removes from the front.
            messages.add(0, message)
        } else {
            messages.add(message)
        }
        trimMessages()
        scheduleUpdate(true)
        emptyView.visibility = View.GONE
    }

    fun setContentBottomPadding(pixels: Int) {
        // The bottom padding is at least 8dp. With clipToPadding off, rows draw into the padding
        // while scrolling.
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            maxOf(pixels, dpToPx(8f))
        )
        recyclerView.clipToPadding = false
        val params = jumpToLatestButton.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            // Negative padding adds nothing. At density 2, pixels 40 gives a margin of 8 + 40 =
            // 48.
            params.bottomMargin = buttonBottomMarginPx + pixels.coerceAtLeast(0)
            jumpToLatestButton.layoutParams = params
        }
    }

    /**
     * Set which senders should be hidden from the chat view (blocked users).
     */
    fun setHiddenSenders(userIds: Set<Int>) {
        // An equal set changes nothing. Rows from newly hidden senders are removed from the list,
        // and clearing the set does not bring them back.
        if (userIds == hiddenSenderIds) return
        hiddenSenderIds = userIds
        val removed = messages.removeAll { it.fromUserId?.let { id -> id in userIds } == true }
        if (removed) scheduleUpdate(false)
    }

    fun setMessages(items: List<LantaRenChatItem>) {
        // Filter out blocked senders
        val hidden = hiddenSenderIds
        val filtered = if (hidden.isNotEmpty()) {
            items.filter { it.fromUserId?.let { id -> id in hidden } != true }
        } else items
        messages.clear()
        // Replaces the whole list with the newest 30 rows, turns following back on, and scrolls
        // only when rows exist; only this method shows the empty view.
        messages.addAll(filtered.takeLast(maxMessages))
        followLatest = true
        jumpToLatestButton.visibility = View.GONE
        scheduleUpdate(filtered.isNotEmpty())
        emptyView.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Register click callback.
     */
    fun setOnUserClickListener(listener: ((Int) -> Unit)?) {
        // The adapter gets the new listener at once, wrapped to unpack the tapped user id.
        userClickListener = listener
        updateAdapterCallbacks()
    }

    fun setReplyMentionUserIdResolver(resolver: ((String) -> Int?)?) {
        // Rewires the adapter callbacks after storing the new resolver.
        replyMentionResolver = resolver
        updateAdapterCallbacks()
    }
}
